package com.pritalio.yjkr;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
