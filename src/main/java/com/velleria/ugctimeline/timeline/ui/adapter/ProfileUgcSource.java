/*
 * Paging source that loads UGC items for one profile id from UgcListApi, one numbered page at a
 * time. Each request runs on the IO scheduler and is mapped to a page by toLoadResult, and
 * failures come back as LoadResult.Error rather than being thrown. getRefreshKey works out which
 * page number to reload from the page nearest the scroll anchor.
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

public class ProfileUgcSource extends RxPagingSource<Integer, UgcSampleDto>{
    private Long profileId;

    public ProfileUgcSource(Long id){
        this.profileId = id;
    }

    @NonNull
    @Override
    public Single<LoadResult<Integer, UgcSampleDto>> loadSingle(@NonNull LoadParams<Integer> loadParams) {
        // A null key on the initial load goes to the API unchanged; if the observable completes
        // empty or emits several items, the Single fails and the failure is returned as an error
        // result.
        return Single
                .fromObservable(UgcListApi.getProfieUgc(loadParams.getKey(), this.profileId))
                .subscribeOn(Schedulers.io())
                .map(this::toLoadResult)
                .onErrorReturn(LoadResult.Error::new);
    }

    /**
     * prevKey is null for page 0 and nextKey is null for an empty page, so loading stops at either
     * end.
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

        // Previous key plus one is the anchor page's own number, e.g. 2 gives 3.
        Integer prevKey = anchorPage.getPrevKey();
        if (prevKey != null) {
            return prevKey + 1;
        }

        Integer nextKey = anchorPage.getNextKey();
        if (nextKey != null) {
            // Only reached for page 0, so nextKey 1 minus one gives 0.
            return nextKey - 1;
        }

        return null;
    }
}
