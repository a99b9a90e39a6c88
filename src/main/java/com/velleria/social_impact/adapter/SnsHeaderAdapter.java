/*
 * Shows at most one header row with the user's profile image, social impact score, a rank label
 * and a private referral code that is copied to the clipboard when its wrapper is tapped.
 * setSnsProfileDto stores the profile and triggers a full rebind. getItemCount reports a row only
 * while that profile is non-null, which is what lets onBindViewHolder dereference it without
 * checking.
 */
package com.velleria.social_impact.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.sharedapi.socialimpact.dto.SnsProfileDto;
import com.velleria.social_impact.R;

import java.lang.ref.WeakReference;

public class SnsHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Null until setSnsProfileDto is called, and the row count follows it: non-null gives one row,
     * null gives none.
     */
    private SnsProfileDto snsProfileDto;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() can return null once it
     * is collected, and that result is passed on as is.
     */
    private WeakReference<Activity> mActivityWeak;

    public SnsHeaderAdapter(Activity mActivity) {
        this.mActivityWeak = new WeakReference<>(mActivity);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sns_header_layout, parent, false);
        UIUtils.setupKeyboardListeners(view, mActivityWeak.get());
        return new SnsHeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only userScore is null-checked below, so user must be present whenever a profile is set.
        UserDto userDTo = snsProfileDto.user;
        SnsHeaderHolder snsHeaderHolder = (SnsHeaderHolder) holder;
        Glide.with(holder.itemView)
                .load(RequestHelper.getImagePath(userDTo.getProfileImage(), false))
                .into(snsHeaderHolder.snsProfileImage);

        // Without a userScore the referral text is not touched and keeps whatever the layout or an
        // earlier bind put there.
        if (snsProfileDto.userScore != null) {
            snsHeaderHolder.refCode.setText(snsProfileDto.userScore.privateRefcode);
        }

        if (snsProfileDto.userScore != null && snsProfileDto.userScore.socialImpactScore != null) {
            snsHeaderHolder.snsPointNumber.setText(String.valueOf(snsProfileDto.userScore.socialImpactScore));
        } else {
            snsHeaderHolder.snsPointNumber.setText(String.valueOf(0));
        }

        // A missing userScore passes null, which getSnsRank maps to the lowest label, matching the
        // "0" score shown above.
        snsHeaderHolder.snsRank.setText(getSnsRank(snsProfileDto.userScore != null ? snsProfileDto.userScore.socialImpactScore : null));

        // The code is read from the profile at tap time. If userScore is null, the dereference
        // throws, the catch only prints the trace, and no toast appears.
        snsHeaderHolder.refcodeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Context context = view.getContext();
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", snsProfileDto.userScore.privateRefcode);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(view.getContext(), R.string.copy_text_success, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Thresholds are tested from highest to lowest, so the first match wins. For example, 7500
     * fails >= 20000, passes >= 5000 and gives "高". 999 falls through to "低", the same label as
     * null.
     */
    private String getSnsRank(Long socialImapctScore) {
        if (socialImapctScore == null) {
            return "低";
        }

        if (socialImapctScore >= 20000) {
            return "极高";
        }

        if (socialImapctScore >= 5000) {
            return "高";
        }

        if (socialImapctScore >= 1000) {
            return "中";
        }

        return "低";
    }

    /**
     * Passing null empties the list because getItemCount drops to zero.
     */
    public void setSnsProfileDto(SnsProfileDto snsProfileDto) {
        this.snsProfileDto = snsProfileDto;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (snsProfileDto != null) ? 1 : 0;
    }

    private static class SnsHeaderHolder extends RecyclerView.ViewHolder {
        public ImageView snsProfileImage;
        public TextView snsPointNumber;
        public TextView refCode;
        public ViewGroup refcodeWrapper;
        public TextView snsRank;

        public SnsHeaderHolder(@NonNull View itemView) {
            super(itemView);
            snsProfileImage = itemView.findViewById(R.id.snsProfileImage);
            snsPointNumber = itemView.findViewById(R.id.snsPointNumber);
            refCode = itemView.findViewById(R.id.refCode);
            snsRank = itemView.findViewById(R.id.snsRank);
            refcodeWrapper = itemView.findViewById(R.id.refcodeWrapper);
        }
    }
}
