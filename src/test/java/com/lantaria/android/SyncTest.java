/*
 * Runs the dashboard's Sync menu item against product lists put in the served map, then checks the
 * rows in each table and the LastDate every product request asked for. Setup opens the dashboard
 * without the splash screen, so a test's first sync starts from an empty product table. The
 * product helper builds one product's JSON, serveProducts sets what the next sync receives, and
 * lastDatesAskedFor reads back the recorded requests.
 */
package com.lantaria.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lantaria.android.Data.ProductDetails;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class SyncTest extends AppTestBase {
	private DashBoardActivity dashboard;

	/**
	 * Industries and apps are pipe-separated ID strings such as 1|2; each document name becomes a
	 * Brochure entry linked at docs/ plus that name, and no names give an empty array.
	 */
	private static String product(int id, String name, int category, String date, String industries, String apps,
			int active, int deleted, String... documents) {
		StringBuilder docs = new StringBuilder();
		for (String document : documents) {
			docs.append(docs.length() > 0 ? "," : "").append("{\"DocumentTypeName\":\"Brochure\",\"DocumentOrgName\":\"")
					.append(document).append("\",\"DocumentLink\":\"docs/").append(document).append("\",\"DocumentTypeID\":1}");
		}
		return "{\"ProductID\":" + id + ",\"ProductName\":\"" + name + "\",\"CategoryID\":" + category
				+ ",\"LastModifiedDate\":\"" + date + "\",\"IndustryID\":\"" + industries + "\",\"AppID\":\"" + apps
				+ "\",\"Active\":" + active + ",\"Deleted\":" + deleted + ",\"ProductDocument\":[" + docs + "]}";
	}

	private void serveProducts(String... products) {
		// Replaces the whole product list, so a later call overrides what setup served.
		served.put(string(R.string.getproductlistbydateapi), "[" + String.join(",", products) + "]");
	}

	private void sync() {
		shadowOf(dashboard).clickMenuItem(R.id.Sync);
		idle();
	}

	private List<String> lastDatesAskedFor() {
		List<String> dates = new ArrayList<>();
		// Request order is kept, so index 1 is the second sync's query.
		for (URI request : requests) {
			if (request.getPath().equals(string(R.string.getproductlistbydateapi))) {
				dates.add(request.getQuery());
			}
		}
		return dates;
	}

	@Before
	public void openDashboard() throws Exception {
		startServer();
		serveLists();
		serveProducts(product(1, "Drip Irrigation Kit", 1, "05-Mar-2018", "1|2", "1|3", 1, 0, "kit.pdf", "kit-manual.pdf"),
				product(2, "Sprinkler Head", 2, "20-Jun-2018", "1", "2", 1, 0, "head.pdf"),
				product(3, "Pressure Pump", 3, "12-Apr-2018", "2", "3", 1, 0));
		dashboard = Robolectric.setupActivity(DashBoardActivity.class);
	}

	@Test
	public void syncFillsEveryTable() throws Exception {
		sync();

		assertEquals("Data updated successfully.", ShadowToast.getTextOfLatestToast());
		assertListsStored();
		// One link row per ID: industries and apps 2+1+1 give 4 each, one category per product
		// gives 3, documents 2+1+0 give 3.
		assertEquals(3, db().getProductDao().countOf());
		assertEquals(4, db().getProductIndustryDao().countOf());
		assertEquals(4, db().getProductAppDao().countOf());
		assertEquals(3, db().getProductCategoryDao().countOf());
		assertEquals(3, db().getProductDocumentDao().countOf());
	}

	@Test
	public void laterSyncAppliesChangedInactiveAndDeletedProducts() throws Exception {
		sync();
		// ProductCD is the stored key; keeping it shows below that product 1 is updated in place,
		// not inserted anew.
		int key = db().getProductDao().queryForEq("ProductID", 1).get(0).ProductCD;

		serveProducts(product(1, "Drip Kit Pro", 3, "01-Jan-2019", "2", "3", 1, 0, "pro.pdf"),
				product(2, "Sprinkler Head", 2, "01-Jan-2019", "1", "2", 0, 0),
				product(3, "Pressure Pump", 3, "01-Jan-2019", "2", "3", 1, 1));
		// Product 2 turns inactive and product 3 deleted; both leave the tables with their links,
		// and product 1's links are replaced rather than added to.
		sync();

		List<ProductDetails> products = db().getProductDao().queryForAll();
		assertEquals(1, products.size());
		assertEquals("Drip Kit Pro", products.get(0).ProductName);
		assertEquals(key, products.get(0).ProductCD);
		assertEquals(2, db().getProductIndustryDao().queryForAll().get(0).IndustryID);
		assertEquals(1, db().getProductIndustryDao().countOf());
		assertEquals(1, db().getProductAppDao().countOf());
		assertEquals(3, db().getProductCategoryDao().queryForAll().get(0).CategoryID);
		assertEquals(1, db().getProductCategoryDao().countOf());
		assertEquals("pro.pdf", db().getProductDocumentDao().queryForAll().get(0).DocumentOrgName);
		assertEquals(1, db().getProductDocumentDao().countOf());
	}

	@Test
	public void lastDateFollowsNewestStoredProduct() {
		sync();
		sync();

		// With nothing stored, the first sync asks from a fixed instant formatted by the app's own
		// getDate; the second asks from 20-Jun-2018, the newest of the three stored dates.
		assertEquals(List.of("LastDate=" + DashboardFragment.getDate(954333642000L, "dd-MMM-yyyy"), "LastDate=20-Jun-2018"),
				lastDatesAskedFor());
	}

	/**
	 * Under a French locale, dates must still parse and format with English month names for all
	 * three products to be stored and 20-Jun-2018 to come back.
	 */
	@Test
	@Config(qualifiers = "fr")
	public void syncUsesEnglishDatesInAnyLocale() throws Exception {
		sync();
		sync();

		assertEquals(3, db().getProductDao().countOf());
		assertEquals("LastDate=20-Jun-2018", lastDatesAskedFor().get(1));
	}

	@Test
	public void offlineSyncChangesNothing() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so the network can be restored for the second half of the test.
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager connectivity = shadowOf(manager);
		connectivity.setActiveNetworkInfo(null);
		sync();

		assertEquals("Network connection not available.", ShadowToast.getTextOfLatestToast());
		// The missing network is caught before any request is sent.
		assertEquals(0, requests.size());
		assertEquals(0, db().getProductDao().countOf());

		connectivity.setActiveNetworkInfo(online);
		// Connectivity is checked again at each sync, so the same activity syncs once the network
		// returns.
		sync();
		assertEquals("Data updated successfully.", ShadowToast.getTextOfLatestToast());
	}
}
