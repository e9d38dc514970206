package com.telnefen.bravolor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
