package com.rentevo.aqua.globalfree;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
