package com.zalvodex.gnetlink;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
