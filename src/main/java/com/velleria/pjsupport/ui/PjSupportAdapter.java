/*
 * RecyclerView adapter over a single list kept newest first. addNewest inserts at index 0 and
 * addOlder appends a page at the end, each with the matching insert notification so only the new
 * rows bind. For each message, onBindViewHolder decides whether it is the user's own by comparing
 * user ids, whether it is a picture or text, and which bubble to draw. A file message shows as
 * text in the file bubble, with a click listener.
 */
package com.velleria.pjsupport.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.pjsupport.R;
import com.velleria.pjsupport.dto.PjsupportMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the support chat, newest first. The user's own messages sit on the right; a picture
 * shows as an image, a file attachment as its name, which opens the file on tap.
 */
public class PjSupportAdapter extends RecyclerView.Adapter<PjSupportAdapter.MessageHolder> {

    public interface OnFileClickListener {
        void onFileClick(PjsupportMessage message);
    }

    /**
     * Holds the four views of support_message_item, looked up once for each holder.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder {
        public LinearLayout messageWrapper;
        public TextView messageSender;
        public TextView messageText;
        public ImageView messageImage;

        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            messageWrapper = itemView.findViewById(R.id.messageWrapper);
            messageSender = itemView.findViewById(R.id.messageSender);
            messageText = itemView.findViewById(R.id.messageText);
            messageImage = itemView.findViewById(R.id.messageImage);
        }
    }

    /**
     * Index 0 is the newest message.
     */
    private final List<PjsupportMessage> messages = new ArrayList<>();
    /**
     * Compared with each message's user id to decide which side the message sits on.
     */
    private final String userId;
    private final OnFileClickListener fileClickListener;

    public PjSupportAdapter(String userId, OnFileClickListener fileClickListener) {
        this.userId = userId;
        this.fileClickListener = fileClickListener;
    }

    public void addOlder(List<PjsupportMessage> older) {
        // The old size is where the new rows start; for example, 20 existing messages plus a page
        // of 10 fills positions 20 to 29.
        int start = messages.size();
        messages.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    public void addNewest(PjsupportMessage message) {
        messages.add(0, message);
        notifyItemInserted(0);
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.support_message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        PjsupportMessage message = messages.get(position);
        // A message from this user hides the sender name and is aligned to the end side.
        boolean mine = userId.equals(message.getUser().getId());
        // A file that has an imageUrl is still drawn as text, not as a picture.
        boolean picture = message.imageUrl != null && !message.isFile;

        holder.messageWrapper.setGravity(mine ? Gravity.END : Gravity.START);
        holder.messageSender.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.messageSender.setText(message.getUser().getName());
        holder.messageText.setVisibility(picture ? View.GONE : View.VISIBLE);
        holder.messageText.setText(message.getText());
        // The file bubble takes precedence over the sender-based bubbles.
        holder.messageText.setBackgroundResource(message.isFile ? R.drawable.support_file_bubble
                : mine ? R.drawable.support_my_bubble : R.drawable.support_bubble);
        holder.messageImage.setVisibility(picture ? View.VISIBLE : View.GONE);
        if (picture) {
            Glide.with(holder.messageImage).load(message.imageUrl).into(holder.messageImage);
        }
        // The listener is set or cleared on every bind because holders are reused, so a text row
        // bound after a file row must lose the old listener.
        holder.messageText.setOnClickListener(message.isFile ? v -> fileClickListener.onFileClick(message) : null);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
