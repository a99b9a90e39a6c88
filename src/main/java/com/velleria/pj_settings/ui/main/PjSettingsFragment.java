/*
 * Builds the settings screen: each setup method finds its views in the inflated layout and wires
 * taps that open other settings pages through DeepLinkHandler, open web pages, start the app
 * download page or confirm logout. The version row asks PjAppUpdateManager in the background and
 * turns its button into an update link only when a newer version exists. A profile picture change
 * goes through a multi-permission request registered in onCreate; once every permission is granted
 * the image picker opens, and the first picked image is uploaded on a worker thread with the
 * outcome shown on the main thread. The notification row is rebuilt in onResume.
 */
package com.velleria.pj_settings.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LocalMediaDto;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_settings.R;
import com.velleria.pj_settings.ui.view.PjSettingsItemView;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjapp_update.PjAppUpdateManager;
import com.velleria.pjapp_update.PjAppVersionDto;
import com.velleria.pushy.PjNotificationManager;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.UploadProfileImageDto;
import com.velleria.sharedapi.session.PJSessionManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PjSettingsFragment extends Fragment {

    private PjSettingsViewModel mViewModel;
    /**
     * Raw-typed launcher that takes an array of permission names; it is registered in onCreate
     * because result launchers have to be registered before the fragment starts, not when a button
     * is tapped.
     */
    private ActivityResultLauncher imagePickerContract;

    public static PjSettingsFragment newInstance() {
        return new PjSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pjsettings_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup navBack = view.findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Views are wired only while the fragment has a context; setupNotifications is also re-run
        // on every resume.
        if (getContext() != null) {
            setupViews(view, getContext());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(PjSettingsViewModel.class);
        // The callback receives a map from each requested permission to whether it was granted. A
        // single false shows the storage-permission alert and returns without opening the picker;
        // for example {READ: true, WRITE: false} stops at WRITE. If every entry is true the picker
        // opens with onImagePick as its callback.
        imagePickerContract = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (!entry.getValue()) {
                        PjPermissionAlert.requestStoragePermission(getContext());
                        return;
                    }
                }
                ImagePicker.startPicker(PjSettingsFragment.this, 1, onImagePick);
            }
        });
    }

    private void setupViews(View view, Context context) {
        setupVersionInfo(view, context);
        setupPersonalInfo(view, context);
        setResetPwd(view, context);
        setupNotifications(view, context);
        setupSupportTermsService(view, context);
        logoutDelete(view, context);
    }

    /**
     * Delete account does not use a dialog here; it navigates to the "deleteAccount" settings page
     * through DeepLinkHandler.
     */
    private void logoutDelete(View view, Context context) {
        ViewGroup btnLogout = view.findViewById(R.id.btnLogout);
        ViewGroup btnDeleteAccount = view.findViewById(R.id.btnDeleteAccount);

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showSettings("deleteAccount", getActivity());
            }
        });
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user has to pick OK or cancel. OK
     * clears the stored auth through PJSessionManager.clearAuth, but only while the fragment is
     * attached to an activity. Cancel just closes the dialog.
     */
    private void showLogoutDialog() {
        IOSDialog.Builder builder = new IOSDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(R.string.logout_confirm);
        builder.setPositiveButton(getContext().getString(R.string.default_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (getActivity() != null) {
                    PJSessionManager.clearAuth(getContext());
                }
            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void showDeleteAccountDialog() {
        IOSDialog.Builder builder = new IOSDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setMessage(R.string.confirm_delete_account);
        builder.setPositiveButton(getContext().getString(R.string.default_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * The label shows GeneralConfig.appVersion right away, while the button stays disabled until
     * the version check answers. If it reports the latest version, the button stays off and says
     * so. Otherwise it is enabled, shows the newer version and opens the download page when
     * tapped.
     */
    private void setupVersionInfo(View view, Context context) {
        PjSettingsItemView updateCheckBtn = view.findViewById(R.id.updateCheckBtn);
        updateCheckBtn.labelView.setText(getString(R.string.current_version, GeneralConfig.appVersion));
        updateCheckBtn.setButtonEnabled(false);
        PjAppUpdateManager.checkIfLatest(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<PjAppVersionDto>() {
                    @Override
                    public void onNext(@NonNull PjAppVersionDto isLatest) {
                        if (isLatest.isLatest()) {
                            updateCheckBtn.setButtonEnabled(false);
                            updateCheckBtn.button.setText(R.string.already_latest_app);
                        } else {
                            updateCheckBtn.setButtonEnabled(true);
                            updateCheckBtn.button.setText(getString(R.string.update_app_to, isLatest.getVersion()));
                            updateCheckBtn.button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PjAppUpdateManager.openDownloadPage(getActivity());
                                }
                            });
                        }
                    }

                    // If the check fails, nothing changes, so the row keeps its disabled button
                    // and default text.
                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Rebuilt on every resume so the row matches the notification setting when the user comes back
     * from the system settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null && getContext() != null) {
            setupNotifications(getView(), getContext());
        }
    }


    /**
     * The row is hidden while notifications are enabled and shown otherwise. Its button opens the
     * system notification settings. Each call sets a new listener, which replaces the one set on
     * the previous resume.
     */
    private void setupNotifications(View view, Context context) {
        ViewGroup notificationControlView = view.findViewById(R.id.notificationControlView);
        if (PjNotificationManager.isEnabledNotification(getActivity())) {
            notificationControlView.setVisibility(View.GONE);
        } else {
            notificationControlView.setVisibility(View.VISIBLE);
        }

        PjSettingsItemView btnEnableNotif = view.findViewById(R.id.btnEnableNotif);

        btnEnableNotif.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    PjNotificationManager.openNotificationSettings(getActivity());
                }
            }
        });
    }

    /**
     * Each of the three rows opens a fixed page address from GeneralConfig in the in-app web view.
     */
    private void setupSupportTermsService(View view, Context context) {
        ViewGroup btnTermsUse = view.findViewById(R.id.btnTermsUse);
        ViewGroup btnPrivacy = view.findViewById(R.id.btnPrivacy);
        ViewGroup btnAboutUs = view.findViewById(R.id.btnAboutUs);

        btnTermsUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.openWebView(GeneralConfig.termsCondtionsPage, getContext());
            }
        });

        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.openWebView(GeneralConfig.privacyPage, getContext());
            }
        });

        btnAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.openWebView(GeneralConfig.aboutUs, getContext());
            }
        });
    }

    /**
     * Logs any exception thrown while opening the page instead of letting it reach the caller.
     */
    private void openUrl(String url) {
        try {
            DeepLinkHandler.openWebView(url, getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both buttons navigate within settings by page name, "changePwd" and "resetPwd", through
     * DeepLinkHandler.showSettings.
     */
    private void setResetPwd(View view, Context context) {
        ViewGroup btnChangePassword = view.findViewById(R.id.btnChangePasword);
        ViewGroup btnResetPassword = view.findViewById(R.id.btnResetPassword);

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showSettings("changePwd", getActivity());
            }
        });

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showSettings("resetPwd", getActivity());
            }
        });
    }

    private void setupPersonalInfo(View view, Context context) {
        ViewGroup btnChangeHead = view.findViewById(R.id.btnChangeHead);
        ViewGroup btnChangeNick = view.findViewById(R.id.btnChangeNick);
        ViewGroup btnChangePhone = view.findViewById(R.id.btnChangePhone);

        btnChangeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 10 (API 29, Q) onward only read storage is requested; older
                // versions also ask for write storage. In both cases the callback needs every
                // listed permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                } else {
                    imagePickerContract.launch(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
                }
            }
        });

        btnChangeNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showSettings("changeNickname", getActivity());
            }
        });

        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showSettings("changePhone", getActivity());
            }
        });
    }

    /**
     * Only the first picked image is used even when several come back; an empty list does nothing.
     */
    private ImagePicker.PickedImagesCallback onImagePick = new ImagePicker.PickedImagesCallback() {
        @Override
        public void onPickResult(List<LocalMediaWrapper> images) {
            if (!images.isEmpty()) {
                LocalMediaWrapper imageWrapper = images.get(0);
                LocalMediaDto image = new LocalMediaDto(imageWrapper);
                // The upload uses a blocking call(), so it runs on a new single-thread executor.
                // Any UI work is posted back to the main looper.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        UploadProfileImageDto dto = new UploadProfileImageDto();
                        dto.setLocalMediaWrapper(imageWrapper);
                        try {
                            // The upload is keyed by the stored user id as a string, and the
                            // string returned by the server becomes the local image's path.
                            String result = ProfileApi.addProfileImage(SessionStorage.getLocalUserId().toString(), dto).call();
                            image.imagePath = result;
                            image.isRemote = false;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // The upload can finish after the fragment has detached, so
                                    // the popup is shown only while an activity is still attached.
                                    if (getActivity() != null) {
                                        PjPopupAlert.newInstance()
                                                .setTextMessage(getString(R.string.picture_upload_success))
                                                .show((AppCompatActivity) getActivity());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any upload failure becomes a long toast on the main thread, after
                            // which the stack trace is logged.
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
                            image.isRemote = false;
                        }
                    }
                });
            }
        }
    };
}
