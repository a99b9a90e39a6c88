/*
 * Dialog that takes a file name and URL, then opens that file from the app cache directory,
 * downloading it first if it is absent. Arguments are read in onViewCreated, and the cache path is
 * checked to stay inside the cache directory. Cached files open directly. Missing files are
 * fetched on an IO thread by PjFileDownloader, and the result is delivered on the main thread to
 * openFile. openFile builds a FileProvider URI and tries a view intent, then a share intent.
 * Success or failure both end in onOpenFile, which cancels the downloader, shows a general error
 * popup on failure and dismisses the dialog.
 */
package com.velleria.pjsupport;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.apiutil.PjFileDownloader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

public class PjDownloadAlert extends DialogFragment implements View.OnClickListener {
    private static final String KEY_FILE_NAME = "KEY_FILE_NAME";
    private static final String KEY_FILE_URL  = "KEY_FILE_URL";

    private DownloadManager mgr = null;
    private PjPopupAlert pjPopupAlert;
    private PjFileDownloader pjFileDownloader;

    private String filename="";
    private String fileUrl="";

    /**
     * Arguments go into a Bundle rather than fields so they survive fragment recreation. They are
     * read back in onViewCreated.
     */
    public static PjDownloadAlert newInstance(String fileName ,String fileUrl){
        PjDownloadAlert pjDownloadDialogFragment =new PjDownloadAlert();
        pjDownloadDialogFragment.setCancelable(true);

        Bundle bundle=new Bundle();
        bundle.putString(KEY_FILE_NAME,fileName);
        bundle.putString(KEY_FILE_URL,fileUrl);
        pjDownloadDialogFragment.setArguments(bundle);

        return pjDownloadDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(com.ligl.android.widget.iosdialog.R.layout.ios_download_dialog,container,false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog=super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(STYLE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This replaces the transparent ColorDrawable set just above, so the rounded dialog
        // drawable is the background that stays.
        dialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), com.ligl.android.widget.iosdialog.R.drawable.ios_rounded_dialog, null));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // The width is 70% of the display width, truncated to an int. For example, 1080 px gives
        // 756 px. The height wraps the content.
        window.setLayout((int) (size.x * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // filename and fileUrl are only filled here, so openFile paths and startDownload depend on
        // onViewCreated having run.
        filename = getArguments().getString(KEY_FILE_NAME);
        fileUrl = getArguments().getString(KEY_FILE_URL);

        AppCompatButton cancelButton = view.findViewById(com.ligl.android.widget.iosdialog.R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before cancelClickListener runs, and that listener may
                // be null.
                PjDownloadAlert.this.dismiss();
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
            }
        });


        // A detached fragment has no context, so no cache directory can be resolved and nothing
        // further is set up.
        if (getContext() == null) {
            return;
        }

        //file handle
        File cacheDir = getContext().getCacheDir();
        File filePath = new File(cacheDir, filename);
        // Any name whose canonical path falls outside the cache directory is rejected, for example
        // "../x". Rejection takes the error path, which shows the popup and dismisses.
        if (!isInsideDir(cacheDir, filePath)) {
            onOpenFile(true);
            return;
        }

        //file downloader
        pjFileDownloader = new PjFileDownloader(fileUrl, filePath);

        //do open file, if file exist
        if(filePath.exists()){
            // A file already in the cache is reused as-is, with no size or freshness check.
            openFile(filePath);
        }
        else{
            //download file, if file does not exist
            pjFileDownloader.downloadFile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(handleSafeDownload());
        }

    }

    //on download file callback
    private DefaultObserver<File> handleSafeDownload(){
        // Callbacks run on the main thread because of observeOn. onNext opens the delivered file,
        // and onError reports a general error and closes the dialog.
        return new DefaultObserver<File>() {
            @Override
            public void onNext(File file) {
                //open file after response
                PjDownloadAlert.this.openFile(file);
            }

            @Override
            public void onError(Throwable e) {
                //display general error
                PjDownloadAlert.this.onOpenFile(true);
            }

            @Override
            public void onComplete() {

            }
        };
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // Dismissal allows state loss, so a click after the activity saved its state does not
        // throw.
        dismissAllowingStateLoss();
    }

    public void show(AppCompatActivity appCompatActivity){
        show(appCompatActivity.getSupportFragmentManager(),"PjDownloadAlert");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets show be called after the host saved its state without an
        // exception, at the cost of the dialog possibly not being restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this,tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Optional hook run after the cancel button dismisses the dialog. Callers set it directly
     * before or after show.
     */
    public  View.OnClickListener cancelClickListener;


    @Override
    public void onDestroy() {
        super.onDestroy();

        // A request still in flight is cancelled when the fragment is destroyed. Any exception
        // from cancelling is only printed.
        if(pjFileDownloader != null){
            try {

                pjFileDownloader.cancelRequest();
            }
            catch (Exception e){

                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Every outcome of openFile and of the download ends here. It stops any request, shows the
     * unknown_error popup when withError is true, and then dismisses.
     */
    public void onOpenFile(boolean withError){

        if(pjFileDownloader != null){
            pjFileDownloader.cancelRequest();
        }
        if(withError){
            new PjPopupAlert()
                .setTextMessage(getString(com.ligl.android.widget.iosdialog.R.string.unknown_error))
                .show((AppCompatActivity) getActivity());
        }
        dismiss();
    }

    public void openFile(File filePath){
        if (getContext() == null) {
            return;
        }

        try{
            // The authority must match the provider declared for GeneralConfig.appId plus
            // ".provider". A path outside that provider's configured roots throws, which the outer
            // catch turns into an error popup.
            Uri fileUri = FileProvider.getUriForFile(
                    getContext(),
                    GeneralConfig.appId + ".provider",
                    filePath);


            //get mime type
            String mimeType = null;
            if(fileUri!=null){
                try{

                    // The MIME type comes from the extension of the last URI segment, for example
                    // "report.pdf" gives "application/pdf". An unknown or missing extension leaves
                    // null, which becomes the wildcard below.
                    mimeType = getMimeFromFileName(fileUri.getLastPathSegment());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(mimeType == null){
                mimeType = "*/*";
            }

            //open file with intent
            try{
                //1 use view
                Intent fileIntent = new Intent(Intent.ACTION_VIEW);
                fileIntent.setDataAndType(fileUri, mimeType);
                // The read grant lets the receiving app open the content URI without broad storage
                // permission.
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(fileIntent);
                this.onOpenFile(false);
            }

            catch(ActivityNotFoundException e){
                //2 fallback to share
                e.printStackTrace();
                // If no app handles viewing, the file is offered through a share intent. If that
                // also finds no activity, the exception reaches the outer catch and is reported as
                // an error.
                Intent fileIntent = new Intent(Intent.ACTION_SEND);
                fileIntent.setType(mimeType);
                fileIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(fileIntent);
                this.onOpenFile(false);
            }


        }
        catch (Exception e){
            e.printStackTrace();
            this.onOpenFile(true);
        }

    }

    /**
     * A trailing separator is appended to the base path so that a sibling such as "cache2" does
     * not pass as being inside "cache". Canonical paths resolve ".." and symlinks before
     * comparing. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private String getMimeFromFileName(String fileName){
        MimeTypeMap map = MimeTypeMap.getSingleton();
        return map.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
    }


    public Long startDownload() {
        Uri uri=Uri.parse(fileUrl);
        // Saves into the public Downloads folder under the given name.
        mgr = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is handed to the system DownloadManager, and its enqueue id is returned.
        // Nothing in this class reads that id or calls this method.
        return(mgr.enqueue(new DownloadManager.Request(uri).setAllowedOverMetered(true).setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename)));
    }

}
