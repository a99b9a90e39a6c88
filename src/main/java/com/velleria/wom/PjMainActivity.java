/*
 * Picks the first screen to show at launch. onCreate reads a stored privacy-agreement flag. If the
 * flag is set, it routes at once; if not, a dialog either stores agreement and then routes, or
 * closes the activity. Routing reads the launching intent's URI string: a notification-click
 * marker opens home on a tab, and otherwise the session state picks home or welcome. The activity
 * finishes after launching its target. setIntent relaunches any incoming intent that carries data.
 */
package com.velleria.wom;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.aggreement_handler.PjPrivacyDialog;
import com.velleria.aggreement_handler.PjPrivacyDialogView;
import com.velleria.local_storage.PjPersistentStorage;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.PjStartupPage;
import com.velleria.sharedapi.session.PJSessionManager;

/**
 * Startup activity: asks for the privacy agreement if needed, then checks the authorisation
 * status and redirects to the home or welcome screen.
 */

public class PjMainActivity extends AppCompatActivity implements PjStartupPage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.PjAppTheme);
        setContentView(R.layout.pjmain_activity);

        if(PjPersistentStorage.isAgreePrivacyPolicy(getApplicationContext())){
            startOnPrivacyAccept();
        } else {
            showPrivacyAgreement();
        }
    }

    private void startOnPrivacyAccept(){
        setStartupPage();
    }

    private void setStartupPage(){
        // URI_INTENT_SCHEME writes action, data and extras into one string, so the substring
        // checks below can find a marker in any of them.
        String intentUri = getIntent().toUri(Intent.URI_INTENT_SCHEME);
        if(intentUri != null && intentUri.contains("notificationClicked")){
            // These are plain substring tests and "notice" is checked first, so a URI containing
            // both words opens notice. A URI with neither word also falls back to notice.
            if(intentUri.contains("notice")){
                DeepLinkHandler.showHomeWithTab(this, "notice");
            }else if(intentUri.contains("pjsupport")){
                DeepLinkHandler.showHomeWithTab(this, "pjsupport");
            }else {
                DeepLinkHandler.showHomeWithTab(this, "notice");
            }
        } else if(PJSessionManager.isAuthorized(this)){
            DeepLinkHandler.showHome(PjMainActivity.this);
        }else {
            DeepLinkHandler.showWelcome(PjMainActivity.this);
        }
        // Every branch above starts another screen, so finishing here keeps this startup activity
        // out of the back stack.
        finish();
    }

    protected void showPrivacyAgreement(){
        final PjPrivacyDialog pjPrivacyDialog = PjPrivacyDialog.newInstance();
        pjPrivacyDialog.show(getSupportFragmentManager(), "s");
        pjPrivacyDialog.setDialogListener(new PjPrivacyDialogView.OnDialogClickListener() {
            @Override
            public void onAgree() {
                // Agreement is stored before routing, so later launches take the direct path in
                // onCreate without the dialog.
                PjPersistentStorage.setAgreePrivacy(getApplicationContext());
                pjPrivacyDialog.dismiss();
                startOnPrivacyAccept();

            }

            @Override
            public void onExit() {
                pjPrivacyDialog.dismiss();
                // Exit closes the activity without storing agreement, so the dialog is shown again
                // on the next launch.
                PjMainActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setIntent(Intent newIntent) {
        if(newIntent.getData() != null){
            // The relaunched intent copies only the action and data, not extras or component, so
            // the system resolves a handler from the data alone. The incoming intent is still
            // recorded through super afterwards.
            Intent intent  = new Intent(newIntent.getAction());
            intent.setData(newIntent.getData());
            startActivity(intent);
        }
        super.setIntent(newIntent);
    }
}
