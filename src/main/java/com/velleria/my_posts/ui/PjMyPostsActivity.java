/*
 * Builds the my-posts screen. The bar fragment goes into myPostsBar once, the pager and tabs are
 * wired on every creation, and a deep link can choose the starting tab.
 */
package com.velleria.my_posts.ui;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velleria.my_posts.R;

/**
 * Host of my posts: PjMyPostsFragment's bar over the posts and drafts tabs of MyPostsTabAdapter.
 * The query tab=drafts opens the drafts tab.
 */
public class PjMyPostsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts);
        // After recreation the FragmentManager restores the bar itself, so it is added only the
        // first time. commitNow attaches it before the rest of onCreate runs.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.myPostsBar, PjMyPostsFragment.newInstance())
                    .commitNow();
        }
        ViewPager2 pager = findViewById(R.id.myPostsPager);
        // The adapter uses the activity's FragmentManager and lifecycle, so ViewPager2 can restore
        // its page fragments through them.
        pager.setAdapter(new MyPostsTabAdapter(getSupportFragmentManager(), getLifecycle()));
        new TabLayoutMediator((TabLayout) findViewById(R.id.myPostsTabs), pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Position 0 is labelled posts and every other position drafts, so drafts must be
                // the second page.
                tab.setText(position == 0 ? R.string.my_posts_tab_posts : R.string.my_posts_tab_drafts);
            }
        }).attach();
        Uri data = getIntent().getData();
        // Only applied on first creation, so a restored pager keeps the tab the user chose. The
        // jump to index 1 is made without animation.
        if (savedInstanceState == null && data != null && "drafts".equals(data.getQueryParameter("tab"))) {
            pager.setCurrentItem(1, false);
        }
    }
}
