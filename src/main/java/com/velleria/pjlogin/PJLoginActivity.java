/*
 * Hosts the login screens in a ViewPager2 backed by LoginFragmentAdapter, with swiping turned off
 * and a page transformer that does nothing. The starting page comes from the loginMode query
 * parameter of the intent's data URI.
 */
package com.velleria.pjlogin;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

public class PJLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pjlogin);

        ViewPager2 viewPager2 = findViewById(R.id.loginPager);
        // With swiping disabled, the page changes only through setCurrentItem.
        viewPager2.setUserInputEnabled(false);
        viewPager2.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
            }
        });
        viewPager2.setAdapter(new LoginFragmentAdapter(this));


        // With no data URI, or no loginMode in it, the pager stays on position 0, the phone login.
        if (getIntent().getData() != null) {
            String loginMode = getIntent().getData().getQueryParameter("loginMode");

            if (loginMode != null) {

                // The match ignores case, so PWD opens page 2. Any other non-null value, including
                // an empty one, opens the social page. Passing false jumps without a scroll
                // animation.
                if ("pwd".equalsIgnoreCase(loginMode)) {
                    viewPager2.setCurrentItem(LoginFragmentAdapter.LoginMethodsIds.pwd, false);
                } else if ("createAccount".equalsIgnoreCase(loginMode)) {
                    viewPager2.setCurrentItem(LoginFragmentAdapter.LoginMethodsIds.newAccount, false);
                }
                else {
                    viewPager2.setCurrentItem(LoginFragmentAdapter.LoginMethodsIds.social, false);
                }
            }
        }
    }

}
