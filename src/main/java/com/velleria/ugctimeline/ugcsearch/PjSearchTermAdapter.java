/*
 * Displays a list of search terms, one TextView per term showing its name, and reports a tapped
 * term to a registered TermClickListener. The owner supplies data through addItem, which swaps in
 * the given list and redraws, and registers the callback with setTermClickListener. Binding stores
 * each term's id as the view's tag, and the click handler uses that id to find the matching DTO in
 * the current list.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcsearch.dto.SearchTermDto;

import java.util.ArrayList;
import java.util.List;

public class PjSearchTermAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced wholesale by addItem, which keeps the caller's list reference rather than a copy.
     */
    public List<SearchTermDto> searchTermDtos = new ArrayList<>();
    public TermClickListener termClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_search_term, null, false);
        return new SearchTermViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchTermDto searchTermDto = searchTermDtos.get(position);
        SearchTermViewHolder searchTermViewHolder = (SearchTermViewHolder) holder;

        searchTermViewHolder.searchTerm.setText(searchTermDto.name);
        // The click handler looks the term up by this id tag, so the tag must be set again on
        // every bind as views are recycled.
        searchTermViewHolder.searchTerm.setTag(searchTermDto.id);

        searchTermViewHolder.searchTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is registered do nothing.
                if(termClickListener==null) return;
                try {
                    String termId = v.getTag().toString();
                    if(searchTermDtos!=null){
                        // Linear search by id in the current list. The first match wins, so with
                        // duplicate ids only the earliest entry is reported.
                        for (int i = 0; i <searchTermDtos.size() ; i++) {
                            if(searchTermDtos.get(i).id.equals(termId)){
                                termClickListener.onClick(searchTermDtos.get(i));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return searchTermDtos.size();
    }

    public void addItem(List<SearchTermDto> data) {
        searchTermDtos=data;
        notifyDataSetChanged();
    }

    private static class SearchTermViewHolder extends RecyclerView.ViewHolder {

        public TextView searchTerm;

        public SearchTermViewHolder(@NonNull View itemView) {
            super(itemView);
            searchTerm = (TextView) itemView.findViewById(R.id.searchTerm);
        }
    }

    public interface TermClickListener {
        void onClick(SearchTermDto searchTermDto);
    }

    public void setTermClickListener(TermClickListener termClickListener) {
        this.termClickListener = termClickListener;
    }
}
