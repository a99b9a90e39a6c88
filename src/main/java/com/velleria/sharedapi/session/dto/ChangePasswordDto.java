package com.velleria.sharedapi.session.dto;

import java.io.Serializable;

/**
 * Request payload of a password change: the current password and the new one.
 */
public class ChangePasswordDto implements Serializable {
  /**
   * No checks here: either password may be null or empty when the object is sent.
   */
  public String oldPassword;
  public String newPassword;

  public ChangePasswordDto() {
  }

  public void setOldPassword(String oldPassword) {
    this.oldPassword = oldPassword;
  }

  public void setNewPassword(String newPassword) {
    this.newPassword = newPassword;
  }
}
