package com.a.a;

import android.content.Context;

/**
 * Stand-in for the analytics agent the screens report their pauses and resumes to (no registry
 * serves it): it does nothing.
 */
public class b {
	public static void a(Context context) {
	}

	public static void b(Context context) {
	}
}
