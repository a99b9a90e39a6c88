/*
 * Shows related UGC items as cells in a staggered grid, adding items by id so that repeats are
 * skipped. Tapping like updates the item at once and sends the like or unlike request to the
 * server on a separate thread. Tapping a cell's image sends an openUgc message to the host's
 * Handler with the cell's position. Tapping the avatar or nickname opens the user's public
 * profile. Each cell takes one column rather than the full width.
 */
package com.velleria.ugctimeline.ugcdetail.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.timeline.ui.views.UgcItemView;
import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.dto.UgcFooterDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;

public class UgcListDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Typed as Object, but binding casts each entry to UgcSampleDto.
     */
    private final List<Object> itemsList = new ArrayList<>();
    /**
     * Holds the ids that addUgcList has already appended, used to skip repeats.
     */
    private final HashSet<Long> ugcIds = new HashSet<>();
    private final UgcFooterDto footerDto = new UgcFooterDto();
    /**
     * The host must call setHandler before any image is tapped, because the image click handler
     * sends to this field directly.
     */
    public  Handler handler= null;
    public Boolean hasUgcList = false;
    int desiredUgcImageSize=0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // This view type gets a programmatic UgcItemView. Any other type inflates
        // ugc_detail_footer.
        if (viewType == ItemTypes.ugcList) {
                Context context = parent.getContext();
                UgcItemView view = new UgcItemView(context);
                RelatedUgcHolder ugcItemHolder = new RelatedUgcHolder(view);

                return ugcItemHolder;

        }else {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_detail_footer,parent,false);
            return new FooterUgcHolder(footerView);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only UgcItemView rows get data and listeners.
        if (holder.itemView instanceof UgcItemView){
            final UgcItemView ugcItemView = (UgcItemView) holder.itemView;
            final UgcSampleDto ugcSample = (UgcSampleDto) itemsList.get(position);

            ugcItemView.setData( ugcSample);
            // Tags hold the values the click handlers read back: the position as a String on the
            // cell and image, as an Integer on the like container, and the user id on the avatar
            // and nickname.
            ugcItemView.setTag(String.valueOf(position));

            ugcItemView.likeContainer.setTag(position);
            ugcItemView.userAvatar.setTag(ugcSample.getUser().getId());
            ugcItemView.nickName.setTag(ugcSample.getUser().getId());

            ugcItemView.ugcImage.setTag(String.valueOf(position));

            // Toggle the like locally, then sync it with the server in the background
            ugcItemView.likeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the tag at tap time and used to fetch the live
                    // item from itemsList.
                    int position = (Integer) view.getTag();
                    final UgcSampleDto item = (UgcSampleDto) getItemsList().get(position);
                    item.setLiked(!item.getLiked());
                    // The count never drops below zero. Liking an unliked item with 3 likes makes
                    // it 4, unliking brings it back to 3, and unliking at 0 stays at 0.
                    if (!item.getLiked()){
                        item.setLikeCount(item.getLikeCount()>0?item.getLikeCount()-1:0);
                    }else {
                        item.setLikeCount(item.getLikeCount() + 1);
                    }

                    // The like request runs on a new single-thread executor, off the main thread.
                    // A failure is only printed, and the local liked state and count stay changed.
                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (item.getLiked()){
                                    UgcDetailApi.likeUgcById(String.valueOf(item.getId())).call();
                                }else {
                                    UgcDetailApi.removeLikUgc(String.valueOf(item.getId())).call();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The row redraws with the new state right away, without waiting for the
                    // server.
                    notifyItemChanged(position);
                }
            });

            ugcItemView.ugcImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // message.obj is the image's tag, which holds the position as a String.
                    Message message = new Message();
                    message.what = DetailMessageConstants.openUgc;
                    message.obj = v.getTag();
                    handler.sendMessage(message);
                }
            });
            ugcItemView.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = v.getTag().toString();
                    DeepLinkHandler.openPublicProfile(userId,v.getContext());
                }
            });
            ugcItemView.nickName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = v.getTag().toString();
                    DeepLinkHandler.openPublicProfile(userId,v.getContext());
                }
            });
        }


        switch (holder.getItemViewType()){
            case ItemTypes.ugcFooter:

                break;

            case ItemTypes.ugcList:

                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManager = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        // Full span is false, so each cell stays in one column of the grid.
        staggeredGridLayoutManager.setFullSpan(false);
    }

    @Override
    public int getItemCount() {
        return getItemsList().size();
    }

    // Appends only items whose ids haven't been added yet
    public void addUgcList(List<UgcSampleDto> ugcDtos) {

        // For example, with 5 items and an incoming batch of 3 in which one id was seen before, 2
        // items land at positions 5 and 6 and this reports 2 inserted at 5. A repeat within the
        // same batch is also skipped, because the id is recorded as soon as it is added.
        int insertStartPoint = itemsList.size();
        int count = 0;
        for (UgcSampleDto ugcDto: ugcDtos){
            if (!ugcIds.contains(ugcDto.getId())){
                itemsList.add(ugcDto);
                ugcIds.add(ugcDto.getId());
                count = count + 1;
            }
        }
        notifyItemRangeInserted(insertStartPoint,count);
    }

    public static class RelatedUgcHolder extends RecyclerView.ViewHolder{

        public RelatedUgcHolder( UgcItemView itemView) {
            super(itemView);
        }
    }

    public static class FooterUgcHolder extends RecyclerView.ViewHolder{

        public FooterUgcHolder( View itemView) {
            super(itemView);
        }
    }

    public interface ItemTypes {
        int ugcList = 1;
        int ugcFooter = 2;
    }

    @Override
    public int getItemViewType(int position) {
          // Every position reports ugcList, so each row is a UgcItemView.
          return ItemTypes.ugcList;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public List<Object> getItemsList() {
        return itemsList;
    }

    public void clear() {
        int removedCount = itemsList.size();
        // Ids stay in ugcIds, so items added before the clear are skipped if addUgcList offers
        // them again.
        itemsList.clear();
        notifyItemRangeRemoved(0,removedCount);
    }

    /**
     * Values for Message.what on messages sent to the handler. This adapter sends openUgc when an
     * image is tapped.
     */
    public interface DetailMessageConstants {
        int finish = 1;
        int submitComment = 2;
        int likeUgc =3;
        int openUgc =4;
    }
}
