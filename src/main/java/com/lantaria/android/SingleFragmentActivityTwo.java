package com.lantaria.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Hosts one fragment in the container, added under the tag its arguments carry ("tag"). The
 * Feedback menu item swaps a FeedbackFragment into the container.
 */
public abstract class SingleFragmentActivityTwo extends Activity implements DashboardFragment.OnHeadlineSelectedListener {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getFragmentManager();
		if (fm.findFragmentById(R.id.container) == null) {
			Fragment fragment = createFragment();
			fm.beginTransaction()
					.add(R.id.container, fragment, fragment.getArguments().getString("tag")).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.Feedback) {
			getFragmentManager().beginTransaction()
					.replace(R.id.container, new FeedbackFragment(), "FeedbackFragment").commit();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Integer onArticleSelected(String message) {
		return 0;
	}
}
