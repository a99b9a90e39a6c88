/*
 * Runs the post form inside its host activity. It wires the views in onViewCreated, and images are
 * added along one path: a tap on the adapter's add cell goes to pickImageHandler, then to the
 * permission launcher, the image picker and pickedImagesCallback, and finally back into the
 * adapter. Submitting hands the form to the activity-scoped PostUgcViewModel, whose status and
 * uploaded-image LiveData then drive the loader, the button and the grid. Drafts are read, saved
 * and deleted on background executors, and each result is posted back to the main thread. draftId
 * and challengeId are shared by submitting, saving and loading.
 */
package com.velleria.ugctimeline.postugc.ui;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.PjDbManager;
import com.velleria.local_storage.enity.PostUgcEntity;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.postugc.adapters.PostUgcImageAdapter;
import com.velleria.ugctimeline.postugc.storage.UgcDraftDatasource;
import com.velleria.ugctimeline.postugc.viewmodel.PostUgcViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The post form: title, text and a grid of up to GeneralConfig.MAX_MEDIA_PICK images. Submitting
 * goes through PostUgcViewModel (the post, then its images one by one). Leaving a form that holds
 * anything asks through PjSaveDraftAlert whether to keep it as a Room draft; a draft opened from
 * the drafts list (query draftId) is loaded back into the form and replaced when saved again.
 */
public class PostUgcFragment extends Fragment implements PjSaveDraftAlert.SaveDraftListener {

    /**
     * Key under which newInstance stores the challenge id in the fragment arguments.
     */
    private static final String CHALLENGE_ID = "challengeId";

    private LoadingDialogWrapper mLoaderDialog;
    private RecyclerView imagesCollection;
    private EditText titleInput;
    private EditText contentInput;
    private CardView submitUgcBtn;
    private Handler pickImageHandler;
    private PostUgcImageAdapter postUgcImageAdapter;
    private ActivityResultLauncher<String[]> imagePickerContract;
    private PostUgcViewModel mPostUgcViewModel;
    /**
     * Starts from the fragment arguments and is replaced by a loaded draft's challengeId when the
     * draft has one. It is passed on both to the submit and to the saved draft.
     */
    private String challengeId;
    /**
     * Null for a new post. When set, it becomes the saved entity's id and names the draft to
     * delete after a successful post.
     */
    private Long draftId;

    /**
     * Appends the picked images after those already in the grid; their positions continue the
     * grid's, as they become the images' order on the server.
     */
    public final ImagePicker.PickedImagesCallback pickedImagesCallback = new ImagePicker.PickedImagesCallback() {
        @Override
        public void onPickResult(List<LocalMediaWrapper> mediaList) {
            List<LocalMediaWrapper> picked = new ArrayList<>();
            // New images number on from the current count; for example, with 2 images in the grid
            // and 3 picked, the new positions are 2, 3 and 4.
            int start = postUgcImageAdapter.getImages().size();
            for (int i = 0; i < mediaList.size(); i++) {
                picked.add(new LocalMediaWrapper(mediaList.get(i).getImagePath(), start + i));
            }
            postUgcImageAdapter.setImages(picked);
        }
    };

    /**
     * Putting the id in the arguments lets it survive the fragment being recreated, which a
     * constructor field would not.
     */
    public static PostUgcFragment newInstance(String challengeId) {
        PostUgcFragment fragment = new PostUgcFragment();
        Bundle args = new Bundle();
        args.putString(CHALLENGE_ID, challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.post_ugc_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        challengeId = getArguments() != null ? getArguments().getString(CHALLENGE_ID) : null;
        // The draft id comes from the host activity's intent data, not from the fragment
        // arguments.
        Uri data = getActivity().getIntent().getData();
        if (data != null && data.getQueryParameter("draftId") != null) {
            // A draftId that is not a number is logged and ignored, so the form opens empty as a
            // new post.
            try {
                draftId = Long.parseLong(data.getQueryParameter("draftId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        view.findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leave();
            }
        });
        // Both the toolbar arrow and the system back go through leave(). The callback is tied to
        // the view's lifecycle, so it stops once the view is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                leave();
            }
        });
        UIUtils.setupKeyboardListeners(view, getActivity());

        // Scoped to the activity, so the ViewModel and its LiveData outlive this fragment's view.
        mPostUgcViewModel = new ViewModelProvider(getActivity()).get(PostUgcViewModel.class);
        titleInput = view.findViewById(R.id.titleInput);
        contentInput = view.findViewById(R.id.contentInput);
        submitUgcBtn = view.findViewById(R.id.submitUgcBtn);
        imagesCollection = view.findViewById(R.id.postImageCollection);

        // Three images a row across the screen, less the form's side padding.
        int padding = (int) getResources().getDimension(R.dimen.post_ugc_padding);
        postUgcImageAdapter = new PostUgcImageAdapter();
        // For example, a 1080 px wide screen with 16 px padding gives (1080 - 64) / 3 = 338 px per
        // image; integer division drops any remainder.
        postUgcImageAdapter.setImageSize((MetricsUtil.getMetricsWidth(getContext()) - padding * 4) / 3);
        imagesCollection.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imagesCollection.setAdapter(postUgcImageAdapter);

        // The picker opens once every requested permission is granted, for the slots still free.
        imagePickerContract = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                // If any requested permission is denied, the storage-permission alert is shown
                // instead of the picker.
                if (result.containsValue(false)) {
                    PjPermissionAlert.requestStoragePermission(getContext());
                } else {
                    // The picker is offered only the slots still free, the limit minus the images
                    // already in the grid.
                    ImagePicker.startPicker(PostUgcFragment.this, GeneralConfig.MAX_MEDIA_PICK - postUgcImageAdapter.getImages().size(), pickedImagesCallback);
                }
            }
        });
        // The adapter's "add image" cell sends a message here.
        pickImageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message message) {
                // A full grid ignores the tap and never asks for permission.
                if (postUgcImageAdapter.getImages().size() >= GeneralConfig.MAX_MEDIA_PICK) {
                    return false;
                }
                // From Android Q on only read access is requested; older versions also ask for
                // write access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                } else {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
                return false;
            }
        });
        postUgcImageAdapter.setHandler(pickImageHandler);

        submitUgcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });

        mLoaderDialog = LoaderDialog.instance(getContext());
        mPostUgcViewModel.getStatus().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // A null status carries nothing to act on; any value other than the four handled
                // below is ignored too.
                if (status == null) return;
                if ("submit".equals(status)) {
                    // Disabling the button while the loader shows keeps a second tap from starting
                    // a second submit.
                    submitUgcBtn.setEnabled(false);
                    mLoaderDialog.showDialog();
                } else if ("success".equals(status)) {
                    mLoaderDialog.dismissDialog();
                    deleteDraftAndFinish();
                } else if ("fail".equals(status) || "uploadFail".equals(status)) {
                    mLoaderDialog.dismissDialog();
                    // On either failure the button is enabled again so the user can retry, and the
                    // form keeps its content.
                    submitUgcBtn.setEnabled(true);
                    PjPopupAlert.newInstance().show((AppCompatActivity) getActivity());
                }
            }
        });
        mPostUgcViewModel.getUploadedImage().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer imageIdx) {
                if (imageIdx == null) return;
                // Each emitted index tells the adapter that the image at that position has been
                // uploaded.
                postUgcImageAdapter.addUploadedImage(imageIdx);
            }
        });

        // The draft is loaded only on first creation, so a recreated view is not refilled from the
        // database over what the user has since typed.
        if (draftId != null && savedInstanceState == null) {
            loadDraft(draftId);
        }
    }

    /**
     * A post needs a title, a text and at least one image; otherwise nothing is sent.
     */
    private void doSubmit() {
        // Trimming makes a title or text of only spaces count as missing.
        String title = titleInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        if (title.isEmpty() || content.isEmpty() || postUgcImageAdapter.getImages().isEmpty()) {
            Toast.makeText(getContext(), getString(R.string.post_ugc_incomplete), Toast.LENGTH_SHORT).show();
            return;
        }
        // The form's values are handed over before handleSubmit so the submit works on this form's
        // title, text, challenge and images.
        mPostUgcViewModel.setReview(title, content, challengeId);
        mPostUgcViewModel.setLocalMediaDto(postUgcImageAdapter.getImages());
        mPostUgcViewModel.handleSubmit();
    }

    /**
     * An empty form closes at once; one holding anything asks whether to keep a draft.
     */
    private void leave() {
        // Uses the same trimmed test as doSubmit, so a form holding only spaces closes without
        // asking.
        if (titleInput.getText().toString().trim().isEmpty()
                && contentInput.getText().toString().trim().isEmpty()
                && postUgcImageAdapter.getImages().isEmpty()) {
            getActivity().finish();
            return;
        }
        // The alert reports the user's choice back through onSaveDraft or onDiscardDraft.
        PjSaveDraftAlert.newInstance().show(getChildFragmentManager(), PjSaveDraftAlert.class.getName());
    }

    @Override
    public void onSaveDraft() {
        final PostUgcEntity entity = new PostUgcEntity();
        // Null for a new draft; otherwise the id of the draft that was loaded.
        entity.id = draftId;
        // Title and text are saved untrimmed, exactly as typed.
        entity.title = titleInput.getText().toString();
        entity.content = contentInput.getText().toString();
        entity.challengeId = challengeId;
        // Images are stored as JSON text, which loadDraft parses back as a List of
        // LocalMediaWrapper; both sides must use the same type.
        entity.imagesArray = new Gson().toJson(postUgcImageAdapter.getImages());
        // Takes the application context up front, because the fragment may be detached by the time
        // the background task runs.
        final Context context = getContext().getApplicationContext();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UgcDraftDatasource.saveDraft(entity, context);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be gone when the save finishes, so finish is
                        // only called on one that still exists.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDiscardDraft() {
        // Discarding leaves the database untouched, so a draft that was opened stays as it was
        // last saved.
        getActivity().finish();
    }

    /**
     * Reads the draft off the main thread and fills the form with it.
     */
    private void loadDraft(final long id) {
        final Context context = getContext().getApplicationContext();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Null when no draft has this id; the form then stays empty.
                final PostUgcEntity entity = UgcDraftDatasource.getFirstById(context, id);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips filling the form if the view was destroyed while the read ran.
                        if (entity == null || getView() == null) {
                            return;
                        }
                        titleInput.setText(entity.title);
                        contentInput.setText(entity.content);
                        // Keeps the challenge id from the arguments when the draft has none.
                        if (entity.challengeId != null) {
                            challengeId = entity.challengeId;
                        }
                        // A null or empty image string leaves the grid as it is.
                        if (entity.imagesArray != null && !entity.imagesArray.isEmpty()) {
                            List<LocalMediaWrapper> images = new Gson().fromJson(entity.imagesArray,
                                    new TypeToken<List<LocalMediaWrapper>>() {}.getType());
                            postUgcImageAdapter.setImages(images);
                        }
                    }
                });
            }
        });
    }

    /**
     * A posted draft leaves the drafts list.
     */
    private void deleteDraftAndFinish() {
        // A new post has no draft to remove.
        if (draftId != null) {
            final PostUgcEntity entity = new PostUgcEntity();
            entity.id = draftId;
            final Context context = getContext().getApplicationContext();
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Room deletes by primary key, so an entity holding only the id is enough.
                    PjDbManager.gerInstance(context).getPjDb().postUgcDao().delete(entity);
                }
            });
        }
        // The activity finishes at once; it does not wait for the delete to complete.
        getActivity().finish();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes the loader so it does not stay on screen after the fragment has left its
        // activity.
        if (mLoaderDialog != null) mLoaderDialog.dismissDialog();
    }
}
