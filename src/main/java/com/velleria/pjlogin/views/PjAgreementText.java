/*
 * Horizontal LinearLayout holding one TextView whose terms sentence contains two tappable phrases;
 * each phrase opens a GeneralConfig page in a web view through DeepLinkHandler. Every constructor
 * calls configureViews, which builds the TextView, fills it from constructTerms and adds it as the
 * only child.
 */
package com.velleria.pjlogin.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velleria.pjlogin.R;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.util.PjStringUtils;

public class PjAgreementText extends LinearLayout {

    private TextView textBody;
    public PjAgreementText(@NonNull Context context) {
        super(context);
        configureViews();
    }

    public PjAgreementText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        configureViews();
    }

    public PjAgreementText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureViews();
    }

    public PjAgreementText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        configureViews();
    }

    /**
     * Built during construction, before configureViews runs, from the terms and privacy URLs
     * through PjStringUtils.urlToHtml.
     */
    String pageOneHtmlLinks = "您可以阅读完整版 "
            .concat(PjStringUtils.urlToHtml(GeneralConfig.termsCondtionsPage, "使用条款", "red").toString()
                    .concat(" 和 ")
                    .concat(PjStringUtils.urlToHtml(GeneralConfig.privacyPage, "隐私政策", "red")));

    void configureViews()
    {
        setOrientation(LinearLayout.HORIZONTAL);
        textBody = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textBody.setLayoutParams(layoutParams);
        textBody.setTextColor(getResources().getColor(android.R.color.black));
        textBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11F);
        Spannable textSpannable = constructTerms();
        textBody.setText(textSpannable);
        textBody.setClickable(true);
        // LinkMovementMethod routes taps to the ClickableSpan objects; without it the phrases are
        // drawn but don't respond to taps.
        textBody.setMovementMethod(LinkMovementMethod.getInstance());
        this.addView(textBody);

    }

    private Spannable constructTerms()
    {
        String termConditions = getContext().getString(R.string.terms_conditions);
        String privacyPolicy = getContext().getString(R.string.privacy_policy);
        String readFullTerms = getContext().getString(R.string.read_full_terms);
        Spannable spannable = new SpannableStringBuilder(readFullTerms);

        // Each span is placed at the last occurrence of its label in the full sentence, so
        // read_full_terms must contain both labels; a missing label gives -1 and setSpan rejects
        // the range. Example: "Read Terms and Privacy" with the labels "Terms" and "Privacy" gives
        // spans 5 to 10 and 15 to 22.
        int termStart = readFullTerms.lastIndexOf(termConditions);
        int termEnd = termStart + termConditions.length();
        int privacyStart = readFullTerms.lastIndexOf(privacyPolicy);
        int privacyEnd = privacyStart + privacyPolicy.length();

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DeepLinkHandler.openWebView(GeneralConfig.privacyPage, getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.agreement_link));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan termsSpan =  new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                DeepLinkHandler.openWebView(GeneralConfig.termsCondtionsPage, getContext());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.agreement_link));
                ds.setUnderlineText(false);
            }
        };

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a phrase outside its span.
        spannable.setSpan(privacySpan, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(termsSpan, termStart, termEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Expects a colour resource id, not a colour value; the id is resolved through getResources().
     */
    public void setTextColor(int textColor)
    {
        textBody.setTextColor(getResources().getColor(textColor));
    }


}
