package cn.com.gardalix.WYDTZ20161031;

/* Auto-generated file. DO NOT MODIFY. */
public final class BuildConfig {
    public final static boolean DEBUG = true;
}
