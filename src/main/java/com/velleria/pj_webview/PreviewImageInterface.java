/*
 * Exposes to page scripts a method that opens an in-app dialog previewing a single image, first
 * notifying the listener if one is set.
 */
package com.velleria.pj_webview;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.previewimage.UserImageDialog;

import java.lang.ref.WeakReference;
import java.util.Collections;

public class PreviewImageInterface {
    private WeakReference<AppCompatActivity> activityWeak;
    private ImageLoadListener mImageLoadListener;

    public interface ImageLoadListener{
        void onPick(String imgSrc);
    }

    public PreviewImageInterface(AppCompatActivity context) {
        activityWeak = new WeakReference<>(context);
    }

    /**
     * The WebView calls this on its JavaScript bridge thread rather than the main thread.
     */
    @JavascriptInterface
    public void showPreview(String imgSrc) {
        if (mImageLoadListener!=null){
            mImageLoadListener.onPick(imgSrc);
        }


        UserImageDialog dialog = UserImageDialog.newInstance(0);

        // The single source is wrapped in a one-element list; the activity must still be alive,
        // because a collected reference makes the next line throw.
        dialog.setImageArray(Collections.singletonList(imgSrc));
        dialog.show(activityWeak.get().getSupportFragmentManager(),"PreviewImageInterface");

    }
}
