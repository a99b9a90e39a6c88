/*
 * Lets the user set a profile picture as the first boarding step: it loads the account's current
 * picture when the view is created, requests storage permission, opens the image picker, uploads
 * the chosen image and then hands control to the host activity. All picture state passes through
 * the view model's profileImage LiveData. Background uploads and the account fetch post to it, and
 * a view-lifecycle observer renders it with Glide. The permission launcher is registered in
 * onCreate because AndroidX requires registration before the fragment starts. The next-step button
 * advances only once the LiveData holds a path; otherwise it shows a hint and possibly a skip
 * button that uploads a bundled placeholder picture.
 */
package com.velleria.pjboarding;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.image_picker.LocalMediaDto;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjcomplete_profile.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.AssetsUtil;
import com.velleria.shared_lib.util.PjVendorUtil;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.UploadProfileImageDto;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BoardingPhotoFragment extends Fragment {

    /**
     * Obtained through ViewModelProvider(this), so it is scoped to this fragment and survives
     * configuration changes.
     */
    private BoardingViewModel mBoardingViewModel;
    /**
     * Raw type, launched with an array of permission names and answered by the
     * multiple-permissions callback registered in onCreate.
     */
    private ActivityResultLauncher imagePickerContract;
    /**
     * Receives the picker result; an empty list is ignored, otherwise the list goes to
     * uploadImage, which uses only its first item.
     */
    private ImagePicker.PickedImagesCallback onImagePick = new ImagePicker.PickedImagesCallback() {
        @Override
        public void onPickResult(List<LocalMediaWrapper> pendingMedia) {
            if (!pendingMedia.isEmpty()) {
                uploadImage(pendingMedia);
            }

        }
    };

    /**
     * Attaches an empty argument bundle; the fragment takes no parameters.
     */
    public static BoardingPhotoFragment newInstance() {
        BoardingPhotoFragment fragment = new BoardingPhotoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePickerContract = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                // A single denied entry shows the storage permission prompt and stops; the picker
                // opens only when every requested permission was granted. For example, below
                // Android 10, read granted but write denied still ends here.
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (!entry.getValue()) {
                        PjPermissionAlert.requestStoragePermission(getContext());
                        return;
                    }
                }
                // Limits the picker to one image, matching uploadImage's use of index 0 only.
                ImagePicker.startPicker(BoardingPhotoFragment.this, 1, onImagePick);
            }
        });

        // Keeps an existing instance if there is one; a freshly constructed fragment always
        // reaches the provider call.
        if (mBoardingViewModel == null) {
            mBoardingViewModel = new ViewModelProvider(this).get(BoardingViewModel.class);
        }
    }

    /**
     * Precondition: pendingMedia is non-empty, which onImagePick checks. The local image is posted
     * at once so the preview updates before the network call, then the upload runs on a new
     * single-thread executor.
     */
    private void uploadImage(List<LocalMediaWrapper> pendingMedia) {
        LocalMediaWrapper imagePath = pendingMedia.get(0);
        LocalMediaDto localMediaDto = new LocalMediaDto(imagePath);
        mBoardingViewModel.profileImage.postValue(localMediaDto);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UploadProfileImageDto uploadProfileImageDto = new UploadProfileImageDto();
                uploadProfileImageDto.setLocalMediaWrapper(imagePath);
                try {
                    // Blocking call on the background thread, sending the session's user id as a
                    // string. The returned string overwrites imagePath in the same DTO that was
                    // already posted.
                    String imgPath = ProfileApi.addProfileImage(String.valueOf(SessionStorage.getLocalUserId()), uploadProfileImageDto).call();
                    localMediaDto.imagePath = imgPath;
                    // The observer below never reads isRemote; it resolves every path through
                    // RequestHelper.getImagePath with the flag true.
                    localMediaDto.isRemote = false;
                    mBoardingViewModel.profileImage.postValue(localMediaDto);
                    // postValue may be called from any thread, but popups must be shown on the
                    // main thread, so the success alert is posted to the main looper.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached by the time this runs; getString on a
                            // detached fragment throws, so the check must come first.
                            if (getActivity() != null) {
                                PjPopupAlert.newInstance().setTextMessage(getString(R.string.picture_upload_success)).show((AppCompatActivity) getActivity());
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                } catch (Exception e) {
                    // Any exception from building or running the call lands here and is shown to
                    // the user as a popup containing the exception message.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PjPopupAlert.newInstance().setTextMessage("错误: " + e.getMessage()).show((AppCompatActivity) getActivity());
                        }
                    };
                    mainHandler.post(myRunnable);
                    e.printStackTrace();
                } finally {
                    // Posts the DTO once more whether or not the upload succeeded, so observers
                    // end with its final state; on success this repeats the earlier post.
                    mBoardingViewModel.profileImage.postValue(localMediaDto);
                }
            }
        });
    }

    /**
     * Skip path: uploads a bundled placeholder picture instead of a user-chosen one, and moves to
     * the next step only if that upload returns without an exception.
     */
    private void uploadEmptyImage() {
        // Its only override is getImagePath, which returns the absolute path of a placeholder file
        // from AssetsUtil and calls getContext each time the path is read.
        LocalMediaWrapper imagePath = new LocalMediaWrapper() {
            @Override
            public String getImagePath() {
                return AssetsUtil.getEmptyImgProfile(getContext()).getAbsolutePath();
            }
        };

        LocalMediaDto localMediaDto = new LocalMediaDto(imagePath);
        mBoardingViewModel.profileImage.postValue(localMediaDto);
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UploadProfileImageDto uploadProfileImageDto = new UploadProfileImageDto();
                uploadProfileImageDto.setLocalMediaWrapper(imagePath);
                try {
                    String imgPath = ProfileApi.addProfileImage(String.valueOf(SessionStorage.getLocalUserId()), uploadProfileImageDto).call();
                    localMediaDto.imagePath = imgPath;
                    localMediaDto.isRemote = false;
                    mBoardingViewModel.profileImage.postValue(localMediaDto);
                    // Unlike uploadImage, success here shows no popup and goes straight to the
                    // next step.
                    nextStep();
                } catch (Exception e) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PjPopupAlert.newInstance().setTextMessage("错误: " + e.getMessage()).show((AppCompatActivity) getActivity());
                        }
                    };
                    mainHandler.post(myRunnable);
                    e.printStackTrace();
                } finally {
                    mBoardingViewModel.profileImage.postValue(localMediaDto);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pickphoto_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PjButton nextStep = view.findViewById(R.id.nextStep);
        // getView() returns the same view passed in as the parameter, since onCreateView has
        // already returned it.
        TextView uploadFileRequire = getView().findViewById(R.id.uploadFileRequire);
        ViewGroup skipUploadFileBtn = getView().findViewById(R.id.skipUploadFileBtn);
        ViewGroup pickImgBtn = view.findViewById(R.id.pickImgBtn);
        ImageView profileImage = view.findViewById(R.id.profileImage);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A value that was never set and a DTO without a path both count as no picture.
                if (mBoardingViewModel.getProfileImage().getValue() == null || mBoardingViewModel.getProfileImage().getValue().imagePath == null) {
                    uploadFileRequire.setVisibility(View.VISIBLE);
                    // The skip button is offered only when this vendor check passes; otherwise the
                    // hint is the only response.
                    if (PjVendorUtil.isHuawei()) {
                        skipUploadFileBtn.setVisibility(View.VISIBLE);
                    }
                } else {
                    nextStep();
                }
            }
        });
        pickImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android 10 (API 29) only read access is requested; below that, write access
                // is requested too, and the callback requires both to be granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                } else {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });

        skipUploadFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadEmptyImage();
            }
        });

        // Bound to the view lifecycle, so a recreated view receives the latest value on observe
        // and updates stop when the view is destroyed.
        mBoardingViewModel.getProfileImage().observe(getViewLifecycleOwner(), new Observer<LocalMediaDto>() {
            @Override
            public void onChanged(LocalMediaDto localMediaDto) {
                if (localMediaDto == null) {
                    return;
                }
                if (localMediaDto.imagePath != null) {
                    Glide.with(profileImage).load(RequestHelper.getImagePath(localMediaDto.imagePath, true)).into(profileImage);
                }
            }
        });

        // Shows a loader while the account data is fetched in the background; both the success
        // path and the failure path dismiss it.
        LoadingDialogWrapper loadingDialogWrapper = LoaderDialog.instance(getContext());
        loadingDialogWrapper.showDialog();
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserDto userDto = ProfileApi.fetchAccountData().call();
                    // Seeds the view model with the account's existing picture, marked remote, so
                    // the next-step check can pass without a new upload when that value has a
                    // path.
                    mBoardingViewModel.profileImage.postValue(new LocalMediaDto(userDto.getProfileImage(), true, 0));
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            loadingDialogWrapper.dismissDialog();
                            // A screen left before the answer has no picture to show.
                            if (getActivity() != null) {
                                // Loads the picture directly as well as through the observer, so
                                // the same image can be requested twice.
                                Glide.with(profileImage).load(RequestHelper.getImagePath(userDto.getProfileImage(), true)).into(profileImage);
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                } catch (Exception e) {
                    loadingDialogWrapper.dismissDialog();
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                PjPopupAlert.newInstance().setTextMessage("错误: " + e.getMessage()).show((AppCompatActivity) getActivity());
                            }
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            }
        });
    }

    /**
     * Delegates to the host activity as a BoardingNavListener; a host that does not implement it,
     * or a null activity, throws inside the try, and the exception is only printed.
     */
    private void nextStep() {
        try {
            BoardingNavListener boardingNavListener = (BoardingNavListener) getActivity();
            boardingNavListener.nextStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
