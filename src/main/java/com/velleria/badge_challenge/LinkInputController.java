/*
 * Adds a link-entry row to the activity's actionsLayout container and links it to an input dialog.
 * A submitted link is checked before it reaches ChallengeControllerListener.onSubmitLink. If the
 * challenge already has an action that is not rejected, the row shows the saved link with a
 * pending or accepted label and is disabled. A value that fails the check shows a non-cancelable
 * error dialog and is not sent. The text typed into the row stays there, so reopening the dialog
 * starts from it. The activity is held weakly and dereferenced without a check, so setUp and the
 * dialog callbacks must run while it is alive.
 */
package com.velleria.badge_challenge;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjInputAlert;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;

import java.lang.ref.WeakReference;

public final class LinkInputController {
    private WeakReference<AppCompatActivity> mActivity;
    private ChallengeDto mChallengeDto;

    public LinkInputController(AppCompatActivity activity, ChallengeDto challengeDto) {
       mActivity = new WeakReference<AppCompatActivity>(activity);
       mChallengeDto = challengeDto;
    }

    /**
     * Each call appends another row to the container, so setUp should run once per screen.
     */
    public void setUp () {
        ViewGroup actionsContainer = mActivity.get().findViewById(R.id.actionsLayout);
        View inputBox = LayoutInflater.from(mActivity.get()).inflate(R.layout.fake_input_link,
                actionsContainer, false);

        actionsContainer.addView(inputBox);
        TextView fakeInputText = inputBox.findViewById(R.id.fakeInputText);
        TextView approvalStatus = inputBox.findViewById(R.id.approvalStatus);

        // A null action, a null status or REJECTED leaves the row empty and enabled, so a new link
        // can be submitted.
        if (
            mChallengeDto.getAction() != null &&
            mChallengeDto.getAction().approvedStatus != null &&
            !mChallengeDto.getAction().approvedStatus.equalsIgnoreCase("REJECTED")
        ) {
            String status = mChallengeDto.getAction().approvedStatus;
            approvalStatus.setVisibility(View.VISIBLE);
            fakeInputText.setText(mChallengeDto.getAction().link);

            if (status.equalsIgnoreCase("PENDING")) {
                approvalStatus.setText(R.string.sns_approval_pending);
            }
            if (status.equalsIgnoreCase("APPROVED")) {
                // Unlike the answer row, an approved link shows the challenge_accepted text
                // instead of an empty label.
                approvalStatus.setText(R.string.challenge_accepted);
            }

            fakeInputText.setEnabled(false);
            fakeInputText.setFocusable(false);
            fakeInputText.setFocusableInTouchMode(false);
        }

        fakeInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PjInputAlert challengeInputDialog = new PjInputAlert();
                challengeInputDialog.setPlaceholder(view.getResources().getString(R.string.input_http_link));
                // The dialog starts from the row's text, which onInput keeps in step with what was
                // typed.
                challengeInputDialog.setCurrentValue(fakeInputText.getText().toString());
                challengeInputDialog.show(mActivity.get().getSupportFragmentManager(), PjInputAlert.class.getName());

                challengeInputDialog.setInputListener(new PjInputAlert.OnInputListener() {
                    @Override
                    public void onInput(String currentValue) {
                        fakeInputText.setText(currentValue);
                    }

                    @Override
                    public void onSubmit(String currentValue) {
                        // The input dialog is closed before validation. A rejected link leaves
                        // only the error dialog on screen, and the user reopens the input by
                        // tapping the row.
                        challengeInputDialog.dismiss();
                        if (!validateLink(currentValue)) {
                            return;
                        }
                        ((ChallengeControllerListener) mActivity.get()).onSubmitLink(currentValue);
                    }
                });
            }
        });
    }

    private boolean validateLink(String inputLink) {
        if (!inputLink.contains("http://") && !inputLink.contains("https://")) {
            IOSDialog errorDialog = new IOSDialog.Builder(mActivity.get())
                    .setMessage(R.string.error_wrong_link)
                    .setPositiveButton(R.string.default_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK only closes this error dialog. Nothing is submitted after it.
                            dialogInterface.dismiss();
                        }
                    })
                    .create();

            errorDialog.setCancelable(false);
            errorDialog.show();
            return false;
        }

        return true;
    }


}
