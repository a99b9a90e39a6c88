/*
 * Hosts a single settings screen, chosen from the "page" query parameter of the launching intent's
 * data URI and placed into R.id.container. As a RequireLogin implementation it reports that launch
 * URI as its return path.
 */
package com.velleria.pj_settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.pj_settings.ui.main.ChangeNameFragment;
import com.velleria.pj_settings.ui.main.ChangePhoneFragment;
import com.velleria.pj_settings.ui.main.ChangePwdFragment;
import com.velleria.pj_settings.ui.main.PjSettingsFragment;
import com.velleria.pj_settings.ui.main.RemoveAccountFragment;
import com.velleria.pj_settings.ui.main.ResetPwdFragment;
import com.velleria.shared_lib.config.RequireLogin;

public class PjSettingsActivity extends AppCompatActivity implements RequireLogin {

    /**
     * Stays "" when there is no data URI or no page parameter, which selects the default branch.
     */
    private String page = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pj_settings_activity);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // already in the container, so it is not replaced again.
        if (savedInstanceState == null) {
            setPage();
        }
    }

    private void setPage() {
        // getQueryParameter returns the decoded value of the first "page" parameter.
        if (getIntent().getData() != null && getIntent().getData().getQueryParameter("page") != null) {
            page = getIntent().getData().getQueryParameter("page");
        }
        // Example: a URI ending in ?page=changePhone opens ChangePhoneFragment, while a missing or
        // unknown value such as page=foo opens PjSettingsFragment.
        switch (page) {
            case "changePwd":
                // commitNow runs the transaction synchronously, so the fragment is attached before
                // onCreate returns.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ChangePwdFragment.newInstance())
                        .commitNow();
                break;
            case "changePhone":
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ChangePhoneFragment.newInstance())
                        .commitNow();
                break;
            case "changeNickname":
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ChangeNameFragment.newInstance())
                        .commitNow();
                break;
            case "deleteAccount":
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, RemoveAccountFragment.newInstance())
                        .commitNow();
                break;
            case "resetPwd":
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ResetPwdFragment.newInstance())
                        .commitNow();
                break;
            default:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, PjSettingsFragment.newInstance())
                        .commitNow();
        }
    }

    @Override
    public String returnPath() {
        // Returns the full data URI, query included, or "" when the activity was started without
        // data.
        if (getIntent() != null && getIntent().getData() != null) {
            return getIntent().getData().toString();
        }
        return "";
    }
}
