/*
 * Lists a user's social network entries as rows that can be expanded, and gives one kind of row
 * referral details instead. getItemViewType sorts rows into three types from snsName: DAREN rows
 * use their own layout, while WECHAT and OTHER rows share one layout that holds two embedded
 * panels, and at most one of them is shown when the row is expanded. Three public structures are
 * indexed by adapter position: snsUserInfoDtos holds the rows, expandedSet decides which rows are
 * drawn expanded, and localImagesDto keeps locally picked image paths. Every tap is forwarded as a
 * position through OnClickListener, and this class never changes expansion itself.
 */
package com.velleria.social_impact.adapter;

import android.app.Activity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.sharedapi.socialimpact.dto.SnsUserInfoDto;
import com.velleria.sharedapi.socialimpact.dto.UserScoreDto;
import com.velleria.social_impact.R;
import com.velleria.social_impact.view.DarenSnsHolder;
import com.velleria.social_impact.view.OtherSnsHolder;
import com.velleria.social_impact.view.WechatSnsHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SnsItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by reference in setSnsUserInfoDtos. Each position used in binding, typing, picking
     * and type lookup indexes into it, so it must stay in step with what the RecyclerView was last
     * notified about.
     */
    public List<SnsUserInfoDto> snsUserInfoDtos = new ArrayList<>();
    /**
     * Maps a position to a picked image path. It is not cleared when the list is replaced, and
     * each expanded bind copies the entry back onto that row's localImage.
     */
    public Map<Integer, String> localImagesDto = new HashMap<>();
    /**
     * This class only ever calls contains() on it, so it acts as the set of expanded positions.
     * Something outside this class must fill it and then notify for a row to open.
     */
    public Stack<Integer> expandedSet = new Stack<Integer>();
    private WeakReference<Activity> mActivityWeak;

    public SnsItemAdapter(Activity mActivity) {
        this.mActivityWeak = new WeakReference<>(mActivity);
    }

    private SnsItemAdapter.OnClickListener onClickListener;
    /**
     * Supplies refScore and privateRefcode to the DAREN row. While it is null, that row's bind
     * returns early and leaves the recycled holder as it was.
     */
    private UserScoreDto userScoreDto;

    /**
     * The values returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static class VIEW_TYPE {
        public static final int WECHAT = 1;
        public static final int DAREN = 2;
        public static final int OTHER = 3;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only DAREN gets its own layout. Both WECHAT and OTHER rows inflate the shared layout and
        // are told apart later by getItemViewType.
        if (viewType == VIEW_TYPE.DAREN) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daren_imact_item, parent, false);
            return new DarenSnsHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_imact_item, parent, false);
            return new SnsItemAdapter.SnsItemHolder(view);
        }
    }

    /**
     * Each click handler reads the position from the clicked view's tag when the tap happens, not
     * from the parameter. pickLinkImage, helpLinkBtn and submitLinkBtn must therefore carry a tag
     * before they are tapped, because a null tag makes toString throw.
     */
    private void setupOtherListeners(final SnsItemHolder snsItemHolder, final int position) {
        final OtherSnsHolder otherSnsHolder = snsItemHolder.otherSnsHolder;
        otherSnsHolder.pickLinkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer position = Integer.parseInt(view.getTag().toString());
                if (onClickListener != null) {
                    onClickListener.onClickPickLinkImage(position);
                }
            }
        });

        otherSnsHolder.helpLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer position = Integer.parseInt(view.getTag().toString());
                if (onClickListener != null) {
                    onClickListener.onGetHelpClick(position);
                }
            }
        });

        // The watcher writes typed text into the entry at the position given here, so a rebind
        // must detach the old watcher and create a new one for the new position.
        otherSnsHolder.inputLink.removeTextChangedListener(otherSnsHolder.snsInputWatcher);
        // The override receives a position and stores the edited text as that row's submittedUrl,
        // so typed links live on the row object rather than in the view.
        otherSnsHolder.snsInputWatcher = new SnsInputWatcher(position) {
            @Override
            public void afterTextChanged(Editable editable, int position) {
                snsUserInfoDtos.get(position).setSubmittedUrl(editable.toString());
            }
        };

        otherSnsHolder.submitLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer position = Integer.parseInt(view.getTag().toString());

                if (onClickListener != null) {
                    onClickListener.onSubmitLink(position);
                }
            }
        });
    }

    /**
     * The submit and help listeners are cleared and then all three are set again, so a recycled
     * holder keeps nothing from its previous row. As with the link panel, each handler takes its
     * position from the clicked view's tag.
     */
    private void setupWechatListeners(SnsItemAdapter.SnsItemHolder snsItemHolder) {
        WechatSnsHolder wechatSnsHolder = snsItemHolder.wechatSnsHolder;
        wechatSnsHolder.submitImageBtn.setOnClickListener(null);
        wechatSnsHolder.helpImageBtn.setOnClickListener(null);

        wechatSnsHolder.pickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer position = Integer.parseInt(view.getTag().toString());

                if (onClickListener != null) {
                    onClickListener.onClickPickImage(position);
                }
            }
        });

        wechatSnsHolder.helpImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer position = Integer.parseInt(view.getTag().toString());

                if (onClickListener != null) {
                    onClickListener.onGetHelpClick(position);
                }
            }
        });

        wechatSnsHolder.submitImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Integer position = Integer.parseInt(view.getTag().toString());
                if (onClickListener != null) {
                    onClickListener.onSubmitImage(position);
                }
            }
        });
    }

    /**
     * Draws the icon, status icon and status text for WECHAT and OTHER rows. approvalStatus must
     * be non-null here, and it is upper-cased so that "approved" and "APPROVED" take the same
     * branch.
     */
    private void setupHeader(SnsItemAdapter.SnsItemHolder snsItemHolder, final int position) {
        final SnsUserInfoDto snsUserInfoDto = snsUserInfoDtos.get(position);

        Glide.with(snsItemHolder.itemView)
                .load(RequestHelper.getImagePath(snsUserInfoDto.snsIcon, true))
                .into(snsItemHolder.snsIcon);

        switch (snsUserInfoDto.approvalStatus.toUpperCase()) {
            case "PENDING":
            case "HOLD":
                // For names containing "微博", PENDING and HOLD are drawn exactly like APPROVED,
                // follower count included. Any other name shows the pending icon and text.
                if (snsUserInfoDto.snsName.contains("微博")) {
                    snsItemHolder.approvalIcon.setBackground(ResourcesCompat.getDrawable(snsItemHolder.itemView.getResources(), R.drawable.challege_accepted, null));
                    snsItemHolder.approvalStatus.setText(R.string.sns_approval_approved);
                    snsItemHolder.followersNumber.setText(String.valueOf(snsUserInfoDto.followerCount));
                    snsItemHolder.followersNumber.setVisibility(View.VISIBLE);

                } else {
                    snsItemHolder.approvalIcon.setBackground(ResourcesCompat.getDrawable(snsItemHolder.itemView.getResources(), R.drawable.challenge_pending, null));
                    snsItemHolder.approvalStatus.setText(R.string.sns_approval_pending);
                }
                break;
            case "REJECTED":
                snsItemHolder.approvalIcon.setBackground(ResourcesCompat.getDrawable(snsItemHolder.itemView.getResources(), R.drawable.challenge_rejected, null));
                snsItemHolder.approvalStatus.setText(R.string.sns_approval_rejected);
                break;
            case "APPROVED":
                snsItemHolder.approvalIcon.setBackground(ResourcesCompat.getDrawable(snsItemHolder.itemView.getResources(), R.drawable.challege_accepted, null));
                snsItemHolder.approvalStatus.setText(R.string.sns_approval_approved);
                snsItemHolder.followersNumber.setText(String.valueOf(snsUserInfoDto.followerCount));
                snsItemHolder.followersNumber.setVisibility(View.VISIBLE);
                break;
            // Any status outside the four listed gets the unattempted icon and the unknown text,
            // and the follower count stays hidden from the reset in onBindViewHolder.
            default:
                snsItemHolder.approvalIcon.setBackground(ResourcesCompat.getDrawable(snsItemHolder.itemView.getResources(), R.drawable.challenge_unattempted, null));
                snsItemHolder.approvalStatus.setText(R.string.sns_approval_unknown);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Holder class follows view type, so only DAREN positions reach this branch and every
        // other position is bound as a SnsItemHolder below.
        if (holder instanceof DarenSnsHolder) {
            if (userScoreDto == null) {
                return;
            }
            DarenSnsHolder darenSnsHolder = (DarenSnsHolder) holder;
            darenSnsHolder.setFollowersNumber(String.valueOf(userScoreDto.refScore));

            // The footer is set both ways on every bind, so a recycled holder never keeps the
            // previous row's expansion.
            if (expandedSet.contains(position)) {
                darenSnsHolder.itemFooter.setVisibility(View.VISIBLE);
            } else {
                darenSnsHolder.itemFooter.setVisibility(View.GONE);
            }

            // The wrapper's tag is what the click handler parses back. The listener is called
            // without a null check, so setOnClickListener must be called before the first tap.
            darenSnsHolder.snsItemWrapper.setTag(position);
            darenSnsHolder.snsItemWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = Integer.parseInt(view.getTag().toString());

                    onClickListener.onExandDaren(position);
                }
            });

            darenSnsHolder.setPrivateRefcode(userScoreDto.privateRefcode);
            // The handler reads the userScoreDto field when tapped, so after setSnsUserInfoDtos it
            // copies the newer code even on a view bound earlier.
            darenSnsHolder.referalCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onCopyRefcode(userScoreDto.privateRefcode);
                }
            });
        } else {

            SnsItemAdapter.SnsItemHolder snsItemHolder = (SnsItemAdapter.SnsItemHolder) holder;
            final SnsUserInfoDto snsUserInfoDto = snsUserInfoDtos.get(position);

            // Reset the recycled views before binding this item
            snsItemHolder.snsName.setText(snsUserInfoDto.snsName);
            snsItemHolder.followersNumber.setVisibility(View.GONE);
            snsItemHolder.wechatSnsHolder.setVisibility(View.GONE);
            snsItemHolder.otherSnsHolder.setVisibility(View.GONE);
            // The old expand listener is removed during the reset and a new one is attached only
            // at the end, after the panels are bound.
            snsItemHolder.snsItemWrapper.setOnClickListener(null);
            snsItemHolder.snsItemWrapper.setTag(position);

            setupHeader(snsItemHolder, position);

            // DAREN positions never get here, so the default case covers exactly the OTHER rows.
            switch (getItemViewType(position)) {
                case VIEW_TYPE.WECHAT:
                    setupWechatListeners(snsItemHolder);
                    break;
                default:
                    setupOtherListeners(snsItemHolder, position);
                    break;
            }

            // Collapsed rows keep both panels hidden from the reset above, so only rows in
            // expandedSet have a panel shown and filled.
            if (expandedSet.contains(position)) {
                if (getItemViewType(position) == VIEW_TYPE.OTHER) {
                    String pickedImage = localImagesDto.get(position);
                    OtherSnsHolder otherSnsHolder = snsItemHolder.otherSnsHolder;

                    otherSnsHolder.setVisibility(View.VISIBLE);
                    otherSnsHolder.setupData(position);
                    otherSnsHolder.onExpand(snsUserInfoDto);
                    otherSnsHolder.inputLink.setText(snsUserInfoDto.submittedUrl);

                    // Uses contains on the upper-cased status, so any status that includes
                    // REJECTED counts, and a null status counts as not rejected.
                    boolean isRejected = snsUserInfoDto.approvalStatus != null && snsUserInfoDto.approvalStatus.toUpperCase().contains("REJECTED");
                    if (pickedImage != null) {
                        snsUserInfoDto.setLocalImage(pickedImage);
                    }

                    // Picks the preview in priority order: a local pick, then the placeholder for
                    // rejected rows, then the server's submittedImage, then the placeholder. For
                    // example, a rejected row with no local pick shows the placeholder even when a
                    // submittedImage exists. Both localImage and submittedImage must be non-null
                    // for the isEmpty calls.
                    if (!snsUserInfoDto.localImage.isEmpty()) {
                        Glide.with(otherSnsHolder.pickLinkImage)
                                .load(snsUserInfoDto.localImage)
                                .error(R.drawable.sns_upload_image)
                                .into(otherSnsHolder.pickLinkImage);
                    } else if (isRejected) {
                        Glide.with(otherSnsHolder.pickLinkImage)
                                .load(R.drawable.sns_upload_image)
                                .into(otherSnsHolder.pickLinkImage);
                    } else if (!snsUserInfoDto.submittedImage.isEmpty()) {
                        Glide.with(otherSnsHolder.pickLinkImage)
                                .load(snsUserInfoDto.submittedImage)
                                .error(R.drawable.sns_upload_image)
                                .into(otherSnsHolder.pickLinkImage);
                    } else {
                        otherSnsHolder.pickLinkImage.setImageDrawable(ResourcesCompat.getDrawable(otherSnsHolder.getResources(), R.drawable.sns_upload_image, null));
                    }
                } else if (getItemViewType(position) == VIEW_TYPE.WECHAT) {
                    String pickedImage = localImagesDto.get(position);
                    WechatSnsHolder wechatSnsHolder = snsItemHolder.wechatSnsHolder;

                    wechatSnsHolder.setVisibility(View.VISIBLE);
                    wechatSnsHolder.setupData(position);
                    // The pick is applied before onExpand so that the panel receives the row with
                    // its local image already set.
                    if (pickedImage != null) {
                        snsUserInfoDto.setLocalImage(pickedImage);
                    }
                    wechatSnsHolder.onExpand(snsUserInfoDto);
                }
            }

            snsItemHolder.itemView.setTag(position);
            // Handled like the DAREN wrapper: the position comes from the tag set during the
            // reset, and the listener is called without a null check.
            snsItemHolder.snsItemWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = Integer.parseInt(view.getTag().toString());
                    onClickListener.onExpandClick(position);
                }
            });
        }
    }

    /**
     * Must be set before any tap that reaches onExandDaren, onCopyRefcode or onExpandClick. Those
     * calls are not null-checked, unlike the panel buttons.
     */
    public void setOnClickListener(SnsItemAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public int getItemCount() {
        return snsUserInfoDtos.size();
    }

    /**
     * WECHAT needs an exact match on "微信", while DAREN only needs the name to contain "邀请". A name
     * that merely contains "微信" therefore falls through to the later checks, and every other name
     * becomes OTHER. snsName must be non-null.
     */
    @Override
    public int getItemViewType(int position) {
        SnsUserInfoDto snsUserInfoDto = snsUserInfoDtos.get(position);
        if ("微信".equals(snsUserInfoDto.snsName)) {
            return VIEW_TYPE.WECHAT;
        }

        if (snsUserInfoDto.snsName.contains("邀请")) {
            return VIEW_TYPE.DAREN;
        }

        return VIEW_TYPE.OTHER;
    }

    /**
     * The path is written to both the row and localImagesDto, because each expanded bind copies
     * the map entry back onto the row. notifyItemChanged rebinds only this position, and the
     * position must be valid for the current list.
     */
    public void setPickedImage(int position, LocalMediaWrapper localMedia) {
        SnsUserInfoDto snsUserInfoDto = this.snsUserInfoDtos.get(position);
        snsUserInfoDto.setLocalImage(new String(localMedia.getImagePath()));
        this.localImagesDto.put(position, new String(localMedia.getImagePath()));
        notifyItemChanged(position);
    }

    /**
     * Stores the caller's list reference and the score, then rebinds everything. expandedSet and
     * localImagesDto are left as they are, so the new rows inherit expansion and picks by
     * position.
     */
    public void setSnsUserInfoDtos(List<SnsUserInfoDto> snsUserInfoDtos, UserScoreDto userScoreDto) {
        this.snsUserInfoDtos = snsUserInfoDtos;
        this.userScoreDto = userScoreDto;
        notifyDataSetChanged();
    }

    public void refreshWeiboItem() {
    }

    /**
     * Looks up the views once per inflated shared layout. Both the WECHAT and the link panel live
     * in that layout, and onBindViewHolder shows at most one of them.
     */
    private static class SnsItemHolder extends RecyclerView.ViewHolder {
        public ImageView snsIcon;
        public TextView snsName;
        public TextView approvalStatus;
        public ImageView approvalIcon;
        public TextView followersNumber;
        public ViewGroup snsItemWrapper;
        public OtherSnsHolder otherSnsHolder;
        public WechatSnsHolder wechatSnsHolder;

        public ViewGroup itemFooter;

        public SnsItemHolder(@NonNull View itemView) {
            super(itemView);
            snsIcon = itemView.findViewById(R.id.snsIcon);
            snsName = itemView.findViewById(R.id.snsName);
            approvalStatus = itemView.findViewById(R.id.approvalStatus);
            approvalIcon = itemView.findViewById(R.id.approvalIcon);
            followersNumber = itemView.findViewById(R.id.followersNumber);
            snsItemWrapper = itemView.findViewById(R.id.snsItemWrapper);
            otherSnsHolder = itemView.findViewById(R.id.otherSnsHolder);
            wechatSnsHolder = itemView.findViewById(R.id.wechatSnsHolder);
            itemFooter = itemView.findViewById(R.id.itemFooter);
        }
    }

    /**
     * Every callback receives an adapter position parsed from a view tag, except onCopyRefcode,
     * which receives the referral code string itself.
     */
    public interface OnClickListener {
        void onClickPickImage(int position);

        void onClickPickLinkImage(int position);

        void onSubmitImage(int position);

        void onSubmitLink(int position);

        void onGetHelpClick(int position);

        void onExandDaren(int position);

        void onExpandClick(int position);

        void onCopyRefcode(String copyInfo);
    }
}
