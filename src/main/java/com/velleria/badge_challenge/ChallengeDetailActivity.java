/*
 * Hosts the interactive challenge screen. It reads challengeId from the intent data and loads the
 * challenge through the view model. When the detail arrives, it attaches input controllers chosen
 * by the challenge type. Those controllers call back through ChallengeControllerListener, and this
 * class turns each callback into a submission request. Each request runs on the io scheduler and
 * is observed on the main thread, with a loader dialog during the call and a success or error
 * dialog afterwards. mChallengeDto is set only by the detail observer, so every submission depends
 * on that data having arrived first. onDestroy disposes the link and answer subscriptions,
 * dismisses the loader and destroys the web view.
 */
package com.velleria.badge_challenge;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.badge_challenge.viewmodel.ChallengeDetailViewModel;
import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_webview.PjWebContainer;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.api.PJWebRoute;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.challenges.ChallengesApi;
import com.velleria.sharedapi.challenges.dto.BadgeChallengeType;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;
import com.velleria.sharedapi.challenges.dto.SubmitChallengeAnswerDto;
import com.velleria.sharedapi.challenges.dto.SubmitChallengeLinkDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChallengeDetailActivity
        extends AppCompatActivity
        implements ChallengeControllerListener {
    private ChallengeDetailViewModel challengeDetailViewModel;
    private String mChallengeId;
    /**
     * Raw launcher for the multiple-permission contract. onStartImagePicker launches it with a
     * String array of permission names.
     */
    private ActivityResultLauncher imagePickerContract;
    private SubmitImageController submitImageController;
    private LoadingDialogWrapper mLoaderDialog;
    private ChallengeDto mChallengeDto;
    private PjWebContainer mWebview;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_detail);

        // Created before the permission callback is registered, because that callback reads this
        // controller's image count and passes picks to it.
        submitImageController = new SubmitImageController(this);

        // registerForActivityResult has to be called while the activity is being created, before
        // it starts, so this registration stays in onCreate.
        imagePickerContract = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
            @Override
            public void onActivityResult(Map<String, Boolean> result) {

                // A single denied permission shows the storage-permission alert and stops. The
                // picker opens only when no entry is false, which also covers an empty result map.
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (!entry.getValue()) {
                        PjPermissionAlert.requestStoragePermission(ChallengeDetailActivity.this);
                        return;
                    }
                }
                // The picker is capped at the slots still free. For example, if MAX_MEDIA_PICK
                // were 9 and the controller held 3 images, up to 6 more could be picked.
                ImagePicker.startPickerNoCrop(ChallengeDetailActivity.this, GeneralConfig.MAX_MEDIA_PICK - submitImageController.getImageCount(), new ImagePicker.PickedImagesCallback() {
                    @Override
                    public void onPickResult(List<LocalMediaWrapper> pickedImages) {
                        submitImageController.addPickedImages(pickedImages);
                    }
                });
            }
        });

        mLoaderDialog = LoaderDialog.instance(this);

        ViewGroup detailBack = findViewById(R.id.detailBack);
        detailBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        challengeDetailViewModel = new ViewModelProvider(this).get(ChallengeDetailViewModel.class);
        mChallengeId = getIntent().getData().getQueryParameter("challengeId");

        TextView barTitle = findViewById(R.id.barTitle);
        TextView challengeScore = findViewById(R.id.challengeScore);
        mWebview = findViewById(R.id.webview);

        // The parameter shadows the field of the same name, so the next line copies it into the
        // field explicitly.
        challengeDetailViewModel.getDetail(mChallengeId).observe(this, new Observer<ChallengeDto>() {
            @Override
            public void onChanged(ChallengeDto mChallengeDto) {
                ChallengeDetailActivity.this.mChallengeDto = mChallengeDto;
                barTitle.setText(mChallengeDto.getName());
                challengeScore.setText(getString(R.string.score_format, String.valueOf(mChallengeDto.getScore())));

                // Each type check is independent and runs on every emission. LinkInputController
                // and AnswerInputController append a new row on each setUp, so a second emission
                // of the detail adds a second row. If the type matches none of these checks, no
                // input controller is attached.
                if (
                    BadgeChallengeType.SUBMIT_LINK
                        .equals(
                                BadgeChallengeType.fromValue(mChallengeDto.getType()))
                ) {
                    new LinkInputController(ChallengeDetailActivity.this, mChallengeDto).setUp();
                }

                if (
                    BadgeChallengeType.SUBMIT_PICTURE
                            .equals(
                                    BadgeChallengeType.fromValue(mChallengeDto.getType()))
                ) {
                    // The picture case reuses the field instance instead of creating a new one,
                    // because the permission callback and onSubmitImages work with the same
                    // controller.
                    submitImageController.setUp(mChallengeDto);
                }

                if (
                        BadgeChallengeType.REVIEW
                                .equals(
                                        BadgeChallengeType.fromValue(mChallengeDto.getType()))
                ) {
                    new WriteReviewController(ChallengeDetailActivity.this, mChallengeDto).setUp();
                }

                if (
                        BadgeChallengeType.WRITE_BLOG
                                .equals(
                                        BadgeChallengeType.fromValue(mChallengeDto.getType()))
                ) {
                    new WriteUgcController(ChallengeDetailActivity.this, mChallengeDto).setUp();
                }

                if (
                        BadgeChallengeType.ANSWER
                                .equals(
                                        BadgeChallengeType.fromValue(mChallengeDto.getType()))
                ) {
                    new AnswerInputController(ChallengeDetailActivity.this, mChallengeDto).setUp();
                }
            }
        });

        challengeDetailViewModel.getApiStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                if (error != null && error.contains("error")) {
                    new PjPopupAlert().setTextMessage(getString(R.string.unknown_error))
                            .show(getSupportFragmentManager(), "PopupAlert");
                }
            }
        });

        // Unlike the action detail screen, this route is built from the challenge id alone.
        String url = PJWebRoute.challengeDetail(mChallengeId);
        mWebview.loadUrl(url, this);
    }

    @Override
    public void onSubmitLink(String currentValue) {
        // The loader is shown before the request. Both onNext and onError dismiss it.
        mLoaderDialog.showDialog();

        // mChallengeDto must already be set by the detail observer, otherwise getBadgeId throws
        // here.
        SubmitChallengeLinkDto payload = new SubmitChallengeLinkDto(
                currentValue,
                mChallengeDto.getBadgeId(),
                mChallengeId,
                SessionStorage.getLocalUserSt());

        // The subscription is kept in mDisposables so that onDestroy can dispose it. Without that,
        // its callbacks could still run against a destroyed activity.
        mDisposables.add(ChallengesApi.submitChallengeLink(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String result) {
                        ChallengeDetailActivity.this.mLoaderDialog.dismissDialog();

                        IOSDialog dialog = new IOSDialog.Builder(ChallengeDetailActivity.this)
                                .setTitle(R.string.submit_success)
                                .setMessage(R.string.submit_processing)
                                .setPositiveButton(R.string.ios_dialog_default_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ChallengeDetailActivity.this.onBackPressed();
                                    }
                                })
                                .create();
                        // The success dialog cannot be cancelled. Its only way out is OK, which
                        // leaves the screen through onBackPressed.
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ChallengeDetailActivity.this.mLoaderDialog.dismissDialog();
                        new IOSDialog.Builder(ChallengeDetailActivity.this)
                                .setMessage(R.string.unknown_error)
                                .create()
                                .show();
                    }

                    // Nothing happens on completion. The UI is driven entirely by onNext and
                    // onError.
                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void onSubmitImages(List<LocalMediaWrapper> images) {
        // An empty selection shows a message and returns before the loader appears or any upload
        // starts.
        if (images.isEmpty()) {
            new IOSDialog.Builder(this)
                    .setMessage(R.string.images_empty)
                    .create()
                    .show();
            return;
        }

        // This list is used only as a counter. One element is added for each image whose upload
        // emits.
        List uploadList = new ArrayList();
        mLoaderDialog.showDialog();
        Observable.fromIterable(images)
                .concatMap(new Function<LocalMediaWrapper, ObservableSource<LocalMediaWrapper>>() {
                    @Override
                    public ObservableSource<LocalMediaWrapper> apply(LocalMediaWrapper localMediaWrapper) throws Throwable {
                        return ChallengesApi.submitChallengeImage(
                                mChallengeDto.getBadgeId(),
                                mChallengeDto.getId(),
                                SessionStorage.getLocalUserSt(),
                                localMediaWrapper
                        );
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<LocalMediaWrapper>() {
                    @Override
                    public void onNext(@NonNull LocalMediaWrapper mediaWrapper) {
                        ChallengeDetailActivity.this.mLoaderDialog.dismissDialog();
                        // The controller is told which local image path finished uploading.
                        submitImageController.onImageUpload(mediaWrapper.getImagePath());

                        uploadList.add(1);

                        // The success dialog appears once the counter reaches the number of
                        // selected images. For example, with 3 images it is shown on the third
                        // onNext.
                        if (uploadList.size() >= images.size()) {
                            IOSDialog dialog = new IOSDialog.Builder(ChallengeDetailActivity.this)
                                    .setTitle(R.string.submit_success)
                                    .setMessage(R.string.submit_processing)
                                    .setPositiveButton(R.string.ios_dialog_default_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            ChallengeDetailActivity.this.onBackPressed();
                                        }
                                    })
                                    .create();
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error from any image ends the whole stream, so images after the
                        // failing one are not uploaded.
                        ChallengeDetailActivity.this.mLoaderDialog.dismissDialog();
                        new IOSDialog.Builder(ChallengeDetailActivity.this)
                                .setMessage(R.string.unknown_error)
                                .create()
                                .show();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onStartImagePicker() {
        // On API 29 and above only read access is requested. Older versions request both read and
        // write storage permissions.
        if (Build.VERSION.SDK_INT >= 29) {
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

    @Override
    public void onSubmitAnswer(String currentValue) {
        // An empty answer shows the generic error dialog and returns without showing the loader.
        // currentValue must not be null, or isEmpty throws.
        if (currentValue.isEmpty()) {
            new IOSDialog.Builder(this)
                    .setMessage(R.string.unknown_error)
                    .create()
                    .show();
            return;
        }

        mLoaderDialog.showDialog();

        SubmitChallengeAnswerDto payload = new SubmitChallengeAnswerDto(
                currentValue,
                mChallengeDto.getBadgeId(),
                mChallengeId,
                SessionStorage.getLocalUserSt());

        // The request follows the same pattern as onSubmitLink. It is tracked in mDisposables, and
        // the loader is dismissed on both success and error.
        mDisposables.add(ChallengesApi.submitChallengeAnswer(payload)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<String>() {
                    @Override
                    public void onNext(@NonNull String result) {
                        ChallengeDetailActivity.this.mLoaderDialog.dismissDialog();

                        IOSDialog dialog = new IOSDialog.Builder(ChallengeDetailActivity.this)
                                .setTitle(R.string.submit_success)
                                .setMessage(R.string.submit_processing)
                                .setPositiveButton(R.string.ios_dialog_default_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ChallengeDetailActivity.this.onBackPressed();
                                    }
                                })
                                .create();
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ChallengeDetailActivity.this.mLoaderDialog.dismissDialog();
                        new IOSDialog.Builder(ChallengeDetailActivity.this)
                                .setMessage(R.string.unknown_error)
                                .create()
                                .show();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // clear() disposes the tracked subscriptions but leaves the container usable.
        mDisposables.clear();

        if (mLoaderDialog != null) {
            mLoaderDialog.dismissDialog();
        }

        // The field is nulled after destroy so that a repeated call skips the web view cleanup.
        if (mWebview != null && mWebview.getmWebView() != null) {
            mWebview.getmWebView().clearCache(true);
            mWebview.getmWebView().destroy();
            mWebview = null;
        }
    }
}
