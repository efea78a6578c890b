package com.calvolia.xiaochubsxx.ssjj;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
