package com.lantaria.android.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The chips that show the chosen industries, applications and categories on the dashboard.
 */
public class SearchAdapter extends CustomAlertAdapter {

	public SearchAdapter(Context context, ArrayList<String> names) {
		super(context, names);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View chip = super.getView(position, convertView, parent);
		chip.setBackgroundColor(Color.parseColor("#c8e6c9"));
		return chip;
	}
}
