/*
 * Lifecycle-scoped ViewModel that declares no fields or methods of its own.
 */
package com.velleria.my_posts.ui;

import androidx.lifecycle.ViewModel;

public class MyPostsViewModel extends ViewModel {
}
