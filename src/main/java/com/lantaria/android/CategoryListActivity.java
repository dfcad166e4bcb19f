package com.lantaria.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the search results. CategoryListFragment reads the selection from this activity's intent.
 */
public class CategoryListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		if (getFragmentManager().findFragmentById(R.id.container) == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new CategoryListFragment()).commit();
		}
	}
}
