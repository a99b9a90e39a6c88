/*
 * Fragment that inflates the main_fragment layout and obtains a MainViewModel scoped to itself.
 * The layout is built in onCreateView, and the ViewModel is fetched afterwards, once the host
 * activity has been created.
 */
package com.velleria.pjregister_profile.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.pjregister_profile.R;

public class PJRegisterProfileFragment extends Fragment {

    private MainViewModel mViewModel;

    public static PJRegisterProfileFragment newInstance() {
        return new PJRegisterProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider(this) scopes the model to this fragment, so the same instance is
        // returned across configuration changes until the fragment is destroyed for good.
        mViewModel = new ViewModelProvider(this).get(MainViewModel.class);
    }

}
