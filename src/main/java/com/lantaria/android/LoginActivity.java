/*
 * Takes a typed user name, stores it as a new User row through the shared ORMLite helper, then
 * starts the dashboard and closes itself. The helper is acquired on first use and released in
 * onDestroy, so the two calls stay paired.
 */
package com.lantaria.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lantaria.android.Data.DatabaseHelper;
import com.lantaria.android.Data.UserDetails;

/**
 * Stores the typed user name as the user row and opens the dashboard. No sign-in service is
 * called.
 */
public class LoginActivity extends Activity {
	private DatabaseHelper databaseHelper = null;
	EditText txtusername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		txtusername = (EditText) findViewById(R.id.txtusername);
		Button btnlogin = (Button) findViewById(R.id.btnlogin);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	void login() {
		// Because of the trim, a name of only spaces counts as empty and is refused.
		String username = txtusername.getText().toString().trim();
		if (username.isEmpty()) {
			Toast.makeText(this, "Please enter a user name", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			UserDetails user = new UserDetails();
			user.username = username;
			// Each successful login adds another row, and no existing name is checked. If create
			// throws, the error is logged, no dashboard is started and the screen stays open.
			getHelper().getUserDao().create(user);
			startActivity(new Intent(this, DashBoardActivity.class));
			finish();
		} catch (Exception e) {
			Log.e("Error", e.getMessage(), e);
		}
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
}
