/*
 * Guest home screen without the login or profile markers; it adds a NativeRootFragment on the home
 * tab on first creation only, because the fragment manager restores it after recreation.
 */
package com.velleria.wom;

import android.os.Bundle;

public class PjGuestHomeActivity extends HomeActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.overlayRoot,NativeRootFragment.newInstance(0))
                    .commit();
        }
    }
}
