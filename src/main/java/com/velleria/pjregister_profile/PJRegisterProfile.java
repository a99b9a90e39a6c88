/*
 * Creates the screen that hosts the profile registration fragment in its container.
 */
package com.velleria.pjregister_profile;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.pjregister_profile.ui.main.PJRegisterProfileFragment;

public class PJRegisterProfile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_profile_activity);
        // On recreation the fragment manager restores the existing fragment, so one is only added
        // on first creation. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PJRegisterProfileFragment.newInstance())
                    .commitNow();
        }
    }
}
