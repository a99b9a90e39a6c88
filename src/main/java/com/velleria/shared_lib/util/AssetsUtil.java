package com.velleria.shared_lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.dto.LocationDto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Data files bundled in the app's assets.
 */
public final class AssetsUtil {

    /** Provinces with their cities and districts. */
    private static final String LOCATIONS_FILE = "pj_locations.json";
    /** The profile image used when the user picks none. */
    private static final String EMPTY_PROFILE_FILE = "empty_profile.png";

    private AssetsUtil() {
    }

    public static List<LocationDto> getLocations(Context context) throws IOException {
        try (Reader reader = new InputStreamReader(context.getAssets().open(LOCATIONS_FILE), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<List<LocationDto>>() {
            }.getType());
        }
    }

    /**
     * The empty profile image as a file (copied into the cache directory), ready to upload.
     */
    public static File getEmptyImgProfile(Context context) {
        File file = new File(context.getCacheDir(), EMPTY_PROFILE_FILE);
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(EMPTY_PROFILE_FILE);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
            }
        }
        return file;
    }
}
