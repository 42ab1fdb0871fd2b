package com.example.juhetoutiao;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
