/*
 * Loads timeline items page by page for the Paging library, using integer page numbers as keys.
 * loadSingle fetches a page on the IO scheduler and turns the response into a page result. Any
 * failure is returned as an error result instead of ending the stream. getRefreshKey works out the
 * key of the page nearest the current scroll position, so that a refresh starts from that page.
 */
package com.velleria.ugctimeline.timeline.ui.adapter;

import androidx.paging.PagingSource;
import androidx.paging.PagingState;
import androidx.paging.rxjava3.RxPagingSource;

import com.velleria.ugctimeline.timeline.api.UgcListApi;
import com.velleria.ugctimeline.timeline.dto.UgcResponse;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UgcDataSource extends RxPagingSource<Integer, UgcSampleDto> {

  @NotNull @Override public Single<LoadResult<Integer, UgcSampleDto>> loadSingle(@NotNull LoadParams<Integer> loadParams) {
    Integer pageKey = loadParams.getKey();
    // A null key means the initial load, which starts at page 0.
    if(pageKey == null) {
      pageKey = 0;
    }
    // fromObservable uses the single value that the API call emits.
    return Single.fromObservable(UgcListApi.getUgc(pageKey)).subscribeOn(Schedulers.io()).map(this::toLoadResult).onErrorReturn(LoadResult.Error::new);
  }

  /**
   * For example, a non-empty page 3 gets previous key 2 and next key 4.
   */
  public LoadResult<Integer, UgcSampleDto> toLoadResult(UgcResponse response){
    // Page 0 has no previous key; an empty page has no next key, which ends paging.
    LoadResult.Page result = new LoadResult.Page<>(response.getContent(),response.getNumber() == 0 ? null : response.getNumber()-1, response.getContent().isEmpty() ? null : response.getNumber() +1, LoadResult.Page.COUNT_UNDEFINED,
        LoadResult.Page.COUNT_UNDEFINED);
    return  result;
  }

  @Nullable @Override public Integer getRefreshKey(@NotNull PagingState<Integer, UgcSampleDto> state) {
    Integer anchorPosition = state.getAnchorPosition();
    if (anchorPosition == null) {
      return null;
    }
    PagingSource.LoadResult.Page<Integer, UgcSampleDto> anchorPage = state.closestPageToPosition(anchorPosition);
    if (anchorPage == null) {
      return null;
    }
    Integer possibleKey = null;
    // Both neighbour keys lead back to the anchor page's own number. Previous key 2 gives 3, and
    // page 0, which has only next key 1, gives 0.
    if(anchorPage.getPrevKey() != null) {
      possibleKey = anchorPage.getPrevKey();
      return possibleKey + 1;
    }else if(anchorPage.getNextKey() != null) {
      possibleKey = anchorPage.getNextKey();
      return possibleKey - 1;
    }
    // With neither key set, the refresh key is null and the refresh starts from the initial key.
    return null;
  }
}
