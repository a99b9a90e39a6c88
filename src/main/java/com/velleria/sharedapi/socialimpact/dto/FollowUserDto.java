/*
 * Wraps the list of user ids that Gson sends under the key followUsers; the list starts empty and
 * setFollowUsers replaces it rather than adding to it.
 */
package com.velleria.sharedapi.socialimpact.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FollowUserDto implements Serializable {
  private List<Long> followUsers = new ArrayList<>();

  public List<Long> getFollowUsers() {
    return followUsers;
  }

  public void setFollowUsers(List<Long> followUsers) {
    this.followUsers = followUsers;
  }
}
