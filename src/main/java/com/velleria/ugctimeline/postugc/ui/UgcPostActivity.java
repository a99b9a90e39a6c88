package com.velleria.ugctimeline.postugc.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.ugctimeline.R;

public class UgcPostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugc_post);
        // Stays null when the activity is opened without a data URI, and the fragment is then
        // created with a null challenge id.
        String challengeId = null;
        if(getIntent().getData() != null)
        {
             challengeId = getIntent().getData().getQueryParameter("challengeId");
        }
        // Uses add rather than replace, and runs only on a fresh onCreate; a recreate with
        // saved state keeps the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.postUgcFragment, PostUgcFragment.newInstance(challengeId)).commit();
        }

    }
}
