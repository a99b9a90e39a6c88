/*
 * Stand-in for the Stfalcon ChatKit user model interface (the library is not served here): the
 * author of a chat message.
 */
package com.stfalcon.chatkit.commons.models;

public interface IUser {
    String getId();

    String getName();

    String getAvatar();
}
