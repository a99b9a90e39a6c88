/*
 * Hosts the badges screen. On first creation it puts PjMyBadgesFragment into R.id.container with
 * commitNow, so the fragment exists once onCreate returns. On recreation the restored fragment is
 * reused, so a second one is not added.
 */
package com.velleria.mybadges;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.velleria.shared_lib.config.RequireLogin;

public class PjMyBadgesActivity extends AppCompatActivity implements RequireLogin {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pj_my_badges);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PjMyBadgesFragment.newInstance())
                    .commitNow();
        }
    }

    @Nullable
    @Override
    public String returnPath() {
        return null;
    }
}
