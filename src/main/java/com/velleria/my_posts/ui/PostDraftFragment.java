/*
 * Shows locally stored post drafts in a two-column staggered grid and lets the user delete them.
 * Drafts are read from the local database on background executors and handed to the
 * UgcDraftAdapter through the main Looper, in onViewCreated and again on every onResume. Deleting
 * asks for confirmation in a bottom dialog and finds the draft by the id in the clicked view's
 * tag. It then deletes that entity from the database off the main thread and removes it from the
 * adapter on the main thread. Both the loads and the delete path update the same adapter, which
 * onResume reaches back through the RecyclerView.
 */
package com.velleria.my_posts.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.local_storage.PjDbManager;
import com.velleria.local_storage.enity.PostUgcEntity;
import com.velleria.my_posts.R;
import com.velleria.pjalert.IOSBottomDialog;
import com.velleria.ugctimeline.timeline.ui.views.UgcRecycelView;

import java.util.List;
import java.util.concurrent.Executors;

public class PostDraftFragment extends Fragment {
    /**
     * Attaches an empty argument Bundle; nothing is put into it.
     */
    public static PostDraftFragment newInstance() {
        PostDraftFragment fragment = new PostDraftFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_draft, container, false);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        UgcRecycelView recyclerView = view.findViewById(R.id.ugcDraftList);
        // Final because the background runnables and click listeners below capture it.
        final UgcDraftAdapter adapter = new UgcDraftAdapter();

        // Only a RecyclerView without a layout manager gets the two-column staggered grid. One
        // that already has a manager instead calls restoreStateIfPossible.
        if (recyclerView.getLayoutManager()==null){

            StaggeredGridLayoutManager staggeredGridLayoutManager =
                    new StaggeredGridLayoutManager(2,
                            StaggeredGridLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(staggeredGridLayoutManager);
        } else {
            recyclerView.restoreStateIfPossible();
        }

        recyclerView.setAdapter(adapter);

        recyclerView.setBackgroundColor(getResources().getColor(com.velleria.ugctimeline.R.color.ugc_bg));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration( new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Adds 10 px on every side of each item. Since neighbouring items both pad, the
                // gap between two cards is 20 px, while the list edges get 10 px.
                outRect.set(10, 10, 10, 10);
            }
        });

        // Initial load on a new single-thread executor. getContext is read on the worker thread,
        // so if the fragment detaches first it returns null, and the resulting
        // NullPointerException lands in the catch below.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<PostUgcEntity> postUgcEntities = PjDbManager.gerInstance(getContext().getApplicationContext())
                            .getPjDb().postUgcDao().loadAllDrafts();
                    // Hands the list back to the main looper, because adapter contents may only be
                    // changed on the UI thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setEntristList(postUgcEntities);
                        }
                    });

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        adapter.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Long id = null;

                try {
                   // The clicked view's tag must hold the draft id as text. A missing or
                   // non-numeric tag leaves id null; the dialog still opens, and confirming then
                   // matches and deletes nothing.
                   id = Long.parseLong(view.getTag().toString());
                } catch (Exception e){
                    e.printStackTrace();
                }

                final Long entryId = id;

                IOSBottomDialog mAlert = IOSBottomDialog.newInstance();
                mAlert.setConfirmTitle(getString(R.string.action_delete))
                        .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Scans for the first entry whose id equals entryId and stops there, so
                        // one confirmation deletes at most one draft.
                        for(int i=0;i<adapter.getEntristList().size();i++){
                            if (entryId != null && entryId.equals(adapter.getEntristList().get(i).id)){
                                final int entryIdx = i;
                                Executors.newSingleThreadExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        PjDbManager.gerInstance(getContext()).getPjDb().postUgcDao()
                                                .delete(adapter.getEntristList().get(entryIdx));
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Removal from the adapter, by id, is posted only
                                                // after the database delete call has returned on the
                                                // worker thread.
                                                adapter.deleteEntryList(entryId);
                                            }
                                        });
                                    }
                                });
                                break;
                            }
                        }
                    }
                }).show((AppCompatActivity) getActivity());

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the drafts every time the fragment resumes, so drafts saved elsewhere appear on
        // return. On first display this runs alongside the load started in onViewCreated, and
        // whichever result is posted last sets the list.
        loadEntries((UgcDraftAdapter) ((RecyclerView) getView().findViewById(R.id.ugcDraftList)).getAdapter());
    }

    /**
     * Reads all drafts on a new single-thread executor and posts the result to the given adapter
     * on the main thread, replacing its current list.
     */
    private void loadEntries(UgcDraftAdapter adapter){
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<PostUgcEntity> postUgcEntities = PjDbManager.gerInstance(getContext()).getPjDb().postUgcDao()
                        .loadAllDrafts();
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setEntristList(postUgcEntities);
                    }
                });
            }
        });
    }
}
