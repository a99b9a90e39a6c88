/*
 * Holds one HTML string in a Serializable object.
 */
package com.velleria.pj_webview;

import java.io.Serializable;

public class RawHtmlData implements Serializable {
    public String htmlData;
}
