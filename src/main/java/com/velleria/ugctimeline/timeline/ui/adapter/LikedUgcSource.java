/*
 * Paging source that loads, by page number, the UGC items liked by one user from UgcListApi.
 * loadSingle runs the request on the IO scheduler and converts the response into a page with
 * toLoadResult. Any error is returned as LoadResult.Error, so Paging reports it as a failed load
 * instead of it being thrown. getRefreshKey picks the page number closest to the current scroll
 * anchor for reloads.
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

public class LikedUgcSource extends RxPagingSource<Integer, UgcSampleDto>{
    private Long userId;

    public LikedUgcSource(Long id){
        this.userId = id;
    }

    @NonNull
    @Override
    public Single<LoadResult<Integer, UgcSampleDto>> loadSingle(@NonNull LoadParams<Integer> loadParams) {
        // The key is null on the first load and is passed to the API as is; Single.fromObservable
        // fails if the observable emits zero items or more than one, and that failure also becomes
        // LoadResult.Error.
        return Single
                .fromObservable(UgcListApi.getLikedUgc(loadParams.getKey(), this.userId))
                .subscribeOn(Schedulers.io())
                .map(this::toLoadResult)
                .onErrorReturn(LoadResult.Error::new);
    }

    /**
     * Page 0 has no previous key, and an empty page has no next key, which stops Paging from
     * requesting further pages.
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

        // Adding one to the previous key recovers the anchor page's own number, e.g. prevKey 3
        // gives page 4.
        Integer prevKey = anchorPage.getPrevKey();
        if (prevKey != null) {
            return prevKey + 1;
        }

        Integer nextKey = anchorPage.getNextKey();
        if (nextKey != null) {
            // Reached only for page 0, whose prevKey is null: a nextKey of 1 gives 0.
            return nextKey - 1;
        }

        return null;
    }
}
