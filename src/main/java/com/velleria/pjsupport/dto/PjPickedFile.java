/*
 * Serializable holder for a picked file: its temporary File, its MIME type and whether it is
 * local. Plain getters and setters are the only access.
 */
package com.velleria.pjsupport.dto;

import java.io.File;
import java.io.Serializable;

public class PjPickedFile implements Serializable {
    private File tmpFile;
    private String mimeType;
    private boolean isLocal;


    public File getTmpFile() {
        return tmpFile;
    }

    public void setTmpFile(File tmpFile) {
        this.tmpFile = tmpFile;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
