package com.rentatec.zzdc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
