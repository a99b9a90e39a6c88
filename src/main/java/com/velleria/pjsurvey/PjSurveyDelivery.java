/*
 * Shows the delivery form for the campaign named in the launching link and leaves its handling to
 * DeliveryInputController. When the controller reports a successful submission, a non-cancelable
 * dialog appears; its OK button closes the screen and, if the controller asked for it, clears the
 * stored login first.
 */
package com.velleria.pjsurvey;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.pjalert.IOSDialog;
import com.velleria.pjsurvey.ui.DeliveryInputController;
import com.velleria.sharedapi.session.PJSessionManager;

public class PjSurveyDelivery extends AppCompatActivity implements DeliveryInputController.DeliverySubmitformListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pj_survey_delivery);
        // Null when the link lacks the parameter; it is passed unchanged to the controller.
        String campaignId = this.getIntent().getData().getQueryParameter("campaignId");
        DeliveryInputController deliveryController = new DeliveryInputController(this, campaignId);
        deliveryController.setSubmitformListener(this);
        deliveryController.setUp();
        ViewGroup back = findViewById(R.id.detailBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * logout is true when the phone number was changed during submission, and auth is then cleared
     * before the activity finishes.
     */
    public void onFormSubmited(final boolean logout) {
        new IOSDialog.Builder(this)
                .setTitle(R.string.congrats_delivery_title)
                .setMessage(R.string.congrats_delivery_message)
                .setPositiveButton(R.string.default_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (logout) {
                            PJSessionManager.clearAuth(PjSurveyDelivery.this);
                        }
                        finish();
                    }
                }).setCancelable(false)
                .create()
                .show();
    }
}
