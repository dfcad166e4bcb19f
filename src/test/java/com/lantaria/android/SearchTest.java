/*
 * Drives the dashboard's search through Robolectric against the catalogue the class comment
 * describes, checking how the industry, application and category pickers narrow each other and
 * which products a search lists. Each test starts from openDashboard. It sets a picker with
 * choose, reads back the shown selection with chips, and calls search, which opens the results
 * activity from the intent the dashboard started. The results field keeps that activity so tests
 * can look past product names into the adapter's document rows.
 */
package com.lantaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The catalogue comes in as on a first start: the served lists, then the bundled products
 * (1 Drip Irrigation Kit: Agriculture and Horticulture, Drip Irrigation and Water Supply, Drip
 * Systems; 2 Sprinkler Head: Agriculture, Sprinklers, Sprinklers; 3 Pressure Pump: Horticulture,
 * Water Supply, Pumps). Mining has no product.
 */
public class SearchTest extends AppTestBase {
	private DashBoardActivity dashboard;
	private CategoryListActivity results;

	@Before
	public void openDashboard() throws Exception {
		startServer();
		serveLists();
		// The splash screen runs first, and idle lets its queued work finish, so the dashboard
		// opens on what a first start leaves behind.
		Robolectric.setupActivity(SplashScreenActivity.class);
		idle();
		dashboard = Robolectric.setupActivity(DashBoardActivity.class);
	}

	private AlertDialog open(int button) {
		dashboard.findViewById(button).performClick();
		idle();
		// Takes the latest dialog shown, so the click just made must have shown one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private List<String> offered(int button) {
		ListView list = open(button).getListView();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(list.getItemAtPosition(i).toString());
		}
		return names;
	}

	private void choose(int button, String... names) {
		AlertDialog dialog = open(button);
		ListView list = dialog.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Every row is set, not just the named ones, so a second choose on the same picker
			// replaces the earlier selection instead of adding to it.
			list.setItemChecked(i, Arrays.asList(names).contains(list.getItemAtPosition(i).toString()));
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private List<String> chips(int layout) {
		LinearLayout chips = (LinearLayout) dashboard.findViewById(layout);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < chips.getChildCount(); i++) {
			names.add(((TextView) chips.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/** The results screen's title, then the names of the products it lists. */
	private List<String> search(String namePart) {
		((EditText) dashboard.findViewById(R.id.txtproductname)).setText(namePart);
		dashboard.findViewById(R.id.btnsearch).performClick();
		idle();
		// The click only records the intent; building CategoryListActivity from it and calling
		// setup runs the screen, and the next idle lets its loading finish.
		results = Robolectric.buildActivity(CategoryListActivity.class, shadowOf(dashboard).getNextStartedActivity())
				.setup().get();
		idle();
		List<String> found = new ArrayList<>();
		found.add(results.getTitle().toString());
		ExpandableListAdapter adapter = ((ExpandableListView) results.findViewById(R.id.lvExp)).getExpandableListAdapter();
		// The null check lets a results screen with no adapter still return just its title.
		for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
			found.add(((TextView) adapter.getGroupView(i, true, null, null)).getText().toString());
		}
		return found;
	}

	@Test
	public void pickersNarrowEachOther() {
		// Mining is offered although no product has it.
		assertEquals(Arrays.asList("Agriculture", "Horticulture", "Mining"), offered(R.id.button_industrydialog));
		choose(R.id.button_industrydialog, "Agriculture");
		assertEquals(Arrays.asList("Agriculture"), chips(R.id.listindustry));

		// With Agriculture chosen, Water Supply is not offered, though product 1 has both.
		assertEquals(Arrays.asList("Drip Irrigation", "Sprinklers"), offered(R.id.button_applicationdialog));
		choose(R.id.button_applicationdialog, "Sprinklers");
		assertEquals(Arrays.asList("Sprinklers"), chips(R.id.listapplication));

		// Only product 2 has Sprinklers as application, and its category is Sprinklers.
		assertEquals(Arrays.asList("Sprinklers"), offered(R.id.button_categorydialog));
		choose(R.id.button_categorydialog, "Sprinklers");
		assertEquals(Arrays.asList("Sprinklers"), chips(R.id.listcategory));
	}

	@Test
	public void resetClearsEveryChoice() {
		choose(R.id.button_industrydialog, "Horticulture");
		choose(R.id.button_applicationdialog, "Water Supply");
		choose(R.id.button_categorydialog, "Pumps");

		dashboard.findViewById(R.id.btnreset).performClick();

		assertEquals(0, chips(R.id.listindustry).size() + chips(R.id.listapplication).size() + chips(R.id.listcategory).size());
		assertEquals(Arrays.asList("Drip Irrigation", "Sprinklers", "Water Supply"), offered(R.id.button_applicationdialog));
		// With nothing chosen and an empty name part, all three products match, expected in
		// alphabetical order.
		assertEquals(Arrays.asList("3 Products found", "Drip Irrigation Kit", "Pressure Pump", "Sprinkler Head"), search(""));
	}

	@Test
	public void searchByIndustryListsProductsWithDocuments() {
		choose(R.id.button_industrydialog, "Horticulture");
		assertEquals(Arrays.asList("2 Products found", "Drip Irrigation Kit", "Pressure Pump"), search(""));

		ExpandableListAdapter adapter = ((ExpandableListView) results.findViewById(R.id.lvExp)).getExpandableListAdapter();
		// A group's children are its documents: two for the kit at group 0, none for the pump at
		// group 1.
		assertEquals(2, adapter.getChildrenCount(0));
		View manual = adapter.getChildView(0, 1, true, null, null);
		assertEquals("User Manual", ((TextView) manual.findViewById(R.id.DocumentName)).getText().toString());
		assertEquals("drip-kit-manual.pdf", ((TextView) manual.findViewById(R.id.DocumentOrgName)).getText().toString());
		assertEquals(0, adapter.getChildrenCount(1));
	}

	@Test
	public void applicationsJoinWithinTheChosenIndustries() {
		choose(R.id.button_industrydialog, "Agriculture");
		choose(R.id.button_applicationdialog, "Drip Irrigation", "Sprinklers");
		// Agriculture matches products 1 and 2, and either chosen application keeps each, so
		// applications combine as alternatives within the industry.
		assertEquals(Arrays.asList("2 Products found", "Drip Irrigation Kit", "Sprinkler Head"), search(""));

		// This replaces the earlier two applications, leaving product 2 alone.
		choose(R.id.button_applicationdialog, "Sprinklers");
		assertEquals(Arrays.asList("1 Products found", "Sprinkler Head"), search(""));
	}

	@Test
	public void failedSearchDismissesItsSpinner() {
		// The name part holds an apostrophe; only the fragment's progress dialog is checked
		// afterwards.
		search("Pump's");
		CategoryListFragment fragment = (CategoryListFragment) results.getFragmentManager().findFragmentById(R.id.container);
		assertFalse(fragment.pdialog.isShowing());
	}

	@Test
	public void searchByApplicationAlone() {
		choose(R.id.button_applicationdialog, "Water Supply");
		assertEquals(Arrays.asList("2 Products found", "Drip Irrigation Kit", "Pressure Pump"), search(""));
	}

	@Test
	public void categoriesNarrowNamePartAsOneGroup() {
		choose(R.id.button_categorydialog, "Drip Systems", "Sprinklers");
		// Sprinkler Head is a Sprinklers product but its name lacks kit, so categories narrow the
		// name match instead of widening it; lowercase kit still matches Kit.
		assertEquals(Arrays.asList("1 Products found", "Drip Irrigation Kit"), search("kit"));
	}

	@Test
	public void categoriesNarrowIndustryAndNamePartAsOneGroup() {
		choose(R.id.button_industrydialog, "Horticulture");
		choose(R.id.button_categorydialog, "Drip Systems", "Pumps");
		// Pressure Pump passes Horticulture and Pumps but fails the name part.
		assertEquals(Arrays.asList("1 Products found", "Drip Irrigation Kit"), search("kit"));
	}

	@Test
	public void industryWithoutProductsFindsNothing() {
		choose(R.id.button_industrydialog, "Mining");
		// No groups follow the title when nothing matches.
		assertEquals(Arrays.asList("0 Products found"), search(""));
	}
}
