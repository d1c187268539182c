package com.gd.onemusic;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
