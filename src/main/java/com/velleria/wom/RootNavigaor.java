/*
 * Declares one callback that takes a fragment plus a boolean flag.
 */
package com.velleria.wom;

import androidx.fragment.app.Fragment;

public interface RootNavigaor {

    void pushFragment(Fragment fragment, boolean isAbsload);
}
