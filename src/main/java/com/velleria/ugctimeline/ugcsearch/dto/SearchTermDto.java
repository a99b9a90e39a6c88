package com.velleria.ugctimeline.ugcsearch.dto;

import java.io.Serializable;

/**
 * One search suggestion: the post, product or user (searchObjectType "ugc", "product" or "user")
 * with its id and the name shown for it.
 */
public class SearchTermDto implements Serializable {

    /**
     * A string whichever of the three object types it names.
     */
    public String id;

    public String name;

    public String searchObjectType;
}
