package com.brivetia.smartbrain;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
