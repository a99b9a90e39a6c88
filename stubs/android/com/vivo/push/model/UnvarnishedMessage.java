/* Stand-in for UnvarnishedMessage of the vivo push SDK, which is not served here: a pass-through message. */
package com.vivo.push.model;

public class UnvarnishedMessage {
    private final String message;

    public UnvarnishedMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
