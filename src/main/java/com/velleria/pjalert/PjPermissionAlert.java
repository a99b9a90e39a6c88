/*
 * Static helper that builds an IOSDialog with the storage message, an open-settings button, and a
 * cancel button with no listener that only closes the dialog. The settings intent opens this app's
 * details page, found by its package name.
 */
package com.velleria.pjalert;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velleria.wom.R;

/**
 * Shown after the storage permission was refused: says why it is needed and offers the app's
 * system settings page, where it can still be granted.
 */
public class PjPermissionAlert {

    public static void requestStoragePermission(final Context context) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        new IOSDialog.Builder(context)
                .setMessage(R.string.pjalert_storage_permission)
                .setPositiveButton(R.string.pjalert_open_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // A context that is not an Activity has no task to start from, so the
                        // intent needs FLAG_ACTIVITY_NEW_TASK.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.ios_dialog_default_cancel, null)
                .show();
    }
}
