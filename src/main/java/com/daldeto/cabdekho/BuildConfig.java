package com.daldeto.cabdekho;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
