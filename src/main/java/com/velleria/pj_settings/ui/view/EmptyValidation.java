package com.velleria.pj_settings.ui.view;

/**
 * Implemented by inputs that report whether their required content is present.
 */
public interface EmptyValidation {
    boolean validate();
}
