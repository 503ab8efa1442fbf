/*
 * Keeps app-wide state: a string list that callers set and read, a static list of the local class
 * names of running activities, and the activity most recently resumed. The resume callback stores
 * the current activity and adds its name, and the pause callback removes the name. Both callbacks
 * create the list first if it is still null.
 */
package com.pelvimex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {



	public List<String> coll = null;

	/**
	 * A mutable static int, starting at 0, shared by every user of the class.
	 */
	public static int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 0;

	/**
	 * Running Activities, tracked on pause and resume
	 */
	private static ArrayList<String> runningActivities;

	public static ArrayList<String> getRunningActivities(){
		return runningActivities;
	}

	public List<String> getColl() {
		return coll;
	}

	public void setColl(List<String> coll) {
		this.coll = coll;
	}

	protected void onCreate(Bundle savedInstanceState) {
		runningActivities = new ArrayList<String>();
	}

	/**
	 * Removes the paused activity from the running list
	 * */
	public void onActivityPaused(Activity activity) {
		Log.d("MyAppCycle", "onActivityPaused "+activity.getClass().getName());
		// Created here as well, so a pause that arrives while the list is still null does not
		// fail; removing a name that is not in the list does nothing.
		if (runningActivities == null)
			runningActivities = new ArrayList<String>();
		runningActivities.remove(activity.getLocalClassName());
	}

	/**
	 * Keeps the resumed activity as current and adds it to the running list
	 * */
	public void onActivityResumed(Activity activity) {
		Log.d("MyAppCycle", "onActivityResumed " + activity.getClass().getName());
		currentActivity = activity;

		if (runningActivities == null)
			runningActivities = new ArrayList<String>();

		// The contains check keeps each name at most once, so a second resume of the same activity
		// adds nothing.
		if (!runningActivities.contains(activity.getLocalClassName()))
			runningActivities.add(activity.getLocalClassName());

	}

	/**
	 * Set on every resume and never cleared on pause, so it can still point at an activity that
	 * has since been paused.
	 */
	private static Activity currentActivity = null;

	public static Activity getCurrentActivity()
	{
		return currentActivity;
	}

}
