/*
 * Fetches completed badges once the view exists and shows them in a three-column grid through
 * MyBadgesAdapter. A loader dialog opens before the request starts. The request runs on the io
 * scheduler and delivers on the main thread. There onNext hands the list to the adapter and
 * onError shows the message in a popup; both dismiss the loader. The back row calls the activity's
 * back handling.
 */
package com.velleria.mybadges;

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
import com.velleria.sharedapi.badgedetail.BadgeDetailApi;
import com.velleria.sharedapi.badgedetail.dto.UserBadgeDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class PjMyBadgesFragment extends Fragment {

    /**
     * The arguments bundle is empty, and this fragment reads no arguments.
     */
    public static PjMyBadgesFragment newInstance(){
        PjMyBadgesFragment fragment = new PjMyBadgesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_badges, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup backNav = view.findViewById(R.id.navBack);
        backNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Three columns match the modulo-3 full-span rule in
        // MyBadgesAdapter.onViewAttachedToWindow.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        MyBadgesAdapter badgeinterestAdpater = new MyBadgesAdapter();
        RecyclerView badgesList = view.findViewById(R.id.badgesList);

        badgesList.setLayoutManager(gridLayoutManager);
        badgesList.setAdapter(badgeinterestAdpater);

        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();
        // Results are moved to the main thread because onNext calls notifyDataSetChanged through
        // addBadges and dismisses a dialog, and both must run on the UI thread.
        BadgeDetailApi.fetchCompletedBadges()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<UserBadgeDto>>() {
                    @Override
                    public void onNext(List<UserBadgeDto> userBadgeDtos) {
                        badgeinterestAdpater.addBadges(userBadgeDtos);
                        loaderDialog.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loaderDialog.dismissDialog();
                        // The popup text is a fixed prefix followed by the throwable's message; a
                        // null message is appended as the text null.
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
