/*
 * Shows a date picker dialog seeded from the Date passed to newInstance and reports the chosen
 * date back to its target fragment. The date travels in the fragment arguments under EXTRA_DATE in
 * both directions. newInstance stores it and onCreateDialog reads it. The positive button then
 * overwrites it, and sendResult delivers it through onActivityResult with RESULT_OK.
 */
package com.lantaria.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment {
	public static final String EXTRA_DATE = "vimal.android.date";

	private Date mDate;

	public static DatePickerFragment newInstance(Date date) {
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_DATE, date);

		DatePickerFragment fragment = new DatePickerFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A non-null Date is expected in the arguments, because Calendar.setTime reads it.
		mDate = (Date) getArguments().getSerializable(EXTRA_DATE); 

		// Create a Calendar to get the year, month, and day
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mDate);
		int year = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, the same convention DatePickerDialog uses, so no
		// adjustment is needed.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		View v = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_date, null);
		DatePicker datePicker = (DatePicker) v
				.findViewById(R.id.dialog_date_datePicker);

		// A null listener is passed and onClick is overridden instead, so the value is read from
		// the picker only when the positive button is pressed.
		return new DatePickerDialog(getActivity(), null, year, month, day) {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					int year = getDatePicker().getYear();
					int month = getDatePicker().getMonth();
					int day = getDatePicker().getDayOfMonth();

					// The new date is set to midnight in the default time zone, which drops any
					// time of day in the original.
					mDate = new GregorianCalendar(year, month, day).getTime();

					// Update argument with the selected value
					getArguments().putSerializable(
							DatePickerFragment.EXTRA_DATE, mDate);

					sendResult(Activity.RESULT_OK);
				}

				// This is called for every button, so the dialog's own handling still runs after
				// the result is sent.
				super.onClick(dialog, which);
			}
		};
		
	}
	
	private void sendResult(int resultCode)
	{
		// Without a target fragment, the choice is kept only in the arguments.
		if (getTargetFragment() == null)
		{
			return;
		}
		Intent i = new Intent();
		i.putExtra(EXTRA_DATE, mDate);
		
		getTargetFragment().onActivityResult(getTargetRequestCode(), 
				resultCode, i);
		
	}
	
}
