package com.velleria.image_picker;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick images through the system picker and hands them back as local files: each
 * picked content Uri is copied into the app's cache dir, because the upload code reads files by
 * path. The result reaches the callback through a headless ImagePickerFragment; a cancelled pick
 * gives an empty list.
 */
public class ImagePicker {

    public interface PickedImagesCallback {
        void onPickResult(List<LocalMediaWrapper> images);
    }

    /**
     * Hosted in the fragment's child manager, so the picker fragment goes away with that fragment.
     */
    public static void startPicker(Fragment fragment, int maxCount, PickedImagesCallback callback) {
        start(fragment.getChildFragmentManager(), maxCount, callback);
    }

    /**
     * Same as startPicker but hosted in the activity's fragment manager; neither one crops.
     */
    public static void startPickerNoCrop(FragmentActivity activity, int maxCount, PickedImagesCallback callback) {
        start(activity.getSupportFragmentManager(), maxCount, callback);
    }

    /**
     * commit() is asynchronous: the picker opens when the fragment's onCreate runs. It throws if
     * the host has already saved its state.
     */
    private static void start(FragmentManager manager, int maxCount, PickedImagesCallback callback) {
        manager.beginTransaction()
                .add(ImagePickerFragment.newInstance(maxCount, callback), ImagePickerFragment.TAG)
                .commit();
    }

    static Intent pickIntent(int maxCount) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is allowed only when more than one image may be kept. The system
        // picker does not enforce maxCount, so copyPicked trims the list.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        return intent;
    }

    /** Copies at most maxCount of the picked images into the cache dir; unreadable ones are skipped. */
    static List<LocalMediaWrapper> copyPicked(Context context, Intent data, int maxCount) {
        List<Uri> uris = new ArrayList<>();
        // A multiple selection comes back as ClipData, a single one through getData().
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        List<LocalMediaWrapper> images = new ArrayList<>();
        File dir = new File(context.getCacheDir(), "picked_images");
        // The result is ignored; if the directory is missing, FileOutputStream throws and each
        // image is skipped.
        dir.mkdirs();
        ContentResolver resolver = context.getContentResolver();
        // Stops after maxCount successful copies, so skipped images do not use up the limit.
        // Example: maxCount 3 and five picks with the second unreadable copies the first, third
        // and fourth.
        for (int i = 0; i < uris.size() && images.size() < maxCount; i++) {
            Uri uri = uris.get(i);
            // Millis plus the pick index keeps names apart within one pick, e.g.
            // IMG_<millis>_2.png.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i + "." + extension(resolver, uri));
            try (InputStream in = resolver.openInputStream(uri)) {
                // openInputStream may return null; that Uri is skipped before any file is created.
                if (in == null) {
                    continue;
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                // position counts copied images, not picked ones, so positions run 0, 1, 2 without
                // gaps.
                images.add(new LocalMediaWrapper(file.getAbsolutePath(), images.size()));
            } catch (IOException | SecurityException e) {
                e.printStackTrace();
                // Removes a partial copy so a failed image leaves no file behind.
                file.delete();
            }
        }
        return images;
    }

    /** The uploaders take the MIME type from the file name, so the copy keeps a real extension. */
    private static String extension(ContentResolver resolver, Uri uri) {
        String type = resolver.getType(uri);
        // With no MIME type, jpg is assumed.
        if (type == null) {
            return "jpg";
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension == null) {
            // If MimeTypeMap does not know the type, the subtype is used, e.g. image/x-foo gives
            // x-foo.
            extension = type.substring(type.indexOf('/') + 1);
        }
        // jpeg is mapped to jpg so JPEGs get the same extension whatever their source.
        return extension.equals("jpeg") ? "jpg" : extension;
    }
}
