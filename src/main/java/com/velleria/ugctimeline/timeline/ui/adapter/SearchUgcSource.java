/*
 * Paging source that loads search results for a text term from UgcListApi, keyed by page number.
 * loadSingle sends the request on the IO scheduler, maps the response to a page with toLoadResult,
 * and converts any error into LoadResult.Error so Paging handles it as a failed load.
 * getRefreshKey chooses which page to reload by looking at the page closest to the anchor
 * position, and returns null when there is no anchor or no loaded page near it.
 */
package com.velleria.ugctimeline.timeline.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxPagingSource;

import com.velleria.ugctimeline.timeline.api.UgcListApi;
import com.velleria.ugctimeline.timeline.dto.UgcResponse;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class SearchUgcSource extends RxPagingSource<Integer, UgcSampleDto>{
    /**
     * The search text is kept for the life of this source, so a new term needs a new
     * SearchUgcSource.
     */
    private String term;

    public SearchUgcSource(String id){
        this.term = id;
    }

    @NonNull
    @Override
    public Single<LoadResult<Integer, UgcSampleDto>> loadSingle(@NonNull LoadParams<Integer> loadParams) {
        // The first load has a null key, passed through unchanged; a source that completes empty
        // or emits more than one item makes the Single fail, which ends up as an error result.
        return Single
                .fromObservable(UgcListApi.searchUgc(loadParams.getKey(), this.term))
                .subscribeOn(Schedulers.io())
                .map(this::toLoadResult)
                .onErrorReturn(LoadResult.Error::new);
    }

    /**
     * Example: page 0 gives prevKey null and nextKey 1; page 5 gives 4 and 6. An empty page
     * gives no nextKey, so no page is requested after it.
     */
    public LoadResult<Integer, UgcSampleDto> toLoadResult(UgcResponse response) {
        return  new LoadResult.Page<>(
                response.getContent(),
                response.getNumber() == 0 ? null : response.getNumber() - 1,
                response.getContent().isEmpty() ? null : response.getNumber() + 1
        );
    }

    @Nullable
    @Override
    public Integer getRefreshKey(@NonNull PagingState<Integer, UgcSampleDto> pagingState) {
        Integer anchorPosition = pagingState.getAnchorPosition();
        if (anchorPosition == null) {
            return null;
        }

        LoadResult.Page<Integer, UgcSampleDto> anchorPage = pagingState.closestPageToPosition(anchorPosition);
        if (anchorPage == null) {
            return null;
        }

        // When the anchor page has a previous key, one more than it is the anchor page itself,
        // e.g. 4 gives 5.
        Integer prevKey = anchorPage.getPrevKey();
        if (prevKey != null) {
            return prevKey + 1;
        }

        Integer nextKey = anchorPage.getNextKey();
        if (nextKey != null) {
            // A missing previous key means page 0, and nextKey 1 minus one reloads that page.
            return nextKey - 1;
        }

        return null;
    }
}
