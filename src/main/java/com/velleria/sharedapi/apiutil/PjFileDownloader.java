/*
 * Downloads one URL into a given file through OkHttp and exposes the result as an Observable that
 * emits that file once and then completes. Subscribing builds a GET request, takes the download
 * client from ApiManager, stores the call in httpCall and enqueues it. The callback either streams
 * the body into output or signals an error. Termination and disposal both route to cancelRequest,
 * which cancels whatever call httpCall currently holds. setOutputType derives a sibling file name
 * from a MIME type.
 */
package com.velleria.sharedapi.apiutil;

import android.webkit.MimeTypeMap;

import com.velleria.shared_lib.api.ApiManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public final class PjFileDownloader {
    private String fileUrl;
    private File output;
    /**
     * Overwritten on every subscription, so with two subscriptions alive at once cancelRequest
     * reaches only the later call.
     */
    private Call httpCall;

    public PjFileDownloader(String fileUrl, File output) {
        this.fileUrl = fileUrl;
        this.output = output;
    }

    public Observable<File> downloadFile(){
        return new Observable<File>(){
            @Override
            protected void subscribeActual(Observer<? super File> observer) {
                Request httpRequest = new Request.Builder()
                        .url(fileUrl)
                        .build();
                OkHttpClient okHttpClient = ApiManager.getInstance().getDownloadHttp();
                httpCall =  okHttpClient.newCall(httpRequest);
                // onSubscribe has to come before enqueue so no callback can reach the observer
                // first. The empty disposable is only a placeholder; real cancellation comes from
                // the doOnDispose hook below.
                observer.onSubscribe(Disposable.empty());
                httpCall.enqueue(new Callback(){
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        // A canceled call means the subscriber has already disposed, so the
                        // failure is logged but not delivered.
                        if (!call.isCanceled()) {
                            observer.onError(e);
                        }
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A non-2xx status closes the response and fails with its code, e.g. a
                            // 404 yields an IOException with the message HTTP 404.
                            if (!response.isSuccessful()) {
                                response.close();
                                observer.onError(new IOException("HTTP " + response.code()));
                                return;
                            }
                            response.header("Content-Type","");
                            // Okio.sink opens the file from the start, replacing earlier content.
                            // writeAll copies the whole body before onNext, so subscribers only
                            // ever see a fully written file.
                            BufferedSink sink = Okio.buffer(Okio.sink(output));
                            sink.writeAll(response.body().source());
                            sink.close();
                            observer.onNext(output);
                            observer.onComplete();
                        }catch (Exception e){
                            e.printStackTrace();
                            if (!call.isCanceled()) {
                                observer.onError(e);
                            }
                        }
                    }
                });
            }
        }
        .doOnTerminate(new Action() {
            @Override
            public void run() throws Throwable {
                // Runs on completion or error. cancelRequest skips a call that is null or already
                // canceled.
                cancelRequest();
            }
        })
        .doOnDispose(new Action() {
            @Override
            public void run() throws Throwable {
                // Disposal cancels the in-flight request. The callbacks then see isCanceled and
                // stay silent.
                cancelRequest();
            }
        });
    }

    /**
     * Builds a file in outputFile's directory, named by a random UUID plus the extension
     * MimeTypeMap knows for mimeType, e.g. image/png gives <uuid>.png. An unknown type keeps
     * outputFile's own name. If outputFile has no parent, the File constructor treats the name as
     * a relative path.
     */
    private File setOutputType(String mimeType, File outputFile) {
        File outPutFile;
        String randomFileName = UUID.randomUUID().toString();
        String outPutFileName;
        String outputExtension;
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        outputExtension = mimeTypeMap.getExtensionFromMimeType(mimeType);
        if(outputExtension!=null){
            outPutFileName = randomFileName
                    .concat(".")
                    .concat(outputExtension);
        }else {
            outPutFileName = outputFile.getName();
        }
        String parentPath = outputFile.getParent();
        outPutFile = new File(parentPath, outPutFileName);
        return outPutFile;
    }

    public void cancelRequest(){
        // Repeated calls are harmless: before any subscription httpCall is null, and a call that
        // is already canceled is not canceled again.
        if(httpCall!=null && !httpCall.isCanceled()){
            try {
                httpCall.cancel();
            }catch (Exception e){e.printStackTrace();}

        }
    }

}
