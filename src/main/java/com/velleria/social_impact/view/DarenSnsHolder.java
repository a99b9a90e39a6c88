/*
 * Holds the views of one social account row in a RecyclerView and styles its referral terms text.
 * The constructor looks up the footer, follower count, wrapper, terms text and referral-code
 * button once, then builds the spanned terms string. Callers then fill in the row through
 * setFollowersNumber and setPrivateRefcode. The holder never reads snsInputWatcher itself; callers
 * can store a watcher in it.
 */
package com.velleria.social_impact.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velleria.shared_lib.views.PjButton;
import com.velleria.social_impact.R;
import com.velleria.social_impact.adapter.SnsInputWatcher;

public class DarenSnsHolder extends RecyclerView.ViewHolder {

    public ViewGroup snsItemWrapper;
    public ViewGroup itemFooter;
    public TextView followersNumber;
    public TextView referalTermsView;
    public PjButton referalCodeBtn;

    public SnsInputWatcher snsInputWatcher;

    public DarenSnsHolder(View itemView) {
        super(itemView);
        setupView(itemView);
    }

    private void setupView(View view) {
        itemFooter = view.findViewById(R.id.itemFooter);
        followersNumber = view.findViewById(R.id.followersNumber);
        snsItemWrapper = view.findViewById(R.id.snsItemWrapper);
        referalCodeBtn = view.findViewById(R.id.referalCodeBtn);

        referalTermsView = view.findViewById(R.id.referalTerms);
        String referalTerms = itemView.getResources().getString(R.string.referal_terms);
        SpannableString s = new SpannableString(referalTerms);
        // Each phrase is found with lastIndexOf, so only its last occurrence turns black. The
        // referal_terms resource must contain every phrase, because a missing one gives a start of
        // -1, which setSpan rejects.
        s.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black)), referalTerms.lastIndexOf("评价达人APP"), referalTerms.lastIndexOf("评价达人APP") + "评价达人APP".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black)), referalTerms.lastIndexOf("填写你的邀请码"), referalTerms.lastIndexOf("填写你的邀请码") + "填写你的邀请码".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black)), referalTerms.lastIndexOf("社交影响力"), referalTerms.lastIndexOf("社交影响力") + "社交影响力".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        s.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.black)), referalTerms.lastIndexOf("宝BOX"), referalTerms.lastIndexOf("宝BOX") + "宝BOX".length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // highlight every "5" in red and a larger size
        int resultIndex = referalTerms.indexOf("5");
        // Each search starts one past the previous hit, so adjacent digits are each found. For
        // example, in "55" the hits are 0 and then 1, after which indexOf returns -1 and the loop
        // ends.
        while (resultIndex >= 0) {
            s.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.prod_red)), resultIndex, resultIndex + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // With dip set to true the size is 20dp, not 20 pixels.
            s.setSpan(new AbsoluteSizeSpan(20, true), resultIndex, resultIndex+1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            resultIndex = referalTerms.indexOf("5", resultIndex+1);
        }
        // SPANNABLE keeps the spans attached to the text stored in the TextView.
        referalTermsView.setText(s, TextView.BufferType.SPANNABLE);
    }

    public void setFollowersNumber(String noOfFollowers) {
        followersNumber.setText(noOfFollowers);
    }

    public void setPrivateRefcode(String privateRefcode) {
        // The code is passed as the format argument of the my_invitation_code string resource.
        referalCodeBtn.setText(itemView.getResources().getString(R.string.my_invitation_code, privateRefcode));
    }
}
