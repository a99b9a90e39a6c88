/*
 * Shows a three-tab pager of product lists for one category, whose id comes from the id query
 * parameter of the launching URI. The id is read in onCreate before configureTabs runs, because
 * the pager adapter receives it there. Tab titles come from string resources and are bound to
 * pages by position through a TabLayoutMediator.
 */
package com.velleria.product_reviews;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.velleria.product_reviews.adapters.ProductPagerAdapter;

public class ProductListActivity extends AppCompatActivity {

    private String mCategoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        ViewGroup navBack = findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getData() is not null-checked, so this activity must be started with a data URI; a URI
        // without an id parameter gives null.
        mCategoryId = getIntent().getData().getQueryParameter("id");

        TextView categoyName = findViewById(R.id.categoyName);
        categoyName.setText(R.string.product_brand_list);

        configureTabs();

    }


    private void configureTabs () {
        ViewPager2 viewPager = findViewById(R.id.productPager);
        TabLayout tabLayout = findViewById(R.id.productTabLayout);

        viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View view, float position) {
                // Pages are shown without any transition effect
            }
        });

        // Swiping is off, so pages change only when a tab is selected.
        viewPager.setUserInputEnabled(false);


        // The mediator indexes this array by page position, so the adapter must have no more than
        // three pages.
        String[] tabs = new String[]{getString(R.string.product_review_comment),
                getString(R.string.product_review_price),
                getString(R.string.product_review_points)};

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout,viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabs[position]);
            }
        });



        ProductPagerAdapter adapter = new ProductPagerAdapter(this.getSupportFragmentManager(), this.getLifecycle());
        adapter.setCategoryId(mCategoryId);


        // The adapter must be set before attach(), which throws if the pager has no adapter.
        viewPager.setAdapter(adapter);
        tabLayoutMediator.attach();
    }
}
