/*
 * Shows products as expandable groups and their documents as children, joining the two through a
 * map key built from each product's ProductID. Every count and child lookup goes from the product
 * list by position into the map. Both collections are held by reference, so they must agree.
 */
package com.lantaria.android.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lantaria.android.Data.ProductDetails;
import com.lantaria.android.Data.ProductDocumentDetails;
import com.lantaria.android.R;

import java.util.HashMap;
import java.util.List;

/**
 * The found products as groups, each with its documents, stored under String.valueOf(ProductID),
 * as children.
 */
public class CustomExpandableListAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<ProductDetails> products;
	private HashMap<String, List<ProductDocumentDetails>> documents;

	public CustomExpandableListAdapter(Context context, List<ProductDetails> products,
			HashMap<String, List<ProductDocumentDetails>> documents) {
		this.context = context;
		this.products = products;
		this.documents = documents;
	}

	@Override
	public int getGroupCount() {
		return products.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Looks up the group's list under the decimal text of ProductID: ProductID 12 reads key
		// "12". Each product needs an entry in the map, even an empty list, for the size call to
		// succeed.
		return documents.get(String.valueOf(products.get(groupPosition).ProductID)).size();
	}

	@Override
	public ProductDetails getGroup(int groupPosition) {
		return products.get(groupPosition);
	}

	@Override
	public ProductDocumentDetails getChild(int groupPosition, int childPosition) {
		return documents.get(String.valueOf(products.get(groupPosition).ProductID)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, which change when the lists change, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		row.setText(getGroup(groupPosition).ProductName);
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child rows use the app's document row layout with its DocumentName and DocumentOrgName
		// views, and a recycled row is refilled in place.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.product_doc_list, parent, false);
		}
		ProductDocumentDetails document = getChild(groupPosition, childPosition);
		// DocumentType is the name looked up in the DocumentType table, when the list found one.
		((TextView) row.findViewById(R.id.DocumentName)).setText(
				document.DocumentType != null ? document.DocumentType : document.DocumentTypeName);
		((TextView) row.findViewById(R.id.DocumentOrgName)).setText(document.DocumentOrgName);
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets a click on a document reach the list's child-click listener.
		return true;
	}
}
