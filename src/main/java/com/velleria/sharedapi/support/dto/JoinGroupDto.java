package com.velleria.sharedapi.support.dto;

import java.io.Serializable;

/**
 * The support chat group a user joined.
 */
public class JoinGroupDto implements Serializable {
    /**
     * Null when the response carries no group name.
     */
    public String group;
}
