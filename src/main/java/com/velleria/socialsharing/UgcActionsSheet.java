/*
 * A bottom sheet dialog that shows five share actions in a horizontal list, plus a cancel button
 * that dismisses it. The nested adapter draws a fixed icon for each position, and the positions
 * match the ShareActions constants. A tap passes the tapped position to the OnShareListener given
 * to setOnShareListener. That listener is stored only on the adapter.
 */
package com.velleria.socialsharing;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.velleria.shared_lib.views.PjButton;

public class UgcActionsSheet extends BottomSheetDialog {

    private RecyclerView mActionsList;
    private ActionsListAdapter actionsListAdapter;
    private OnShareListener onShareListener;

    public UgcActionsSheet(@NonNull Context context) {
        super(context);
        // The parent is null because the dialog has no container yet; setContentView then supplies
        // one.
        View view = LayoutInflater.from(context).inflate(R.layout.ugc_actions_sheet, null);
        setContentView(view);
        PjButton cancelShareButton = view.findViewById(R.id.cancelShareButton);
        cancelShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mActionsList = view.findViewById(R.id.actionsListLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        actionsListAdapter = new ActionsListAdapter();
        mActionsList.setLayoutManager(linearLayoutManager);
        // The list's size does not depend on the adapter's contents, so RecyclerView can skip
        // relayout when items change.
        mActionsList.setHasFixedSize(true);
        // With nested scrolling off, the list's scrolls are not dispatched as nested scrolls to
        // parents such as the bottom sheet.
        mActionsList.setNestedScrollingEnabled(false);
        mActionsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each item gets 20 pixels above and below it and no side margin.
                outRect.bottom = 20;
                outRect.top = 20;
            }
        });
        mActionsList.setAdapter(actionsListAdapter);
    }

    public void setOnShareListener(OnShareListener onShareListener) {
        // The listener is forwarded to the adapter, so it can be set before or after the sheet is
        // shown. Passing null stops delivery, because the click handler checks for null.
        actionsListAdapter.setOnShareListener(onShareListener);
    }

    /**
     * Each constant is both an item position in the list and the action code passed to onShare.
     */
    public interface ShareActions {
        int SHARE_WECHAT_FRIEND = 0;
        int SHARE_WECHAT_MOMENTS = 1;
        int SHARE_WEIBO = 2;
        int SHARE_LINK = 3;
        int SHARE_REPORT = 4;
    }

    protected static class ActionsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnShareListener onShareListener;

        public ActionsListAdapter() {
        }

        public void setOnShareListener(OnShareListener onShareListener) {
            this.onShareListener = onShareListener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_action_item, parent, false);
            return new ActionsHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ActionsHolder actionsHolder = (ActionsHolder) holder;
            Context context = holder.itemView.getContext();
            // The position is tagged on the item view so that the click handler reads the position
            // from the latest bind.
            holder.itemView.setTag(position);
            switch (position) {
                case ShareActions.SHARE_WECHAT_FRIEND:
                    actionsHolder.actionImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.wechat));
                    break;
                case ShareActions.SHARE_WECHAT_MOMENTS:
                    actionsHolder.actionImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.wechat_moment));
                    break;
                case ShareActions.SHARE_WEIBO:
                    actionsHolder.actionImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.weibo));
                    break;
                case ShareActions.SHARE_LINK:
                    actionsHolder.actionImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.copy_link));
                    break;
                case ShareActions.SHARE_REPORT:
                    actionsHolder.actionImage.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.report));
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onShareListener != null) {
                        // The tag is unboxed to an int. For example, tapping the third icon sends
                        // SHARE_WEIBO, which is 2.
                        onShareListener.onShare((Integer) view.getTag());
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // This returns the default value, so every item shares one view type and one layout.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // The count is fixed to match the five ShareActions constants. Adding an action
            // requires raising this number and adding a switch case in onBindViewHolder.
            return 5;
        }

        private static class ActionsHolder extends RecyclerView.ViewHolder {

            public ImageView actionImage;

            public ActionsHolder(@NonNull View itemView) {
                super(itemView);
                actionImage = itemView.findViewById(R.id.action_image);
            }
        }
    }

    /**
     * onShare receives one of the ShareActions values.
     */
    public interface OnShareListener {
        void onShare(int action);
    }
}
