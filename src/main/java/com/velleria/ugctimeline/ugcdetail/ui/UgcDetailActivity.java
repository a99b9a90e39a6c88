/*
 * Shows the detail screen for one user-generated post, with a single fragment container whose
 * content is swapped between the detail view, the comment screens and a full-screen image preview.
 * The view model loads the detail; each new value is stored in mUgcDetailDto and starts a fetch of
 * the post's share URL, which the copy and share actions later read from
 * ugcDetailViewModel.ugcUrlData. The actions sheet sends each choice to Wechat, Weibo, the
 * clipboard or the report dialog. Share and report calls run on new single-thread executors and
 * post their toasts and loader dismissal back to the main looper. An image-tap broadcast receiver
 * is registered in onResume and unregistered in onPause, so it only works while the screen is in
 * the foreground.
 */
package com.velleria.ugctimeline.ugcdetail.ui;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.khoiron.actionsheets.ActionSheetWrapper;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.previewimage.UserImageFragment;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.CustomStatusBar;
import com.velleria.shared_lib.dto.StatusBarInfo;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.socialsharing.UgcActionsSheet;
import com.velleria.socialsharing.weibo.WeiboManager;
import com.velleria.socialsharing.weibo.WeiboUgcShareDto;
import com.velleria.socialsharing.weixin.PJWechatManager;
import com.velleria.socialsharing.weixin.WechatUgcShareDto;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.dto.ReportUgcDto;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;
import com.velleria.ugctimeline.ugcdetail.viewmodel.UgcDetailViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UgcDetailActivity extends AppCompatActivity implements UgcDetailActionListener, CustomStatusBar {

    /**
     * Supplies the detail LiveData, the share URL and like updates; ViewModelProvider scopes it to
     * this activity, so it outlives configuration changes.
     */
    private UgcDetailViewModel ugcDetailViewModel;

    /**
     * Latest detail sent by the observer. It is null until the first value arrives, and each share
     * method returns at once while it is null.
     */
    private UgcDetailDto mUgcDetailDto;
    private WeiboManager mWeiboManager;
    private PJWechatManager pjWechatManager;
    /**
     * Report-reason dialog, kept so that a second report tap while it is showing is ignored.
     */
    private AlertDialog mAlertDialog;

    private UgcActionsSheet ugcActionsSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both managers are set up before the actions sheet exists, so no share action can reach
        // them uninitialised.
        mWeiboManager = WeiboManager.init(this);
        pjWechatManager = PJWechatManager.init(this);

        ugcDetailViewModel = new ViewModelProvider(this).get(UgcDetailViewModel.class);

        // Each new detail value starts a new URL fetch, so the share link follows whichever post
        // was loaded last.
        ugcDetailViewModel.getUgcDetail().observe(this, new Observer<UgcDetailDto>() {
            @Override
            public void onChanged(UgcDetailDto ugcDetailDto) {
                mUgcDetailDto = ugcDetailDto;
                ugcDetailViewModel.fetchUgcUrl();
            }
        });

        ugcActionsSheet = new UgcActionsSheet(this);

        ugcActionsSheet.setOnShareListener(new UgcActionsSheet.OnShareListener() {
            @Override
            public void onShare(int action) {
                // Closes the sheet first, so the loader or report dialog opened by the action is
                // not drawn under it.
                ugcActionsSheet.dismiss();
                // These actions match the order of the entries in the actions sheet: 0 and 1 are
                // the two Wechat targets, 2 is Weibo, 3 copies the link and 4 reports. Any other
                // action does nothing.
                switch (action) {

                    case UgcActionsSheet.ShareActions.SHARE_WECHAT_FRIEND:
                        shareOnWechatContacts();
                        break;
                    case UgcActionsSheet.ShareActions.SHARE_WECHAT_MOMENTS:
                        shareOnWechatTimeline();
                        break;
                    case UgcActionsSheet.ShareActions.SHARE_WEIBO:
                        shareOnWeibo();
                        break;
                    case UgcActionsSheet.ShareActions.SHARE_LINK:
                        copyUgcUrl();
                        break;
                    case UgcActionsSheet.ShareActions.SHARE_REPORT:
                        handleReportAction();
                        break;
                }
            }
        });

        // Window features must be requested before setContentView; Android throws if content has
        // already been added.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        setContentView(R.layout.ugc_detail_activity);

        // When the intent carries a ugc_detail link, this commits a fragment using the id from the
        // query, and the call just below then replaces it with one built from the "id" extra, which
        // the link's id is copied into (the comment screens read that extra too).
        setupUriHandler();

        String id = getIntent().getStringExtra("id");



        // A link's "id" query parameter overrides any "id" extra the intent already had.
        Uri uri = getIntent().getData();

        if (uri !=null && uri.getQueryParameter("id") !=null) {
            String  idFromUri = uri.getQueryParameter("id");
            getIntent().putExtra("id", idFromUri);
        }

        // Example: a link with path /ugc_detail?id=42 and no extras sets the "id" extra to "42",
        // and jsonUgc stays null, so the fragment gets id "42" and no ugc.
        String getId = getIntent().getStringExtra("id");
        String jsonUgc = getIntent().getStringExtra("ugc");

        setupDetailFragment(getId, jsonUgc);



    }

    private void copyUgcUrl() {

        // Falls back to an empty string when the URL fetch has not delivered yet, so the clipboard
        // gets empty text rather than null.
        String ugcUrl =  ugcDetailViewModel.ugcUrlData.getValue() !=null ?  ugcDetailViewModel.ugcUrlData.getValue() :"";

        try {
            // Any exception from getting the service, building the clip or setting it is caught
            // and shown as the unknown_error toast.
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("", ugcUrl);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getApplicationContext(), R.string.copy_text_success, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }


    private void setupUriHandler() {
        Uri uri = getIntent().getData();


        // Example: a path of "/ugc_detail" continues, while "/ugc_list" or a link with no path
        // returns without touching the fragment.
        if (uri == null || uri.getPath() == null || !uri.getPath().contains("ugc_detail")) {
            return;
        }

        // May be null when the link has no id parameter; it is passed on unchanged.
        String id = uri.getQueryParameter("id");

        setupDetailFragment(id,null);
    }

    private void handleReportAction() {
        if (mAlertDialog !=null && mAlertDialog.isShowing()) {
            return;
        }

        // Reached only when the old dialog is not showing; it is dismissed before a new one is
        // built in its place.
        if (mAlertDialog !=null) {
            mAlertDialog.dismiss();
        }


        List<String> menuList = new ArrayList<>();
        // The shown reason texts come from the shared resource module.
        String[] reportReson = this.getResources().getStringArray(com.velleria.shared_resources.R.array.review_report_reasons);
        // reason ids line up by index with the reason texts
        int[] reportUgc = this.getResources().getIntArray(com.velleria.shared_resources.R.array.report_reasons_ids);
        mAlertDialog = new ActionSheetWrapper.Builder(this).setOnSelectListener(new ActionSheetWrapper.OnSelectAction() {
            @Override
            public void onSelect(String data, int pos) {
                // Runs the report request off the main thread, on a new executor for each
                // selection.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // pos picks the reason id and data is the chosen reason text. If no
                            // detail has loaded yet, getValue() is null, the call throws inside
                            // the try, and the error toast is shown.
                            UgcDetailApi.reportUgc(new ReportUgcDto(data,reportUgc[pos],String.valueOf(ugcDetailViewModel.getUgcDetail().getValue().getId()))).call();

                            // The worker thread cannot show toasts directly, so both outcomes post
                            // theirs to the main looper.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UgcDetailActivity.this.getApplicationContext(), R.string.thanks_for_report, Toast.LENGTH_LONG).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(UgcDetailActivity.this.getApplicationContext(), R.string.unknown_error, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });

            }
        }).cancelTitle(getString(R.string.action_cancel)).setData(Arrays.asList(reportReson)).setTitle("").build();

    }

    private void shareOnWeibo() {
        if (mUgcDetailDto ==null) {
            return;
        }

        // The loader is shown on the main thread before the work starts; the finally block posts
        // its dismissal, so it closes after success and after failure alike.
        LoadingDialogWrapper wrapper = LoaderDialog.instance(UgcDetailActivity.this);
        wrapper.showDialog();

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // Expects the detail to hold at least one image; the first one, resolved by RequestHelper,
        // is the share picture.
        String imageUrl = RequestHelper.getImagePath(mUgcDetailDto.getImageArray().get(0));
        // The DTO is built on the main thread before the hand-off, so the worker uses the title,
        // content and URL as they were when the action was picked.
        WeiboUgcShareDto weiboUgcShareDto = new WeiboUgcShareDto(imageUrl, mUgcDetailDto.getTitle(),mUgcDetailDto.getContent(), ugcDetailViewModel.ugcUrlData.getValue() !=null ?  ugcDetailViewModel.ugcUrlData.getValue() :"");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes an empty callback, so nothing extra happens after the post share
                    // completes.
                    mWeiboManager.doPostShare(weiboUgcShareDto, UgcDetailActivity.this, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UgcDetailActivity.this.getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            wrapper.dismissDialog();
                        }
                    });
                }
            }
        });


    }


    private void shareOnWechatTimeline() {
        if (mUgcDetailDto ==null) {
            return;
        }

        LoadingDialogWrapper wrapper = LoaderDialog.instance(UgcDetailActivity.this);
        wrapper.showDialog();

        // Same flow as shareOnWeibo, but it posts to the Wechat timeline and gives the manager the
        // application context.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        String imageUrl = RequestHelper.getImagePath(mUgcDetailDto.getImageArray().get(0));
        WechatUgcShareDto wechatUgcShareDto = new WechatUgcShareDto(imageUrl, mUgcDetailDto.getTitle(),mUgcDetailDto.getContent(), ugcDetailViewModel.ugcUrlData.getValue() !=null ?  ugcDetailViewModel.ugcUrlData.getValue() :"");
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passes an empty completion callback; the loader is closed only by the
                    // finally block.
                    pjWechatManager.shareUgcOnTimeline(wechatUgcShareDto,UgcDetailActivity.this.getApplicationContext(), new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UgcDetailActivity.this.getApplication().getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            wrapper.dismissDialog();
                        }
                    });
                }
            }
        });

    }

    private void shareOnWechatContacts() {
        if (mUgcDetailDto ==null) {
            return;
        }

        LoadingDialogWrapper wrapper = LoaderDialog.instance(UgcDetailActivity.this);
        wrapper.showDialog();


        ExecutorService executorService = Executors.newSingleThreadExecutor();
        String imageUrl = RequestHelper.getImagePath(mUgcDetailDto.getImageArray().get(0));
        // Unlike the timeline DTO, this one also carries the post id as a string, in second
        // position.
        WechatUgcShareDto wechatUgcShareDto = new WechatUgcShareDto(imageUrl,String.valueOf(mUgcDetailDto.getId()), mUgcDetailDto.getTitle(),mUgcDetailDto.getContent(), ugcDetailViewModel.ugcUrlData.getValue() !=null ?  ugcDetailViewModel.ugcUrlData.getValue() :"");

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {


                    // This contacts share takes no completion callback; the loader closes only
                    // through the finally block.
                    pjWechatManager.shareUgcWithContacts(wechatUgcShareDto,UgcDetailActivity.this.getApplicationContext());
                }catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UgcDetailActivity.this.getApplication().getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }finally {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            wrapper.dismissDialog();
                        }
                    });
                }
            }
        });
    }


    private void setupDetailFragment(String ugcDetailId, String jsonUgc) {
        // Each call builds a new fragment, and replace removes whatever the container holds. The
        // transaction is not added to the back stack.
        UgcDetailFragment frag = new UgcDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putString("id", ugcDetailId);
        bundle.putString("ugc",jsonUgc);
        frag.setArguments(bundle);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.ugcDetailFragment, frag)
                .commit();
    }



    @Override
    public void showUgcSharing() {
        // The chosen entry comes back through the OnShareListener set in onCreate.
        ugcActionsSheet.show();
    }

    @Override
    public void navComments() {
        // Comment screens take their id and ugc from the launching intent's extras; onCreate copies
        // a link's id there. A link carries no ugc, so that one stays null.
        UgcCommentsFragment frag = new UgcCommentsFragment();

        Bundle b = new Bundle();
        b.putString("id",getIntent().getStringExtra("id"));
        b.putString("ugc",getIntent().getStringExtra("ugc"));
        frag.setArguments(b);

        // Adding to the back stack means Back pops the comments and brings the detail fragment
        // back.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("ugcDetailFragment")
                .replace(R.id.ugcDetailFragment, frag)
                .commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Registering here and
        // unregistering in onPause keeps the receiver active only while the screen is resumed.
        IntentFilter filter = new IntentFilter("ACTION_IMAGE_TAP");
        ContextCompat.registerReceiver(this, touchUserImageReciver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    BroadcastReceiver touchUserImageReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The keyboard may still be open from comment input, so it is hidden before the
            // preview covers the screen.
            UIUtils.hideSoftKeyboard(UgcDetailActivity.this);
            // The tapped image's index defaults to 0 when the broadcast has no "pos".
            ArrayList<String> images = intent.getStringArrayListExtra("images");
            int selectPos = intent.getIntExtra("pos",0);

            UserImageFragment frag = UserImageFragment.newInstance(images,selectPos);

            // The preview replaces the current fragment and is added to the back stack, so Back
            // returns to the screen that was tapped.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ugcDetailFragment, frag)
                    .addToBackStack(null)
                    .commit();


        }
    };

    @Override
    public void likeUgc() {
        // The view model does the like update; this activity only forwards the tap.
        ugcDetailViewModel.updateUgcLike();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(touchUserImageReciver);

    }

    @Override
    public void navInputComments() {
        // Built like navComments, with the same id and ugc taken from the intent's extras.
        UgcCommentsFragment frag = new UgcCommentsFragment();

        Bundle b = new Bundle();
        b.putString("id",getIntent().getStringExtra("id"));
        b.putString("ugc",getIntent().getStringExtra("ugc"));
        // The "input" flag of "1" is the only argument that sets this screen apart from the one
        // navComments opens.
        b.putString("input","1");
        frag.setArguments(b);


        // Like navComments, this goes on the back stack, so Back returns to the detail view.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("ugcDetailFragment")
                .replace(R.id.ugcDetailFragment, frag)
                .commit();
    }

    @Override
    public StatusBarInfo getStatusBarInfo() {
        // Asks for a white status bar with the light-icon flag set.
        StatusBarInfo statusBarInfo = new StatusBarInfo();
        statusBarInfo.setStatusBgColor("#ffffff");
        statusBarInfo.setLightIconBg(true);
        return  statusBarInfo;

    }
}
