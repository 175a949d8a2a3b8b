package com.dorridex.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, oldest first: each SuperActivity adds itself on create and removes itself
 * on destroy, so that quitting can finish them all.
 */
public class ActivityStack {
	public static List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}

	public static void remove(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		// Walks a copy, so a remove made while finishing cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared here as well, because the finished screens reach onDestroy only later.
		activities.clear();
	}
}
