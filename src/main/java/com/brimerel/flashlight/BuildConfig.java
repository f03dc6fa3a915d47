package com.brimerel.flashlight;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
