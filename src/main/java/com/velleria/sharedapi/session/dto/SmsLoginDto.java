package com.velleria.sharedapi.session.dto;

import java.io.Serializable;

/**
 * Request payload of the SMS login: the phone number and the code sent to it.
 */
public class SmsLoginDto implements Serializable {
  /**
   * Named phone here, where the other session payloads name it phoneNumber or username.
   */
  public String phone;
  public String code;

  public SmsLoginDto() {
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
