/*
 * Exposes four campaign and badge endpoints as Observables that share one pattern. On subscribe,
 * each hands the observer a fresh disposable, builds the request with RequestHelper, and executes
 * it through RequestWrapper with a Gson target type. It then emits the single result and
 * completes. Three of them are GETs; updateCampaignMemberDetail POSTs a JSON body and emits the
 * response JSON as text. Every handler catches Exception, so parse and runtime failures reach
 * onError as well as I/O ones.
 */
package com.velleria.sharedapi.campaign;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.sharedapi.campaign.dto.CampaignBadgesDto;
import com.velleria.sharedapi.campaign.dto.CampaignLightDto;
import com.velleria.sharedapi.campaign.dto.CampaignMemberDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Request;
import okhttp3.RequestBody;

public class BoxCampaignApi {

    public static Observable<List<CampaignLightDto>>fetchPending(String userId){
        return new Observable<List<CampaignLightDto>>(){
            @Override
            protected void subscribeActual(Observer<? super List<CampaignLightDto>> observer) {
                Disposable d = Disposable.empty();
                observer.onSubscribe(d);
                // For example, user 42 gives campaign/list/user/42, and the response body is
                // parsed as a JSON array of CampaignLightDto.
                Request.Builder requestBuilder = RequestHelper.getRequest("campaign/list/user/"+userId);
                requestBuilder.method("GET",null);
                try {
                    Type listType = new TypeToken<List<CampaignLightDto>>(){}.getType();
                    List<CampaignLightDto> pendingCampaigns = RequestWrapper.executeRequest(requestBuilder.build(), listType);
                    // Checked after the request returns, so a dispose during the call suppresses
                    // both onNext and onComplete.
                    if (!d.isDisposed()) {
                        observer.onNext(pendingCampaigns);
                        observer.onComplete();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }



    public static Observable<CampaignLightDto>fetchCampaign(String badgeId) {
        return new Observable<CampaignLightDto>() {
            @Override
            protected void subscribeActual(Observer<? super CampaignLightDto> observer) {
                Disposable d = Disposable.empty();
                observer.onSubscribe(d);

                // badgeId is sent as a query parameter, e.g. campaign/badge?badgeId=7, and the
                // body is parsed as a single CampaignLightDto object.
                Request.Builder requestBuilder = RequestHelper.getRequest("campaign/badge?badgeId="+badgeId);
                requestBuilder.method("GET", null);
                try {
                    Type campaignType = new TypeToken<CampaignLightDto>(){}.getType();
                    CampaignLightDto campaignDto = RequestWrapper.executeRequest(requestBuilder.build(), campaignType);
                    if (!d.isDisposed()) {
                        observer.onNext(campaignDto);
                        observer.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    public static Observable<String>updateCampaignMemberDetail(CampaignMemberDto campaignMemberDto, String campaignId){
        return new Observable<String>(){
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                Disposable d = Disposable.empty();
                observer.onSubscribe(d);
                Request.Builder requestBuilder = RequestHelper.getRequest("campaign/"+campaignId+"/pre-survey-member-detail");
                // Gson serializes the DTO's non-null fields into the JSON body, which is sent with
                // RequestHelper.JSONContentType as its media type.
                RequestBody body = RequestBody.create(new Gson().toJson(campaignMemberDto),RequestHelper.JSONContentType);
                requestBuilder.post(body);
                try {
                    // Parsing into JsonElement accepts any JSON shape. toString re-serializes it,
                    // so callers receive compact JSON text rather than a typed object.
                    JsonElement jsonObject = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    String result = jsonObject.toString();
                    if (!d.isDisposed()) {
                        observer.onNext(result);
                        observer.onComplete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    public static Observable<CampaignBadgesDto>fetchCampaignBadges(String campaignId, String userId){
        return new Observable<CampaignBadgesDto>(){
            @Override
            protected void subscribeActual(Observer<? super CampaignBadgesDto> observer) {
                Disposable d = Disposable.empty();
                observer.onSubscribe(d);
                // Both ids are path segments, e.g. campaign 3 and user 42 give
                // badge/campaign/3/user/42.
                Request.Builder requestBuilder = RequestHelper.getRequest("badge/campaign/"+campaignId+"/user/"+userId);
                requestBuilder.method("GET",null);
                try {
                    Type type = new TypeToken<CampaignBadgesDto>(){}.getType();
                    // As in the other endpoints here, the request runs synchronously inside
                    // subscribeActual, so the subscribing thread waits for the response.
                    CampaignBadgesDto campaignBadgesDto = RequestWrapper.executeRequest(requestBuilder.build(),type);
                    if (!d.isDisposed()) {
                        observer.onNext(campaignBadgesDto);
                        observer.onComplete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }
}
