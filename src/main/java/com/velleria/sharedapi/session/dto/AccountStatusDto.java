package com.velleria.sharedapi.session.dto;

import java.io.Serializable;

/**
 * Whether a phone number already has an account (status), with the server's code for it.
 */
public class AccountStatusDto implements Serializable {
  /**
   * A missing field reads as false and 0, the same as an explicit no.
   */
  public boolean status;
  public int code;

  public AccountStatusDto() {
  }

  public void setStatus(boolean status) {
    this.status = status;
  }

  public void setCode(int code) {
    this.code = code;
  }
}
