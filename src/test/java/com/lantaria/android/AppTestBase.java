/*
 * Every test built on it runs AsyncTask work synchronously and starts from cleared dashboard
 * selections and a new database helper. A test can also stand up a local HTTP server that answers
 * the app's API paths from the served map. Tests fill served, call startServer, start an activity,
 * then call idle() so queued results reach the UI before they assert.
 */
package com.lantaria.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;
import com.lantaria.android.Data.DatabaseHelper;
import com.lantaria.android.Data.UserDetails;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs AsyncTasks on the main thread (idle() delivers their results), gives each test a fresh
 * database, and serves catalogue lists at the app's servername.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** Body served for each API path; a path without one answers 404. */
	protected final Map<String, String> served = new HashMap<>();
	/**
	 * Each request URI in arrival order, recorded by the server handler.
	 */
	protected final List<URI> requests = new ArrayList<>();
	private HttpServer server;

	@Before
	public void setUpApp() {
		// Each background job runs directly on the calling thread, so doInBackground finishes
		// inside execute(). Results posted to the main looper still wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// These static fields outlive a single test, so they are cleared to keep one test's picks
		// from leaking into the next.
		DashboardFragment.selectedindustries = null;
		DashboardFragment.selectedapps = null;
		DashboardFragment.selectedcategories = null;
	}

	@After
	public void tearDownApp() {
		// Closing the helper, dropping it from OpenHelperManager and clearing ORMLite's DAO cache
		// make the next test's db() build a new helper instead of reusing this one.
		db().close();
		OpenHelperManager.setHelper(null);
		DaoManager.clearCache();
		if (server != null) {
			server.stop(0);
		}
	}

	protected static DatabaseHelper db() {
		return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
	}

	protected static void storeUser(String name) throws SQLException {
		UserDetails user = new UserDetails();
		user.username = name;
		db().getUserDao().create(user);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected void startServer() throws Exception {
		URI base = URI.create(string(R.string.servername));
		// Binds to the port named in the servername resource, so the app's own URLs reach this
		// server unchanged.
		server = HttpServer.create(new InetSocketAddress("localhost", base.getPort()), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI());
			String body = served.get(exchange.getRequestURI().getPath());
			byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer there is no body. An unserved path answers 404, and
			// an empty served body answers 200 with no content.
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
	}

	/** The catalogue lists the sync chains fetch before the products. */
	protected void serveLists() {
		// A list is found only when its API resource string equals the request path, since served
		// is keyed by these strings.
		served.put(string(R.string.getapplicationlistapi),
				"[{\"AppID\":1,\"AppName\":\"Drip Irrigation\"},{\"AppID\":2,\"AppName\":\"Sprinklers\"},{\"AppID\":3,\"AppName\":\"Water Supply\"}]");
		served.put(string(R.string.getdocumentlistapi),
				"[{\"DocumentTypeID\":1,\"DocumentTypeName\":\"Brochure\"},{\"DocumentTypeID\":2,\"DocumentTypeName\":\"User Manual\"}]");
		served.put(string(R.string.getcategorylistapi),
				"[{\"CategoryID\":1,\"CategoryName\":\"Drip Systems\"},{\"CategoryID\":2,\"CategoryName\":\"Sprinklers\"},{\"CategoryID\":3,\"CategoryName\":\"Pumps\"}]");
		served.put(string(R.string.getindustrylistapi),
				"[{\"IndustryID\":1,\"IndustryName\":\"Agriculture\",\"SBUID\":4,\"Remarks\":\"\",\"ResponsiblePerson\":\"7|9\"},"
				+ "{\"IndustryID\":2,\"IndustryName\":\"Horticulture\",\"SBUID\":4,\"Remarks\":\"\",\"ResponsiblePerson\":\"\"},"
				+ "{\"IndustryID\":4,\"IndustryName\":\"Mining\",\"SBUID\":5,\"Remarks\":\"no products\",\"ResponsiblePerson\":\"0\"}]");
		// The app-ID fields hold 1|2 and 3, three IDs in all, which matches the three IndustryApp
		// rows assertListsStored expects.
		served.put(string(R.string.getindustryapplicationlistapi),
				"[{\"IndustryID\":1,\"AppID\":\"1|2\"},{\"IndustryID\":2,\"AppID\":\"3\"}]");
	}

	/** Every row of serveLists(), responsible persons and industry applications included, is stored. */
	protected static void assertListsStored() throws SQLException {
		assertEquals(3, db().getAppDao().countOf());
		assertEquals(2, db().getDocumentDao().countOf());
		assertEquals(3, db().getCategoryDao().countOf());
		assertEquals(3, db().getIndustryDao().countOf());
		assertEquals(2, db().getResponsiblePersonDao().countOf());
		assertEquals(3, db().getIndustryAppDao().countOf());
	}
}
