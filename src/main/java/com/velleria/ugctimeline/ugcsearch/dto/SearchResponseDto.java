/*
 * One page of searchTerm results; until filled, content is an empty list and both counts are zero.
 */
package com.velleria.ugctimeline.ugcsearch.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResponseDto implements Serializable {

    public List<SearchTermDto> content = new ArrayList<>();

    public int numberOfElements = 0;

    public int number = 0;
}
