/*
 * Wraps two badge GET endpoints as cold Observables. Each subscription builds a request through
 * RequestHelper, runs it with RequestWrapper.executeRequest on the subscribing thread, and emits
 * the parsed value once before completing. A Gson TypeToken tells the wrapper which type to parse
 * the body into. Failures surface as onError, and fetchBadgeDetail holds back its signals once the
 * subscriber has disposed.
 */
package com.velleria.sharedapi.badgedetail;

import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.sharedapi.badgedetail.dto.UserBadgeDto;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;

public class BadgeDetailApi {

    public static Observable<ProfileBadeItemDto> fetchBadgeDetail(String badgeId, String userId){
        return new Observable<ProfileBadeItemDto>() {
            @Override
            protected void subscribeActual(Observer<? super ProfileBadeItemDto> observer) {
                Disposable disposable = Disposable.empty();
                observer.onSubscribe(disposable);
                // Path and query are built by plain concatenation, e.g. badge 7 and user 42 give
                // badge/profile-badge/7?userId=42.
                Request.Builder requestBuilder = RequestHelper.getRequest("badge/profile-badge/"+badgeId+"?userId="+userId);
                requestBuilder.method("GET",null);
                Type type = new TypeToken<ProfileBadeItemDto>(){}.getType();
                try{
                    // Only IOException is mapped to onError; any other exception thrown here
                    // leaves subscribeActual.
                    ProfileBadeItemDto badgeDetail = RequestWrapper.executeRequest(requestBuilder.build(), type);
                    // The disposable was handed to the observer, so a dispose during the request
                    // makes this false and the result is dropped.
                    if (!disposable.isDisposed()) {
                        observer.onNext(badgeDetail);
                        observer.onComplete();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                    if (!disposable.isDisposed()) {
                        observer.onError(e);
                    }
                }
            }
        };

    }


    public static Observable<List<UserBadgeDto>> fetchCompletedBadges(){
        return new Observable<List<UserBadgeDto>>(){
            @Override
            protected void subscribeActual(Observer<? super List<UserBadgeDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder requestBuilder = RequestHelper.getRequest("badge/obtained");
                requestBuilder.method("GET",null);
                // An anonymous TypeToken subclass keeps the full List<UserBadgeDto> type, which
                // erasure would otherwise reduce to a raw List, so elements parse as UserBadgeDto.
                Type responseType = new TypeToken<List<UserBadgeDto>>(){}.getType();
                try {
                    // The call returns the parsed list directly, so the request blocks whichever
                    // thread subscribed until it finishes.
                    List<UserBadgeDto> userBadgeDtoList = RequestWrapper.executeRequest(requestBuilder.build(), responseType);
                    observer.onNext(userBadgeDtoList);
                    observer.onComplete();
                }catch (IOException e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }
}
