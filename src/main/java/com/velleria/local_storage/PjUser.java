/*
 * Carries a user's id, login, token, login mode and profile-completion value between components,
 * as Serializable or as Parcelable. SessionStorage.savePjUser copies these fields into
 * preferences, and getLocalUser fills in only the id. The Parcel constructor must read the fields
 * in exactly the order writeToParcel writes them, or the values shift into the wrong fields.
 */
package com.velleria.local_storage;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * id, login, token, loginMode and completeProfile all go through a Parcel, so they keep their
 * values after unparcelling.
 */
public class PjUser implements Serializable, Parcelable {

    private String id;
    private String login;
    /**
     * The no-argument constructor leaves token as "" and loginMode as "phone"; the four-argument
     * constructor replaces token, which may be null, and keeps loginMode as "phone".
     */
    private String token = "";
    private String loginMode = "phone";
    /**
     * Boxed; savePjUser stores 0 while this is still null.
     */
    private Integer completeProfile;

    public PjUser() {}

    public PjUser(String id, String login, String token, Integer completeProfile) {
        this.id = id;
        this.login = login;
        this.token = token;
        this.completeProfile = completeProfile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getCompleteProfile() {
        return completeProfile;
    }

    public void setCompleteProfile(Integer completeProfile) {
        this.completeProfile = completeProfile;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    protected PjUser(Parcel in) {
        id = in.readString();
        login = in.readString();
        token = in.readString();
        loginMode = in.readString();
        // readValue pairs with writeValue, so a null completeProfile comes back as null, which
        // readInt could not do.
        completeProfile = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<PjUser> CREATOR = new Creator<PjUser>() {
        @Override
        public PjUser createFromParcel(Parcel in) {
            return new PjUser(in);
        }

        @Override
        public PjUser[] newArray(int size) {
            return new PjUser[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(login);
        dest.writeString(token);
        dest.writeString(loginMode);
        // writeValue tags the value with its type, so null and an Integer both round-trip.
        dest.writeValue(completeProfile);
    }
}
