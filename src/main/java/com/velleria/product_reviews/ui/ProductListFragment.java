/*
 * Shows one category's products in a vertical list that fetches further pages as the user scrolls.
 * newInstance stores the category id and sort field in the arguments, onCreateView reads them and
 * attaches the adapter with an endless-scroll listener, and onViewCreated requests page 0. Each
 * page is fetched on a background thread, then posted to the main looper to be appended to the
 * adapter, or to show an error toast if the fetch throws.
 */
package com.velleria.product_reviews.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.product_review_api.ProductCategoryApi;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.adapters.ProductListAdapter;
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;

import java.util.List;
import java.util.concurrent.Executors;

public class ProductListFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreateView, which reads them.
     */
    private static final String ARG_CAT_ID = "ARG_CAT_ID";
    private static final String ARG_SORTING_BY = "ARG_SORTING_BY";
    private int mColumnCount = 1;
    /**
     * Defaults only; both are replaced from the arguments in onCreateView.
     */
    private String mSortingMode = SortingBy.reviewCount;
    private String mCategoryId = "";

    private int pageNo = 0;

    private ProductListAdapter mProductListAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ProductListFragment() {
    }

    @SuppressWarnings("unused")
    public static ProductListFragment newInstance(String categoryId, String sortingBy) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CAT_ID, categoryId);
        args.putString(ARG_SORTING_BY, sortingBy);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_list_fragment, container, false);
        // Expects arguments set through newInstance; they are read each time the view is created.
        mCategoryId = getArguments().getString(ARG_CAT_ID);
        mSortingMode = getArguments().getString(ARG_SORTING_BY);
        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            mProductListAdapter = new ProductListAdapter();
            recyclerView.setAdapter(mProductListAdapter);
            // The listener calls onLoadMore with the next page number as the list nears its end;
            // each call fetches and appends that page.
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) (recyclerView.getLayoutManager())) {
                @Override
                public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                    loadMore(page);
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Loads the first page once the view exists; later pages come only from the scroll
        // listener.
        loadMore(0);
    }

    private void loadMore(int page) {
        // Each call builds its own single-thread executor, so the blocking API call never runs on
        // the main thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    // reviewCount and rating sort descending and any other field ascending,
                    // compared case-insensitively; e.g. "Rating" sends "DESC" and "price" sends
                    // "ASC".
                    List listItemDtos = ProductCategoryApi.fetchProducts(mCategoryId, page, mSortingMode, (mSortingMode.compareToIgnoreCase(SortingBy.reviewCount) == 0 || mSortingMode.compareToIgnoreCase(SortingBy.rating) == 0) ? "DESC" : "ASC").call();
                    // Adapter changes must happen on the UI thread, so results are posted back to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            mProductListAdapter.addItems(listItemDtos);
                        }
                    });
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment may be detached by the time the fetch fails; with no
                            // context the toast is skipped.
                            Context context = getContext();
                            if (context == null) {
                                return;
                            }
                            Toast.makeText(context, R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Sort field names passed to newInstance and on to the API; they also decide the sort
     * direction in loadMore.
     */
    public interface SortingBy {
        public static final String price = "price";
        public static final String rating = "rating";
        public static final String reviewCount = "reviewCount";
    }
}
