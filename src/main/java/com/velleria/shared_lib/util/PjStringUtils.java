/*
 * String and text-view helpers: counting non-blank characters, masking a phone number, rewiring
 * links so they open in the app's web view, building HTML anchors, and Base64 round trips in
 * UTF-8.
 */
package com.velleria.shared_lib.util;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;

import java.nio.charset.StandardCharsets;

public final class PjStringUtils {

    public static int countExcludeSpace(String text){
        int count =0;
        // Indexes by UTF-16 unit, so a character outside the Basic Multilingual Plane is counted
        // once for each of its two surrogates.
        for(int i=0; i<text.length(); i++) {
            int ch = text.codePointAt(i);

            if (!Character.isWhitespace(ch)) {
                count += 1;
            }
        }
        return count;
     }

    /**
     * Masks the four characters that start one before the midpoint. For 11 characters, length/2-1
     * is 4, so 01234567890 becomes the country code, a space and 0123****890. Inputs shorter than
     * five characters make substring throw, and replace masks every copy of that four-character
     * run.
     */
    public static String trimCnPhone(String phone){
        if (phone == null||phone.isEmpty()){
            return phone;
        }

        //Mask four digits from the middle of the phone
        String centerPart = phone.substring(phone.length()/2-1, phone.length()/2-1+4);
        return GeneralConfig.phoneCountryCode+" "+phone.replace(centerPart,"****");
    }




    /**
     * URLSpan whose click opens its URL through DeepLinkHandler.openWebView, using the clicked
     * view's context, instead of the default URL handling.
     */
    protected static class ClickableUrl extends URLSpan {

        public ClickableUrl(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {

            Context context = widget.getContext();
            DeepLinkHandler.openWebView( Uri.parse(getURL()).toString(),context);
        }
    }

    public static void setClickableUrls(TextView textView) {
        int l = textView.getText().length();
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(textView.getText());
        URLSpan[] old = strBuilder.getSpans(0, l, URLSpan.class);

        // replace the existing url spans with ones that open the in-app web view
        if (old != null &&old.length > 0) {
            // Each replacement keeps the start and end of the span it replaces; text with no URL
            // spans is left untouched and gets no movement method.
            for (int i = 0; i < old.length; ++i) {
                URLSpan urlSpan = old[i];
                int s = strBuilder.getSpanStart(urlSpan);
                int e = strBuilder.getSpanEnd(urlSpan);
                strBuilder.removeSpan(urlSpan);
                strBuilder.setSpan(new ClickableUrl(urlSpan.getURL()), s, e, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(strBuilder);
            // LinkMovementMethod is what routes taps on the spans to onClick.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static String urlToHtml(String url, String label) {
        String ret = "<a color=\"blue\" href=\"" + url + "\">" + label + "</a>";
        return ret;
    }

    /**
     * Builds the same anchor as above, with the {color} placeholder swapped for colorHex.
     */
    public static String urlToHtml(String url, String label, String colorHex) {
        String urlstyle = "<a color=\"{color}\" href=\"" + url + "\">" + label + "</a>";
        urlstyle = urlstyle.replace("{color}", colorHex);
        return urlstyle;

    }

    public static String toBase64(String str){
        // Base64.DEFAULT wraps lines and pads, so the output can contain newlines.
        String base64 = Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8),Base64.DEFAULT);
        return base64;
    }
    public static String fromBase64(String base64Str){
        // Base64.DEFAULT decoding accepts the line breaks that toBase64 inserts; input that is not
        // valid Base64 makes decode throw IllegalArgumentException.
        byte[] decode = Base64.decode(base64Str,Base64.DEFAULT);
        String str = new String(decode,StandardCharsets.UTF_8);
        return str;
    }


    /**
     * do nothing, returns the input unchanged
     */
    @Deprecated
    public static String stripNewLine(String str){
        return str;
    }


}
