package com.velleria.sharedapi.support.dto;

import java.io.Serializable;

/**
 * Support messages the user has not seen yet.
 */
public class PendingChatDto implements Serializable {
    /**
     * Boxed, so a missing count is null rather than zero.
     */
    public Integer counter;
}
