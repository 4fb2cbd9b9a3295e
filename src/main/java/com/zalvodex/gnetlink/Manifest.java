/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.zalvodex.gnetlink;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zalvodex.gnetlink.permission.JPUSH_MESSAGE";
  }
}
