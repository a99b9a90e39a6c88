/*
 * Builds the image-submission section of a challenge screen inside the activity's actions layout
 * and wires it to a horizontal ChallengeImageAdapter strip. setUp reads the challenge action's
 * approval status to decide whether the user may still pick images. If so, the submit button and
 * add cell are live; otherwise the status is shown and already-sent remote images are listed
 * read-only. Picked images arrive through addPickedImages and uploads are reported through
 * onImageUpload. Submitting hands the activity, as a ChallengeControllerListener, every listed
 * image not yet marked uploaded.
 */
package com.velleria.badge_challenge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.badge_challenge.adapter.ChallengeImageAdapter;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.sharedapi.challenges.dto.BadgeActionDto;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;
import com.velleria.sharedapi.challenges.dto.ImageDto;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class SubmitImageController {
    /**
     * Held weakly and read with get() on each use; the code assumes the activity is still alive
     * whenever it runs.
     */
    private WeakReference<AppCompatActivity> mActivity;

    private ChallengeImageAdapter challengeImageAdapter;
    private BadgeActionDto mBadgeAction;
    private ChallengeDto challengeDto;

    public SubmitImageController(AppCompatActivity activity){
        this.mActivity = new WeakReference<>(activity);
    }


    /**
     * Inflates the section, applies the approval state, then builds the list. It must be called
     * once before addPickedImages, onImageUpload, getImageCount or getImageAdapter, because it
     * creates the adapter they use.
     */
    public void setUp(ChallengeDto _challengeDto){
        this.challengeDto = _challengeDto;
        this.mBadgeAction = challengeDto.getAction();

        ViewGroup mActionsLayout = mActivity.get().findViewById(R.id.actionsLayout);

        View layout = LayoutInflater.from(mActivity.get()).inflate(R.layout.submit_image_layout, mActionsLayout, false);
        mActionsLayout.addView(layout);

        TextView approvalStatus = layout.findViewById(R.id.approvalStatus);

        // The picker stays enabled when there is no action, no status, or the status is REJECTED
        // in any letter case, so a rejected submission can be redone; any other status locks it.
        boolean enablePicker = false;
        if(mBadgeAction != null && mBadgeAction.approvedStatus != null && !mBadgeAction.approvedStatus.equalsIgnoreCase("REJECTED")){
            String approved = mBadgeAction.approvedStatus;
            approvalStatus.setVisibility(View.VISIBLE);
            // A status other than PENDING or APPROVED still shows the status view, keeping
            // whatever text the layout gives it.
            if(approved.equalsIgnoreCase("PENDING")){
                approvalStatus.setText(R.string.sns_approval_pending);
            }
            if(approved.equalsIgnoreCase("APPROVED")){
                approvalStatus.setText("");
            }

        }else{
            enablePicker = true;
        }

        ViewGroup submitBtn = mActionsLayout.findViewById(R.id.submitBtn);

        // With the picker locked the button is hidden and its listener dropped, so nothing can be
        // resubmitted.
        if(!enablePicker){
            submitBtn.setOnClickListener(null);
            submitBtn.setVisibility(View.GONE);
        }else{
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hosting activity must implement ChallengeControllerListener, or this
                    // cast throws ClassCastException on click.
                    ChallengeControllerListener mAppCompatActivity = (ChallengeControllerListener) mActivity.get();
                    List<LocalMediaWrapper> filteredImages = new ArrayList<>();
                    // Only images whose path is not in the adapter's uploadedImages are sent; e.g.
                    // with three listed and one reported through onImageUpload, two are passed on.
                    for(int i = 0; i< challengeImageAdapter.getImages().size(); i++){
                        if(!challengeImageAdapter.uploadedImages.contains(challengeImageAdapter.images.get(i).getImagePath())){
                            filteredImages.add(challengeImageAdapter.getImages().get(i));
                        }
                    }
                    mAppCompatActivity.onSubmitImages( filteredImages);
                }
            });
        }

        setupListView(mActionsLayout, enablePicker);

    }


    /**
     * Creates the adapter, sizes its cells from the screen width, and loads it with the remote
     * images of a locked submission.
     */
    private void setupListView(ViewGroup mActionsLayout, boolean enablePicker){

        List<LocalMediaWrapper> images = new ArrayList<>();

        // Same status test as in setUp, so remote images are listed only when the picker is
        // disabled; with a null image list the strip holds just the add cell, which is hidden
        // then.
        if(mBadgeAction != null && mBadgeAction.approvedStatus != null && !mBadgeAction.approvedStatus.equalsIgnoreCase("REJECTED") && mBadgeAction.images != null){
            final List<ImageDto> remoteImages = mBadgeAction.images;
            for(int i = 0; i< remoteImages.size(); i++){
                final int finalI = i;
                // Each wrapper keeps its index and reads the path from remoteImages on every call,
                // marking itself remote so the adapter loads it through RequestHelper and shows no
                // remove button.
                images.add(new LocalMediaWrapper() {
                    @Override
                    public int getPosition() {
                        return finalI;
                    }

                    @Override
                    public String getImagePath() {
                        return remoteImages.get(finalI).path;
                    }

                    @Override
                    public boolean isRemote() {
                        return true;
                    }
                });
            }
        }
        RecyclerView postImageCollection = mActionsLayout.findViewById(R.id.postImageCollection);
        challengeImageAdapter = new ChallengeImageAdapter();
        // Cell size is 40% of the screen width, less two and a half paddings, then three quarters
        // of that, rounded up; e.g. width 1080 and padding 16 give 432 - 40 = 392, and ceil(294.0)
        // = 294.
        double metricsWidth =  MetricsUtil.getMetricsWidth(mActivity.get()) * 0.4;
        int cellPaddingPx = (int) mActivity.get().getResources().getDimension(com.velleria.shared_resources.R.dimen.post_image_padding);
        double imageSize = metricsWidth - cellPaddingPx* 2.5;
        int width = (int) Math.ceil(imageSize * 0.75);
        challengeImageAdapter.setImageSize(width);


        challengeImageAdapter.setOnClickListener(new ChallengeImageAdapter.UgcImageAdapterActions() {
            @Override
            public void onStartPicker() {
                ChallengeControllerListener mAppCompatActivity = (ChallengeControllerListener) mActivity.get();
                mAppCompatActivity.onStartImagePicker();
            }

            @Override
            public void onDelete(int position) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity.get());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        postImageCollection.setAdapter(challengeImageAdapter);
        postImageCollection.setLayoutManager(linearLayoutManager);
        // The picker flag is set before the images are added; each of the two calls refreshes the
        // whole list.
        challengeImageAdapter.setEnablePicker(enablePicker);
        challengeImageAdapter.addImages(images);
    }

    public ChallengeImageAdapter getImageAdapter() {
        return challengeImageAdapter;
    }

    /**
     * Appends picker results to the list; the add cell hides once the count reaches
     * GeneralConfig.MAX_MEDIA_PICK.
     */
    public void addPickedImages(List<LocalMediaWrapper> result){
        challengeImageAdapter.addImages(result);
    }

    /**
     * Marks a path as uploaded, which hides its remove button and drops it from the next submit.
     */
    public void  onImageUpload(String path){
        challengeImageAdapter.addUploadedImage(path);
    }

    /**
     * Counts listed images only, not the trailing add cell the adapter also shows.
     */
    public int getImageCount(){
        return challengeImageAdapter.images.size();
    }
}
