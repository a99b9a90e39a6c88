package com.velleria.pjapp_update;

import java.io.Serializable;

/**
 * The newest app version the server offers, whether the running one is it, and where to get it.
 */
public class PjAppVersionDto implements Serializable {
    private String version;
    /**
     * If the response leaves this unset, it stays false, which counts as outdated and prompts.
     */
    private boolean latest;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public boolean isLatest() {
        return latest;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
