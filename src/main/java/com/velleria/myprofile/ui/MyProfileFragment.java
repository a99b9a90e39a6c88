/*
 * Builds a profile screen as one vertical RecyclerView fed by a ConcatAdapter of header, tab-grid
 * and badge adapters, all created in onCreate so onCreateView can attach them. Two view models
 * come from lifecycle observers: the fragment-scoped MyProfileViewModel from the one added in
 * onCreate, and the activity-scoped GlobalStateViewModel from the one added in onAttach. Both are
 * set when CREATED is reached, before onViewCreated. onViewCreated wires image picking, tab
 * navigation and LiveData observers that push account, follower, score, image, badge and
 * chat-count data into the adapters.
 */
package com.velleria.myprofile.ui;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LocalMediaDto;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.myprofile.R;
import com.velleria.myprofile.ui.adapters.ProfileBadgesAdapter;
import com.velleria.myprofile.ui.adapters.ProfileHeaderAdapter;
import com.velleria.myprofile.ui.adapters.ProfileTabsGridAdapter;
import com.velleria.myprofile.ui.adapters.TabGridAdapter;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.sharedapi.challenges.GlobalStateViewModel;
import com.velleria.sharedapi.challenges.dto.PendingChallengesDto;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.FollowingFollowersDto;
import com.velleria.sharedapi.profile.dto.ProfileBadgeDto;
import com.velleria.sharedapi.profile.dto.UploadProfileImageDto;
import com.velleria.socialsharing.weibo.WeiboManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class MyProfileFragment extends Fragment {

    /**
     * Built in onCreate. onCreateView can pass it straight to mProfileView because onCreate always
     * runs before onCreateView.
     */
    private ConcatAdapter mConcatAdapter;
    private ProfileHeaderAdapter mProfileHeaderAdapter;
    private RecyclerView mProfileView;
    private GlobalStateViewModel mGlobalStateViewModel;
    private TabGridAdapter tabGridAdapter;
    /**
     * Registered in onCreate, ahead of the STARTED state, after which AndroidX refuses new result
     * registrations.
     */
    private ActivityResultLauncher imagePickerContract;

    /**
     * Null until the lifecycle observer added in onCreate sees the CREATED state, then created
     * once.
     */
    private MyProfileViewModel mViewModel;
    private ProfileBadgesAdapter profileBadgesAdapter;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_fragment, container, false);
        mProfileView = view.findViewById(R.id.profileList);
        mProfileView.setAdapter(mConcatAdapter);

        // A single span stacks the rows of the concatenated adapters in one column.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        mProfileView.setLayoutManager(gridLayoutManager);
        return view;
    }

    /**
     * Receives the picker's selection. Only the first image is used, and an empty list does
     * nothing.
     */
    private ImagePicker.PickedImagesCallback onImagePick = new ImagePicker.PickedImagesCallback() {
        @Override
        public void onPickResult(List<LocalMediaWrapper> images) {
            if (!images.isEmpty()) {

                LocalMediaWrapper imageWrapper = images.get(0);
                LocalMediaDto image = new LocalMediaDto(imageWrapper);
                // Posting the picked image before the upload lets the header show it while the
                // upload runs. The image observer ignores it if imagePath is null.
                mViewModel.profileImage.postValue(image);

                // call() is invoked directly and returns the server's string synchronously, so the
                // upload is kept off the main thread.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        UploadProfileImageDto uploadImageDto = new UploadProfileImageDto();
                        uploadImageDto.setLocalMediaWrapper(imageWrapper);

                        try {
                            String seaweedFid = ProfileApi
                                    .addProfileImage(SessionStorage.getLocalUserId().toString(), uploadImageDto)
                                    .call();

                            // The returned string replaces imagePath, so the header is next fed
                            // the server's value instead of the local file.
                            image.imagePath = seaweedFid;
                            image.isRemote = false;
                            mViewModel.profileImage.postValue(image);

                            // Toast needs the main looper, so it is posted there. getActivity() is
                            // checked because the fragment may have detached while the upload ran.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), R.string.picture_upload_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        } catch (Exception e) {

                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), R.string.failure_try_again, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            e.printStackTrace();
                        } finally {
                            // Runs after both success and failure and posts the image one last
                            // time. LiveData keeps only the latest posted value if several arrive
                            // before the main thread runs, so observers may see only one of the
                            // two posts.
                            image.isRemote = false;
                            mViewModel.profileImage.postValue(image);
                        }
                    }
                });
            }
        }
    };


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WeiboManager.init(getActivity());

        mProfileHeaderAdapter.setInvokePickerListener(new ProfileHeaderAdapter.ProfilePickImageListener() {
            @Override
            public void invokePicker() {
                // From Android 10 (Q) only read access is requested; older versions also ask for
                // WRITE_EXTERNAL_STORAGE. The grant result goes to the callback registered in
                // onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imagePickerContract.launch(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    });
                } else {
                    imagePickerContract.launch(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    });
                }
            }
        });

        tabGridAdapter.setTabIconClickListener(new TabGridAdapter.ProfileTabIconClickListener() {
            @Override
            public void navTab(int tabId) {
                // An id with no matching case does nothing. Most cases open an activity from a
                // deep-link string with an empty parameter map.
                switch (tabId) {
                    case TabGridAdapter.tabIconIndetify.socialImpact:
                        DeepLinkHandler.openActivity("social_impact/pjapp.action.show.SOCIAL_IMPACT", new HashMap<>(), getActivity());
                        break;
                    case TabGridAdapter.tabIconIndetify.profileSurvey:
                        DeepLinkHandler.showProfileSurvey(MyProfileFragment.this.getContext());
                        break;
                    case TabGridAdapter.tabIconIndetify.myBadgesIcon:
                        DeepLinkHandler.openActivity("mybadges/pjapp.action.show.MY_BADGES", new HashMap<>(), getActivity());
                        break;
                    case TabGridAdapter.tabIconIndetify.baoBox:
                        DeepLinkHandler.openActivity("box_campaign/pjapp.action.show.BOX_CAMPAIGN", new HashMap<>(), getActivity());
                        break;
                    case TabGridAdapter.tabIconIndetify.myPosts:
                        DeepLinkHandler.openActivity("myposts/pjapp.action.show.MY_POSTS", new HashMap<>(), getActivity());
                        break;
                    case TabGridAdapter.tabIconIndetify.myFollowing:
                        DeepLinkHandler.openActivity("liked_ugc/pjapp.action.show.LIKED_UGC", new HashMap<>(), getActivity());
                        break;
                    case TabGridAdapter.tabIconIndetify.public_profile:
                        DeepLinkHandler.openPublicProfile(SessionStorage.getLocalUserSt(), MyProfileFragment.this.getContext());
                        break;
                    case TabGridAdapter.tabIconIndetify.darenjun:
                        DeepLinkHandler.openActivity("pjsupport/pjapp.action.show.PJSUPPORT", new HashMap<>(), getActivity());
                        break;

                }
            }
        });

        // Seeds the tab grid from the global state as it is now. A null pendingChallenges leaves
        // the challenge count unset, while the chat count is passed even if it is null.
        if (mGlobalStateViewModel.pendingChallenges.getValue() != null) {
            PendingChallengesDto pendingChallengesDto = mGlobalStateViewModel.pendingChallenges.getValue();
            tabGridAdapter.setPendingChallenges(pendingChallengesDto.getPendingBox());
        }
        tabGridAdapter.setPendingMessages(mGlobalStateViewModel.pengingChatCount.getValue());

        // Each observer is tied to getViewLifecycleOwner(), so it is dropped with the view and
        // added again for the next one. Account data feeds both the header and the tab grid.
        mViewModel.getAccountData().observe(getViewLifecycleOwner(), new Observer<UserDto>() {
            @Override
            public void onChanged(UserDto userDto) {
                mProfileHeaderAdapter.setAccountData(userDto);
                tabGridAdapter.setProfileDto(userDto);
            }
        });
        mViewModel.getFollowerData().observe(getViewLifecycleOwner(), new Observer<FollowingFollowersDto>() {
            @Override
            public void onChanged(FollowingFollowersDto followingFollowersDto) {
                mProfileHeaderAdapter.setFollowersData(followingFollowersDto);
            }
        });
        mViewModel.getProfileScore().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String profileScore) {
                mProfileHeaderAdapter.setProfileScore(profileScore);
            }
        });
        mViewModel.getProfileImage().observe(getViewLifecycleOwner(), new Observer<LocalMediaDto>() {
            @Override
            public void onChanged(LocalMediaDto localMediaDto) {
                // A null post, or an image without imagePath, leaves the header image as it was.
                if (localMediaDto == null) {
                    return;
                }

                if (localMediaDto.imagePath != null) {
                    mProfileHeaderAdapter.setProfileImage(localMediaDto.imagePath);
                }
            }
        });

        // The expiry listener set in onCreate also calls submit, passing the adapter's own list
        // with one item removed.
        mViewModel.getProfileBadge().observe(getViewLifecycleOwner(), new Observer<List<ProfileBadgeDto>>() {
            @Override
            public void onChanged(List<ProfileBadgeDto> profileBadgeDtos) {
                profileBadgesAdapter.submit(profileBadgeDtos);
            }
        });

        // The observer is tied to the view's lifecycle, so it goes with the view.
        if (getActivity() != null)
            mGlobalStateViewModel.pengingChatCount.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    tabGridAdapter.setPendingMessages(mGlobalStateViewModel.pengingChatCount.getValue());
                }
            });
        // Refreshes pending challenges and account data whenever the view reaches RESUMED. It is
        // added in onViewCreated to the view's lifecycle, so it goes with the view.
        getViewLifecycleOwner().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // The current state reaches RESUMED only after ON_RESUME, so this refresh runs
                // each time the view resumes and on no other event.
                if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

                    if (mGlobalStateViewModel.pendingChallenges.getValue() != null) {
                        if (tabGridAdapter != null) {
                            PendingChallengesDto pendingChallengesDto = mGlobalStateViewModel.pendingChallenges.getValue();
                            tabGridAdapter.setPendingChallenges(pendingChallengesDto.getPendingBox());
                        }
                    }
                    // Same getter the account observer subscribed to above; its return value is
                    // not used here.
                    mViewModel.getAccountData();
                }
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Added in onAttach so it is in place before ON_CREATE. It reassigns mGlobalStateViewModel
        // on every event that leaves the state at CREATED or higher. ViewModelProvider on the same
        // activity returns the same instance each time. The getActivity() check skips events once
        // the fragment is detached.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED) && getActivity() != null) {
                    mGlobalStateViewModel = new ViewModelProvider(getActivity()).get(GlobalStateViewModel.class);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adapters exist before any view does, so onCreateView can attach mConcatAdapter.
        mProfileHeaderAdapter = new ProfileHeaderAdapter();
        tabGridAdapter = new TabGridAdapter(getContext());

        // Only the ProfileTabsGridAdapter wrapper joins the ConcatAdapter. Listeners and counts
        // are still set on the inner tabGridAdapter.
        ProfileTabsGridAdapter tabsGridAdapter = new ProfileTabsGridAdapter(tabGridAdapter);

        profileBadgesAdapter = new ProfileBadgesAdapter(mProfileView);

        // Add order sets row order: header first, then the tab grid, then the badges.
        mConcatAdapter = new ConcatAdapter();
        mConcatAdapter.addAdapter(mProfileHeaderAdapter);
        mConcatAdapter.addAdapter(tabsGridAdapter);
        mConcatAdapter.addAdapter(profileBadgesAdapter);


        imagePickerContract = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {

                        // Each grant is checked in turn. Any denial shows the storage permission
                        // alert and stops, so the picker opens only when every requested
                        // permission is granted, or when the result map is empty.
                        for (Map.Entry<String, Boolean> res : result.entrySet()) {
                            if (!res.getValue()) {
                                PjPermissionAlert.requestStoragePermission(getContext());
                                return;
                            }
                        }

                        ImagePicker.startPicker(MyProfileFragment.this, 1, onImagePick);
                    }
                }
        );

        // Runs on every lifecycle event. At CREATED or higher it repaints the status bar, and the
        // null check creates mViewModel only once.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    UIUtils.updateStatusbarColor(getActivity(), "#FF2744");
                    if (mViewModel == null) {
                        mViewModel = new ViewModelProvider(MyProfileFragment.this).get(MyProfileViewModel.class);
                    }
                }

                // Only the state after ON_RESUME equals RESUMED, so badges are requested on every
                // resume, including the first.
                if (source.getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED)) {
                    if (mViewModel != null) {
                        mViewModel.getProfileBadge();
                    }
                }

            }
        });

        // With post-survey questions the expired badge stays and is redrawn at pos; without them
        // it is removed. Example: pos 3 marks and reads items.get(2).
        profileBadgesAdapter.setProfileBadgeListener(new ProfileBadgesAdapter.ProfileBadgeListener() {
            @Override
            public void onChallengeExpired(Integer pos) {
                // pos is an adapter position; the items list starts after the label row, so both
                // branches read items at pos - 1.
                ProfileBadgeDto profileBadge = profileBadgesAdapter.getItems().get(pos - 1);
                profileBadge.badge.setChallengeExpired(true);
                if (mProfileView != null) {

                    if (profileBadge.badge.getPostSurveyQuestionsCount() > 0) {
                        // Both changes are posted to mProfileView, so they run on a later
                        // main-thread message and not inside the callback that reported the
                        // expiry.
                        mProfileView.post(new Runnable() {
                            @Override
                            public void run() {
                                profileBadgesAdapter.notifyItemChanged(pos);
                            }
                        });
                    } else {

                        mProfileView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Drop the expired badge from the list
                                List<ProfileBadgeDto> items = profileBadgesAdapter.getItems();
                                ProfileBadgeDto badgeToRemove = items.get(pos - 1);
                                // remove(Object) deletes the first element equal to the badge, and
                                // the same list instance is then passed back to submit.
                                items.remove(badgeToRemove);
                                profileBadgesAdapter.submit(items);
                            }
                        });
                    }
                }
            }
        });
    }
}
