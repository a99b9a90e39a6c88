/*
 * Paging adapter that shows UGC items in UgcItemView rows built in code and reports taps as
 * broadcasts with action "UGC_TAP". The like area sends the current position under "like", the
 * nickname and avatar send the user id under "profileId", and the image sends the item id and JSON
 * under "id" and "ugc". Positions are read from the holder at tap time, not at bind time. The
 * adapter also owns a FeaturedProductAdapter that other code reaches through the getter; this
 * class never gives it data.
 */
package com.velleria.ugctimeline.timeline.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.timeline.ui.views.UgcItemView;

public class PagedUgcAdapter extends PagingDataAdapter<UgcSampleDto, RecyclerView.ViewHolder> {
    public FeaturedProductAdapter getFeaturedProductAdapter() {
        return featuredProductAdapter;
    }

    public FeaturedProductAdapter featuredProductAdapter;
    /**
     * -1 means the screen height has not been read yet; the first onCreateViewHolder stores the
     * display height in pixels and every later row reuses it.
     */
    private Integer dispalyDimen = -1;
    int desiredUgcImageSize =0;

    public PagedUgcAdapter(){
        // areItemsTheSame returns false for every pair, so DiffUtil treats each new item as
        // unrelated to all old ones and dispatches removals and insertions; areContentsTheSame is
        // only asked about pairs already matched as the same item.
        super(new DiffUtil.ItemCallback<UgcSampleDto>() {

            @Override
            public boolean areItemsTheSame(@NonNull UgcSampleDto UgcSampleDto, @NonNull UgcSampleDto newUgcSampleDto) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(@NonNull UgcSampleDto UgcSampleDto, @NonNull UgcSampleDto newUgcSampleDto) {
                // When either item lacks images or a title, equality falls back to the id;
                // otherwise the first image and the title must both match.
                if(UgcSampleDto.getImageArray().isEmpty() || newUgcSampleDto.getImageArray().isEmpty() || UgcSampleDto.getTitle() == null || newUgcSampleDto.getTitle() == null)
                    return UgcSampleDto.getId() == newUgcSampleDto.getId();

                return (UgcSampleDto.getImageArray().get(0).equals(newUgcSampleDto.getImageArray().get(0)) && UgcSampleDto.getTitle().equals(newUgcSampleDto.getTitle()));
            }

        });
        featuredProductAdapter = new FeaturedProductAdapter();

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Context context = parent.getContext();

        if ( dispalyDimen == -1){
            dispalyDimen = parent.getResources().getDisplayMetrics().heightPixels;

        }

        LayoutInflater.from(context);

        // Rows are constructed directly rather than inflated, and each is given the cached screen
        // height.
        UgcItemView itemView = new UgcItemView(context);
        itemView.setDisplay(dispalyDimen);
        return new UgcListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((UgcItemView)((UgcListViewHolder)holder).itemView).setData(getItem(position));
        ((UgcItemView)((UgcListViewHolder)holder).itemView).setTag(String.valueOf(position));


        // Without a user, the nickname and avatar tags are left as they were, so their tap
        // handlers send whatever tag the view already carries, or end in the catch if it has none.
        if ( getItem(position).getUser() != null){
            ((UgcItemView) holder.itemView).nickName.setTag(getItem(position).getUser().getId());
            ((UgcItemView) holder.itemView).userAvatar.setTag(getItem(position).getUser().getId());
        }


        ((UgcItemView) holder.itemView).likeContainer.setTag(String.valueOf(position));
        ((UgcItemView) holder.itemView).likeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // The intent carries only an action, so it reaches any receiver registered for
                // "UGC_TAP".
                Intent intent = new Intent();
                intent.setAction("UGC_TAP");
                try {
                    // The position is read at tap time because items can move after binding;
                    // NO_POSITION means the holder is no longer tied to an item, and then nothing
                    // is sent.
                    int currentPosition = holder.getBindingAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) return;
                    intent.putExtra("like", String.valueOf(currentPosition) );
                    v.getContext().sendBroadcast(intent);
                }catch  (Exception e){
                    e.printStackTrace();
                }
            }

        });



        ((UgcItemView) holder.itemView).nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.setAction("UGC_TAP");
                try {
                    // A missing tag makes toString throw, and the catch then logs it without
                    // broadcasting.
                    intent.putExtra("profileId", v.getTag().toString() );
                    v.getContext().sendBroadcast(intent);
                }catch  (Exception e){
                    e.printStackTrace();
                }
            }

        });

        ((UgcItemView) holder.itemView).userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.setAction("UGC_TAP");
                try {
                    // Same payload as the nickname tap, so either view opens the same profile.
                    intent.putExtra("profileId", v.getTag().toString() );
                    v.getContext().sendBroadcast(intent);
                }catch  (Exception e){
                    e.printStackTrace();
                }
            }

        });

        ((UgcItemView) holder.itemView).getUgcImage().setOnClickListener(null);
        ((UgcItemView) holder.itemView).getUgcImage().setTag(String.valueOf(position));
        ((UgcItemView) holder.itemView).getUgcImage().setTag(String.valueOf(position));
        ((UgcItemView) holder.itemView).getUgcImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent();
                intent.setAction("UGC_TAP");
                try {
                   // The position is read from the holder at tap time; if the holder has no
                   // current position the lookup fails, and the catch logs that
                   // and sends nothing.
                   UgcSampleDto dto = getUgcItem(holder.getBindingAdapterPosition());
                    intent.putExtra("id", String.valueOf(dto.getId()) );
                    intent.putExtra("ugc", dto.toJson() );
                    v.getContext().sendBroadcast(intent);
                }catch  (Exception e){
                    e.printStackTrace();
                }
            }

        });


    }


    /**
     * Public access to getItem by adapter position; with placeholders enabled, getItem returns
     * null for a position whose page has not loaded yet.
     */
    public UgcSampleDto getUgcItem(Integer position) {
        return getItem(position);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Logs the event and defers to the default result, which lets RecyclerView discard the
        // holder instead of recycling it.
        Log.d("ugcAdapter:" ,"onFailedToRecycleView");
        return super.onFailedToRecycleView(holder);
    }

    /**
     * Adds nothing to the base holder; onBindViewHolder casts itemView back to UgcItemView.
     */
    public static class UgcListViewHolder extends RecyclerView.ViewHolder {

        public UgcListViewHolder(UgcItemView itemView){
            super(itemView);
        }
    }

}
