/*
 * Adapter for a horizontal list of featured products. Each row shows the product name and an image
 * that Glide loads from the product's image name, and a tap opens the product review through
 * DeepLinkHandler once PjAuthorityManager allows it. addProducts keeps the caller's list itself
 * instead of a copy, and clearItems empties that same list in place. As a result, clearing also
 * empties the list held by any other code that passed it in, such as FeaturedItemAdapter.
 */
package com.velleria.ugctimeline.timeline.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velleria.pjlogin_api.PjAuthorityManager;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.FeaturedProductDto;

import java.util.ArrayList;
import java.util.List;

public class FeaturedProductAdapter extends RecyclerView.Adapter<FeaturedProductAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView productname;
        private ImageView productImage;

        public ViewHolder(View view) {
            super(view);
            productname = (TextView) view.findViewById(R.id.productname);
            // Uniform auto-size shrinks long product names to fit the view's bounds instead of
            // cutting them off, using the default size range.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(productname, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            productImage = (ImageView) view.findViewById(R.id.productImage);
        }

    }

    public List<FeaturedProductDto> featuredProductDtos = new ArrayList<FeaturedProductDto>();

    public FeaturedProductAdapter(){

    }

    public void addProducts(List<FeaturedProductDto> products){
        this.featuredProductDtos = products;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public FeaturedProductAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.product_slider_item, viewGroup, false);

        return new ViewHolder(view);
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The product id is kept on the row's tag so the click handler reads it from the tapped
        // view rather than from a position captured at bind time.
        viewHolder.itemView.setTag(featuredProductDtos.get(position).getId());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = viewHolder.itemView.getContext();

                // If the authority check fails the tap does nothing and no feedback is shown.
                if (!PjAuthorityManager.canViewProdReviews(context)) {
                    return;
                }


                // The tag set during binding is turned back into a string id for the review
                // screen.
                DeepLinkHandler.showProductReview(v.getTag().toString(), null, context);
            }
        });

        // centerInside scales the image down to fit inside the ImageView without cropping; both
        // listener callbacks return false, so Glide still applies its normal handling of setting
        // the image or the failure state.
        Glide.with(viewHolder.itemView.getContext()).load(featuredProductDtos.get(position).getImageName()).centerInside().listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        }).into(viewHolder.productImage);

        viewHolder.productname.setText(featuredProductDtos.get(position).getName());

    }

    /**
     * Clears the shared list in place rather than replacing it, so any other holder of that list
     * sees it empty too.
     */
    public void clearItems(){
        this.featuredProductDtos.clear();
        notifyDataSetChanged();
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Zero until addProducts is called, because the field starts as an empty list.
        return featuredProductDtos.size();
    }


}
