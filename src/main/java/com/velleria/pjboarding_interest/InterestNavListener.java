/*
 * Callback that lets a screen ask its host to advance the flow.
 */
package com.velleria.pjboarding_interest;

public interface InterestNavListener {
    public void nextStep();
}
