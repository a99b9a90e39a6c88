/*
 * Stand-in for com.khoiron.actionsheets.ActionSheetWrapper, an action sheet library that is not
 * served here: a list of actions at the bottom of the screen with a cancel button, optional text
 * colours per entry, and a callback with the chosen entry. build() shows the sheet and returns it.
 */
package com.khoiron.actionsheets;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionSheetWrapper {

    public interface OnSelectAction {
        void onSelect(String action, int position);
    }

    public static class Builder {
        private final Context context;
        private OnSelectAction onSelectAction;
        private Map<Integer, String> customColors = new HashMap<>();
        private String cancelTitle;
        private List<String> data = new ArrayList<>();
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnSelectListener(OnSelectAction onSelectAction) {
            this.onSelectAction = onSelectAction;
            return this;
        }

        /** Text colours ("#rrggbb") by entry position. */
        public Builder setCustomColors(HashMap<Integer, String> customColors) {
            this.customColors = customColors;
            return this;
        }

        public Builder cancelTitle(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public Builder setData(List<String> data) {
            this.data = data;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public AlertDialog build() {
            CharSequence[] items = new CharSequence[data.size()];
            for (int i = 0; i < items.length; i++) {
                SpannableString item = new SpannableString(data.get(i));
                if (customColors.containsKey(i)) {
                    item.setSpan(new ForegroundColorSpan(Color.parseColor(customColors.get(i))), 0, item.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                items[i] = item;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setItems(items, (dialog, which) -> {
                        dialog.dismiss();
                        if (onSelectAction != null) {
                            onSelectAction.onSelect(data.get(which), which);
                        }
                    })
                    .setNegativeButton(cancelTitle, (dialog, which) -> dialog.dismiss());
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            AlertDialog dialog = builder.create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            dialog.show();
            return dialog;
        }
    }
}
