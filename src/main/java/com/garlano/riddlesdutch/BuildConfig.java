package com.garlano.riddlesdutch;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
