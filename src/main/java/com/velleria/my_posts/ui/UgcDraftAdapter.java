/*
 * Lists saved drafts from local storage, showing each draft's title, text and first image with a
 * delete button and an open area. The host sets the drafts with setEntristList and removes one by
 * id with deleteEntryList, and both redraw every row. Each button's tag holds the draft id as
 * text. A delete tap goes to the listener given to setDeleteClickListener, and an open tap goes to
 * DeepLinkHandler. The image path comes from the draft's imagesArray JSON text and is loaded with
 * Glide, its height capped at half the screen.
 */
package com.velleria.my_posts.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velleria.local_storage.enity.PostUgcEntity;
import com.velleria.my_posts.R;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GlideApp;
import com.velleria.shared_lib.config.GlideRequest;
import com.velleria.shared_lib.views.PjButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class UgcDraftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the list object passed to setEntristList itself; getEntristList returns that same
     * object, and deleteEntryList removes from it.
     */
    public List<PostUgcEntity> entristList = new ArrayList<>();
    private View.OnClickListener deleteClickListener;
    private Set<Long> deletedEntries = new HashSet<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the item layout's own layout_ attributes are not applied against the
        // RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_draft_item,  null );
        return new UgcDraftHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UgcDraftHolder draftHolder = (UgcDraftHolder) holder;
        // The row is picked by the holder's absolute adapter position, not by the position
        // argument.
        PostUgcEntity entry = entristList.get(holder.getAbsoluteAdapterPosition());
        draftHolder.ugcDescription.setText(entry.content);
        draftHolder.ugcTitle.setText(entry.title);
        // The delete listener receives this button, so the draft id it acts on comes from this
        // tag, such as "15" for id 15.
        draftHolder.deleteDraftBtn.setTag(String.valueOf(entry.getId()));
        draftHolder.deleteDraftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setDeleteClickListener must have been called before any delete tap, because the
                // stored listener is called directly.
                deleteClickListener.onClick(v);
            }
        });
        draftHolder.openUgcBtn.setTag(String.valueOf(entry.getId()));
        draftHolder.openUgcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open action reads the draft id from the tapped view's tag, so it always
                // matches the row's latest bind.
                DeepLinkHandler.showPostUdc(v.getTag().toString(), draftHolder.itemView.getContext());
            }
        });

        GlideRequest<Drawable> thumbnailRequest = GlideApp.with( draftHolder.itemView.getContext())
                .load( com.velleria.ugctimeline.R.drawable.ic_ugc_camera );
        // Full screen height in pixels: the decoded image is capped at half of it, so a 2400 px
        // screen gives a 1200 px target height and the original width.
        int height = draftHolder.itemView.getContext().getResources().getDisplayMetrics().heightPixels;
        // Stays empty when imagesArray is null, empty or cannot be read.
        String imagePath = "";

       // imagesArray is JSON text for an array of objects; only the first object's "imagePath"
       // field is used.
       if (entry.imagesArray != null && !entry.imagesArray.isEmpty()) {
           try {
               // For example, [{"imagePath":"a.jpg"},{"imagePath":"b.jpg"}] yields "a.jpg".
               JSONArray  imageList = new JSONArray(entry.imagesArray);
               if (imageList.length() > 0) {
                   Gson gson = new Gson();
                   // The first element is turned back into text and parsed by Gson into a
                   // JsonObject to read its field.
                   JsonObject firstItem = gson.fromJson(imageList.get(0).toString(), JsonObject.class );
                   imagePath = firstItem.get("imagePath").getAsString();
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
       }

        // The camera drawable shows while loading; the result is cross-faded and center-cropped.
        Glide.with(draftHolder.itemView.getContext())
                .load(imagePath)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .thumbnail(thumbnailRequest)
                .override(Target.SIZE_ORIGINAL, (int) (height * 0.5f))
                .into(draftHolder.draftImage);
    }

    /**
     * The list is kept, not copied, so deleteEntryList later removes items from the caller's own
     * list, which therefore must allow removal.
     */
    public void setEntristList(List<PostUgcEntity> list) {
        this.entristList = list;
        notifyDataSetChanged();
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public int getItemCount() {
        return entristList.size();
    }

    public List<PostUgcEntity> getEntristList() {
        return entristList;
    }

    /**
     * Scans in order and removes only the first draft whose id equals Id. A null Id, or an id with
     * no match, removes nothing, yet every row is still redrawn.
     */
    public void deleteEntryList(Long Id) {
        for (int i = 0; i < getEntristList().size(); i++ ) {
            if ( Id != null && Id.equals(entristList.get(i).id) ) {
                entristList.remove(i);
                // Stopping here keeps the loop from running on with shifted indices after the
                // removal; any later draft with the same id stays.
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once and styles the image view for every row it serves.
     */
    private static class UgcDraftHolder extends RecyclerView.ViewHolder {
        public ShapeableImageView draftImage;
        public TextView ugcTitle;
        public TextView ugcDescription;
        public PjButton deleteDraftBtn;
        public ViewGroup openUgcBtn;

        public UgcDraftHolder(@NonNull View itemView) {
            super(itemView);
            ugcTitle = (TextView) itemView.findViewById(R.id.ugcTitle);
            ugcDescription = (TextView) itemView.findViewById(R.id.ugcDescription);
            draftImage = (ShapeableImageView) itemView.findViewById(R.id.ugcImage);
            openUgcBtn = (ViewGroup) itemView.findViewById(R.id.openUgcBtn);
            // Only the two top corners are rounded with the card radius; the bottom corners stay
            // square.
            float cardRadius = itemView.getResources()
                    .getDimension(com.velleria.ugctimeline.R.dimen.ugc_card_radius );
            draftImage.setShapeAppearanceModel(
                    new ShapeAppearanceModel.Builder()
                        .setTopLeftCorner( CornerFamily.ROUNDED,  cardRadius )
                        .setTopRightCorner(CornerFamily.ROUNDED, cardRadius )
                        .build()
            );
            draftImage.setBackground(ContextCompat.getDrawable(itemView.getContext(), com.velleria.ugctimeline.R.drawable.round_ugc ));
            deleteDraftBtn = (PjButton) itemView.findViewById(R.id.deleteDraftBtn);
        }

    }
}
