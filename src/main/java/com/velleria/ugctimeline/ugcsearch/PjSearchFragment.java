/*
 * Runs a live search box. Each edit schedules a lookup 100 ms later on a new single-thread
 * scheduler. The lookup asks UgcSearchApi for category counts and for matching terms, and sends
 * them to PjSearchCategoryAdapter and PjSearchTermAdapter, which share one RecyclerView through a
 * ConcatAdapter. A new edit shuts down the previous scheduler, so a lookup that has not run yet is
 * dropped. The first tap on a suggested term copies its name into the box. A second tap, with no
 * edit in between, opens that item through DeepLinkHandler.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcsearch.api.UgcSearchApi;
import com.velleria.ugctimeline.ugcsearch.dto.SearchCategoryDto;
import com.velleria.ugctimeline.ugcsearch.dto.SearchResponseDto;
import com.velleria.ugctimeline.ugcsearch.dto.SearchTermDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Search widget view
 */
public class PjSearchFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set to true once a term tap has filled the box, so the next term tap opens the item instead
     * of filling the box again. Every text change sets it back to false.
     */
    boolean pickMode = false;
    /**
     * Holds the scheduler for the pending delayed lookup. It is replaced with a new one on every
     * text change.
     */
    private ScheduledExecutorService scheduledExecutorService;


    public static PjSearchFragment newInstance() {
        PjSearchFragment fragment = new PjSearchFragment();
        Bundle args = new Bundle();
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
        return inflater.inflate(R.layout.fragment_pj_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SearchView searchView = view.findViewById(R.id.searchBarView);
        final PjButton button = view.findViewById(R.id.cancelBtn);


        RecyclerView resultsView = view.findViewById(R.id.searchResults);
        resultsView.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        PjSearchCategoryAdapter ugcSearchCategoryAdapter = new PjSearchCategoryAdapter();
        PjSearchTermAdapter ugcSearchTermAdapter = new PjSearchTermAdapter();
        ConcatAdapter convActiveAdapter = new ConcatAdapter();
        // Category rows come before term rows, because the adapters are added in this order.
        convActiveAdapter.addAdapter(ugcSearchCategoryAdapter);
        convActiveAdapter.addAdapter(ugcSearchTermAdapter);
        resultsView.setAdapter(convActiveAdapter);

        searchView.setBackgroundColor(getResources().getColor(android.R.color.white));
        searchView.setIconified(true);
        searchView.setIconifiedByDefault(true);
        // Expands the view even though it iconifies by default, so the text field is shown at
        // once.
        searchView.onActionViewExpanded();
        // This is the SearchView's inner text field, found by its appcompat id, so the hint, text
        // size and text watcher can be set on it.
        SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setHint(R.string.search_ugc);
        searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        ugcSearchTermAdapter.setTermClickListener(new PjSearchTermAdapter.TermClickListener() {
            @Override
            public void onClick(SearchTermDto data) {
                if(data == null){
                    return;
                }
                if(!pickMode){
                    // setText calls afterTextChanged straight away, which clears pickMode and
                    // schedules a search for the name. pickMode must therefore be set after this
                    // call, or it would be reset.
                    searchAutoComplete.setText(data.name);
                    pickMode = true;
                }else{
                    openSearchTerm(data);
                }
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the host activity, not just this fragment.
                getActivity().finish();
            }
        });


        searchAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pickMode = false;
                if(scheduledExecutorService != null){
                    // A lookup still waiting out its 100 ms never runs after shutdownNow, so rapid
                    // typing sends only the latest text.
                    scheduledExecutorService.shutdownNow();
                }
                scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

                // For example, typing "a" then "ab" within 100 ms first schedules "a", then
                // cancels it and schedules "ab", so only "ab" reaches the API.
                scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public void run() {
                        // s is the live Editable and is read only when the task runs, so it holds
                        // the text as it is at that moment.
                        UgcSearchApi.searchCategory(s.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new DefaultObserver<SearchCategoryDto>() {
                            @Override
                            public void onNext(@NonNull SearchCategoryDto searchCategoryDto) {
                                // Responses from overlapping lookups are applied in the order they
                                // arrive, so the last one to arrive sets the rows.
                                ugcSearchCategoryAdapter.addCategoryResult(searchCategoryDto);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                        UgcSearchApi.searchTerm(s.toString(),0,100).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(new DefaultObserver<SearchResponseDto>() {
                            @Override
                            public void onNext(@NonNull SearchResponseDto searchResponseDto) {
                                // A response with no content leaves the term rows unchanged.
                                if(searchResponseDto.content != null)
                                ugcSearchTermAdapter.addItem(searchResponseDto.content);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                },100, TimeUnit.MILLISECONDS);
            }
        });



    }

    private void openSearchTerm(SearchTermDto data) {
        // Types other than "ugc", "user" and "product" do nothing. A null type throws a
        // NullPointerException in this string switch.
        switch (data.searchObjectType){
            case "ugc":
                DeepLinkHandler.openUgcDetail(data.id,getContext());
                break;
            case "user":
                DeepLinkHandler.openPublicProfile(data.id,getContext());
                break;
            case "product":
                DeepLinkHandler.showProductReview(data.id,null,getContext());
                break;
        }
    }
}
