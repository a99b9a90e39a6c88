/*
 * Empty-state screen with two action rows. One row links an account and the other starts the
 * profile survey. Each row opens its deep link and then finishes the host activity. A back button
 * on the layout delegates to the activity's back handling.
 */
package com.velleria.box_campaign.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.velleria.box_campaign.R;
import com.velleria.shared_lib.config.DeepLinkHandler;

public class BlankBoxFragment extends Fragment {


    public static BlankBoxFragment newInstance() {
        BlankBoxFragment fragment = new BlankBoxFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_blank_box, container, false);

        // The navBack view is part of this fragment's own layout, not a shared navbar.
        view.findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlankBoxFragment.this.getActivity().onBackPressed();
            }
        });



        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        ViewGroup linkAccountView = view.findViewById(R.id.golinkAccount);
        ViewGroup surveyView = view.findViewById(R.id.goSurvey);

        // Both rows contain a child with the same textLabel id, so each lookup is scoped to its
        // own row to get the right label.
        TextView labelAcc = linkAccountView.findViewById(R.id.textLabel);
        TextView labelSurvey = surveyView.findViewById(R.id.textLabel);

        labelAcc.setText(R.string.box_link_account);
        labelSurvey.setText(R.string.box_surbey);

        // Finishing after the link call closes the host activity, so going back from the opened
        // screen does not return to this one.
        linkAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is passed through to the deep link helper as 0.
                DeepLinkHandler.showSocialImpact(getContext(), 0);
                BlankBoxFragment.this.getActivity().finish();
            }
        });

        // Same pattern as the link row: open the profile survey, then finish the host activity.
        surveyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkHandler.showProfileSurvey(getContext());
                BlankBoxFragment.this.getActivity().finish();
            }
        });

    }



}
