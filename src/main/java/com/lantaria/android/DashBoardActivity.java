/*
 * Hosts the dashboard fragment and requires two back presses within two seconds to leave it,
 * recording the exit in GlobalApplication. mRunnable and onBackPressed share the
 * doubleBackToExitPressedOnce flag. A first press sets the flag and schedules its reset, and a
 * second press before the reset finishes the activity.
 */
package com.lantaria.android;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class DashBoardActivity extends SingleFragmentActivityTwo {
	private boolean doubleBackToExitPressedOnce;
	private Handler mHandler = new Handler();

	@Override
	protected Fragment createFragment() {
		Bundle args = new Bundle();
		args.putString("tag", "DashboardFragment");
		Fragment fragment = new DashboardFragment();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * This clears the flag. onDestroy removes any pending post of it from the handler.
	 */
	private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;   
        }
    };
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
	        mHandler.removeCallbacks(mRunnable);
	    }
	}
	
	@Override
	public void onBackPressed() {
		DashboardFragment frag = (DashboardFragment) getFragmentManager()
				.findFragmentByTag("DashboardFragment");
		if (frag != null && frag.isVisible()) {
			if (doubleBackToExitPressedOnce) {
				super.onBackPressed();
				((GlobalApplication)getApplicationContext()).setIsExit(1);
				return;
			}
			this.doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show();
			
            // Reset the flag after two seconds
			mHandler.postDelayed(mRunnable, 2000);

		} else {
			
			// From any other screen, back returns to a new dashboard registered under the tag that
			// the check above looks up.
			DashboardFragment dashboardFragment = new DashboardFragment();
			getFragmentManager().beginTransaction()
			.replace(R.id.container, dashboardFragment,"DashboardFragment").commit();
		}
	}
}
