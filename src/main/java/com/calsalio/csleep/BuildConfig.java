package com.calsalio.csleep;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
