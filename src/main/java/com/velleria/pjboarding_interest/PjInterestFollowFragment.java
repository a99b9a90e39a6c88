/*
 * Second onboarding step: it lists top editors from ProfileApi.fetchTopeditors in a vertical list
 * and follows the chosen ones through SocialImpactApi.followUsers. A single adapter is shared by
 * the fetch observer, which fills it, and the next button, which reads its checked entries. A
 * single loader dialog is shown for the initial fetch and shown again for the follow request. Both
 * the skip control and a successful follow call nextStep on the host activity, which is cast to
 * InterestNavListener.
 */
package com.velleria.pjboarding_interest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.TopEditorsDto;
import com.velleria.sharedapi.socialimpact.SocialImpactApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PjInterestFollowFragment extends Fragment {

    public PjInterestFollowFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interest_follow, container, false);
    }

    /**
     * The bundle is empty, so nothing is passed through the arguments.
     */
    public static PjInterestFollowFragment newInstance() {

        Bundle args = new Bundle();

        PjInterestFollowFragment fragment = new PjInterestFollowFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is vertical and not reversed, so the first editor returned appears at the top.
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);

        RecyclerView peopleList = view.findViewById(R.id.peopleList);
        PjButton nextButton = view.findViewById(R.id.nextStep);
        ViewGroup skip = view.findViewById(R.id.cancelBtn);
        // The fetch observer and the next-button listener both capture this adapter, so the users
        // who get followed are the ones checked in this list.
        FollowinterestAdpater adapater = new FollowinterestAdpater();

        peopleList.setLayoutManager(linearLayoutManager);
        peopleList.setAdapter(adapater);


        // The same loader instance is shown again by the next button, so it serves both requests
        // in turn.
        LoadingDialogWrapper loader = LoaderDialog.instance(getContext());
        loader.showDialog();

        ProfileApi.fetchTopeditors()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<TopEditorsDto>>() {
                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull List<TopEditorsDto> editorsDtoList) {

                        loader.dismissDialog();
                        // The editors reach the adapter only after the dialog is dismissed.
                        adapater.addTopEditors(editorsDtoList);
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                        // The error path runs only while an activity is attached; the popup shows
                        // a fixed prefix followed by the throwable's message.
                        if (getActivity() != null) {
                            loader.dismissDialog();
                            PjPopupAlert.newInstance()
                                    .setTextMessage("错误: " + e.getMessage())
                                    .show((AppCompatActivity) getActivity());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Skipping advances straight away, without sending any request and ignoring any checked
        // users.
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((InterestNavListener) getActivity()).nextStep();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loader.showDialog();
                // Unlike the interests step, there is no minimum here: with nothing checked, an
                // empty list is sent and a success still advances.
                SocialImpactApi.followUsers(new ArrayList<>(adapater.getCheckedBadges()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new DefaultObserver<String>() {
                            @Override
                            public void onNext(@io.reactivex.rxjava3.annotations.NonNull String s) {

                                loader.dismissDialog();
                                // The step advances only if the fragment is still attached when
                                // the response arrives.
                                if (getActivity() != null) ((InterestNavListener) getActivity()).nextStep();
                            }

                            @Override
                            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                                if (getActivity() != null) {
                                    loader.dismissDialog();
                                    PjPopupAlert.newInstance()
                                            .setTextMessage("错误: " + e.getMessage())
                                            .show((AppCompatActivity) getActivity());
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

}
