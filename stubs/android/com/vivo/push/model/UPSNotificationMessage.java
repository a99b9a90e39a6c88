/*
 * Stand-in for UPSNotificationMessage of the vivo push SDK, which is not served here: a notification
 * the push service showed itself. The app only logs it.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
}
