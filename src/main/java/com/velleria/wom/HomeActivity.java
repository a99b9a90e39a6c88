/*
 * Main signed-in home screen. Its marker interfaces make GlobalApp enforce login and a complete
 * profile, check notifications and updates, and treat it as a core page. It hosts one
 * NativeRootFragment in overlayRoot and routes the nav query parameter of its launch or new
 * intents to a tab or to the support page.
 */
package com.velleria.wom;

import android.content.Intent;
import android.os.Bundle;

import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.PjCorePage;
import com.velleria.shared_lib.config.RequireCompleteProfile;
import com.velleria.shared_lib.config.RequireLogin;
import com.velleria.shared_lib.config.RequireNotifcation;
import com.velleria.shared_lib.config.UpdateCheck;

public class HomeActivity extends HomeActivityBase implements RequireNotifcation, UpdateCheck, PjCorePage,RequireLogin, RequireCompleteProfile {
    private NativeRootFragment nativeRootFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pjhome_activity);
        getIntent().getData();
        // Defaults to the home tab; nav=notice starts on the notice tab (index 3), while
        // nav=pjsupport opens the support page and leaves home as the starting tab.
        int activeTab = NativeRootFragment.TabsIndex.TAB_HOME;
        if (getIntent().getData() != null) {
            if (getIntent().getData().getQueryParameter("nav") != null) {
                String nav = getIntent().getData().getQueryParameter("nav");
                if("notice".equals(nav)){
                    activeTab = NativeRootFragment.TabsIndex.TAB_NOTICE;
                }
                if("pjsupport".equals(nav)){
                    DeepLinkHandler.showSupportPage(this);
                }
            }
        }
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up instead of a second one being added.
        if (savedInstanceState != null) {
            nativeRootFragment = (NativeRootFragment) getSupportFragmentManager().findFragmentById(R.id.overlayRoot);
        }
        if (nativeRootFragment == null) {
            nativeRootFragment = NativeRootFragment.newInstance(activeTab);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.overlayRoot, nativeRootFragment)
                    .commit();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    protected void handleNav(String value){
        if("notice".equals(value)){
            nativeRootFragment.selectTab(NativeRootFragment.TabsIndex.TAB_NOTICE);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one.
        setIntent(intent);
        if(nativeRootFragment !=null){
            // Only nav=notice acts here; other values, including pjsupport, are ignored, as is any
            // intent that arrives before the fragment exists.
            if(intent.getData() != null) {
                if (intent.getData().getQueryParameter("nav") != null) {
                    String navInrent = intent.getData().getQueryParameter("nav");
                    handleNav(navInrent);
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public String returnPath(){
        return null;
    }
}
