/*
 * Stand-in for the Stfalcon ChatKit content-type marker (the library is not served here), in the
 * modified form the app implements: an Image message also tells whether its attachment is a file
 * shown by name rather than a picture.
 */
package com.stfalcon.chatkit.commons.models;

public interface MessageContentType extends IMessage {

    interface Image extends IMessage {
        String getImageUrl();

        Boolean isFile();
    }
}
