package com.example.truelike;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
