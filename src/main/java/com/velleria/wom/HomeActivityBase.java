/*
 * Base for the home screens that gives GlobalApp a fixed status bar style: a red #ff2745
 * background with light icons, because light-status-bar appearance is off.
 */
package com.velleria.wom;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.shared_lib.config.CustomStatusBar;
import com.velleria.shared_lib.dto.StatusBarInfo;

public class HomeActivityBase extends AppCompatActivity implements CustomStatusBar {
    @Override
    public StatusBarInfo getStatusBarInfo() {
        StatusBarInfo myStatusBarColor = new StatusBarInfo();
        myStatusBarColor.setStatusBgColor("#ff2745");
        myStatusBarColor.setLightIconBg(false);
        return myStatusBarColor;
    }
}
