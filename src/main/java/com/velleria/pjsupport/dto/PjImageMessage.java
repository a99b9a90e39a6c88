/*
 * Chat message built from a ChatMessageDto that carries an attachment name. Names ending in a
 * known image extension are shown as images. Other names are marked as files, and the name becomes
 * the message text.
 */
package com.velleria.pjsupport.dto;

import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.support.dto.ChatMessageDto;
import com.stfalcon.chatkit.commons.models.MessageContentType;

public class PjImageMessage extends PjsupportMessage implements MessageContentType.Image {


    public PjImageMessage(ChatMessageDto chatMessage) {
        super(chatMessage);

        // With no image name, the message keeps the parent's text, imageUrl stays null and isFile
        // stays false.
        if(chatMessage.imageName == null || chatMessage.imageName.isEmpty()){
            return;
        }

        this.imageUrl =RequestHelper.getImagePath(chatMessage.imageName);
        this.metaData = chatMessage.imageName;

        // The match is case-sensitive and exact, so "photo.PNG" or "a.webp" are treated as files,
        // not images.
        if(chatMessage.imageName.endsWith(".jpeg") ||
                chatMessage.imageName.endsWith(".png") ||
                chatMessage.imageName.endsWith(".jpg") ||
                chatMessage.imageName.endsWith(".gif") ){
            this.isFile = false;
        }
        else{
            this.text = chatMessage.imageName;
            this.isFile = true;
        }
    }


    @Override
    public String getImageUrl() {
        return this.imageUrl;
    }


    @Override
    public Boolean isFile() {
        return this.isFile;
    }
}
