/*
 * Empty FileProvider subclass that gives this module a distinct provider class.
 */
package com.velleria.socialsharing.weixin;

import androidx.core.content.FileProvider;

public class WechatFileProvider extends FileProvider {
}
