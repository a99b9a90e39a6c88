/*
 * Holds an old phone number, a new phone number and a code as public strings, filled either by the
 * three-argument constructor or by the setters; the no-argument constructor leaves all three null.
 */
package com.velleria.sharedapi.session.dto;

import java.io.Serializable;

public class ChangePhoneDTO implements Serializable {
  /**
   * The fields are public, so code can read or change them without going through the getters and
   * setters.
   */
  public String oldPhoneNumber;
  public String newPhoneNumber;
  public String code;

  public String getOldPhoneNumber() {
    return oldPhoneNumber;
  }

  public ChangePhoneDTO() {
  }

  public ChangePhoneDTO(String oldPhoneNumber, String newPhoneNumber, String code) {
    this.oldPhoneNumber = oldPhoneNumber;
    this.newPhoneNumber = newPhoneNumber;
    this.code = code;
  }

  public void setOldPhoneNumber(String oldPhoneNumber) {
    this.oldPhoneNumber = oldPhoneNumber;
  }

  public String getNewPhoneNumber() {
    return newPhoneNumber;
  }

  public void setNewPhoneNumber(String newPhoneNumber) {
    this.newPhoneNumber = newPhoneNumber;
  }

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }
}
