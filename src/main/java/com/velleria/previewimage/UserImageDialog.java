/*
 * Full-screen dialog that shows a swipeable gallery of images and can save the image on screen to
 * the device. The image list comes from the fragment arguments or setImageArray and becomes slider
 * pages in onViewCreated. The page the user selects is kept in startPos. Pressing save requests
 * storage permissions, and when every one is granted the result callback calls saveCurrentFile. It
 * downloads the image into the cache if needed, saves it through ImageUtil off the main thread,
 * then updates the save button, spinner and confirmation popup on the main thread. onDetach
 * disposes the running save and empties the slider.
 */
package com.velleria.previewimage;

import android.Manifest.permission;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.util.ImageUtil;
import com.velleria.sharedapi.apiutil.PjFileDownloader;
import com.squareup.picasso.Picasso;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserImageDialog extends DialogFragment {
    /**
     * Bundle key whose presence alone hides the save button; onViewCreated checks only containsKey
     * and never reads the value.
     */
    private static final String DISABLE_DOWNLOAD_ARG = "DISABLE_DOWNLOAD_ARG";
    private SliderLayout productBannerView;
    private CircularProgressIndicator indicator;
    /**
     * Page to open on. After setup the page listener overwrites it with each selected page.
     */
    private int startPos = 0;
    private ViewGroup mSaveBtn;
    private ViewGroup mPopupDialog;
    /**
     * Registered in onCreate for a multiple-permission request; its result callback starts the
     * save.
     */
    private ActivityResultLauncher imagePickerContract;
    private Boolean allowDownload;
    /**
     * Starts empty rather than null, so setupSlider adds no pages when neither the arguments nor
     * setImageArray supply a list.
     */
    private List<String> imageArray = new ArrayList<>();
    /**
     * Subscription of the save in progress, stored by trackSave so onDetach can dispose it.
     */
    private Disposable saveDisposable;

    /**
     * The style is set here so it is in place before onCreateDialog builds the dialog.
     */
    public UserImageDialog() {
        setStyle(STYLE_NO_TITLE, R.style.PjPreviewImage);
    }

    /**
     * Puts no image list in the arguments, so the pages come from setImageArray; without it the
     * gallery is empty.
     */
    public static UserImageDialog newInstance(int startPos) {
        UserImageDialog f = new UserImageDialog();
        Bundle args = new Bundle();
        args.putInt("pos", startPos);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as newInstance(int), plus the flag that makes onViewCreated hide the save button.
     */
    public static UserImageDialog newInstanceWithDisableDownload(int startPos) {
        UserImageDialog f = new UserImageDialog();
        Bundle args = new Bundle();
        args.putInt("pos", startPos);
        args.putString(DISABLE_DOWNLOAD_ARG, "1");
        f.setArguments(args);
        return f;
    }

    /**
     * The list goes into the arguments, so onCreate reads it again when the fragment is recreated,
     * unlike a list passed through setImageArray.
     */
    public static UserImageDialog newInstance(
            int startPos, ArrayList<String> imageArray
    ) {
        UserImageDialog f = new UserImageDialog();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("pos", startPos);
        args.putStringArrayList("images", imageArray);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list in the arguments replaces any list set earlier through setImageArray; without the
        // images key the field is left as it is.
        if (getArguments() != null) {
            if (getArguments().containsKey("images")) {
                imageArray = getArguments().getStringArrayList("images");
            }
            startPos = getArguments().getInt("pos");
        }
        // Registration happens in onCreate because the Activity Result API requires it before the
        // fragment is started.
        imagePickerContract = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> o) {
                        // One denied permission is enough to stop the save and show the storage
                        // permission alert. For example, if read and write were requested and only
                        // write was denied, nothing is saved.
                        for (Map.Entry<String, Boolean> entry :
                                o.entrySet()) {
                            if (!entry.getValue()) {
                                PjPermissionAlert.requestStoragePermission(getContext());
                                return;
                            }
                        }

                        // saveCurrentFile throws when no page is current. That and any other
                        // synchronous failure show a generic error popup instead of crashing.
                        try {
                            saveCurrentFile();
                        } catch (Exception e) {
                            PjPopupAlert alert = PjPopupAlert.newInstance();
                            alert.setTextMessage(getString(R.string.unknown_error));
                            alert.show(getParentFragmentManager(), "PopupAlert");
                            e.printStackTrace();
                        }

                    }
                }
        );
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before content is added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        // Lets the window be laid out over the entire screen, ignoring screen decorations such as
        // the status bar.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.user_image_dialog, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();

        // Set the width and height, this will override the defined layout sizes
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A dim amount of 1 makes everything behind the dialog fully black.
        window.setDimAmount(1);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss, so calling show after the host has saved
        // its state does not throw. That add can be lost if the state is later restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Found this early so the save button can be hidden at once; it is looked up again below
        // before its listener is set.
        mSaveBtn = view.findViewById(R.id.saveBtn);
        if (getArguments() != null) {
            if (getArguments().containsKey(DISABLE_DOWNLOAD_ARG)) {
                mSaveBtn.setVisibility(View.GONE);
            }
        }

        // getView() already returns the inflated view here, because it is assigned before
        // onViewCreated runs.
        indicator = getView().findViewById(R.id.loadingBar);

        LinearLayout closeImage = view.findViewById(R.id.closeImage);
        closeImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                }
        );

        mSaveBtn = view.findViewById(R.id.saveBtn);
        ViewGroup mCancelBtn = view.findViewById(R.id.cancelBtn);
        mPopupDialog = view.findViewById(R.id.alerDialog);

        mSaveBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // API 29 and up requests read access only, and older versions request read
                        // and write. In both cases the callback needs every entry granted.
                        if (Build.VERSION.SDK_INT >= 29) {
                            imagePickerContract.launch(
                                    new String[] {permission.READ_EXTERNAL_STORAGE}
                            );
                        } else {
                            imagePickerContract.launch(
                                    new String[] {
                                            permission.READ_EXTERNAL_STORAGE,
                                            permission.WRITE_EXTERNAL_STORAGE
                                    }
                            );
                        }
                    }
                }
        );
        mCancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );
        ProductPageIndicator defaultIndicator = view.findViewById(R.id.productIndicator);
        productBannerView = view.findViewById(R.id.productBannerView);
        productBannerView.setCustomIndicator(defaultIndicator);
        productBannerView.setPresetTransformer(SliderLayout.Transformer.Default);
        // Pages are built before the page listener is attached, so the jump to startPos inside
        // setupSlider does not pass through the listener.
        setupSlider(imageArray);
        productBannerView.addOnPageChangeListener(
                new ViewPagerEx.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Tracks the visible page. saveCurrentFile reads the slider's current page
                        // directly, not this field.
                        startPos = i;
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                }
        );
    }

    /**
     * Each string becomes one slider page. Its loadable path comes from
     * RequestHelper.getImagePath, and the raw string is kept in the page bundle under url. A null
     * list returns at once and leaves the bottom indicator showing. An empty list adds no pages
     * and hides it.
     */
    private void setupSlider(List<String> imageList) {
        if (imageList == null) {
            return;
        }
        for (String image :
                imageList) {
            SavableImageView customView = new SavableImageView(getContext());
            customView
                    .image(RequestHelper.getImagePath(image))
                    .setScaleType(BaseSliderView.ScaleType.CenterInside);
            customView.bundle(new Bundle());
            customView.getBundle().putString("url", image);
            productBannerView.addSlider(customView);
        }
        View bottomIndicator = getView().findViewById(R.id.bottomIndicator);

        // Auto-cycling is stopped in both branches, so only the user changes pages. Only the
        // indicator differs: 3 images keep the bottom indicator, while 1 image hides it.
        if (imageList.size() > 1) {
            productBannerView.stopAutoCycle();
        } else {
            bottomIndicator.setVisibility(View.GONE);
            productBannerView.stopAutoCycle();
        }
        // For example, pos 2 with 3 images opens on the third image.
        productBannerView.setCurrentPosition(startPos);
    }

    /**
     * Picks the file for the current page: the page's own file if it has one, otherwise a cache
     * file named after the last path segment of the page URL. A file that does not exist yet is
     * downloaded on an io thread and then saved; an existing one is saved directly. It throws when
     * no page is current and returns quietly when the context or view is gone.
     */
    public void saveCurrentFile()
            throws FileNotFoundException {
        if (productBannerView.getCurrentSlider() == null) {
            throw new FileNotFoundException("Not Found Image");
        }
        if (getContext() == null) {
            return;
        }
        if (getView() == null) {
            return;
        }
        String url = productBannerView.getCurrentSlider().getUrl();
        final File file;
        if (productBannerView.getCurrentSlider().getmFile() != null) {
            file = productBannerView.getCurrentSlider().getmFile();
        } else {
            // For example, a URL ending in /img/photo.jpg maps to cacheDir/photo.jpg, so two URLs
            // with the same last segment share one cache file.
            file = new File(getContext().getCacheDir(), Uri.parse(url).getLastPathSegment());
        }

        // The button stays disabled until onNext or onError enables it again, so a second save
        // cannot start during the first.
        mSaveBtn.setEnabled(false);
        indicator.setVisibility(View.VISIBLE);
        if (!file.exists()) {
            // PjFileDownloader emits the downloaded file, flatMap hands it to ImageUtil.saveImage,
            // and the result is observed on the main thread, where the views can be touched.
            new PjFileDownloader(url, file)
                    .downloadFile()
                    .subscribeOn(
                            Schedulers.io()
                    ) // await network transaction then switch back to main thread
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(
                            new Function<File, ObservableSource<String>>() {

                                @Override
                                public ObservableSource<String> apply(
                                        @NonNull File curr
                                ) {
                                    return ImageUtil.saveImage(
                                            curr, getContext()
                                    );
                                }
                            }
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(trackSave())
                    .safeSubscribe(handleOnImageSaved());
        } else {
            // A file already on disk skips the download and goes straight to saving.
            ImageUtil.saveImage(file, getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(trackSave())
                    .safeSubscribe(handleOnImageSaved());
        }
    }

    /**
     * Runs when the chain is subscribed and replaces any earlier subscription, so onDetach
     * disposes only the latest save.
     */
    private Consumer<Disposable> trackSave() {
        return new Consumer<Disposable>() {
            @Override
            public void accept(Disposable d) {
                saveDisposable = d;
            }
        };
    }

    /**
     * Both outcomes enable the button again and hide the spinner. Success shows the confirmation
     * popup for 1500 ms, and failure shows the error dialog.
     */
    private DefaultObserver<String> handleOnImageSaved() {
        return new DefaultObserver<String>() {
            @Override
            public void onNext(String result) {
                mSaveBtn.setEnabled(true);
                indicator.setVisibility(View.GONE);
                mPopupDialog.setVisibility(View.VISIBLE);
                // Hides the confirmation popup 1.5 seconds later, on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                mPopupDialog.setVisibility(View.GONE);
                            }
                        }, 1500
                );
            }

            @Override
            public void onError(Throwable e) {
                mSaveBtn.setEnabled(true);
                indicator.setVisibility(View.GONE);
                showDefaultError();
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Alert with the generic error text and a single OK button that only closes it.
     */
    private void showDefaultError() {
        new IOSDialog.Builder(getContext())
                .setMessage(R.string.unknown_error)
                .setPositiveButton(
                        R.string.default_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .show();
    }

    /**
     * Replaces the list that setupSlider reads. It takes effect only before onViewCreated runs,
     * and an images argument read in onCreate overrides it.
     */
    public void setImageArray(List<String> imageArray) {
        this.imageArray = imageArray;
    }

    /**
     * The running save is disposed first so its observer no longer updates this dialog's views.
     * Then the slider is stopped and emptied, and Picasso requests tagged with this fragment are
     * cancelled.
     */
    @Override
    public void onDetach() {
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        super.onDetach();
        productBannerView.stopAutoCycle();
        productBannerView.removeAllSliders();
        Picasso.get().cancelTag(this);
    }
}
