/*
 * Lets the user type a subject and message, then sends them as an email in the background,
 * prefixed with the username of the first stored user. The fragment is retained across
 * configuration changes, so the running SendMail task and the shared progressDialog field outlive
 * the view. onCreateView shows a fresh dialog while a send is pending, and onDestroyView dismisses
 * the old one. The ORMLite helper is fetched lazily and released in onDestroy.
 */
package com.lantaria.android;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lantaria.android.Data.DatabaseHelper;
import com.lantaria.android.Data.UserDetails;

public class FeedbackFragment  extends Fragment {

	EditText txtsubject;
	EditText txtfeedback;
	private DatabaseHelper databaseHelper = null;
	Button btnSend;
	String BarTitle = "Product Catalog";
	// Shown while a mail is being sent, and shown anew in the new view after a rotation
	private ProgressDialog progressDialog;

	public FeedbackFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// This runs only once, because a retained fragment is not created again on rotation.
		getActivity().setTitle(BarTitle);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent,
			Bundle state) {
		View v = inflator.inflate(R.layout.feedback, parent, false);
		
		btnSend = (Button)v.findViewById(R.id.btnSend);
		txtsubject = (EditText)v.findViewById(R.id.txtsubject);
		txtfeedback = (EditText)v.findViewById(R.id.txtfeedback);
		// The field is non-null only while a send is in progress, since onPostExecute clears it.
		if (progressDialog != null) {
			progressDialog = ProgressDialog.show(getActivity(), "Please wait", "Sending mail", true, false);
		}
		btnSend.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  try{
				  Dao<UserDetails, Integer> dol = getHelper().getUserDao();
					QueryBuilder<UserDetails, Integer> qb = dol.queryBuilder();
					// Only the first user row is read. If there is none, det is null and the
					// resulting exception is caught below, so no mail is started.
					qb.limit(1L);
					UserDetails det = dol.queryForFirst(qb.prepare());
				    // The parameters are passed in the order doInBackground reads them: subject,
				    // body, username.
				    new SendMail().execute(txtsubject.getText().toString(),txtfeedback.getText().toString(),det.username);
				  }
				  catch(Exception e ){
					  e.printStackTrace();
				  }
				
			  }
			});
		return v;
	}

	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper =  OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		}
		return databaseHelper;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to the activity that goes away with the view.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	private class SendMail extends AsyncTask<String, Integer, Void> {

        // Shown on the UI thread once sending has finished
        private String resultMessage;
        /**
         * This stays false both when send returns false and when it throws an exception.
         */
        private boolean sent;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(getActivity(), "Please wait", "Sending mail", true,
                    false);
        }
        
        @Override
        protected Void doInBackground(String... arg) {
            String subject = arg[0];
            String body = arg[1];
            String username = arg[2];

            Mail m = new Mail("noreply@mailer.example", "YOUR_MAIL_PASSWORD");

            String[] toArr = { "feedback@company.example", "support@vendor.example" };
            m.setTo(toArr);
            m.setFrom("noreply@mailer.example");
            
            // For example, user u1 with subject Hello gives the subject "u1: Hello".
            m.setSubject(username + ": " + subject);
            m.setBody(body);

            try {
                if (m.send()) {
                	Log.d("MailApp", "Email was sent successfully.");
                	resultMessage = "Email was sent successfully.";
                	sent = true;
                } else {
                	Log.d("MailApp", "Email was not sent");
                	resultMessage = "Email was not sent.";
                }
            } catch (Exception e) {
                Log.e("MailApp", "Could not send email", e);
                resultMessage = "Email was not sent.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Clearing the field means a later onCreateView does not show the dialog again.
            progressDialog = null;
            if (resultMessage != null) {
                Toast.makeText(getActivity(), resultMessage, Toast.LENGTH_LONG).show();
            }
            // The fields are cleared once the mail is sent, and keep the text for another try
            // otherwise.
            if (sent) {
                txtsubject.setText("");
                txtfeedback.setText("");
            }
        }
    }
	
	
}
