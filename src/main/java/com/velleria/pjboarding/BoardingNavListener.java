/*
 * Lets a boarding step ask its host activity to advance to the next step.
 */
package com.velleria.pjboarding;

public interface BoardingNavListener {
    void nextStep();
}
