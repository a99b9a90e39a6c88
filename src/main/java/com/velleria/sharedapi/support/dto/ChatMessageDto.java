package com.velleria.sharedapi.support.dto;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.Serializable;

/**
 * One message of a support chat group. image is the local file of an image being sent; the server
 * answers with the stored attachment's imageName.
 */
public class ChatMessageDto implements Serializable {
    public String uid;
    public String group;
    public String sender;
    public String messageText;
    public String createdOn;
    public String imageName;
    /**
     * transient, so it is not serialized; a message read back from the server has image null.
     */
    public transient File image;

    public String getGroup() {
        return group;
    }

    public String getSender() {
        return sender;
    }

    public File getImage() {
        return image;
    }

    /**
     * The MIME type of the image file, from its extension, e.g. "image/png" for "a.png".
     */
    public String getMimeType() {
        // Needs image set. Gives null for an unknown or missing extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(image.getName());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
