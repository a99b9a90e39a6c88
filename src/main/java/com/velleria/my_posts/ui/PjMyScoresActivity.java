/*
 * Builds the my-scores screen: a back button and a pager of two tabs over MyReviewsTabAdapter,
 * both wired on every creation.
 */
package com.velleria.my_posts.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velleria.my_posts.R;

/**
 * Host of my scores: the scored posts and product reviews tabs of MyReviewsTabAdapter.
 */
public class PjMyScoresActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_scores);
        findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the button behaves the same as the system back
                // key.
                onBackPressed();
            }
        });
        ViewPager2 pager = findViewById(R.id.myScoresPager);
        // The activity's FragmentManager and lifecycle let ViewPager2 restore its page fragments
        // after recreation.
        pager.setAdapter(new MyReviewsTabAdapter(getSupportFragmentManager(), getLifecycle()));
        new TabLayoutMediator((TabLayout) findViewById(R.id.myScoresTabs), pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Position 0 gets the posts label and every other position the reviews label,
                // matching the two pages.
                tab.setText(position == 0 ? R.string.my_scores_tab_ugc : R.string.my_scores_tab_reviews);
            }
        }).attach();
    }
}
