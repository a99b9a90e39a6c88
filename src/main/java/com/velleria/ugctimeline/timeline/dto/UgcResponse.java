package com.velleria.ugctimeline.timeline.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of UGC samples with its element count and page number. The list starts empty and the
 * counts start at zero, so a response with nothing set reads as an empty page rather than null.
 * The setters unbox their Integer argument, so passing null throws NullPointerException.
 */
public class UgcResponse   implements Serializable {

    private List<UgcSampleDto>  content= new ArrayList<>();
    private int numberOfElements=0;
    private int number=0;

    public List<UgcSampleDto> getContent() {
        return content;
    }

    public void setContent(List<UgcSampleDto> content) {
        this.content = content;
    }

    public Integer getNumberOfElements() {
        return numberOfElements;
    }

    public void setNumberOfElements(Integer numberOfElements) {
        this.numberOfElements = numberOfElements;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }
}
