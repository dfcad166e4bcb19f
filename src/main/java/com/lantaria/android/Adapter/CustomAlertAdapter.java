/*
 * Feeds a list or dialog one text row per string, in list order, with each row's position doubling
 * as its ID. Rows use the platform's single-line list layout, and a row the list hands back is
 * reused.
 */
package com.lantaria.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The names offered in the dashboard's picker dialogs, one row each.
 */
public class CustomAlertAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> names;

	public CustomAlertAdapter(Context context, ArrayList<String> names) {
		this.context = context;
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public String getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		// A recycled row already has that layout, so only its text is replaced.
		if (row == null) {
			row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		row.setText(names.get(position));
		return row;
	}
}
