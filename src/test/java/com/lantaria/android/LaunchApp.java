package com.lantaria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, through its launcher intent, and prints each screen
 * that comes up. Kept out of the plain test run: mvn test -Dtest=LaunchApp
 */
public class LaunchApp extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			idle();
			System.out.println("Screen: " + screen.getSimpleName() + ", title: " + activity.getTitle());
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
