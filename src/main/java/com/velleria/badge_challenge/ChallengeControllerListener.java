/*
 * Callbacks that the input controllers use to hand user input and image-picker requests back to
 * the hosting activity.
 */
package com.velleria.badge_challenge;

import com.velleria.image_picker.LocalMediaWrapper;

import java.util.List;

public interface ChallengeControllerListener {
    public void onSubmitLink(String currentValue);
    public void onSubmitImages(List<LocalMediaWrapper> images);
    public void onStartImagePicker();
    public void onSubmitAnswer(String currentValue);
}
