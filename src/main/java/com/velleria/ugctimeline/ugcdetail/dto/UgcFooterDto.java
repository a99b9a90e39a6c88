/*
 * Empty serializable object with no fields or behaviour of its own.
 */
package com.velleria.ugctimeline.ugcdetail.dto;

import java.io.Serializable;

public class UgcFooterDto implements Serializable {

    public UgcFooterDto() {
    }
}
