/*
 * Adds an answer-entry row to the activity's actionsLayout container and links it to an input
 * dialog. The dialog's submitted text goes back to the activity through
 * ChallengeControllerListener.onSubmitAnswer. If the challenge already has a saved action that is
 * not rejected, the row shows the saved answer and a status label and is disabled. The activity is
 * held weakly, but setUp and the click handler dereference it without a check. They must therefore
 * run while the activity is alive, and the activity must implement ChallengeControllerListener or
 * the cast on submit fails.
 */
package com.velleria.badge_challenge;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.pjalert.PjInputAlert;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;

import java.lang.ref.WeakReference;

public final class AnswerInputController {
    /**
     * Held weakly so this controller does not keep the activity alive. get() returns null once the
     * activity has been collected.
     */
    private WeakReference<AppCompatActivity> mActivity;
    private ChallengeDto mChallengeDto;

    public AnswerInputController(AppCompatActivity activity, ChallengeDto challengeDto) {
        mActivity = new WeakReference<AppCompatActivity>(activity);
        mChallengeDto = challengeDto;
    }

    /**
     * Each call inflates and appends a new row, so calling it twice on the same screen shows two
     * rows.
     */
    public void setUp () {
        ViewGroup actionsContainer = mActivity.get().findViewById(R.id.actionsLayout);
        View inputBox = LayoutInflater.from(mActivity.get()).inflate(R.layout.fake_input_answer,
                actionsContainer, false);

        actionsContainer.addView(inputBox);
        TextView fakeInputText = inputBox.findViewById(R.id.fakeInputText);
        TextView approvalStatus = inputBox.findViewById(R.id.approvalStatus);

        // A null action, a null status or REJECTED leaves the row empty and enabled, so the user
        // can enter a new answer.
        if (
            mChallengeDto.getAction() != null &&
            mChallengeDto.getAction().approvedStatus != null &&
            !mChallengeDto.getAction().approvedStatus.equalsIgnoreCase("REJECTED")
        ) {
            String status = mChallengeDto.getAction().approvedStatus;
            approvalStatus.setVisibility(View.VISIBLE);
            fakeInputText.setText(mChallengeDto.getAction().answer);

            if (status.equalsIgnoreCase("PENDING")) {
                approvalStatus.setText(R.string.sns_approval_pending);
            }
            // APPROVED clears the label text but leaves the label visible. Any status other than
            // PENDING or APPROVED keeps whatever text the layout defines.
            if (status.equalsIgnoreCase("APPROVED")) {
                approvalStatus.setText("");
            }

            fakeInputText.setEnabled(false);
            fakeInputText.setFocusable(false);
            fakeInputText.setFocusableInTouchMode(false);
        }

        fakeInputText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PjInputAlert challengeInputDialog = new PjInputAlert();
                challengeInputDialog.setPlaceholder(view.getResources().getString(R.string.input_answer));
                // The dialog opens with the row's current text, so text typed earlier is kept when
                // the dialog is reopened.
                challengeInputDialog.setCurrentValue(fakeInputText.getText().toString());
                challengeInputDialog.show(mActivity.get().getSupportFragmentManager(), PjInputAlert.class.getName());

                challengeInputDialog.setInputListener(new PjInputAlert.OnInputListener() {
                    @Override
                    public void onInput(String currentValue) {
                        // Each typed value is mirrored into the row as it changes.
                        fakeInputText.setText(currentValue);
                    }

                    @Override
                    public void onSubmit(String currentValue) {
                        // The dialog is closed before the answer is forwarded. Any check of the
                        // value, such as rejecting an empty answer, is left to the activity.
                        challengeInputDialog.dismiss();
                        ((ChallengeControllerListener) mActivity.get()).onSubmitAnswer(currentValue);
                    }
                });
            }
        });
    }


}
