package com.velleria.shared_lib.dto;

/**
 * The status bar a page wants: its colour ("#rrggbb") and whether it is light, i.e. shows dark
 * icons.
 */
public class StatusBarInfo {
    public String statusBgColor = "#ffffff";
    public boolean isLightIconBg;

    public void setStatusBgColor(String statusBgColor) {
        this.statusBgColor = statusBgColor;
    }

    public void setLightIconBg(boolean lightIconBg) {
        this.isLightIconBg = lightIconBg;
    }
}
