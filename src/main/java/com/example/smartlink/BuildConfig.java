package com.example.smartlink;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
