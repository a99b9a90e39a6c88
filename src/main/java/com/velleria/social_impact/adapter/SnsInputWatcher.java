package com.velleria.social_impact.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches one row's link input and hands each change on together with the row's position, fixed
 * when the watcher is made.
 */
public abstract class SnsInputWatcher implements TextWatcher {

    /**
     * Fixed at construction; a row that moves needs a new watcher, or its changes report the old
     * position.
     */
    private final int position;

    public SnsInputWatcher(int position) {
        this.position = position;
    }

    /**
     * Empty: only afterTextChanged is passed on.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        afterTextChanged(editable, position);
    }

    public abstract void afterTextChanged(Editable editable, int position);
}
