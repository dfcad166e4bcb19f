/*
 * Covers the app's entry paths: the splash screen's routing and first-start import, login, the
 * dashboard's back-button handling and the connectivity toast. Splash tests run its AsyncTasks and
 * then call idle() so their results are applied before the database is read.
 */
package com.lantaria.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.lantaria.android.Data.ProductDetails;
import com.lantaria.android.Data.ProductDocumentDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

public class LaunchTest extends AppTestBase {

	private static String startedBy(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns the short class name of the next activity the given one started, such as
		// ".LoginActivity", or null when none was started.
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void launchRoutesByStoredUser() throws Exception {
		// With a product row already present, the splash sends a start with no user to login, and
		// once a user row exists it sends the start to the dashboard.
		db().getProductDao().create(new ProductDetails(0, 1, "Stored"));

		assertEquals(".LoginActivity", startedBy(Robolectric.setupActivity(SplashScreenActivity.class)));

		storeUser("alice");
		assertEquals(".DashBoardActivity", startedBy(Robolectric.setupActivity(SplashScreenActivity.class)));
	}

	@Test
	public void firstStartSyncsFromServerAndLoadsBundledCatalogue() throws Exception {
		startServer();
		serveLists();

		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		idle();

		// The server serves no product list, so the three products and their links checked below
		// come from the bundled catalogue.
		assertListsStored();

		List<ProductDetails> products = db().getProductDao().queryBuilder().orderBy("ProductID", true).query();
		assertEquals(3, products.size());
		assertEquals("Drip Irrigation Kit", products.get(0).ProductName);
		assertEquals(5, db().getProductIndustryDao().countOf());
		assertEquals(4, db().getProductAppDao().countOf());
		assertEquals(3, db().getProductCategoryDao().countOf());
		List<ProductDocumentDetails> docs = db().getProductDocumentDao().queryForEq("ProductID", 1);
		assertEquals(2, docs.size());
		assertEquals("Brochure", docs.get(0).DocumentTypeName);
		assertEquals(3, db().getProductDocumentDao().countOf());
		// The start ends at login because the fresh database holds no user row.
		assertEquals(".LoginActivity", startedBy(splash));
	}

	@Test
	@Config(qualifiers = "fr")
	public void firstStartReadsEnglishDatesInAnyLocale() throws Exception {
		// No server runs here and the locale is French, yet all three bundled products load, so
		// the import does not depend on the device locale.
		Robolectric.setupActivity(SplashScreenActivity.class);
		idle();

		assertEquals(3, db().getProductDao().countOf());
	}

	@Test
	public void bundledCatalogueImportedAgainKeepsOneLinkEach() throws Exception {
		SplashScreenActivity splash = Robolectric.setupActivity(SplashScreenActivity.class);
		idle();
		// AsyncProductFromFile is an inner class, so it is created through the splash instance.
		// Running it a second time must leave the product and category-link counts at three, not
		// doubled.
		splash.new AsyncProductFromFile().execute();
		idle();

		assertEquals(3, db().getProductDao().countOf());
		assertEquals(3, db().getProductCategoryDao().countOf());
	}

	@Test
	public void loginStoresUserAndOpensDashboard() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtusername)).setText("alice");
		login.findViewById(R.id.btnlogin).performClick();

		assertEquals("alice", db().getUserDao().queryForAll().get(0).username);
		assertEquals(".DashBoardActivity", startedBy(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRefusesEmptyName() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtusername)).setText("  ");
		// Two spaces trim to an empty name, so login shows a toast, stores nothing, starts nothing
		// and stays open.
		login.findViewById(R.id.btnlogin).performClick();

		assertEquals("Please enter a user name", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db().getUserDao().countOf());
		assertNull(startedBy(login));
		assertFalse(login.isFinishing());
	}

	@Test
	public void dashboardExitsOnSecondBackWithinTwoSeconds() {
		DashBoardActivity dashboard = Robolectric.setupActivity(DashBoardActivity.class);

		dashboard.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// Advancing the clock 2.1 seconds lets the two-second window lapse, so the next press
		// counts as a first press again and the screen stays.
		shadowOf(dashboard.getMainLooper()).idleFor(Duration.ofMillis(2100));
		dashboard.onBackPressed();
		assertFalse(dashboard.isFinishing());

		// This press falls within two seconds of the previous one, so the dashboard finishes and
		// sets the application's exit flag to 1.
		dashboard.onBackPressed();
		assertTrue(dashboard.isFinishing());
		assertEquals(1, ((GlobalApplication) dashboard.getApplication()).getIsExit());
	}

	@Test
	public void backFromAnotherScreenBringsDashboard() {
		DashBoardActivity dashboard = Robolectric.setupActivity(DashBoardActivity.class);
		// The menu click puts a FeedbackFragment in the container, as the next assertion checks.
		shadowOf(dashboard).clickMenuItem(R.id.Feedback);
		idle();
		assertTrue(dashboard.getFragmentManager().findFragmentById(R.id.container) instanceof FeedbackFragment);

		// Back from that screen shows the fragment tagged DashboardFragment again instead of
		// leaving the app.
		dashboard.onBackPressed();
		idle();
		assertTrue(dashboard.getFragmentManager().findFragmentByTag("DashboardFragment").isVisible());
		assertFalse(dashboard.isFinishing());
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		// ShadowNetworkInfo.newInstance takes no type name, so the name is set by reflection on
		// the platform's mTypeName field.
		NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void connectivityLossIsToasted() {
		Context app = RuntimeEnvironment.getApplication();
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", true));
		// With mobile down but Wi-Fi connected, the broadcast produces no toast.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertNull(ShadowToast.getTextOfLatestToast());

		// Once Wi-Fi drops too, no network is connected, and the same broadcast shows the loss as
		// a toast.
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, "WIFI", false));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals("Internet not available", ShadowToast.getTextOfLatestToast());
	}
}
