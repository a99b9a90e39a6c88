/*
 * PjInputAlert preset in its constructor to a decimal number keyboard; a later setInputType call
 * can still change it.
 */
package com.velleria.pjalert;

import android.text.InputType;

/**
 * PjInputAlert that takes a number.
 */
public class PjNumberInputAlert extends PjInputAlert {

    public PjNumberInputAlert() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
