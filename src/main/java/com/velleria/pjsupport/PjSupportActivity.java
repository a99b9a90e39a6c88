/*
 * Activity that hosts PjSupportFragment and provides a status bar colour and return path through
 * the RequireLogin and CustomStatusBar interfaces.
 */
package com.velleria.pjsupport;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.pjsupport.ui.PjSupportFragment;
import com.velleria.shared_lib.config.CustomStatusBar;
import com.velleria.shared_lib.config.RequireLogin;
import com.velleria.shared_lib.dto.StatusBarInfo;

public class PjSupportActivity extends AppCompatActivity implements RequireLogin, CustomStatusBar {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pj_support_activity);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, so adding it again would duplicate it. commitNow applies the transaction
        // synchronously.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, PjSupportFragment.newInstance())
                    .commitNow();
        }
    }

    @Override
    public StatusBarInfo getStatusBarInfo() {
        StatusBarInfo statusBarInfo = new StatusBarInfo();
        // The colour is passed as a hex string, "#ff2745".
        statusBarInfo.setStatusBgColor("#ff2745");
        return statusBarInfo;
    }

    @Override
    public String returnPath() {
        // Returns null as the return path.
        return null;
    }
}
