package com.velleria.sharedapi.profile.dto;

import java.io.Serializable;

/**
 * Body of PUT users for the onboarding name step: full name, nickname, gender ("M"/"F") and the
 * birth date as yyyy-MM-dd. The birth fields keep the date picker's last pick (month zero-based)
 * and are not sent.
 */
public class UsernameInfoDto implements Serializable {

    public String name;
    public String nickname;
    public String gender;
    public String dob;
    /**
     * transient keeps these out of Java serialization and of Gson's output. Month is zero-based:
     * year 1990, month 2, day 5 is dob "1990-03-05".
     */
    public transient int birthYear;
    public transient int birthMonth;
    public transient int birthDay;

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Takes "M" or "F"; no other value is checked here.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }
}
