package com.velleria.wom;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velleria.testutil.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric (README: the start command, not part of the test suite): the
 * stand-in server, then GlobalApp and PjMainActivity; the first screen is written to
 * target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        PjMainActivity main = Robolectric.buildActivity(PjMainActivity.class).setup().get();
        // idle lets the consent dialog come up before the screen is drawn.
        idle();
        View root = main.getWindow().getDecorView().getRootView();
        // The consent dialog has a window of its own: draw it over the activity.
        androidx.fragment.app.DialogFragment consent =
                (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("s");
        // Null when no consent dialog is showing.
        View dialog = consent != null && consent.getDialog() != null ? consent.getDialog().getWindow().getDecorView() : null;
        // The bitmap covers the larger window. The 1 keeps the size above 0 without a dialog, as
        // createBitmap rejects 0.
        int width = Math.max(root.getWidth(), dialog == null ? 1 : dialog.getWidth());
        int height = Math.max(root.getHeight(), dialog == null ? 1 : dialog.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // Centres the dialog; for example, a width of 1080 and a dialog of 900 shift it by 90.
            canvas.translate((width - dialog.getWidth()) / 2f, (height - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false when it could not write.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("first screen: " + out.getAbsolutePath());
    }
}
