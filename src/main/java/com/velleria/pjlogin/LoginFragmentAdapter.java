/*
 * Maps ViewPager2 positions to the four login screens, so that each position index selects one
 * login method.
 */
package com.velleria.pjlogin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class LoginFragmentAdapter extends FragmentStateAdapter {

    /**
     * Page indexes used by PJLoginActivity to jump to a method; they must match the branches in
     * createFragment.
     */
    interface LoginMethodsIds {
        int phone = 0;
        int social = 1;
        int pwd = 2;
        int newAccount = 3;
    }

    public LoginFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == LoginMethodsIds.phone) {
            return PhoneLoginFragment.newInstance();
        } else if (position == LoginMethodsIds.social) {
            return SocialLoginFragment.newInstance();
        }
        else if (position == LoginMethodsIds.newAccount) {
            return CreateAccountFragment.newInstance();
        }

        // Reached for position 2 (pwd) and for any other index not matched above.
        return PasswordLoginFragment.newInstance();
    }

    @Override
    public int getItemCount() {
        // Four pages, which covers the ids 0 to 3.
        return 4;
    }
}
