/*
 * Holds the custom permission name used for JPush messages.
 */
package com.welsalia.quicktransfer;

public final class Permissions {
  public static final class JPushPermissions {
    public static final String JPUSH_MESSAGE = "com.welsalia.quicktransfer.permission.JPUSH_MESSAGE";
  }
}
