/*
 * Shows UGC results for one search term. It titles the navbar with the quoted term and hosts a
 * UgcListFragment built for that term in its container view. The term travels through the fragment
 * arguments set by newInstance. onViewCreated reads it back and swaps the child list in only when
 * the term is non-empty.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.ui.UgcListFragment;

import org.jetbrains.annotations.NotNull;

public class PjUgcSearchFragment extends Fragment {

    private static final String ARG_SEARCH_TERM = "SEARCH_TERM";
    private String searchTerm;

    public PjUgcSearchFragment() {
    }

    public static PjUgcSearchFragment newInstance(String searchTerm) {
        PjUgcSearchFragment fragment = new PjUgcSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SEARCH_TERM, searchTerm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            searchTerm = getArguments().getString(ARG_SEARCH_TERM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ugc_search, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PjGeneralNavbar navBax = view.findViewById(R.id.navBar);
        // Set before the arguments check, so back navigation works even without arguments.
        navBax.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        if(getArguments()==null) return;
        // Defaults to an empty string when the key is absent, which skips the child list below.
        String stringData = getArguments().getString(ARG_SEARCH_TERM,"");

        String title = " \""+stringData+"\"";
        navBax.barTitle.setText(title);

        if(!stringData.isEmpty()){
            // commitNow applies the replace synchronously, so the child list exists by the time
            // onViewCreated returns. replace swaps out any fragment already in the container.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.container,UgcListFragment.newSearchInstance(stringData))
                    .commitNow();
        }

    }
}
