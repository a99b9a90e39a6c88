/*
 * Declares an empty class SocialAuthManager, which has no members.
 */
package com.velleria.socialsharing;

public class SocialAuthManager {
}
