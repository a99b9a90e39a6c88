/*
 * Hosts a screen that puts the fragment built by UgcListFragment.newInstance(true) into the
 * activity's container. A header control behaves like the system back button.
 */
package com.velleria.ugctimeline.ugcdetail.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.ui.UgcListFragment;

public class LikedUgcActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_ugc);
        ViewGroup navBack = (ViewGroup)findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // This runs only on first creation, because after recreation the fragment manager restores
        // the existing fragment and replacing it would discard its state. commitNow applies the
        // replacement at once instead of queuing it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, UgcListFragment.newInstance(true))
                    .commitNow();
        }
    }
}
