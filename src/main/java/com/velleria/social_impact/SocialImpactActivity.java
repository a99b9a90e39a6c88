/*
 * Displays the user's social-network entries in a single-column list made of a header adapter
 * followed by an item adapter, and handles linking, unlinking, image picking and submitting for
 * each entry. onResume asks the ViewModel to fetch the profile on a background thread. The
 * observer registered in onCreate hides the shimmer placeholder, appends a referral-code row,
 * fills both adapters and starts at most one Weibo refresh per activity instance. Item actions
 * arrive through the SnsItemAdapter listener methods, which record the target position, request
 * storage permissions, or submit an entry and reload the activity on success.
 */
package com.velleria.social_impact;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjPermissionAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.api.ApiSettings;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.config.RequireLogin;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.socialimpact.SocialImpactApi;
import com.velleria.sharedapi.socialimpact.dto.SnsProfileDto;
import com.velleria.sharedapi.socialimpact.dto.SnsUserInfoDto;
import com.velleria.sharedapi.socialimpact.dto.SocialImpactDto;
import com.velleria.social_impact.adapter.SnsHeaderAdapter;
import com.velleria.social_impact.adapter.SnsItemAdapter;
import com.velleria.socialsharing.weibo.WeiboLinker;
import com.velleria.socialsharing.weibo.WeiboManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class SocialImpactActivity extends AppCompatActivity
    implements SnsItemAdapter.OnClickListener, RequireLogin {

  private static final String TAG = SocialImpactActivity.class.getName();

  /**
   * Its LiveData is observed once in onCreate and refilled by each getSnsProfile call from
   * onResume, updateWeibo and onUnlinkWeibo. Every call starts a new fetch, and the observer runs
   * for each delivered value.
   */
  private SocialImpactViewModel socialImpactViewModel;
  /**
   * Shown before link, unlink and submit calls. It is dismissed by their callbacks, by the profile
   * observer, or in onDestroy.
   */
  private LoadingDialogWrapper mLoaderDialog;
  private ConcatAdapter mConcatAdapter;
  private SnsHeaderAdapter mSnsHeaderAdapter;
  private SnsItemAdapter mSnsItemAdapter;
  private WeiboManager mWeiboManager;

  /**
   * Position of the entry waiting for an image. pickImage sets it before the permission request,
   * and the picker callback reads it later. It stays null until the first pick.
   */
  private Integer pickImagePos = null;

  RecyclerView mSocialImpactView;

  private ActivityResultLauncher imagePickerContract;
  /**
   * Makes updateWeibo run only once per instance. Without it, the refetch in updateWeibo's onNext
   * would re-run the observer, which would call updateWeibo again in a loop.
   */
  private boolean weiboRefreshed = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_social_impact);

    mWeiboManager = WeiboManager.init(this);

    mLoaderDialog = LoaderDialog.instance(this);
    
    // The skip button appears whenever the launching URI carries a signupMode query parameter,
    // whatever its value.
    if(getIntent().getData() != null) {
      String signupMode = getIntent().getData().getQueryParameter("signupMode");
      if(signupMode != null) {
        isSignupMode = true;
        findViewById(R.id.skipBtnView).setVisibility(View.VISIBLE);
      }
    }

    PjButton skipBtn = findViewById(R.id.skipBtn);
    skipBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Skipping goes to the home screen and closes this screen, so Back does not return here.
        DeepLinkHandler.showHomeClean(SocialImpactActivity.this);
        finish();
      }
    });

    ShimmerFrameLayout shimmerContainer = findViewById(R.id.shimmerView);
    // The shimmer keeps running until the first profile delivery, whether that delivery succeeds
    // or fails.
    shimmerContainer.startShimmer();

    // The launcher is registered in onCreate because result launchers must be registered before
    // the activity is started. pickImage launches it later.
    imagePickerContract = registerForActivityResult(
        new ActivityResultContracts.RequestMultiplePermissions(),
        new ActivityResultCallback<Map<String, Boolean>>() {
          @Override
          public void onActivityResult(Map<String, Boolean> result) {
            // If any requested permission is denied, the storage-permission alert is shown and the
            // picker is not opened. An empty result map contains no denial, so the picker opens.
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
              if (!entry.getValue()) {
                PjPermissionAlert.requestStoragePermission(SocialImpactActivity.this);
                return;
              }
            }

            ImagePicker.startPickerNoCrop(SocialImpactActivity.this, 1, new ImagePicker.PickedImagesCallback() {
              @Override
              public void onPickResult(List<LocalMediaWrapper> images) {
                // Only the first returned image is used, and it is stored on the entry at
                // pickImagePos.
                if (!images.isEmpty()) {
                  mSnsItemAdapter.setPickedImage(pickImagePos, images.get(0));
                }
              }
            });
          }
        });

    findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    mConcatAdapter = new ConcatAdapter();
    mSnsHeaderAdapter = new SnsHeaderAdapter(this);
    mSnsItemAdapter = new SnsItemAdapter(this);

    // The header adapter is added first, so its rows come before all entry rows in the combined
    // list.
    mConcatAdapter.addAdapter(mSnsHeaderAdapter);
    mConcatAdapter.addAdapter(mSnsItemAdapter);
    mSnsItemAdapter.setOnClickListener(this);

    mSocialImpactView = findViewById(R.id.socialImpactView);
    // A staggered grid with one vertical span lays the rows out as a single column.
    final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,
        StaggeredGridLayoutManager.VERTICAL);
    mSocialImpactView.setAdapter(mConcatAdapter);
    mSocialImpactView.setLayoutManager(staggeredGridLayoutManager);

    socialImpactViewModel = new ViewModelProvider(this).get(SocialImpactViewModel.class);

    //set observer for SocialImpactViewModel
    socialImpactViewModel.getSnsProfile().observe(this, new Observer<SnsProfileDto>() {
      @Override
      public void onChanged(SnsProfileDto snsProfileDto) {
        // This runs on the main thread for every posted value, including the null that the
        // ViewModel posts when a fetch fails.
        shimmerContainer.hideShimmer();
        shimmerContainer.setVisibility(View.GONE);

        // Unlinking leaves the loader open on success, so the refetched profile delivered here is
        // what closes it.
        if(mLoaderDialog.isShowing()) {
          mLoaderDialog.dismissDialog();
        }
        if (snsProfileDto == null) {
          PjPopupAlert.newInstance().setTextMessage(getString(R.string.unknown_error)).show(SocialImpactActivity.this);
          return;
        }

        mSnsHeaderAdapter.setSnsProfileDto(snsProfileDto);

        // The referral-code row is built on the client and appended after the server-provided
        // entries before the list reaches the item adapter.
        SnsUserInfoDto referralInfo = new SnsUserInfoDto(getString(R.string.referal_code), 3);
        snsProfileDto.snsProfile.add(referralInfo);

        mSnsItemAdapter.setSnsUserInfoDtos(snsProfileDto.snsProfile, snsProfileDto.userScore);

        // The '微博' entry decides the mode: APPROVED refreshes without requiring a link, and any
        // other status requires one. After the first call, updateWeibo does nothing.
        for(SnsUserInfoDto snsUserInfoDto : snsProfileDto.snsProfile) {
          if("微博".equals(snsUserInfoDto.snsName)) {
            if("APPROVED".equals(snsUserInfoDto.approvalStatus)) {
              updateWeibo(false);
            } else {
              updateWeibo(true);
            }
          }
        }

      }
    });
  }

  private boolean isSignupMode = false;

  /**
   * requireLink is passed to WeiboLinker and also decides whether an error message is shown to the
   * user. On success the profile is fetched again, and the guard flag keeps that new delivery from
   * refreshing again.
   */
  private void updateWeibo(boolean requireLink) {
    if(!weiboRefreshed) {
      weiboRefreshed = true;
      WeiboLinker.updateWeibo(GeneralConfig.defaultWeiboId, mWeiboManager, this, requireLink)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .safeSubscribe(new DefaultObserver<SocialImpactDto>() {
            @Override
            public void onNext(@NonNull SocialImpactDto socialImpactDto) {
              socialImpactViewModel.getSnsProfile();
            }

            @Override
            public void onError(@NonNull Throwable e) {
              // String.valueOf turns a null message into the text "null" for the log.
              Log.d("updateWeibo: onError", String.valueOf(e.getMessage()));
              // A popup is shown only when the error has a message and a link was required.
              // Otherwise the failure is only logged.
              if (e.getMessage()!= null && requireLink) {
                PjPopupAlert.newInstance()
                    .setTextMessage(e.getMessage())
                    .show(SocialImpactActivity.this);
              }
              e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
          });
    }
  }

  @Override
  public String returnPath() {
    return null;
  }

  @Override
  public void onClickPickLinkImage(int position) {
    // Both image actions go through pickImage, and both submit actions go through submitSns.
    pickImage(position);
  }

  @Override
  public void onClickPickImage(int position) {
    pickImage(position);
  }

  @Override public void onSubmitLink(int position) {
    submitSns(position);
  }

  @Override public void onSubmitImage(int position) {
    submitSns(position);
  }

  /**
   * The stack holds at most one position: any existing position is popped before the new one is
   * pushed, so expanding one row collapses the previous one.
   */
  @Override
  public void onExandDaren(int position) {
    if (!mSnsItemAdapter.expandedSet.empty()) mSnsItemAdapter.expandedSet.pop();
    mSnsItemAdapter.expandedSet.push(position);
    mSnsItemAdapter.notifyDataSetChanged();

    // The 250 ms delay gives notifyDataSetChanged time to relayout before the list scrolls down by
    // getScrollY() plus 700 pixels.
    mSocialImpactView.postDelayed(new Runnable() {
      @Override
      public void run() {
        mSocialImpactView.smoothScrollBy(0, mSocialImpactView.getScrollY() + 700);
      }
    }, 250);
  }

  @Override
  public void onCopyRefcode(String snsId) {
    // Any clipboard failure is only printed, and in that case no success popup appears.
    try {
      ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
      ClipData clip = ClipData.newPlainText("", snsId);
      clipboard.setPrimaryClip(clip);
      
      PjPopupAlert.newInstance().setTextMessage(getString(R.string.copy_text_success)).show(this);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @Override
  public void onExpandClick(final int pos) {
    // There are three cases: the '微博' entry links or unlinks, HOLD or PENDING entries only show a
    // notice, and every other entry expands.
    SnsUserInfoDto snsUserInfoDto = mSnsItemAdapter.snsUserInfoDtos.get(pos);

    if(snsUserInfoDto.snsName.equals("微博")) {
      // Unlinking an approved Weibo entry needs confirmation. Cancel does nothing, and OK starts
      // the unlink. A non-approved entry is linked immediately.
      if("APPROVED".equals(snsUserInfoDto.approvalStatus)) {
        new IOSDialog.Builder(this)
            .setMessage(R.string.confirm_unlink)
            .setCancelable(true)
            .setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {

              }
            })
            .setPositiveButton(R.string.ios_dialog_default_ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                onUnlinkWeibo(snsUserInfoDto);
              }
            }).show();
      } else {
        onLinkWeibo(snsUserInfoDto);
      }
    } else if (snsUserInfoDto.approvalStatus.equalsIgnoreCase("HOLD")
        || snsUserInfoDto.approvalStatus.equalsIgnoreCase("PENDING")) {
      new IOSDialog.Builder(this)
          .setMessage(R.string.approval_pending)
          .setPositiveButton(R.string.default_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
          })
          .show();
    } else {
      if (!mSnsItemAdapter.expandedSet.empty()) mSnsItemAdapter.expandedSet.pop();
      mSnsItemAdapter.expandedSet.push(pos);
      mSnsItemAdapter.notifyDataSetChanged();

      // After 200 ms the list scrolls to pos + 2 in the combined adapter. For example, pos 0
      // scrolls to row 2.
      mSocialImpactView.postDelayed(new Runnable() {
        @Override
        public void run() {
          mSocialImpactView.scrollToPosition(pos + 2);
        }
      }, 200);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Any touch while a view has focus hides the soft keyboard. The event is still passed on to
    // the views.
    if (getCurrentFocus() != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    return super.dispatchTouchEvent(event);
  }

  @Override
  public void onGetHelpClick(int pos) {
    SnsUserInfoDto snsUserInfoDto = mSnsItemAdapter.snsUserInfoDtos.get(pos);
    // The help page URL is built from the entry's snsId, converted to a string.
    DeepLinkHandler.openWebView(ApiSettings.getSnsHelp(String.valueOf(
        snsUserInfoDto.snsId)), this);
  }

  /**
   * On success the whole activity is reloaded instead of refetching. On error the loader closes
   * and the error's message is shown.
   */
  public void onLinkWeibo(SnsUserInfoDto snsUserInfoDto) {
    mLoaderDialog.showDialog();
    WeiboLinker.linkWeibo(snsUserInfoDto.snsId, mWeiboManager, this)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .safeSubscribe(new DefaultObserver<SocialImpactDto>(){

          @Override
          public void onNext(@NonNull SocialImpactDto socialImpactDto) {
            mLoaderDialog.dismissDialog();
            reloadActivity();
          }

          @Override
          public void onError(@NonNull Throwable e) {
            mLoaderDialog.dismissDialog();
            PjPopupAlert.newInstance()
                .setTextMessage(e.getMessage())
                .show(SocialImpactActivity.this);
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * On success this only refetches, and the profile observer dismisses the loader. On error the
   * loader is closed here and a generic message is shown.
   */
  public void onUnlinkWeibo(SnsUserInfoDto snsUserInfoDto) {
    mLoaderDialog.showDialog();
    WeiboLinker.unlinkWeibo(snsUserInfoDto, mWeiboManager, this)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .safeSubscribe(new DefaultObserver<SnsUserInfoDto>(){

          @Override
          public void onNext(@NonNull SnsUserInfoDto snsUserInfoDto) {
            socialImpactViewModel.getSnsProfile();
          }

          @Override
          public void onError(@NonNull Throwable e) {
            mLoaderDialog.dismissDialog();
            e.printStackTrace();

            PjPopupAlert.newInstance()
                .setTextMessage(getString(R.string.unknown_error))
                .show(SocialImpactActivity.this);
          }

          @Override
          public void onComplete() {
          }
        });
  }

  private void pickImage (int pos) {
    // The position is stored before launching because the permission result and picker callbacks
    // run later and read pickImagePos.
    pickImagePos = pos;
    // From API 29 only read permission is requested. Older versions request both read and write
    // storage permissions.
    if (Build.VERSION.SDK_INT >= 29) {
      imagePickerContract.launch(new String[] {
          Manifest.permission.READ_EXTERNAL_STORAGE
      });
    } else {
      imagePickerContract.launch(new String[] {
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
      });
    }
  }

  private void submitSns(final int pos) {
    final SnsUserInfoDto snsUserInfoDto = mSnsItemAdapter.snsUserInfoDtos.get(pos);
    // An entry with no picked image is rejected with a toast before any URL check.
    if (snsUserInfoDto.localImage != null
        && !snsUserInfoDto.localImage.isEmpty()) {

      if (mSnsItemAdapter.getItemViewType(pos) == 1 ||
          snsUserInfoDto.submittedUrl != null
              && snsUserInfoDto.submittedUrl.toLowerCase().contains("http")) {

        mLoaderDialog.showDialog();

        // The blocking API call runs on a new single-thread executor. Dialogs and the loader are
        // touched only through main-looper posts.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
          @Override
          public void run() {
            try {
              // call() runs synchronously, so any failure lands in the catch and shows the generic
              // error dialog.
              SocialImpactApi.submitSocialImpact(snsUserInfoDto, String.valueOf(SessionStorage.getLocalUserId())).call();
              new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  // The dialog is not cancelable, so only OK closes it, and OK reloads the
                  // activity to show the new state.
                  new IOSDialog.Builder(SocialImpactActivity.this)
                      .setMessage(R.string.sns_submit_success)
                      .setPositiveButton(R.string.ios_dialog_default_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                          reloadActivity();
                        }
                      })
                      .setCancelable(false)
                      .show();
                }
              });
            } catch (final Exception ex) {
              new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  new IOSDialog.Builder(SocialImpactActivity.this)
                      .setMessage(R.string.unknown_error)
                      .show();
                }
              });
              ex.printStackTrace();
            } finally {
              // The finally block dismisses the loader after both success and failure. It is
              // posted after the dialog post, so it runs after the dialog is shown.
              new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                  mLoaderDialog.dismissDialog();
                }
              });
            }
          }
        });
      } else {
        Toast.makeText(this, R.string.enter_correct_url, Toast.LENGTH_LONG).show();
      }
    } else {
      Toast.makeText(this, R.string.please_select_pic, Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // request code used by the Weibo SDK authorization
    if (requestCode == WeiboManager.AUTH_REQUEST_CODE)
      mWeiboManager.getWBAPI().authorizeCallback(this, requestCode, resultCode, data);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The profile is refetched every time the screen returns to the foreground, for example after
    // the picker, the permission dialog or the help web view.
    this.socialImpactViewModel.getSnsProfile();
  }

  /**
   * Finishing and restarting with the same intent, with zero-duration transitions, gives a fresh
   * instance. The guard flag and adapters start over, and the launching URI with signupMode is
   * kept.
   */
  private void reloadActivity () {
    finish();
    overridePendingTransition(0, 0);
    startActivity(getIntent());
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // A loader still showing is closed along with the activity. The null check covers the case
    // where onCreate never assigned the loader.
    if (null != mLoaderDialog) {
      mLoaderDialog.dismissDialog();
    }
  }
}
