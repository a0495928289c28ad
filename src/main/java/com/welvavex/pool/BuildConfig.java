package com.welvavex.pool;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
