/*
 * Empty ViewModel with no state or methods; PJRegisterProfileFragment retrieves it.
 */
package com.velleria.pjregister_profile.ui.main;

import androidx.lifecycle.ViewModel;

public class MainViewModel extends ViewModel {
}
