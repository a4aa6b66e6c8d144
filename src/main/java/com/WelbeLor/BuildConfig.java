package com.WelbeLor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
