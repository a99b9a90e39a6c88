/*
 * Empty FileProvider subclass; every behaviour is inherited from androidx FileProvider.
 */
package com.velleria.pjsupport;

import androidx.core.content.FileProvider;

public class PjDownloadFileProvider extends FileProvider {
}
