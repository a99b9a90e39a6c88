/*
 * Builds the detail screen for one UGC post as a single two-column staggered RecyclerView. A
 * ConcatAdapter stacks an image slider, a header, a related-UGC list and a footer in that order.
 * The ViewModel is scoped to the host activity. Its detail, related-list and follow-state LiveData
 * are observed with the view's lifecycle, and the fetches start only after those observers are
 * registered. Taps from the header and the list go either to the host activity through
 * UgcDetailActionListener or to a main-looper Handler. Adapters are created once in onCreate, so
 * they outlive view recreation. The slider auto-cycles only between onResume and onPause.
 */
package com.velleria.ugctimeline.ugcdetail.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;
import com.velleria.ugctimeline.ugcdetail.ui.adapter.HeaderSliderAdapter;
import com.velleria.ugctimeline.ugcdetail.ui.adapter.UgcDetailHeaderAdapter;
import com.velleria.ugctimeline.ugcdetail.ui.adapter.UgcFooterAdapter;
import com.velleria.ugctimeline.ugcdetail.ui.adapter.UgcListDetailAdapter;
import com.velleria.ugctimeline.ugcdetail.viewmodel.UgcDetailViewModel;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UgcDetailFragment extends Fragment {
    private  HeaderSliderAdapter headerSliderAdapter;
    private  UgcListDetailAdapter ugcListDetailAdapter;
    private ConcatAdapter mConcatAdapter;
    private CardView followButton;
    private String mUgcId = "";
    private UgcDetailViewModel ugcDetailViewModel;
    private UgcFooterAdapter ugcFooterAdapter;
    private UgcDetailHeaderAdapter ugcDetailHeaderAdapter;
    private TextView toolbarTitle;
    private ImageView profileImage;


    /**
     * The host activity must implement UgcDetailActionListener; otherwise this cast throws
     * ClassCastException when share is tapped.
     */
    private View.OnClickListener shareActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            UgcDetailActionListener listener = (UgcDetailActionListener) getActivity();
            listener.showUgcSharing();
        }
    };

    public UgcDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.ugc_detail, container, false);

    }

    /**
     * Adapters and listeners are built here rather than in onViewCreated, so a recreated view
     * reuses the same adapter instances and the items they already hold.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerSliderAdapter = new HeaderSliderAdapter();
        ugcListDetailAdapter = new UgcListDetailAdapter();
        ugcDetailHeaderAdapter = new UgcDetailHeaderAdapter();
        ugcFooterAdapter = new UgcFooterAdapter();

        ugcDetailHeaderAdapter.setShareActionListener(shareActionListener);
        ugcDetailHeaderAdapter.setInputCommentsListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tap is ignored when PjAuthorityManager refuses commenting for this context,
                // so the activity is never asked to navigate.
                if (!PjAuthorityManager.canComment(getContext())) {
                    return;
                }
                UgcDetailActionListener listener = (UgcDetailActionListener) getActivity();
                listener.navInputComments();
            }
        });
        ugcDetailHeaderAdapter.setViewCommentsListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UgcDetailActionListener listener = (UgcDetailActionListener) getActivity();
                listener.navComments();
            }
        });
        // The provider is keyed on the activity, so any other fragment of the same activity that
        // asks for this class gets the same ViewModel and LiveData.
        ugcDetailViewModel = new ViewModelProvider(getActivity()).get(UgcDetailViewModel.class);

        mConcatAdapter = new ConcatAdapter();

        // The order of addAdapter calls fixes the on-screen order: slider on top, then header,
        // related list and finally footer.
        mConcatAdapter.addAdapter(headerSliderAdapter);
        mConcatAdapter.addAdapter(ugcDetailHeaderAdapter);
        mConcatAdapter.addAdapter(ugcListDetailAdapter);
        mConcatAdapter.addAdapter(ugcFooterAdapter);

        // The Handler runs on the main looper, so messages the list adapter sends are handled on
        // the UI thread, where startActivity and view work are allowed.
        ugcListDetailAdapter.setHandler(new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Messages can arrive after the fragment is detached; with no activity there is
                // nothing to launch, so the message is dropped.
                if (getActivity() == null) {
                    return false;
                }
                // Submit-comment and like messages are only logged here; no state changes.
                if (msg.what == UgcListDetailAdapter.DetailMessageConstants.submitComment) {

                    if (msg.obj != null) {
                        Log.d("submitComment:", msg.obj.toString());
                    }
                }
                if (msg.what == UgcListDetailAdapter.DetailMessageConstants.openUgc) {

                    if (msg.obj != null) {
                        Intent intent = new Intent();
                        // msg.obj carries the tapped item's position as text, which is parsed and
                        // used as an index into the list adapter's items. For example, obj "3"
                        // opens the fourth related post. Text that is not a number makes parseInt
                        // throw.
                        UgcSampleDto ugcSampleDto = (UgcSampleDto) ugcListDetailAdapter.getItemsList().get(Integer.parseInt(msg.obj.toString()));
                        // A failure in toJson is only printed, and the activity still starts with
                        // just the "id" extra.
                        try {
                            intent.putExtra("ugc", ugcSampleDto.toJson());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("id", String.valueOf(ugcSampleDto.getId()));
                        // Each related tap opens a new UgcDetailActivity on top of this one, so
                        // detail screens stack.
                        intent.setClass(getActivity(), UgcDetailActivity.class);
                        startActivity(intent);
                    }
                }
                //user tap on like
                if (msg.what == UgcListDetailAdapter.DetailMessageConstants.likeUgc) {

                    if (msg.obj != null) {
                        Log.d("ugcLike:", msg.obj.toString());
                    }
                }

                return false;
            }
        }));

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getContext() == null) {
            return;
        }
        //ugc id from the fragment arguments, with a fallback id
        Bundle bundle = getArguments();
        if (bundle != null ) {
            if (bundle.containsKey("id")) {
                mUgcId = bundle.getString("id");
            } else {
                mUgcId = "9853";
            }
        } else {
            mUgcId = "9853";
        }

        UIUtils.setupKeyboardListeners(view, getActivity());

        followButton = view.findViewById(R.id.followButton);
        RecyclerView detailList = view.findViewById(R.id.ugcDetailList);

        toolbarTitle = view.findViewById(R.id.toolbarTitle);
        profileImage = view.findViewById(R.id.profileImage);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PjAuthorityManager.canFollowUser(getContext())) {
                    return;
                }

                // Disabling the button for the 500 ms delay means repeated taps in that window
                // trigger only one updateFollowUser call. The button is re-enabled only after the
                // state has been re-read.
                followButton.setEnabled(false);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ugcDetailViewModel.updateFollowUser();
                        // Reads the follow state straight from the ViewModel after the update.
                        // Skipped while the detail or its user is not loaded yet.
                        UgcDetailDto detail = ugcDetailViewModel.getUgcDetail().getValue();
                        if (detail != null && detail.getUser() != null) {
                            switchFollowButton(detail.getUser().isFollowing());
                        }
                        followButton.setEnabled(true);
                    }
                }, 500);

            }
        });

        detailList.setBackgroundColor(getResources().getColor(R.color.ugc_bg));


        // Looks up the view type through ugcListDetailAdapter at the child's adapter position;
        // type 1 gets a 5-pixel inset on every side, and all other types keep zero offsets.
        detailList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                int viewType = ugcListDetailAdapter.getItemViewType(pos);
                if (viewType == 1) {
                    outRect.set(5, 5, 5, 5);
                }
            }
        });

        // The header is marked as liked immediately after asking the ViewModel to update, without
        // waiting for any LiveData result.
        ugcDetailHeaderAdapter.setLikeUgcListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PjAuthorityManager.canLikeUgc(getContext())) {
                    return;
                }
                ugcDetailViewModel.updateUgcLike();
                ugcDetailHeaderAdapter.onLike(true);
            }
        });


        // getView() is the same view passed to this method, because onCreateView has already
        // returned it.
        getView().findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // With two columns, a section that should fill the width must mark itself full span, as
        // HeaderSliderAdapter does when attached.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                2,
                StaggeredGridLayoutManager.VERTICAL);
        detailList.setLayoutManager(layoutManager);


        // A freshly inflated RecyclerView has no adapter, so the fragment-lived ConcatAdapter is
        // attached to each new view.
        if (detailList.getAdapter() == null) {
            detailList.setAdapter(mConcatAdapter);
            mConcatAdapter.notifyDataSetChanged();
        }
        // Observed with the view's lifecycle as owner, so observers go away with the view that
        // registered them.
        ugcDetailViewModel.getRelatedUgc().observe(getViewLifecycleOwner(), new Observer<List<UgcSampleDto>>() {
            @Override
            public void onChanged(List<UgcSampleDto> ugcList) {
                if (ugcDetailViewModel != null) setupUgcList(ugcList);
            }
        });

        ugcDetailViewModel.getUgcDetail().observe(getViewLifecycleOwner(), new Observer<UgcDetailDto>() {
            @Override
            public void onChanged(UgcDetailDto ugcDetailDto) {
                setupUgcHeader(ugcDetailDto);
            }
        });

        // The value is unboxed into switchFollowButton's boolean parameter, so a null posted here
        // would throw NullPointerException.
        ugcDetailViewModel.getIsFollowingUser().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFollowing) {
                switchFollowButton(isFollowing);
            }
        });

        // Both loads use the same id and deliver their results through the observers registered
        // above.
        ugcDetailViewModel.fetchUgcById(mUgcId);
        ugcDetailViewModel.loadRelatedUgc(mUgcId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ugcId", mUgcId);
    }

    /**
     * Hands the related posts to the list adapter and turns off the footer's loading state once
     * data has arrived.
     */
    private void setupUgcList(List<UgcSampleDto> ugcList) {
        ugcListDetailAdapter.addUgcList(ugcList);
        ugcFooterAdapter.setLoading(false);
    }

    /**
     * Returns early when detached. The toolbar nickname, profile link and avatar are set only when
     * the detail has a user, but the slider images and the header dto are always pushed.
     */
    private void setupUgcHeader(UgcDetailDto ugcDetailDto) {

        if (getContext() == null) {
            return;
        }
        if (ugcDetailDto.getUser() != null) {

            toolbarTitle.setText(ugcDetailDto.getUser().getNickname());

            toolbarTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this dto, so the toolbar opens the profile from the
                    // detail that was last delivered by the observer.
                    DeepLinkHandler.openPublicProfile(String.valueOf(ugcDetailDto.getUser().getId()), getContext());
                }
            });
            Glide.with(getContext())
                    .load(ugcDetailDto.getUser().getProfileImage())
                    .into(profileImage);
        }
        headerSliderAdapter.setItemsList(ugcDetailDto.getImageArray());
        ugcDetailHeaderAdapter.setUgcDetailDto(ugcDetailDto);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called both from the follow-state observer and from the delayed follow runnable, both on the
     * main thread. It shows the button and applies one of two looks: white card with the following
     * colour and "already follow" text, or red card with white follow text.
     */
    private synchronized void switchFollowButton(boolean isFollowing) {
        if (getContext() == null) {
            return;
        }

        followButton.setVisibility(View.VISIBLE);
        TextView buttonText = followButton.findViewById(R.id.followBtnText);
        if (isFollowing) {
            followButton.setCardBackgroundColor(getResources().getColor(R.color.white));
            buttonText.setTextColor(getResources().getColor(R.color.following_btn_color));
            buttonText.setText(R.string.already_follow);
        } else {
            followButton.setCardBackgroundColor(getResources().getColor(R.color.prod_red));
            buttonText.setTextColor(getResources().getColor(R.color.white));
            buttonText.setText(R.string.follow_btn);
        }

    }
    /**
     * Auto-cycling is stopped while the fragment is not visible and restarted on resume. The null
     * checks cover calls made before onCreate has built the adapter.
     */
    public void onPause() {
        super.onPause();
        if (headerSliderAdapter != null) headerSliderAdapter.stopSlider();
    }

    public void onResume() {
        super.onResume();
        if (headerSliderAdapter != null) headerSliderAdapter.startSlider();
    }
    /**
     * Clears the slider and list adapters and cancels Picasso requests tagged with this fragment's
     * context.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        headerSliderAdapter.clear();
        ugcListDetailAdapter.clear();
        if (getContext() != null) {
            Picasso.get().cancelTag(getContext());
        }
    }
}
