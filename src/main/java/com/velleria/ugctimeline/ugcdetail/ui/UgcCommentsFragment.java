/*
 * Shows the comments screen for one content item: a header adapter with the item's details sits
 * above a paginated comment list in one RecyclerView, with a like button and a comment input
 * below. Detail and like state come from a UgcDetailViewModel scoped to the host activity and
 * shared with its other screens. Comments come from a fragment-scoped UgcCommentsViewModel.
 * onViewCreated reads the "id" argument, binds views and adapters, observes the LiveData, then
 * starts the fetches. Posting a comment and toggling a comment like run on new single-thread
 * executors and post UI work back to the main looper. The host activity must implement
 * UgcDetailActionListener for sharing.
 */
package com.velleria.ugctimeline.ugcdetail.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.khoiron.actionsheets.ActionSheetWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcdetail.api.SubmitUgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.dto.UgcCommentDto;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;
import com.velleria.ugctimeline.ugcdetail.ui.adapter.UgcCommentsHeaderAdapter;
import com.velleria.ugctimeline.ugcdetail.ui.adapter.UgcCommentsListAdapter;
import com.velleria.ugctimeline.ugcdetail.viewmodel.UgcCommentsViewModel;
import com.velleria.ugctimeline.ugcdetail.viewmodel.UgcDetailViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UgcCommentsFragment extends Fragment {

    private UgcCommentsViewModel ugcCommentsViewModel;
    /**
     * Taken from the activity's provider, so the same instance and its detail LiveData are shared
     * with the activity and its other fragments. ugcCommentsViewModel is tied to this fragment
     * instead.
     */
    private UgcDetailViewModel ugcDetailViewModel;
    private UgcCommentsHeaderAdapter ugcCommentsHeaderAdapter;
    private UgcCommentsListAdapter ugcCommentsListAdapter;
    private RecyclerView ugcCommentsDetailList;
    private ImageView likeImageView;
    private ViewGroup likeButton;
    private EditText commentInput;
    private CardView submitCommentBtn;
    /**
     * Holds the report sheet, so a report tap while a sheet is already showing can be ignored.
     */
    private AlertDialog mAlertDialog;

    public static UgcCommentsFragment newInstance() {
        return new UgcCommentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ugc_comments_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View backView = view.findViewById(R.id.navBack);


        // Pops this fragment off the activity back stack and hides the keyboard. Any exception is
        // printed rather than propagated.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    try {
                        getActivity().getSupportFragmentManager().popBackStack();
                        UIUtils.hideSoftKeyboard(getActivity());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });


        // ugcId stays empty when no "id" argument is given. getString can still return null if the
        // key holds null or a non-string value.
        String ugcId = "";
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("id")) {
            ugcId = bundle.getString("id");
        }
        ugcDetailViewModel = new ViewModelProvider(getActivity()).get(UgcDetailViewModel.class);
        ugcCommentsViewModel = new ViewModelProvider(this).get(UgcCommentsViewModel.class);
        ugcCommentsDetailList = (RecyclerView) view.findViewById(R.id.ugcCommentsDetailList);
        likeImageView = (ImageView) view.findViewById(R.id.likeImageView);
        likeButton = (ViewGroup) view.findViewById(R.id.likeShareView);
        submitCommentBtn = (CardView) view.findViewById(R.id.submitCommentBtn);

        commentInput = (EditText) view.findViewById(R.id.commentInput);

        UIUtils.setupKeyboardListeners(view, getActivity());
        // Only the presence of the "input" key matters, not its value. It opens the screen with
        // the input focused and the soft keyboard requested.
        if (bundle != null && bundle.containsKey("input")) {
            commentInput.requestFocus();
            showKeyboard(commentInput);
        }

        // When focus arrives and the user may not comment, the input is disabled. Nothing in this
        // fragment enables it again.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!PjAuthorityManager.canComment(getContext())) {
                        commentInput.setEnabled(false);
                    }
                }
            }
        });
        submitCommentBtn.setOnClickListener(onSubmitComment);

        ugcCommentsHeaderAdapter = new UgcCommentsHeaderAdapter();
        ugcCommentsListAdapter = new UgcCommentsListAdapter();
        ugcCommentsListAdapter.setmLikeCommentTapListener(mTapLikeCommentListener);
        ugcCommentsListAdapter.setmCommentReportListener(mReportCommentSheet);
        // A one-column staggered grid behaves as a vertical list. The endless scroll listener
        // below takes this same manager to track how far the user has scrolled.
        StaggeredGridLayoutManager slayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        // Header items come first, so combined positions start with the header and comment rows
        // follow. smoothScrollToPosition(1) after posting relies on that order.
        ConcatAdapter mConcatAdapter = new ConcatAdapter();

        mConcatAdapter.addAdapter(ugcCommentsHeaderAdapter);
        mConcatAdapter.addAdapter(ugcCommentsListAdapter);
        ugcCommentsDetailList.setLayoutManager(slayoutManager);
        ugcCommentsDetailList.setAdapter(mConcatAdapter);
        ugcCommentsHeaderAdapter.setShareActionListener(shareActionListener);


        // Every change to the shared detail, including ones made by other screens of the activity,
        // rebuilds the header.
        ugcDetailViewModel.getUgcDetail().observe(getViewLifecycleOwner(), new Observer<UgcDetailDto>() {
            @Override
            public void onChanged(UgcDetailDto ugcDetailDto) {
                setupViews(ugcDetailDto);
            }
        });

        ugcCommentsViewModel.getUgcComments().observe(getViewLifecycleOwner(), new Observer<List<UgcDetailDto.UgcComments>>() {
            @Override
            public void onChanged(List<UgcDetailDto.UgcComments> ugcComments) {
                ugcCommentsListAdapter.addUgcComments(ugcComments);
            }
        });

        ugcDetailViewModel.getLikeAction().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean liked) {
                updateLikeButton(liked);
            }
        });


        // A LiveData observer only receives the current value once the view lifecycle is started.
        // This direct call fills the header straight away, and setupViews then runs again on that
        // first delivery.
        if (ugcDetailViewModel.getUgcDetail().getValue() != null) {
            setupViews(ugcDetailViewModel.getUgcDetail().getValue());
        }


        // An empty ugcId passes this check, so the detail fetch and the page-0 comment load both
        // run even without an "id" argument. Only a null id skips them.
        if (ugcId != null) {
            ugcDetailViewModel.fetchUgcById(ugcId);
            ugcCommentsViewModel.loadComments(ugcId, 0);
        }

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PjAuthorityManager.canLikeUgc(getContext())) {
                    return;
                }
                // The tag marks a pending like so repeated taps are ignored
                if (v.getTag() != null) {
                    return;
                }
                v.setTag("1");
                // The toggle runs 300 ms later on the main thread, and clearing the tag there lets
                // the next tap through. Taps inside that window return early at the tag check.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UgcDetailDto ugcDetail = ugcDetailViewModel.getUgcDetail().getValue();
                        ugcDetailViewModel.updateUgcLike();
                        v.setTag(null);
                    }
                }, 300);
            }
        });


        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    submitCommentBtn.setEnabled(true);
                    submitCommentBtn.setAlpha(1);
                } else {
                    submitCommentBtn.setEnabled(false);
                    submitCommentBtn.setAlpha(0.5f);
                }
            }
        });


        // A copy that is never reassigned, because ugcId is reassigned above and the anonymous
        // listener cannot capture it.
        String finalUgcId = ugcId;
        EndlessRecyclerViewScrollListener rvListener = new EndlessRecyclerViewScrollListener(slayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                ugcCommentsViewModel.loadComments(finalUgcId, page);
            }
        };
        ugcCommentsDetailList.addOnScrollListener(rvListener);

    }

    /**
     * The header is given the LiveData's current value rather than the argument. This only
     * switches the heart to active; the inactive icon is set by updateLikeButton when the like
     * action changes.
     */
    private void setupViews(UgcDetailDto ugcDetailDto) {
        ugcCommentsHeaderAdapter.setUgcDetailDto(ugcDetailViewModel.getUgcDetail().getValue());
        if (ugcDetailDto.getLiked()) {
            likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_active));
        }
    }

    /**
     * Reads the text on the main thread and disables the button so repeat taps cannot post twice
     * while the request runs. The comment is posted with the current detail's id and the local
     * user id. On success it is appended on the main thread. The button is enabled again, but
     * clearing the input then fires the text watcher, which disables it again at half opacity
     * until new text is typed. A failure is only printed.
     */
    private View.OnClickListener onSubmitComment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = commentInput.getText().toString();
            ExecutorService executor = Executors.newSingleThreadExecutor();
            submitCommentBtn.setEnabled(false);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UgcDetailDto.UgcComments res = SubmitUgcDetailApi.postComment(new UgcCommentDto(content, ugcDetailViewModel.getUgcDetail().getValue().getId(), SessionStorage.getLocalUserId())).call();


                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.hideSoftKeyboard(getActivity());
                                ugcCommentsListAdapter.appendComment(res);
                                submitCommentBtn.setEnabled(true);
                                commentInput.setText("");
                                ugcCommentsDetailList.smoothScrollToPosition(1);
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


        }
    };

    /**
     * The adapter puts the comment's id, as a string, in the tapped view's tag.
     */
    private View.OnClickListener mReportCommentSheet = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleReportAction(v.getTag().toString());
        }
    };

    /**
     * The tag holds the row's adapter position as a string. The change is applied locally first,
     * and the server call follows on a background thread. Example: liked false with count 4
     * becomes liked true with count 5, and likeComment is called; tapping again gives false and 4
     * and calls removeLikComment. The row is refreshed with the DTO as payload.
     */
    private View.OnClickListener mTapLikeCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PjAuthorityManager.canLikeUgc(getContext())) {
                return;
            }
            int position = Integer.parseInt(v.getTag().toString());
            UgcDetailDto.UgcComments commentDto = ugcCommentsListAdapter.ugcComments.get(position);
            commentDto.setLiked(!commentDto.isLiked());
            if (commentDto.isLiked()) {
                commentDto.setLikeCount(commentDto.getLikeCount() + 1);
            } else {
                commentDto.setLikeCount(commentDto.getLikeCount() - 1);
            }
            ugcCommentsListAdapter.notifyItemChanged(position, commentDto);
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (commentDto.isLiked()) {
                            UgcDetailApi.likeComment(String.valueOf(commentDto.getId())).call();
                        } else {
                            UgcDetailApi.removeLikComment(String.valueOf(commentDto.getId())).call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };


    /**
     * Returns early while a sheet is showing. The sheet lists the reason titles from resources in
     * array order. Choosing any reason shows the thanks toast, posted to the main thread from a
     * background task.
     */
    private void handleReportAction(String commentId) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }

        // Reached only when no sheet is showing, so this dismisses an earlier sheet that is no
        // longer visible before the reference is replaced.
        if (mAlertDialog != null)
            mAlertDialog.dismiss();

        List<String> reasonNames = new ArrayList<>();

        String[] reasonTitles = getResources().getStringArray(com.velleria.shared_resources.R.array.review_report_reasons);
        int[] reasonIds = getResources().getIntArray(com.velleria.shared_resources.R.array.report_reasons_ids);

        mAlertDialog = new ActionSheetWrapper.Builder(getContext())
                .setOnSelectListener(new ActionSheetWrapper.OnSelectAction() {
                    @Override
                    public void onSelect(String item, int position) {
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), R.string.thanks_for_report, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(getContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });

                    }
                })
                .cancelTitle(getString(R.string.action_cancel))
                .setData(Arrays.asList(reasonTitles))
                .setTitle("")
                .build();

    }

    /**
     * The header adapter calls this listener. The cast throws ClassCastException if the host
     * activity does not implement UgcDetailActionListener.
     */
    private View.OnClickListener shareActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((UgcDetailActionListener) getActivity()).showUgcSharing();
        }
    };

    /**
     * Driven by the shared like-action LiveData: true shows the active heart and false shows the
     * outline heart.
     */
    private synchronized void updateLikeButton(boolean liked) {
        if (liked) {
            likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_active));
        } else {
            likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_like_heart));
        }
    }

    /**
     * Shows the keyboard only if the input actually takes focus. SHOW_IMPLICIT marks the request
     * as not directly asked for by the user.
     */
    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
