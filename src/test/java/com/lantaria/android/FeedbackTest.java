/*
 * Drives the feedback screen, reached from the dashboard menu, against a local GreenMail SMTP
 * server. It checks the mail sent for a stored user, that typed text survives a failed send, and
 * that nothing goes out without a user. A separate test shows DatePickerFragment returning the
 * picked date to its target fragment.
 */
package com.lantaria.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

public class FeedbackTest extends AppTestBase {
	private GreenMail smtp;
	private EditText subject;
	private EditText feedback;

	@Before
	public void openFeedback() {
		// GreenMail takes a free port and accepts mail without authentication.
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		smtp.start();
		// Mail reads its port from this system property and defaults its host to localhost, so the
		// send reaches GreenMail.
		System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));

		DashBoardActivity dashboard = Robolectric.setupActivity(DashBoardActivity.class);
		shadowOf(dashboard).clickMenuItem(R.id.Feedback);
		idle();
		subject = (EditText) dashboard.findViewById(R.id.txtsubject);
		feedback = (EditText) dashboard.findViewById(R.id.txtfeedback);
		subject.setText("Pumps");
		feedback.setText("Please add prices.");
	}

	@After
	public void stopSmtp() {
		System.clearProperty("mail.smtp.port");
		smtp.stop();
	}

	@Test
	public void sendMailsFeedbackOfStoredUser() throws Exception {
		storeUser("alice");

		((Activity) subject.getContext()).findViewById(R.id.btnSend).performClick();
		idle();

		MimeMessage[] received = smtp.getReceivedMessages();
		// The two received messages match the two TO recipients, and the subject joins the stored
		// user name and the typed subject as "alice: Pumps".
		assertEquals(2, received.length);
		assertEquals("alice: Pumps", received[0].getSubject());
		assertEquals("Please add prices.", GreenMailUtil.getBody(received[0]).trim());
		assertArrayEquals(new String[] {"feedback@company.example", "support@vendor.example"},
				Arrays.stream(received[0].getRecipients(Message.RecipientType.TO)).map(Address::toString).toArray());
		assertEquals("Email was sent successfully.", ShadowToast.getTextOfLatestToast());
		// Both fields are cleared after a successful send, unlike in the failed case below.
		assertEquals("", subject.getText().toString());
		assertEquals("", feedback.getText().toString());
	}

	@Test
	public void failedSendKeepsTypedFeedback() throws Exception {
		storeUser("alice");
		// Stopping the server before the click makes the send fail.
		smtp.stop();

		((Activity) subject.getContext()).findViewById(R.id.btnSend).performClick();
		idle();

		assertEquals("Email was not sent.", ShadowToast.getTextOfLatestToast());
		assertEquals("Pumps", subject.getText().toString());
		assertEquals("Please add prices.", feedback.getText().toString());
	}

	@Test
	public void withoutUserNothingIsSent() {
		((Activity) subject.getContext()).findViewById(R.id.btnSend).performClick();
		idle();

		assertEquals(0, smtp.getReceivedMessages().length);
		// With no user row, no mail arrives and no toast appears at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	public static class DateTarget extends Fragment {
		Intent result;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Keeps the data only for an OK result carrying request code 7, the code set on the
			// picker below.
			result = resultCode == Activity.RESULT_OK && requestCode == 7 ? data : null;
		}
	}

	@Test
	public void dateDialogHandsPickedDateToTarget() {
		Activity host = Robolectric.setupActivity(Activity.class);
		DateTarget target = new DateTarget();
		host.getFragmentManager().beginTransaction().add(target, "target").commitNow();
		DatePickerFragment picker = DatePickerFragment.newInstance(new Date());
		picker.setTargetFragment(target, 7);
		picker.show(host.getFragmentManager(), "date");
		host.getFragmentManager().executePendingTransactions();

		DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
		// Calendar months count from zero, so month 1 is February, and the 29th exists because
		// 2020 is a leap year. The expected date below uses the same numbering.
		dialog.getDatePicker().updateDate(2020, 1, 29);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertEquals(new GregorianCalendar(2020, 1, 29).getTime(), target.result.getSerializableExtra(DatePickerFragment.EXTRA_DATE));
	}
}
