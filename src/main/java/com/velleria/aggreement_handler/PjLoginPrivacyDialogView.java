/*
 * Builds the privacy prompt entirely in code: a white, padded LinearLayout holding one vertical
 * page with a bold title, a centred HTML line linking to the terms and privacy pages, and a footer
 * inflated from a layout that contains the agree button. The HTML line is parsed, and its URL
 * spans are replaced with ClickableUrl spans so that tapping a link opens the in-app web view.
 * Each of the three constructors calls initView, so the page exists as soon as the view is
 * constructed. Pressing the agree button calls onAgree on the listener given to
 * setOnClickListener.
 */
package com.velleria.aggreement_handler;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.velleria.shared_lib.config.GeneralConfig;

public class PjLoginPrivacyDialogView extends LinearLayout {
    public interface OnDialogClickListener {
        void onAgree();
        void onExit();
    }
    private final String firstPageHtml = "";
    private LinearLayout secondPageRoot;
    private OnDialogClickListener onDialogClickListener;

    private interface PageTwoContent {
        String pageOneHeader = "隐私协议提示";
        String pageOneBody = "";
        /**
         * As an interface field this is static and final, so it is built once, when PageTwoContent
         * is first used; GeneralConfig's two page URLs are read at that moment, and the result is
         * plain text followed by two anchor tags joined by " 和 ".
         */
        String pageOneHtmlLinks =
                "您可以阅读完整版 "
                + new PageLinkBuilder().toString(GeneralConfig.termsCondtionsPage, "使用条款").toString()
                .concat(" 和 ")
                .concat(new PageLinkBuilder().toString(GeneralConfig.privacyPage, "隐私政策"))
                ;
    }

    private static class PageLinkBuilder {
        public String toString(String url, String displayName) {
            // url and displayName are pasted in as given, so they must already be valid inside an
            // HTML attribute and element body.
            return "<a color=\"blue\" href=\"" + url + "\">" + displayName + "</a>";
        }
    }

    public PjLoginPrivacyDialogView(Context context) {
        super(context);
        initView();
    }

    public PjLoginPrivacyDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PjLoginPrivacyDialogView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // LayoutParams here resolves to LinearLayout.LayoutParams, inherited through this class.
        ViewGroup.LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(params);

        // pxtoDp treats its argument as dp and returns pixels, e.g. 20 on a 2.0-density screen
        // gives 40.0, cast to 40.
        int paddingPx = (int) pxtoDp(20);
        setBackgroundColor(getResources().getColor(android.R.color.white));
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        setSecondPage();
    }

    private void setSecondPage() {
        secondPageRoot = new LinearLayout(getContext());
        secondPageRoot.setOrientation(VERTICAL);
        ViewGroup.LayoutParams secondPageRootLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        secondPageRoot.setLayoutParams(secondPageRootLayoutParams);
        secondPageRoot.setVisibility(VISIBLE);

        addView(secondPageRoot);

        TextView tvHeader = setupPageLabel(PageTwoContent.pageOneHeader);
        TextView tvBody = setTextBody(PageTwoContent.pageOneHtmlLinks, true);
        tvBody.setGravity(Gravity.CENTER_HORIZONTAL);
        // This bottom padding of 15 is raw pixels, unlike the 20-dp paddings elsewhere, which go
        // through pxtoDp.
        tvBody.setPadding(0,0,0,15);

        // Passing this as the root with attachToRoot false gives the footer LinearLayout params
        // without attaching it, so it can be added to secondPageRoot below; the cast requires the
        // layout's root element to be a ConstraintLayout.
        ConstraintLayout footerView = (ConstraintLayout) LayoutInflater.from(
                getContext()
        ).inflate(R.layout.login_agreement_footer,
                this,
                false
        );


        Button continueBtn = footerView.findViewById(R.id.agreeBtn);
        continueBtn.setText(
                getResources().getString(R.string.agree_continue)
        );

        // The order of these calls sets the vertical order: title, links, then footer.
        secondPageRoot.addView(tvHeader);
        secondPageRoot.addView(tvBody);
        secondPageRoot.addView(footerView);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after construction but must
                // be non-null before the button is tapped.
                onDialogClickListener.onAgree();
            }
        });
    }

    private TextView setupPageLabel(String label) {
        TextView header = new TextView(getContext());
        header.setLayoutParams(
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                )
        );
        // Passing the current typeface keeps its font family and only adds bold.
        header.setTypeface(header.getTypeface(), Typeface.BOLD);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        header.setText(label);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setTextColor(
                getResources().getColor(android.R.color.black)
        );
        header.setPadding(0,0,0,(int)pxtoDp(20));
        return header;
    }

    private TextView setTextBody(String text, boolean html) {
        TextView tv = new TextView(getContext());

        tv.setLayoutParams(
                new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT
                )
        );

        tv.setTextColor(getResources().getColor(android.R.color.black));

        if (html) {
            // HtmlCompat turns each anchor into a URLSpan over its link text; compact mode
            // separates block elements with single line breaks.
            tv.setText(
                    HtmlCompat.fromHtml(
                            text,
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
            );
            tv.setClickable(true);
            // This must follow setText because it reads the parsed spans back from the TextView.
            setClickableUrls(tv);
        } else {
            tv.setText(
                    text
            );
        }

        return tv;
    }

    private float pxtoDp(int px) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                px,
                getResources().getDisplayMetrics()
        );
    }

    // Replaces the plain URL spans produced by the HTML parser with spans that open the in-app web view
    private void setClickableUrls(TextView tv) {
        tv.getText().length();
        // The spans are edited on a SpannableStringBuilder copy, since the TextView may hold its
        // text as an immutable Spanned; the copy is set back at the end.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tv.getText());
        URLSpan[] urlSpans = ssb.getSpans(
                0,
                ssb.length(),
                URLSpan.class
        );

        // With no links, the text is left as parsed and no movement method is installed.
        if (urlSpans == null || urlSpans.length == 0) return;

        for (int i = 0; i < urlSpans.length; i++) {
            URLSpan span = urlSpans[i];
            // The bounds are read before removeSpan, because afterwards getSpanStart and
            // getSpanEnd return -1 for the removed span.
            int startTxt = ssb.getSpanStart(span);
            int stopTxt = ssb.getSpanEnd(span);

            ssb.removeSpan(span);

            ClickableUrl clickableUrl = new ClickableUrl(
                    span.getURL()
            );

            // The new span covers exactly the old link's characters, e.g. the range of "使用条款"
            // keeps the terms URL.
            ssb.setSpan(clickableUrl, startTxt, stopTxt, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        tv.setText(ssb);
        // Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * This is an overload taking OnDialogClickListener; it is separate from
     * View.setOnClickListener(View.OnClickListener) and does not change the view's own click
     * handling.
     */
    public void setOnClickListener(OnDialogClickListener listener) {
        onDialogClickListener = listener;
    }
}
