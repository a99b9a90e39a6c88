/*
 * Contract for input views that check whether a value was entered.
 */
package com.velleria.pjboarding.view;

public interface EmptyValidation {
     boolean validate();
}
