/*
 * Decides whether the current session may perform a user action, with SessionStorage.isGuest as
 * the only input. Seven checks refuse guests: they open a login prompt through requireLoginPopup
 * and return false, while logged-in users get true with no dialog. Three checks (profile, UGC
 * viewing, product reviews) return true for guests and logged-in users alike. Callers should go
 * ahead only on true, because the prompt handles any move to the welcome screen itself.
 */
package com.velleria.pjlogin_api;

import android.content.Context;
import android.content.DialogInterface;

import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.IOSDialog;
import com.velleria.shared_lib.config.DeepLinkHandler;

public final class PjAuthorityManager {
    /**
     * 切换首页的时候，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canSwitchTabs(Context context) {
        // For a guest the prompt is shown as a side effect, so call this only when the user
        // actually asks to switch, not to test state quietly. The same holds for every method here
        // that calls requireLoginPopup.
        if (SessionStorage.isGuest(context)) {
            requireLoginPopup(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 发帖的时候，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canPostUgc(Context context) {
        if (SessionStorage.isGuest(context)) {
            requireLoginPopup(context);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 点赞按钮，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canLikeUgc(Context context) {
        if (SessionStorage.isGuest(context)) {
            requireLoginPopup(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否在UGC点击头像，可以看到用户resume区域，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canSeeProfile(Context context) {
        // Both branches return true, so the guest check never changes the result and no prompt is
        // shown.
        if (SessionStorage.isGuest(context)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * 是否在stick tab 可以查看UGC，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canViewUgc(Context context) {
        // Both branches return true, so guests can view UGC here without a prompt.
        if (SessionStorage.isGuest(context)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * 是否在产品详情可以点进去看评论，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canViewProdReviews(Context context) {
        // Both branches return true, so guests can open product reviews without a prompt.
        if (SessionStorage.isGuest(context)) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * 是否在评论发表按钮，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canPostReviews(Context context) {
        if (SessionStorage.isGuest(context)) {
            requireLoginPopup(context);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 是否在评论Like按钮，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canLikeReviews(Context context) {
        if (SessionStorage.isGuest(context)) {
            requireLoginPopup(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 是否在UGC的评论 按钮，true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canComment(Context context) {
        if (SessionStorage.isGuest(context)) {
            requireLoginPopup(context);
            return false;
        } else {
            return true;
        }
    }


    /**
     * 是否在个人简历中, 让登录用户点击頭像关注 true代表guest在这里可以切换成功不弹窗，反之
     */
    public static boolean canFollowUser(Context context) {
        if (SessionStorage.isGuest(context)) {
            requireLoginPopup(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds and shows a two-button prompt. The calling check has already settled on false,
     * whichever button the user later presses.
     */
    private static void requireLoginPopup(Context context) {
        IOSDialog.Builder builder = new IOSDialog.Builder(context);
        builder.setMessage(R.string.welcome_login);
        // Auto-dismiss on OK is off, so the positive handler below closes the dialog itself,
        // first, and only then opens the welcome screen.
        builder.setDismissOnOk(false);
        builder.setPositiveButton(context.getString(R.string.default_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DeepLinkHandler.showWelcomeClean(context);
            }
        });
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        // Cancelable is turned off, which leaves the two buttons as the way out of the prompt.
        builder.setCancelable(false);
        builder.create().show();
    }
}
