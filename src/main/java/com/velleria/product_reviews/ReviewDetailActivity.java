/*
 * Shows one product review with its comments in a single-column list, and lets the user like the
 * review or a comment, post a comment, and delete or report entries. The review arrives as a
 * parcelable intent extra and is handed both to ReviewDetailAdapter for display and to
 * ReviewDetailViewModel. The view model's LiveData streams (post status, comment list, posted
 * comment, like state and the two delete statuses) drive the screen through observers registered
 * in onCreate. Click listeners kept as fields forward user actions to the view model, except
 * comment likes, which are toggled locally and sent to ReviewCommentApi on a background thread. A
 * receiver registered between onResume and onPause opens a full-screen image fragment when an
 * image-tap broadcast arrives.
 */
package com.velleria.product_reviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.khoiron.actionsheets.ActionSheetWrapper;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.previewimage.UserImageFragment;
import com.velleria.product_review_api.ReviewCommentApi;
import com.velleria.product_review_api.dto.ProductReviewCommentDto;
import com.velleria.product_review_api.dto.UserProductReviewDto;
import com.velleria.product_reviews.adapters.ReviewDetailAdapter;
import com.velleria.product_reviews.viewmodel.ReviewDetailViewModel;
import com.velleria.shared_lib.util.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

public class ReviewDetailActivity extends AppCompatActivity {

    private RecyclerView mListView;
    private ReviewDetailAdapter mReviewDetailAdapter;
    private ReviewDetailViewModel mReviewDetailViewModel;
    private ImageView mLikeImageView;
    private EditText commentInput;
    private CardView submitCommentBtn;
    /**
     * Position of the review in the calling screen's list, or -1 when the intent carries none; it
     * is echoed back in the activity result.
     */
    private int reviewPos = -1;
    /**
     * Counts successful comment posts in this session; the status observer increments it on each
     * status that is neither loading nor fail.
     */
    private int postedCommentCount = 0;
    /**
     * Holds whichever action sheet was built last; the action listeners check it so a tap while a
     * sheet is showing does nothing, and reportHandler dismisses it before replacing it.
     */
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_detail);
        ((TextView) findViewById(R.id.reviewTitle)).setText(R.string.edit_product_review_title);

        ((ViewGroup) findViewById(R.id.navBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLikeImageView = findViewById(R.id.likeImageView);
        mListView = findViewById(R.id.listView);
        commentInput = findViewById(R.id.commentInput);
        submitCommentBtn = findViewById(R.id.submitCommentBtn);
        // The result is set up front so that leaving by any route returns reviewPos with code 444;
        // a successful review delete later replaces this intent with one carrying only reloadView.
        if (getIntent().hasExtra("reviewPos")) {
            reviewPos = getIntent().getIntExtra("reviewPos", -1);
            Intent intent = new Intent();
            intent.putExtra("reviewPos", reviewPos);
            setResult(444, intent);
        }
        // Without a commentInfo extra the screen opens straight into writing a comment, so focus
        // and the keyboard are requested at once.
        if (!getIntent().hasExtra("commentInfo")) {
            showKeyboard(commentInput);
        }
        // Focus can also reach the field by a tap; when canComment returns false the field is
        // disabled at that moment instead of taking text.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!PjAuthorityManager.canComment(ReviewDetailActivity.this)) {
                        commentInput.setEnabled(false);
                    }
                }
            }
        });
        // The userReview extra is required: isLiked is called on it a few lines below, so a
        // missing extra would throw a NullPointerException.
        UserProductReviewDto userReview = (UserProductReviewDto) getIntent().getParcelableExtra("userReview");
        this.mReviewDetailViewModel = new ViewModelProvider(this).get(ReviewDetailViewModel.class);
        mReviewDetailAdapter = new ReviewDetailAdapter(this);
        mLikeImageView.setOnClickListener(mTapLikeListener);
        // The icon is set from the DTO first so it is right before the view model's isLiked stream
        // delivers anything.
        if (userReview.isLiked()) {
            mLikeImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_heart_active));
        } else {
            mLikeImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like_heart));
        }
        // One span in a vertical grid lays the rows out as a plain vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(gridLayoutManager);
        mListView.setAdapter(mReviewDetailAdapter);
        mReviewDetailAdapter.setUserProductReviewDto(userReview);
        mReviewDetailAdapter.setLikeCommentTapListener(mTapLikeCommentListener);
        submitCommentBtn.setOnClickListener(onSubmitComment);
        mReviewDetailAdapter.setCommentReportActionListener(mReportCommentActionListener);
        mReviewDetailAdapter.setmReviewReportListener(mReportReviewListener);

        // One loader dialog serves both delete flows; each observer shows it on loading and
        // dismisses it for every other status.
        LoadingDialogWrapper mprogress = LoaderDialog.instance(this);
        this.mReviewDetailViewModel.getDeleteCommentStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                if ("loading".equals(status)) {
                    mprogress.showDialog();
                } else {
                    mprogress.dismissDialog();
                }
                // On success the adapter removes the row that the comment action sheet marked with
                // setPendingRemoveItem, so that mark must be set before deleteComment is called.
                if ("success".equals(status)) {
                    mReviewDetailAdapter.deletePendingComment();
                } else if ("fail".equals(status)) {
                    Toast.makeText(ReviewDetailActivity.this, R.string.failure_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.mReviewDetailViewModel.getDeleteReviewStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                if ("loading".equals(status)) {
                    mprogress.showDialog();
                } else {
                    mprogress.dismissDialog();
                }
                // A deleted review can no longer be shown, so the result is replaced with a
                // reloadView flag for the caller and the screen closes.
                if ("success".equals(status)) {
                    Intent intent = new Intent();
                    intent.putExtra("reloadView", 1);
                    setResult(444, intent);
                    finish();
                } else if ("fail".equals(status)) {
                    Toast.makeText(ReviewDetailActivity.this, R.string.failure_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.mReviewDetailViewModel.getIsLiked().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLiked) {
                mLikeImageView.setImageDrawable(ContextCompat.getDrawable(ReviewDetailActivity.this, isLiked ? R.drawable.ic_heart_active : R.drawable.ic_like_heart));
            }
        });

        this.mReviewDetailViewModel.getPostedReviewComment().observe(this, new Observer<ProductReviewCommentDto>() {
            @Override
            public void onChanged(ProductReviewCommentDto productReviewCommentDto) {
                // A newly posted comment goes through the same addCommentList path as the loaded
                // list, wrapped as a one-item list.
                mReviewDetailAdapter.addCommentList(Collections.singletonList(productReviewCommentDto));
            }
        });

        this.commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled for any non-empty text; for example, a single space has
                // length 1 and still enables it.
                if (s.length() > 0) {
                    submitCommentBtn.setEnabled(true);
                    submitCommentBtn.setAlpha(1.0F);
                } else {
                    submitCommentBtn.setEnabled(false);
                    submitCommentBtn.setAlpha(0.5F);
                }
            }
        });

        // The review is handed to the view model before the status and comment list observers
        // attach; LiveData delivers its latest value to an observer once it becomes active, so a
        // value set here still reaches them.
        this.mReviewDetailViewModel.setProductReview(userReview);
        this.mReviewDetailViewModel.getStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String status) {
                // While a post is in flight, both the field and the button are locked so the same
                // text cannot be submitted twice.
                if ("loading".equals(status)) {
                    commentInput.setEnabled(false);
                    submitCommentBtn.setEnabled(false);
                    submitCommentBtn.setAlpha(0.5F);
                } else {
                    if ("fail".equals(status)) {
                        Toast.makeText(getApplicationContext(), R.string.failure_try_again, Toast.LENGTH_SHORT).show();
                    } else {
                        UIUtils.hideSoftKeyboard(ReviewDetailActivity.this);
                        commentInput.setText("");
                        mListView.smoothScrollToPosition(0);
                        postedCommentCount++;
                    }
                    // Runs for both fail and success, so the field and button are always unlocked
                    // once a request ends.
                    commentInput.setEnabled(true);
                    submitCommentBtn.setEnabled(true);
                    submitCommentBtn.setAlpha(1.0F);
                }
            }
        });

        this.mReviewDetailViewModel.getCommentList().observe(this, new Observer<List<ProductReviewCommentDto>>() {
            @Override
            public void onChanged(List<ProductReviewCommentDto> productReviewCommentDtos) {
                mReviewDetailAdapter.addCommentList(productReviewCommentDtos);
            }
        });


    }

    /**
     * Keyboard is hidden first so it does not cover the preview; the fragment gets the broadcast's
     * image list and index, pos defaulting to 0, and the back-stack entry lets Back close the
     * preview before the activity.
     */
    BroadcastReceiver touchUserImageReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UIUtils.hideSoftKeyboard(ReviewDetailActivity.this);
            UserImageFragment userImageFragment = UserImageFragment.newInstance(intent.getStringArrayListExtra("images"), intent.getIntExtra("pos", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.userImageFragment, userImageFragment).addToBackStack(null).commit();
        }
    };
    /**
     * Sends the raw field text; the outcome comes back through the getStatus observer and a new
     * comment through getPostedReviewComment.
     */
    private View.OnClickListener onSubmitComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mReviewDetailViewModel.submitComment(commentInput.getText().toString());
        }
    };

    private View.OnClickListener mTapLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When canLikeUgc returns false the tap is ignored; otherwise switchReviewLike does
            // the change and the icon follows through the getIsLiked observer.
            if (!PjAuthorityManager.canLikeUgc(ReviewDetailActivity.this)) {
                return;
            }
            mReviewDetailViewModel.switchReviewLike();
        }
    };

    private View.OnClickListener mTapLikeCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PjAuthorityManager.canLikeUgc(ReviewDetailActivity.this)) {
                return;
            }
            // The tapped view's tag holds the comment's index in getCommentDtoList as text; for
            // example, tag "3" picks the fourth comment.
            int position = Integer.parseInt(v.getTag().toString());
            ProductReviewCommentDto commentDto = mReviewDetailAdapter.getCommentDtoList().get(position);
            // The toggle is applied locally before the server call: an unliked comment with 5
            // likes becomes liked with 6 and its row redraws at once, and tapping again returns it
            // to 5.
            commentDto.setLiked(!commentDto.isLiked());
            if (commentDto.isLiked()) {
                commentDto.setLikeCount(commentDto.getLikeCount() + 1);
            } else {
                commentDto.setLikeCount(commentDto.getLikeCount() - 1);
            }
            // adapter rows are offset by one from the comment list
            mReviewDetailAdapter.notifyItemChanged(position + 1, commentDto);
            // A new single-thread executor per tap runs the blocking call off the main thread;
            // which request is sent is read from commentDto.isLiked() when the task runs, and a
            // thrown exception is only printed, leaving the local state as toggled.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (commentDto.isLiked()) {
                            ReviewCommentApi.likeComment(commentDto.getId()).call();
                        } else {
                            ReviewCommentApi.removeLike(commentDto.getId()).call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    private View.OnClickListener mReportReviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores the tap while a sheet is already showing, so repeated taps cannot stack
            // dialogs.
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                return;
            }
            // The author of the review sees only Delete and anyone else sees only Report; index 0
            // gets a custom color only when it is Delete.
            UserProductReviewDto review = mReviewDetailViewModel.getProductReview().getValue();
            List<String> actions = new ArrayList<>();
            HashMap<Integer, String> customColor = new HashMap<>();
            if (review.getUserId().equals(SessionStorage.getLocalUserId())) {
                actions.add(getString(R.string.action_delete));
                customColor.put(0, "#ff2744");
            } else {
                actions.add(getString(R.string.action_report));
            }
            mAlertDialog = new ActionSheetWrapper.Builder(ReviewDetailActivity.this)
                    .setOnSelectListener(new ActionSheetWrapper.OnSelectAction() {
                        @Override
                        public void onSelect(String selected, int position) {
                            // The choice is matched by its label text; Delete hands the review id
                            // to deleteReview and the result arrives through the
                            // getDeleteReviewStatus observer.
                            if (selected.equals(getString(R.string.action_delete))) {
                                mReviewDetailViewModel.deleteReview(review.getId());
                            }
                        }
                    }).setCustomColors(customColor).cancelTitle(getString(R.string.action_cancel)).setData(actions).setTitle("").build();
        }
    };

    private View.OnClickListener mReportCommentActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                return;
            }
            // Same tag rule as comment likes: the tag is the comment's index in the adapter's
            // list.
            final int mpos = Integer.parseInt(v.getTag().toString());
            ProductReviewCommentDto review = mReviewDetailAdapter.getCommentDtoList().get(mpos);
            List<String> actions = new ArrayList<>();
            HashMap<Integer, String> customColor = new HashMap<>();
            // The comment's author gets Delete first, so the custom color at index 0 lands on it,
            // and Report follows; other users see Report alone.
            if (review.getUserId().equals(SessionStorage.getLocalUserId())) {
                actions.add(getString(R.string.action_delete));
                customColor.put(0, "#ff2744");
            }
            actions.add(getString(R.string.action_report));
            mAlertDialog = new ActionSheetWrapper.Builder(ReviewDetailActivity.this)
                    .setOnSelectListener(new ActionSheetWrapper.OnSelectAction() {
                        @Override
                        public void onSelect(String selected, int position) {
                            if (selected.equals(getString(R.string.action_delete))) {
                                // The index is marked on the adapter before the request so the
                                // success observer knows which row to drop.
                                mReviewDetailAdapter.setPendingRemoveItem(mpos);
                                mReviewDetailViewModel.deleteComment(review.getId());
                            }
                            if (selected.equals(getString(R.string.action_report))) {
                                reportHandler(mpos);
                            }
                        }
                    }).setCustomColors(customColor).cancelTitle(getString(R.string.action_cancel)).setData(actions).setTitle("").build();
        }
    };

    /**
     * Replaces the comment action sheet with a sheet listing the report reasons from the shared
     * resources.
     */
    private void reportHandler(int position) {

        String reason_arr[] = getResources().getStringArray(com.velleria.shared_resources.R.array.review_report_reasons);
        int reason_ids[] = getResources().getIntArray(com.velleria.shared_resources.R.array.report_reasons_ids);
        ProductReviewCommentDto commentDto = mReviewDetailAdapter.getCommentDtoList().get(position);
        // Dismissing the current sheet first keeps only one sheet on screen, and mAlertDialog then
        // points at the reasons sheet for the showing checks.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = new ActionSheetWrapper.Builder(ReviewDetailActivity.this)
                .setOnSelectListener(new ActionSheetWrapper.OnSelectAction() {
                    @Override
                    public void onSelect(String selected, int position) {

                    }
                }).cancelTitle(getString(R.string.action_cancel)).setData(Arrays.asList(reason_arr)).setTitle("").build();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered only while resumed and is not exported, so broadcasts from
        // other apps are not delivered; onPause unregisters it, keeping each register paired with
        // one unregister.
        IntentFilter filter = new IntentFilter("ACTION_IMAGE_TAP");
        ContextCompat.registerReceiver(this, touchUserImageReciver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must mirror the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(touchUserImageReciver);
    }

    private void showKeyboard(EditText editText) {

        // Without comment permission the field is disabled and neither focus nor the keyboard is
        // requested.
        if (!PjAuthorityManager.canComment(this)) {
            editText.setEnabled(false);
            return;
        }

        editText.requestFocus();
        // The keyboard is requested only when the field actually holds focus, since showSoftInput
        // targets the focused view.
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
