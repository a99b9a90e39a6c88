package com.velleria.shared_lib.util;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.wom.R;

/**
 * The page shown while the server can't be reached. The app's network check keeps probing on this
 * page and closes it once a probe gets an answer.
 */
public class PjNetworkErrorActivity extends AppCompatActivity implements NetworkErrorPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds no logic of its own; the page only shows the layout while the check runs.
        setContentView(R.layout.pj_network_error_activity);
    }
}
