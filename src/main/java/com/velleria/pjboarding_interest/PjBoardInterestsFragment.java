/*
 * Shows interest badges from ProfileApi.badgeInterest in a three-column staggered grid and sends
 * the ones the user checked through ProfileApi.addInterest. One adapter, created in onViewCreated,
 * is shared by the fetch observer, which fills it, and by the next-step click listener, which
 * reads its checked badges. Each request shows its own loader dialog, and the dialog is closed in
 * onNext or onError. Both requests run on the io scheduler and deliver results on the main thread,
 * so dialog, adapter and activity calls happen on the UI thread. A successful submit asks the host
 * activity, cast to InterestNavListener, to move to the next step.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PjBoardInterestsFragment extends Fragment {

    /**
     * Fewest checked badges allowed before a submit is sent; with 2 checked, a click only shows
     * the select-three alert and no request is made.
     */
    private static final int MIN_BADGES = 3;

    public PjBoardInterestsFragment() {
    }

    /**
     * The arguments bundle stays empty, so no state reaches the fragment through its arguments.
     */
    public static PjBoardInterestsFragment newInstance() {
        Bundle args = new Bundle();
        PjBoardInterestsFragment fragment = new PjBoardInterestsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_interests_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Three spans laid out vertically, so badges of different heights pack into three columns.
        StaggeredGridLayoutManager gridManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        // This single instance is captured by the click listener and the fetch observer, so
        // selections made in the grid are the ones submitted.
        BadgeinterestAdpater badgeinterestAdpater = new BadgeinterestAdpater();
        RecyclerView badgesList = view.findViewById(R.id.badgesList);

        PjButton nextStep = view.findViewById(R.id.nextStep);

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the count returned by getCheckedBadges with MIN_BADGES: 2 shows the
                // alert, 3 or more goes on to the request.
                if (badgeinterestAdpater.getCheckedBadges().size() < MIN_BADGES) {
                    PjPopupAlert.newInstance()
                            .setTextMessage(getString(R.string.select_3interests))
                            .show((AppCompatActivity) getActivity());
                } else {

                    // A new loader is created for each accepted click and is dismissed by this
                    // request's onNext or onError.
                    LoadingDialogWrapper loadingDialog = LoaderDialog.instance(getContext());
                    loadingDialog.showDialog();

                    // The checked badges are copied into a new ArrayList before being sent.
                    ProfileApi.addInterest(new ArrayList<>(badgeinterestAdpater.getCheckedBadges()))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<String>() {
                                @Override
                                public void onNext(@io.reactivex.rxjava3.annotations.NonNull String s) {

                                    // Assumes the host activity implements InterestNavListener;
                                    // the step is skipped when the fragment is detached and
                                    // getActivity() is null.
                                    loadingDialog.dismissDialog();
                                    if (getActivity() != null) {
                                        ((InterestNavListener) getActivity()).nextStep();
                                    }
                                }

                                @Override
                                public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                                    // The dialog is dismissed and the error popup shown only while
                                    // an activity is attached; the popup text is a fixed prefix
                                    // followed by the throwable's message.
                                    if (getActivity() != null) {
                                        loadingDialog.dismissDialog();
                                        PjPopupAlert.newInstance()
                                                .setTextMessage("错误: " + e.getMessage())
                                                .show((AppCompatActivity) getActivity());
                                    }

                                }

                                // Nothing is done on completion, because all handling happens in
                                // onNext and onError.
                                @Override
                                public void onComplete() {

                                }
                            });
                }

            }
        });

        // The adapter is attached before the fetch starts, so addBadges fills a list that is
        // already on screen.
        badgesList.setLayoutManager(gridManager);
        badgesList.setAdapter(badgeinterestAdpater);

        // This loader is separate from the one used for submitting and covers only the initial
        // badge fetch.
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();

        ProfileApi.badgeInterest()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<ProfileBadeItemDto>>() {

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull List<ProfileBadeItemDto> profileBadeItemDtos) {

                        // The loader is dismissed before the badges are added, so the grid fills
                        // after the dialog closes.
                        loaderDialog.dismissDialog();

                        badgeinterestAdpater.addBadges(profileBadeItemDtos);

                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {


                        // On a failed fetch the grid stays empty and the popup shows the prefix
                        // followed by the error message.
                        loaderDialog.dismissDialog();
                        PjPopupAlert.newInstance()
                                .setTextMessage("错误: " + e.getMessage())
                                .show((AppCompatActivity) getActivity());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
