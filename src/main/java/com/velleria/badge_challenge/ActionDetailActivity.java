/*
 * Shows a read-only detail screen for one challenge. It reads the challengeId from the launching
 * intent's data URI and asks the view model for that challenge, filling the bar title and score
 * when the data arrives. It shows a popup when the view model's status reports an error. It also
 * loads a web page built from the session value and the id into the embedded web container. Both
 * observers are bound to this activity's lifecycle, so they stop delivering once it is destroyed.
 */
package com.velleria.badge_challenge;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.badge_challenge.viewmodel.ChallengeDetailViewModel;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_webview.PjWebContainer;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.api.PJWebRoute;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;

public class ActionDetailActivity extends AppCompatActivity {
    private ChallengeDetailViewModel challengeDetailViewModel;
    private PjWebContainer mWebview;
    private String mChallengeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_detail);

        // getData() must be non-null, so an intent without a data URI throws here. If the query
        // parameter is missing, mChallengeId is null and is passed on unchanged to both the view
        // model and the web route.
        mChallengeId = getIntent().getData().getQueryParameter("challengeId");
        challengeDetailViewModel = new ViewModelProvider(this).get(ChallengeDetailViewModel.class);
        TextView barTitle = findViewById(R.id.barTitle);
        TextView challengeScore = findViewById(R.id.challengeScore);

        ViewGroup backBar = findViewById(R.id.detailBack);
        backBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mWebview = findViewById(R.id.webview);

        challengeDetailViewModel.getDetail(mChallengeId).observe(this, new Observer<ChallengeDto>() {
            @Override
            public void onChanged(ChallengeDto dto) {
                barTitle.setText(dto.getName());
                // The numeric score is turned into text before formatting. For example, a score of
                // 120 becomes "120" and is placed into score_format.
                challengeScore.setText(getString(R.string.score_format, String.valueOf(dto.getScore())));
            }
        });

        challengeDetailViewModel.getApiStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // Only a status containing the substring "error" raises the popup. Null and any
                // other status are ignored.
                if (error != null && error.contains("error")) {
                    new PjPopupAlert().setTextMessage(getString(R.string.unknown_error))
                            .show(getSupportFragmentManager(), "PopupAlert");
                }
            }
        });

        // The page address combines the locally stored session value with the challenge id.
        String url = PJWebRoute.actionDetail(SessionStorage.getLocalUserSt(), mChallengeId);
        mWebview.loadUrl(url, this);
    }
}
