package com.velleria.sharedapi.session.dto;

import java.io.Serializable;

/**
 * Request payload of a password reset: the phone number, the code sent to it and the new password.
 */
public class ResetPwdDTO implements Serializable {
  /**
   * The new password goes in password; nothing here checks it or compares it with a repeated
   * entry.
   */
  public String phoneNumber;
  public String code;
  public String password;

  public ResetPwdDTO() {
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
