package com.velleria.sharedapi.session.dto;

import java.io.Serializable;

/**
 * Request payload of an account removal: the phone number and the code sent to it.
 */
public class RemoveAccountDTO implements Serializable {
  /**
   * The code is kept as a string, so leading zeros survive.
   */
  public String phoneNumber;
  public String code;

  public RemoveAccountDTO() {
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
