/*
 * Supplies three ViewPager2 pages, each a ProductListFragment for the same category id, sorted by
 * review count, price and rating in that order.
 */
package com.velleria.product_reviews.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.velleria.product_reviews.ui.ProductListFragment;

public class ProductPagerAdapter extends FragmentStateAdapter {

    private String mCategoryId = "";

    public ProductPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        switch (position) {
            case 0:
                return ProductListFragment.newInstance(mCategoryId, "reviewCount");
            case 1 :
                return ProductListFragment.newInstance(mCategoryId, "price");
            case 2 :
                return ProductListFragment.newInstance(mCategoryId, "rating");
        }

        // Any position outside 0 to 2 falls back to the review-count page.
        return ProductListFragment.newInstance(mCategoryId, "reviewCount");
    }

    /**
     * Only fragments created after this call receive the new id; the default is an empty string.
     */
    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
