package com.zenlator.eliotMobile;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
