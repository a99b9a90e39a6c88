/*
 * Stand-in for the Stfalcon ChatKit message model interface (the library is not served here): one
 * message of a chat list, as the support chat's PjsupportMessage implements it.
 */
package com.stfalcon.chatkit.commons.models;

import java.util.Date;

public interface IMessage {
    String getId();

    String getText();

    IUser getUser();

    Date getCreatedAt();
}
