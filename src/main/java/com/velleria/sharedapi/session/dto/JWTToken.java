/*
 * Carries a token string, an optional UserDto and an Integer completeProfile value as a
 * Serializable body; Gson reads and writes idToken under the JSON key id_token, while user and
 * completeProfile keep their field names as keys.
 */
package com.velleria.sharedapi.session.dto;

import com.google.gson.annotations.SerializedName;
import com.velleria.shared_lib.dto.UserDto;

import java.io.Serializable;

/**
 * Object to return as body in JWT Authentication.
 */
public class JWTToken implements Serializable {
  /**
   * Gson uses this annotation for the JSON key, so renaming the Java field leaves the key id_token
   * unchanged.
   */
  @SerializedName("id_token")
  private String idToken;
  private UserDto user;
  private Integer completeProfile;

  public JWTToken() { }

  /**
   * Leaves user and completeProfile null, and Gson omits null fields by default when serialising.
   */
  public JWTToken(String idToken) {
    this.idToken = idToken;
  }

  public JWTToken(String idToken, UserDto user, Integer completeProfile) {
    this.idToken = idToken;
    this.user = user;
    this.completeProfile = completeProfile;
  }

  public String getIdToken() {
    return idToken;
  }

  public void setIdToken(String idToken) {
    this.idToken = idToken;
  }

  public UserDto getUser() {
    return user;
  }

  public void setUser(UserDto user) {
    this.user = user;
  }

  public Integer getCompleteProfile() {
    return completeProfile;
  }

  public void setCompleteProfile(Integer completeProfile) {
    this.completeProfile = completeProfile;
  }
}
