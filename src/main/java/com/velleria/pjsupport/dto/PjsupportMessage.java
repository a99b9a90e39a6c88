/*
 * Chat message model for the chatkit message list, filled from a ChatMessageDto. It copies the uid
 * and text, parses the creation time, and wraps the sender name as the message user.
 */
package com.velleria.pjsupport.dto;

import com.velleria.sharedapi.support.dto.ChatMessageDto;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.IUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PjsupportMessage implements IMessage{
    public String Id;
    public String text;
    public IUser iUser;
    public Date createdAt;
    public String metaData;
    public String imageUrl;
    public boolean isFile = false;

    /**
     * The pattern has no zone, so times are read in the device default time zone. Each message
     * owns its formatter, so no instance is shared between threads.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);

    public PjsupportMessage(){

    }

    public PjsupportMessage(final ChatMessageDto chatMessage){
        this.Id = chatMessage.uid;
        this.text = chatMessage.messageText;
        try {
            // parse reads from the start and ignores trailing text such as fractional seconds. A
            // null or non-matching createdOn falls back to the current time.
            this.createdAt = dateFormat.parse(chatMessage.createdOn);
        } catch (Exception e) {
            this.createdAt = new Date();
            e.printStackTrace();
        }
        // The sender string serves as both user id and display name, and no avatar is given.
        this.iUser = new IUser() {
            @Override
            public String getId() {
                return chatMessage.sender;
            }

            @Override
            public String getName() {
                return chatMessage.sender;
            }

            @Override
            public String getAvatar() {
                return null;
            }
        };
    }

    @Override
    public String getId() {
        return this.Id;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public IUser getUser() {
        return this.iUser;
    }

    @Override
    public Date getCreatedAt() {
        return this.createdAt;
    }

    public void setFile(boolean file) {
        isFile = file;
    }
}
