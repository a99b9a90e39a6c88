package com.velleria.sharedapi.session.dto;

import java.io.Serializable;

/**
 * Request payload of the password login: the phone number as username and the password.
 */
public class PasswordLoginDto implements Serializable {
  public String username;
  public String password;

  public PasswordLoginDto() {
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /** A mainland mobile number: 11 digits starting with 1. */
  public boolean isPhoneValid() {
    // Matches the whole string: "13812345678" passes, "+8613812345678" and ten-digit numbers fail.
    return username != null && username.matches("1\\d{10}");
  }

  /**
   * Any non-empty password counts, even one of spaces.
   */
  public boolean isValid() {
    return isPhoneValid() && password != null && !password.isEmpty();
  }
}
