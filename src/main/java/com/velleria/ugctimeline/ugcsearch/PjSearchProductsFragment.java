/*
 * Lists products that match one search term, which comes from newInstance and is shown in quotes
 * as the navbar title. When the view is ready, page 0 is requested from
 * UgcSearchApi.searchProduct. An EndlessRecyclerViewScrollListener requests further pages, and
 * each result goes to ProductSearchAdapter.addItems on the main thread. The fragment also observes
 * its activity's lifecycle from onAttach. At the first event where the activity is at least
 * CREATED, it gets its PjSearchViewModel and stops observing.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcsearch.api.UgcSearchApi;
import com.velleria.ugctimeline.ugcsearch.dto.ProductSearchItemDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class PjSearchProductsFragment extends Fragment implements LifecycleEventObserver {

    /**
     * Bundle key shared by newInstance and onViewCreated.
     */
    private static final String TERM_KEY = "TERM_KEY";
    private PjSearchViewModel mViewModel;
    private String term;

    /**
     * The list adapter, filled only through addItems in the loadMore callbacks.
     */
    ProductSearchAdapter mProductListAdapter;

    public static PjSearchProductsFragment newInstance(String term) {
        PjSearchProductsFragment fragment = new PjSearchProductsFragment();
        Bundle args = new Bundle();
        args.putString(TERM_KEY, term);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_products_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PjGeneralNavbar navbar = view.findViewById(R.id.navBar);
        navbar.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // With no arguments neither the list nor any loading is set up, and only the back button
        // works.
        if (getArguments() == null)
            return;

        // The "" default means a missing term is searched and shown as an empty string, not null.
        term = getArguments().getString(TERM_KEY, "");

        // For example, the term shoes becomes the title  "shoes", with a leading space.
        String searchTitle = " \"" + term + "\"";

        navbar.barTitle.setText(searchTitle);

        RecyclerView recyclerView = view.findViewById(R.id.list);

        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mProductListAdapter = new ProductSearchAdapter());

        // The cast holds because a LinearLayoutManager is set just above. The page numbers passed
        // to loadMore come from this listener.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener((LinearLayoutManager) recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore(page);
            }
        });


        // Page 0 is requested here directly. Later pages come from the scroll listener.
        loadMore(0);
    }

    private void loadMore(int page) {

        // Each page's list goes to addItems in the order the callbacks arrive. onError does
        // nothing, so a failed page adds no rows.
        UgcSearchApi.searchProduct(term, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new DefaultObserver<List<ProductSearchItemDto>>() {
            @Override
            public void onNext(@NonNull List<ProductSearchItemDto> productSearchItemDtos) {
                mProductListAdapter.addItems(productSearchItemDtos);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Observing the activity, not the fragment, ties the ViewModel lookup in onStateChanged to
        // the activity's state.
        getActivity().getLifecycle().addObserver(this);

    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Events that arrive before the activity reaches CREATED are ignored, and the observer
        // stays registered for the next event.
        if (source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            // ViewModelProvider(this) scopes the model to this fragment's own ViewModel store.
            mViewModel = new ViewModelProvider(this).get(PjSearchViewModel.class);

            // unregister from the activity lifecycle it was added to in onAttach
            source.getLifecycle().removeObserver(this);
        }
    }
}
