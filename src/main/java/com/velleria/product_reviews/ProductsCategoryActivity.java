/*
 * Loads product sub-categories on a background thread and shows them as a three-column staggered
 * grid, with one section for each top-level group. The fetch result, a TreeMap keyed by group id,
 * replaces mCategoryMap, and initContent then builds one adapter per entry in ascending key order,
 * joined by a ConcatAdapter. Picking a category opens the product list through a deep link that
 * carries the category id. A failed fetch shows a toast instead of content, and the footer spinner
 * is hidden in every case.
 */
package com.velleria.product_reviews;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.product_review_api.ProductCategoryApi;
import com.velleria.product_review_api.dto.ProductCategoryDto;
import com.velleria.product_reviews.adapters.ProductCategoryAdapter;
import com.velleria.shared_lib.config.DeepLinkHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class ProductsCategoryActivity extends AppCompatActivity {

    private RecyclerView mCategoryList;

    /**
     * A TreeMap iterates its keys in ascending order, so sections appear as group 1, 2, 3 and so
     * on, whatever order the response used.
     */
    private TreeMap<Long, List<ProductCategoryDto>> mCategoryMap = new TreeMap<>();

    /**
     * Section labels keyed by group id; a group whose id has no entry here gives its adapter a
     * null label.
     */
    private static final Map<Long, String> categoryLabels;

    static {
        categoryLabels = new HashMap<>();

        categoryLabels.put(1L,"美妆");
        categoryLabels.put(2L,"美食");
        categoryLabels.put(3L,"健身");
        categoryLabels.put(4L,"母婴");
        categoryLabels.put(5L,"更多");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_category);

        ViewGroup navBack = findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCategoryList = findViewById(R.id.categoryList);
        final ProgressBar progressBar = findViewById(R.id.footerLoader);

        // call() runs synchronously inside this task, so the fetch stays off the main thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mCategoryMap = ProductCategoryApi.fetchSubCategories().call();
                    // Views may only be touched on the main thread, so the UI work is posted to
                    // the main looper.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            initContent();
                        }
                    });
                }catch (Exception e) {
                    // Any exception from the fetch ends here before the assignment, so
                    // mCategoryMap keeps its earlier, initially empty, contents.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.failure_try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }finally {
                    // This post is queued after the success or failure post, so the spinner hides
                    // only after the content or toast has been handled.
                    new Handler(getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

    }


    private void initContent () {
        ConcatAdapter concatAdapter = new ConcatAdapter();

        for(Map.Entry<Long, List<ProductCategoryDto>> item: mCategoryMap.entrySet()) {
            // For example, key 3 picks the third label, and an unknown key gives null.
            String label = categoryLabels.get(item.getKey());
            ProductCategoryAdapter adapter = new ProductCategoryAdapter(item.getValue(), label);
            adapter.setCategoryPickListener(new ProductCategoryAdapter.CategoryPickListener() {
                @Override
                public void onPick(long categoryId, String label) {
                    // A fresh map is built for each pick; its id key matches the query parameter
                    // that ProductListActivity reads.
                    Map<String, String> pathArguments = new HashMap<>();
                    pathArguments.put("id", String.valueOf(categoryId));
                    DeepLinkHandler.openActivity("product_list/pjapp.action.show.PRODUCT_LIST",pathArguments, ProductsCategoryActivity.this);
                }
            });
            // Sections are appended in map order, so their order on screen follows ascending group
            // id.
            concatAdapter.addAdapter(adapter);
        }

        // Three spans across, with items of unequal height packed column by column.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mCategoryList.setLayoutManager(staggeredGridLayoutManager);
        mCategoryList.setAdapter(concatAdapter);

        mCategoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Header holders are recognised by a substring of their class name; for them this
                // only logs, and every item keeps the default zero offsets.
                if(parent.getChildViewHolder(view).getClass().getName().contains("HeaderHolder")) {
                    Log.d("HeaderHolder", "HeaderHolder");
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        });

        concatAdapter.notifyDataSetChanged();
    }

}
