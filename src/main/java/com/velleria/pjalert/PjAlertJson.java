package com.velleria.pjalert;

/**
 * A confirm dialog asked for by a web page (JS bridge showConfirmDialog), parsed with Gson: the
 * texts to show and the names of the page's functions to run on accept or reject.
 */
public class PjAlertJson {
    /**
     * Field names must match the JSON keys for Gson to fill them. Keys that are absent leave the
     * field null.
     */
    public String title;
    public String message;
    public String acceptText;
    public String acceptCallback;
    public String rejectText;
    public String rejectCallback;
}
