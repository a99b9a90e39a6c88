/*
 * Only shows the activity_deep_link layout; GlobalApp's lifecycle callbacks still lock it to
 * portrait and apply the default white status bar.
 */
package com.velleria.wom;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class DeepLinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);

    }
}
