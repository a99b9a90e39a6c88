/*
 * Empty ViewModel subclass; it holds no state and defines no methods.
 */
package com.velleria.ugctimeline.ugcsearch;

import androidx.lifecycle.ViewModel;

public class PjSearchViewModel extends ViewModel {
}
