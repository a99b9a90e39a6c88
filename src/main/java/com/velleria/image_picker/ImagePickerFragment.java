/*
 * Runs a single pick for ImagePicker. newInstance keeps maxCount in the arguments and the callback
 * in a field. onCreate registers the result handler and opens the picker, and the handler copies
 * the images, reports them and detaches the fragment.
 */
package com.velleria.image_picker;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that opens the system picker once and passes the copied images to the
 * callback, then removes itself. Recreated after a configuration change it still receives the
 * result but has no callback any more, so that pick is dropped.
 */
public class ImagePickerFragment extends Fragment {

    static final String TAG = "ImagePickerFragment";
    /**
     * maxCount lives in the arguments Bundle, so it survives recreation and the re-registered
     * handler still caps the copies.
     */
    private static final String KEY_MAX_COUNT = "maxCount";

    private ImagePicker.PickedImagesCallback callback;

    static ImagePickerFragment newInstance(int maxCount, ImagePicker.PickedImagesCallback callback) {
        ImagePickerFragment fragment = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_MAX_COUNT, maxCount);
        fragment.setArguments(args);
        // The callback is a plain field, not saved state, so it is null in any instance the system
        // recreates.
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int maxCount = requireArguments().getInt(KEY_MAX_COUNT);
        // Registration happens on every creation, before the fragment is started, so a recreated
        // instance can still receive the pending result.
        ActivityResultLauncher<android.content.Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A cancelled pick or a missing result Intent reports this empty list.
                        List<LocalMediaWrapper> images = new ArrayList<>();
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            images = ImagePicker.copyPicked(requireContext(), result.getData(), maxCount);
                        }
                        if (callback != null) {
                            callback.onPickResult(images);
                        }
                        // commitAllowingStateLoss lets the removal go through even if the host has
                        // already saved its state, instead of throwing.
                        getParentFragmentManager().beginTransaction().remove(ImagePickerFragment.this).commitAllowingStateLoss();
                    }
                });
        // The picker opens only on first creation; a restored fragment waits for the result of the
        // pick already in progress.
        if (savedInstanceState == null) {
            launcher.launch(ImagePicker.pickIntent(maxCount));
        }
    }
}
