/*
 * Lists the user's campaigns in a single vertical column, followed by a footer row. Campaign taps
 * go to the host activity. onCreate builds the adapters and registers a lifecycle observer. That
 * observer first obtains the ViewModel and later re-requests campaigns whenever the fragment
 * reaches STARTED. onCreateView attaches the adapters and observes the campaign list.
 * onDestroyView detaches them again.
 */
package com.velleria.box_campaign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.box_campaign.R;
import com.velleria.box_campaign.adapters.CampFooterAdapter;
import com.velleria.box_campaign.adapters.CampaignListAdapter;
import com.velleria.box_campaign.viewmodel.BoxViewModel;
import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.sharedapi.campaign.dto.CampaignLightDto;

import java.util.List;

public class CampaignListFragment extends Fragment  {

    /**
     * Assigned by the lifecycle observer, not in onCreate. onCreateView relies on it being set by
     * then.
     */
    private BoxViewModel mBoxViewModel;
    private ConcatAdapter mConcatAdapter;
    private CampaignListAdapter mCampaignListAdapter;

    public static CampaignListFragment newInstance() {
        CampaignListFragment fragment = new CampaignListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ON_CREATE is dispatched after onCreate returns, so the first branch sets the ViewModel
        // before onCreateView uses it.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if(source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                    if (mBoxViewModel == null) {
                        mBoxViewModel = new ViewModelProvider(CampaignListFragment.this).get(BoxViewModel.class);
                    }
                }

                // The state equals STARTED after ON_START and also after ON_PAUSE, so both events
                // reach this call. Its return value is ignored here.
                if(source.getLifecycle().getCurrentState().equals(Lifecycle.State.STARTED))  {
                    if(mBoxViewModel != null) {
                        mBoxViewModel.getCampaigns();
                    }
                }
            }
        });


        // The footer adapter lives only inside the ConcatAdapter and is not kept as a field.
        mConcatAdapter = new ConcatAdapter();
        CampFooterAdapter footerAdapter = new CampFooterAdapter();

        mCampaignListAdapter = new CampaignListAdapter();
        // The host activity must implement OnCampaignClickListener, or this cast throws
        // ClassCastException. The fragment is already attached here, so getActivity() returns that
        // host.
        mCampaignListAdapter.setOnCampaignClickListener((CampaignListAdapter.OnCampaignClickListener) getActivity());
        // The list adapter is added first, so the footer is always the last row.
        mConcatAdapter.addAdapter(mCampaignListAdapter);
        mConcatAdapter.addAdapter(footerAdapter);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_campaign_list, container, false);

        PjGeneralNavbar navbar = view.findViewById(R.id.toolbarWrapper);
        navbar.barTitle.setText(R.string.my_box);
        navbar.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CampaignListFragment.this.getActivity().onBackPressed();
            }
        });


        RecyclerView recyclerView = view.findViewById(R.id.campaignList);
        recyclerView.setAdapter(mConcatAdapter);
        // A single-span staggered grid lays items out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));


        // Bound to the view lifecycle owner, so each recreated view gets its own observer and the
        // old one is removed with the old view.
        mBoxViewModel.getCampaigns().observe(getViewLifecycleOwner(), new Observer<List<CampaignLightDto>>() {
            @Override
            public void onChanged(List<CampaignLightDto> campaignLightDtos) {
                // The list comes from the ViewModel's campaigns field at delivery time, not from
                // the callback argument.
                mCampaignListAdapter.setCampaignList(mBoxViewModel.campaigns.getValue());
            }
        });



        return view;


    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        // Detaching the adapters lets CampaignListAdapter cancel its rows' countdowns.
        ((RecyclerView) getView().findViewById(R.id.campaignList)).setAdapter(null);
        // The adapter is cleared before super.onDestroyView, while getView() still returns this
        // layout. The adapters are fields created in onCreate and outlive the view, so unsetting
        // them unregisters the RecyclerView that is being destroyed.
        super.onDestroyView();
    }

}
