package com.velleria.shared_lib.config;

import com.velleria.shared_lib.dto.StatusBarInfo;

/**
 * Activities that set their own status bar colour and icon shade.
 */
public interface CustomStatusBar {
    StatusBarInfo getStatusBarInfo();
}
