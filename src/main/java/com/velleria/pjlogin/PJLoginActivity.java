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
        // Swiping is off, so pages change only through setCurrentItem.
        viewPager2.setUserInputEnabled(false);
        // An empty transformer leaves pages without any added transition effect.
        viewPager2.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
            }
        });
        viewPager2.setAdapter(new LoginFragmentAdapter(this));


        if (getIntent().getData() != null) {
            String loginMode = getIntent().getData().getQueryParameter("loginMode");

            // With no loginMode the pager stays on page 0, phone login; an unknown value goes to
            // page 1, social.
            if (loginMode != null) {

                if ("pwd".equalsIgnoreCase(loginMode)) {
                    // These indexes must match LoginFragmentAdapter.LoginMethodsIds: 2 is pwd, 3
                    // is newAccount.
                    viewPager2.setCurrentItem(2, false);
                } else if ("createAccount".equalsIgnoreCase(loginMode)) {
                    viewPager2.setCurrentItem(3, false);
                }
                else {
                    viewPager2.setCurrentItem(1, false);
                }
            }
        }
    }

}
