/*
 * Deprecated fragment that shows featured products as a horizontal list. Its UgcListViewModel and
 * ProductListViewModel come from the host activity's ViewModelProvider, so any other fragment of
 * that activity gets the same instances. Rows reach the adapter only through the observer on
 * getBannersList(). When the shared refreshing flag turns true, or on resume, and the adapter is
 * still empty, the fragment calls getBannersList() again.
 */
package com.velleria.ugctimeline.timeline.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.ui.adapter.FeaturedProductAdapter;
import com.velleria.ugctimeline.timeline.ui.views.ProductsListLayoutManager;
import com.velleria.ugctimeline.timeline.viewmodel.ProductListViewModel;
import com.velleria.ugctimeline.timeline.viewmodel.UgcListViewModel;

import org.jetbrains.annotations.NotNull;

@Deprecated
public class FeaturedProductListFragment extends Fragment {


    private FeaturedProductAdapter featuredProductAdapter;
    /**
     * Stays null if no activity is attached during onCreate.
     */
    private UgcListViewModel mUgcListViewModel;
    private  ProductListViewModel productListViewModel;

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.product_list, container, false);
        return root;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getActivity()!= null)
        {
            // Activity scope lets this flag be set from another fragment, for example by a swipe
            // refresh in TimelineBaseFragment.
            mUgcListViewModel = new ViewModelProvider(getActivity()).get(UgcListViewModel.class);
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
          // A new adapter is built each time the view is created, so an old view's items are not
          // carried over.
          this.featuredProductAdapter = new FeaturedProductAdapter();
         ProductsListLayoutManager layoutManager = new ProductsListLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
         RecyclerView recyclerView = view.findViewById(R.id.productsListView);
         recyclerView.setLayoutManager(layoutManager);
         // getItemOffsets has an empty body, so it adds no spacing around items, and onDraw only
         // calls the default.
         recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
             @Override
             public void onDraw(@NonNull @NotNull Canvas c, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {

                 super.onDraw(c, parent, state);
             }

             @Override
             public void getItemOffsets(@NonNull @NotNull Rect outRect, @NonNull @NotNull View view, @NonNull @NotNull RecyclerView parent, @NonNull @NotNull RecyclerView.State state) {

             }
         });
        recyclerView.setAdapter(this.featuredProductAdapter);

        productListViewModel = new ViewModelProvider(requireActivity()).get(ProductListViewModel.class);

        // Each new value is handed to addProducts and is bound to the view lifecycle, so
        // observation stops when the view is destroyed.
        this.productListViewModel.getBannersList().observe(getViewLifecycleOwner(),this.featuredProductAdapter::addProducts);

        mUgcListViewModel.getIsRefreshing().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Acts only when a refresh begins and no products are shown yet; a false value is
                // ignored.
                if (aBoolean && featuredProductAdapter.getItemCount() == 0)
                    productListViewModel.getBannersList();
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();

        // Before onViewCreated has run there is no view, adapter or product view model, so nothing
        // is requested.
        if (getView() == null)
            return;

        // Requests again only when the list is empty, so a resume with products already shown
        // changes nothing.
        if( featuredProductAdapter != null  && featuredProductAdapter.getItemCount() == 0)
        {
             productListViewModel.getBannersList();
        }
    }

}
