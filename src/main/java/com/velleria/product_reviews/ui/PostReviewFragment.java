/*
 * Lets the user write a product review and attach images, keeping the draft in an activity-scoped
 * PostReviewViewModel so it survives this fragment being detached and recreated. onViewCreated
 * wires the views, restores any saved text and images from the view model, and enables submit only
 * while PjStringUtils.countExcludeSpace reaches MinReviewLength. Adding images goes from the
 * adapter through pickImageHandler, which requests storage permissions and, when every one is
 * granted, opens ImagePicker for the remaining slots; picked images return through
 * pickedImagesCallback into the adapter. Submitting copies text and images into the view model and
 * calls handleSubmit, after which its loading, status and uploaded-image LiveData drive the
 * dialog, toasts and finishing the activity.
 */
package com.velleria.product_reviews.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.product_review_api.dto.PostReviewDto;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.adapters.PostReviewImageAdapter;
import com.velleria.product_reviews.viewmodel.PostReviewViewModel;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.shared_lib.util.PjStringUtils;
import com.velleria.shared_lib.util.UIUtils;

import java.util.List;
import java.util.Map;

public class PostReviewFragment extends Fragment {

    /**
     * Created in onViewCreated and dismissed at once, then shown or hidden by the isLoading
     * observer; onDetach dismisses it too.
     */
    private LoadingDialogWrapper mLoaderDialog;

    private RecyclerView imagesCollection;
    private EditText commentInput;
    private TextView textCounter;
    /**
     * Main-looper handler the image adapter is given to signal that the user wants to add images;
     * it is created in onViewCreated after the adapter first receives this field, so the adapter
     * is handed it again once it exists.
     */
    private Handler pickImageHandler;

    private PostReviewImageAdapter postReviewImageAdapter;
    /**
     * Launcher for a RequestMultiplePermissions contract; it is launched with an array of
     * permission names and answers with a name-to-granted map.
     */
    private ActivityResultLauncher imagePickerContract;

    private CardView submitReviewBtn;

    private String formattedInput;
    private PostReviewViewModel mPostReviewViewModel;

    /**
     * Pixel edge of each slider thumbnail, computed once per view and passed to the adapter.
     */
    private int cachedUserSliderImageSize = 0;
    /**
     * Compared against the countExcludeSpace result both in the text watcher and when loading
     * ends.
     */
    public final int MinReviewLength = 40;


    /**
     * Appends the picker result to the adapter's image list (setImages adds to it).
     */
    public final ImagePicker.PickedImagesCallback pickedImagesCallback = new ImagePicker.PickedImagesCallback() {
        @Override
        public void onPickResult(List<LocalMediaWrapper> mediaList) {
            postReviewImageAdapter.setImages(mediaList);
        }
    };

    public static PostReviewFragment newInstance() {
        return new PostReviewFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.post_review_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup navBack = view.findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Popping the parent manager's back stack returns to whatever screen pushed this
                // fragment.
                FragmentManager fm = getParentFragmentManager();
                fm.popBackStack();
            }
        });
        // keyboard listeners
        UIUtils.setupKeyboardListeners(view, getActivity());
        // Scoped to the activity rather than this fragment, so the draft text, images, loading
        // flag and status outlive this fragment's view and are restored when it is recreated.
        mPostReviewViewModel = new ViewModelProvider(getActivity()).get(PostReviewViewModel.class);
        imagesCollection = view.findViewById(R.id.postImageCollection);
        commentInput = view.findViewById(R.id.commentInput);
        submitReviewBtn = view.findViewById(R.id.submitReviewBtn);
        textCounter = view.findViewById(R.id.textCounter);
        // Starts at a count of zero with the tag "red", matching the disabled submit button set
        // further down.
        textCounter.setText(getString(R.string.counter_format_40, 0));
        textCounter.setTag("red");
        // Image size for the slider
        double distance = 0.4;
        // Takes 40% of the screen width, subtracts 2.5 times the padding (truncated to int first),
        // then scales by 0.75 and rounds up; e.g. width 1080 and padding 16 give (432 - 40) * 0.75
        // = 294 px.
        cachedUserSliderImageSize = (int) Math.ceil((MetricsUtil.getMetricsWidth(getContext()) * distance - (int) getContext().getResources().getDimension(R.dimen.product_review_padding) * 2.5) * 0.75);

        // Horizontal image slider
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        postReviewImageAdapter = new PostReviewImageAdapter();
        postReviewImageAdapter.setImageSize(cachedUserSliderImageSize);
        postReviewImageAdapter.setHandler(pickImageHandler);

        imagesCollection.setLayoutManager(layoutManager);
        imagesCollection.setAdapter(postReviewImageAdapter);


        // Every requested permission must be granted: one false value shows the storage permission
        // alert, otherwise the picker opens for MAX_MEDIA_PICK minus images already attached, e.g.
        // a maximum of 5 with 2 attached allows 3 more.
        imagePickerContract = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                boolean notGranted = false;
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (!entry.getValue()) {
                        notGranted = true;
                        break;
                    }
                }
                if (notGranted) {
                    PjPermissionAlert.requestStoragePermission(getContext());
                } else {
                    ImagePicker.startPicker(PostReviewFragment.this, GeneralConfig.MAX_MEDIA_PICK - postReviewImageAdapter.getImages().size(), pickedImagesCallback);
                }
            }
        });

        // On API 29 (Q) and later only read access is requested, below it read and write;
        // returning false lets the Handler fall through to its own handleMessage, which does
        // nothing here.
        pickImageHandler = new Handler(getActivity().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                } else {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                return false;
            }
        });
        postReviewImageAdapter.setHandler(pickImageHandler);

        // Restores images kept by the view model, e.g. those saved in onDetach by an earlier
        // instance.
        if (mPostReviewViewModel.getLocalMediaDto().getValue() != null) {
            postReviewImageAdapter.setImages(mPostReviewViewModel.getLocalMediaDto().getValue());
        }
        //Set disable submit button
        submitReviewBtn.setEnabled(false);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable obj) {
                // Recomputed from the whole text on every edit, so pasting or deleting large
                // blocks is handled the same as typing.
                int wordsCount = PjStringUtils.countExcludeSpace(obj.toString());
                textCounter.setText(getString(R.string.counter_format_40, wordsCount));
                // At MinReviewLength or more the counter turns green and submit becomes enabled at
                // full opacity; below it the counter turns red and submit is disabled at half
                // opacity, e.g. deleting from 40 to 39 disables it.
                if (wordsCount >= MinReviewLength && !"greeen".equalsIgnoreCase(textCounter.getTag().toString())) {
                    textCounter.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    textCounter.setTag("green");
                    submitReviewBtn.setAlpha(1F);
                    submitReviewBtn.setEnabled(true);
                }
                if (wordsCount < MinReviewLength && !"red".equalsIgnoreCase(textCounter.getTag().toString())) {
                    textCounter.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    textCounter.setTag("green");
                    submitReviewBtn.setAlpha(0.5F);
                    submitReviewBtn.setEnabled(false);
                }

            }
        });

        // The watcher is already attached, so restoring the saved text also updates the counter
        // and the submit state to match.
        if (mPostReviewViewModel.getPostReviewDto().getValue() != null) {
            commentInput.setText(mPostReviewViewModel.getPostReviewDto().getValue().getContent());
        }

        // Do submit this fragment
        submitReviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });

        // Setup loader view
        mLoaderDialog = LoaderDialog.instance(getContext());
        // Starts hidden; from here only the isLoading observer shows it.
        mLoaderDialog.dismissDialog();

        // Bound to the view lifecycle owner, so the observer is removed with this view while the
        // view model keeps its value.
        mPostReviewViewModel.getIsLoading().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                // Once loading ends, submit is enabled again if the text reaches MinReviewLength.
                if (isLoading) {
                    submitReviewBtn.setEnabled(false);
                    mLoaderDialog.showDialog();
                } else {
                    submitReviewBtn.setEnabled(PjStringUtils.countExcludeSpace(commentInput.getText().toString()) >= MinReviewLength);
                    mLoaderDialog.dismissDialog();
                }
            }
        });
        // Status text is matched by substring in this order: "success" sets result 222 and
        // finishes the activity, "reviewed" shows the already-reviewed message, "Conflict" is
        // ignored, and anything else is shown verbatim. Null returns early, which is the value
        // onDetach leaves so a new view does not replay the last status.
        mPostReviewViewModel.getStatus().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String status) {
                if (status == null) return;
                if (status.contains("success")) {
                    getActivity().setResult(222);
                    getActivity().finish();
                    return;
                }
                if (status.contains("reviewed")) {
                    Toast.makeText(getContext(), getString(R.string.user_already_reviewed), Toast.LENGTH_LONG).show();
                    return;
                }
                if (status.contains("Conflict")) return;
                Toast.makeText(getContext(), status, Toast.LENGTH_SHORT).show();
            }
        });
        // Each uploaded image id is passed to the adapter; null is skipped.
        mPostReviewViewModel.getUploadedImage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer imageID) {
                if (imageID == null) return;
                postReviewImageAdapter.addUploadedImage(imageID);
            }
        });
        // A draft whose DTO exists but has no id opens the picker at once for the free slots; with
        // no DTO or with an id already set, the adapter's add-image option is switched off.
        if (mPostReviewViewModel.getPostReviewDto().getValue() != null && mPostReviewViewModel.getPostReviewDto().getValue().getId() == null) {
            ImagePicker.startPicker(PostReviewFragment.this, GeneralConfig.MAX_MEDIA_PICK - postReviewImageAdapter.getImages().size(), pickedImagesCallback);
        } else {
            postReviewImageAdapter.setEnablePicker(false);
        }

        // The view stays invisible for 1000 ms on the main looper; the null check covers a view
        // destroyed within that second.
        this.getView().setVisibility(View.INVISIBLE);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null)
                    getView().setVisibility(View.VISIBLE);
            }
        }, 1000);


    }

    /**
     * Copies what is on screen into the view model before handleSubmit, so the submission uses the
     * current text and images.
     */
    private void doSubmit() {
        mPostReviewViewModel.setReview(commentInput.getText().toString());
        mPostReviewViewModel.setLocalMediaDto(postReviewImageAdapter.getImages());
        this.mPostReviewViewModel.handleSubmit(getContext());
    }

    /**
     * Request codes 2 and 3 behave the same: if the first result is granted, the picker opens for
     * the remaining slots; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ImagePicker.startPicker(PostReviewFragment.this, GeneralConfig.MAX_MEDIA_PICK - postReviewImageAdapter.getImages().size(), pickedImagesCallback);
                }
                break;
            case 3: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted
                    ImagePicker.startPicker(PostReviewFragment.this, GeneralConfig.MAX_MEDIA_PICK - postReviewImageAdapter.getImages().size(), pickedImagesCallback);
                }
            }
        }
    }

    /**
     * Saves the draft text and images into the activity-scoped view model for the next instance,
     * and resets loading to false and status to null so the next view's observers neither show the
     * dialog nor repeat the last message.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoaderDialog != null) mLoaderDialog.dismissDialog();
        mPostReviewViewModel.setReview(commentInput.getText().toString());
        mPostReviewViewModel.setLocalMediaDto(postReviewImageAdapter.getImages());
        mPostReviewViewModel.setIsLoading(false);
        mPostReviewViewModel.setStatus(null);
    }
}
