/*
 * Shows a splash screen while making sure the local ORMLite database holds reference data, then
 * opens the dashboard if a user row is stored, or the login screen if not. When no product is
 * stored, a chain of AsyncTasks runs one after another. It fetches applications, document types,
 * categories, industries with their responsible persons, and industry-application links from the
 * server, then imports products and their link rows from a bundled JSON asset, and that last task
 * does the routing. Each task's onPostExecute starts the next one, and all of them share the
 * activity's DatabaseHelper, its JSON fields and the stat code. AsyncProduct updates products from
 * the server, starting from the date of the newest stored product, and other methods copy a
 * database file to external storage after a runtime permission check.
 */
package com.lantaria.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lantaria.android.Data.ActivityLogDetails;
import com.lantaria.android.Data.ApplicationDetails;
import com.lantaria.android.Data.CategoryDetails;
import com.lantaria.android.Data.DatabaseHelper;
import com.lantaria.android.Data.DocumentTypeDetails;
import com.lantaria.android.Data.ErrorLogDetails;
import com.lantaria.android.Data.IndustryAppDetails;
import com.lantaria.android.Data.IndustryDetails;
import com.lantaria.android.Data.ProductAppDetails;
import com.lantaria.android.Data.ProductCategoryDetails;
import com.lantaria.android.Data.ProductDetails;
import com.lantaria.android.Data.ProductDocumentDetails;
import com.lantaria.android.Data.ProductIndustryDetails;
import com.lantaria.android.Data.ResponsiblePersonDetails;
import com.lantaria.android.Data.UserDetails;
import com.lantaria.android.Parser.JSONParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared by the activity and its inner AsyncTasks, which run their
 * doInBackground on worker threads. Each task's onPostExecute runs on the main thread.
 */
@SuppressLint("SimpleDateFormat")
public class SplashScreenActivity extends Activity
{	
	/**
	 * Holds the first stored user row, or null if there is none. It is written by checklogin() and
	 * by the onPostExecute of both product tasks, and a non-null value sends the user to the
	 * dashboard.
	 */
	private UserDetails userDetails;
	/**
	 * Null until getHelper() first acquires the helper, and set back to null when onDestroy
	 * releases it.
	 */
	private DatabaseHelper databaseHelper = null;
	private List<ProductDetails> productList;
	private List<ProductAppDetails> ProductAppList;
	private List<UserDetails> userList;
	private List<ActivityLogDetails> logList;
    private List<ErrorLogDetails> errorlogList;
    
	int intchecklogin = 0;
	/**
	 * Every task returns this code. It starts at 0, and each task that finds no active network
	 * sets it to 3. Nothing here sets it back, so once it is 3 every later task also returns 3.
	 * None of the onPostExecute methods reads the result, so the chain goes on either way.
	 */
	int stat = 0;
	
	JSONObject dataobject = new JSONObject();
	JSONObject catobject = new JSONObject();
	JSONObject jsonobject = new JSONObject();
	JSONObject productappjsonobject = new JSONObject();
	JSONObject userjsonobject = new JSONObject();
	JSONArray appjsonarray = new JSONArray();
	JSONArray documentjsonarray = new JSONArray();
	/**
	 * Each task overwrites its array with the response it parsed last, so these hold only the
	 * latest download.
	 */
	JSONArray industryjsonarray = new JSONArray();
    JSONArray productjsonarray = new JSONArray();
    JSONArray categoryjsonarray = new JSONArray();
    /**
     * Reassigned for each product while products are imported, and set to an empty array when a
     * product has no ProductDocument array.
     */
    JSONArray productdocumentjsonarray = new JSONArray();
    JSONArray industryappjsonarray = new JSONArray();
    JSONArray productindustryjsonarray = new JSONArray();
    JSONArray notificationjsonarray = new JSONArray();
    JSONArray clientjsonarray = new JSONArray();
    JSONArray distributorjsonarray = new JSONArray();
    JSONArray responsiblepersonjsonarray = new JSONArray();
    
    int isresponsenull = 0;
    String ErrorString = "";
    int devicestatus = 1;
    String applicationlist = "";
    String industryapplist = "";
    String productindustrylist = "";
	
	Boolean offline = false;
	
	/**
	 * Made visible in onCreate and left visible while the sync chain runs.
	 */
	private ProgressBar pB;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or pB would be null and the next line would
        // throw.
        setContentView(R.layout.splashscreen);

		pB = (ProgressBar) findViewById(R.id.pB);
		pB.setVisibility(View.VISIBLE);
		
		// This stays 0 if countOf throws, so a database error is treated like a first start and
		// the full sync chain runs.
		long products = 0;
		try {
			products = getHelper().getProductDao().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A first start, with no product stored yet, fills the tables through the sync chain,
		// which then routes like checklogin().
		if (products == 0) {
			// Runs in the order AsyncApplication, AsyncDocument, AsyncCategory, AsyncIndustry,
			// AsyncIndustryApplication, AsyncProductFromFile. Each task is started on the main
			// thread from the previous one's onPostExecute, so only one of them runs at a time.
			new AsyncApplication().execute();
		} else {
			checklogin();
		}
		
		this.setTitle(R.string.welcome_title);
    }
	
	/**
	 * Copies the named database file from the app's private databases folder to a folder named
	 * Acme on external storage, replacing any earlier copy. The caller must already hold write
	 * access to external storage.
	 */
	public void copyFile(String DbName) 
	{
	    try 
	    {
	        File sd = Environment.getExternalStorageDirectory();
	        File data = Environment.getDataDirectory();

	        // If external storage cannot be written, the method returns without copying and
	        // without logging.
	        if (sd.canWrite()) 
	        {
	            // This path is relative to the data directory, giving
	            // /data/data/com.lantaria.android/databases/<name>.
	            String currentDBPath = "data/com.lantaria.android/databases/"+DbName;
	            // FileOutputStream does not create folders. If the Acme folder is missing it
	            // throws FileNotFoundException, and the catch below only logs it.
	            String backupDBPath = "/Acme/"+DbName;
	            File currentDB = new File(data, currentDBPath);
	            File backupDB = new File(sd, backupDBPath);

	            
	            // A database name that does not exist yet is skipped without any log.
	            if (currentDB.exists()) 
	            {
	                FileChannel src = new FileInputStream(currentDB).getChannel();
	                FileChannel dst = new FileOutputStream(backupDB).getChannel();
	                // Copies src.size() bytes starting at position 0. The output stream was opened
	                // in truncating mode, so an older, longer backup is fully replaced.
	                dst.transferFrom(src, 0, src.size());
	                src.close();
	                dst.close();
	            }
	        }
	    } catch (Exception e)
	    {
	        // Any IO or security failure ends here. It is logged as a warning, and no error
	        // reaches the caller.
	        Log.w("Settings Backup", e);
	    }
	}
	
	@SuppressWarnings("unused")
	void ResetDb()
	{
		try
		{
			Dao<UserDetails, Integer> UserDao = getHelper().getUserDao();						
			Dao<IndustryAppDetails, Integer> industryappDao = getHelper().getIndustryAppDao();
			Dao<ApplicationDetails, Integer> AppDao = getHelper().getAppDao();			
			Dao<ProductIndustryDetails, Integer> productindustryDao = getHelper().getProductIndustryDao();
			Dao notificationDao = getHelper().getNotificationDao();
			Dao<ProductDocumentDetails, Integer> productdocumentDao = getHelper().getProductDocumentDao();
			Dao<DocumentTypeDetails, Integer> documentDao = getHelper().getDocumentDao();
			Dao<ActivityLogDetails, Integer> logDao = getHelper().getActivityLogDao();
			Dao<ErrorLogDetails, Integer> errorlogDao = getHelper().getErrorLogDao();
			Dao<IndustryDetails, Integer> industryDao = getHelper().getIndustryDao();
			Dao<ResponsiblePersonDetails, Integer> responsiblepersonDao = getHelper().getResponsiblePersonDao();
			
			// Each table is loaded in full and its rows are deleted in one call. The first
			// exception stops the remaining deletes, and the empty catch drops it silently.
			UserDao.delete(UserDao.queryForAll());
			
			industryappDao.delete(industryappDao.queryForAll());
			
			notificationDao.delete(notificationDao.queryForAll());
			
			AppDao.delete(AppDao.queryForAll());
			
			productindustryDao.delete(productindustryDao.queryForAll());
			
			errorlogDao.delete(errorlogDao.queryForAll());
			
			logDao.delete(logDao.queryForAll());
			
			documentDao.delete(documentDao.queryForAll());
			 
			productdocumentDao.delete(productdocumentDao.queryForAll());
			
			industryDao.delete(industryDao.queryForAll());
			
			responsiblepersonDao.delete(responsiblepersonDao.queryForAll());
			
		} catch (Exception ex) {}
	}	
	
	@Override
	public void onResume() // When application gets focus
    {
        super.onResume();
    }
	
	/**
	 * Opens DashBoardActivity when the user table has at least one row, and LoginActivity when it
	 * is empty. If the query throws, the exception is dropped and no activity starts, so the
	 * splash screen stays shown.
	 */
	public void checklogin() 
	{		
		// Check if a logged-in user is already stored.
		try 
		{
			Dao<UserDetails, Integer> UserDao = getHelper().getUserDao();
			
			QueryBuilder<UserDetails, Integer> queryBuilder = UserDao.queryBuilder();

			// Only get the first row
			queryBuilder.limit(1L);

			// queryForFirst returns null on an empty table, and that null selects the login
			// branch.
			userDetails = UserDao.queryForFirst(queryBuilder.prepare());

			if (userDetails != null)
			{			
				// Then, go to the DashBoardActivity.
				Intent intent = new Intent(this.getApplicationContext(),
						DashBoardActivity.class);
				startActivity(intent);
			} 
			else 
			{
				// Then, go to the login activity.
				Intent intent = new Intent(this.getApplicationContext(),LoginActivity.class);
				startActivity(intent);
			}
		} 
		catch (Exception e) 
		{
		}
	}
	
	/**
	 * Formats a millisecond time in the device's default time zone, with English month names. So
	 * getDate(0, "dd-MMM-yyyy") can give a different day depending on the zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milliSeconds, String dateFormat)
	    {
	        // Create a DateFormatter object for displaying date in specified format.
	        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);

	        // Create a calendar object that will convert the date and time value in milliseconds to date. 
	         Calendar calendar = Calendar.getInstance();
	         calendar.setTimeInMillis(milliSeconds);
	         return formatter.format(calendar.getTime());
	    }
	
	/**
	 * Returns the whole text of the GetProductList.json asset decoded as UTF-8, or null if the
	 * asset cannot be opened or read. AsyncProductFromFile treats null like an empty result and
	 * imports nothing.
	 */
	public String loadJSONFromAsset() 
	{
	    String json = null;
	    try 
	    {

	        InputStream is = getAssets().open("GetProductList.json");

	        // The buffer is sized from available(), and a single read fills it.
	        int size = is.available();

	        byte[] buffer = new byte[size];

	        is.read(buffer);

	        is.close();

	        json = new String(buffer, "UTF-8");


	    } 
	    catch (IOException ex) 
	    {
	        ex.printStackTrace();
	        // Returning null instead of rethrowing lets the caller skip the import without a try
	        // block.
	        return null;
	    }
	    return json;

	}
	
	/**
	 * Acquires the ORMLite helper on the first call and returns the same instance after that. Both
	 * the main thread and the tasks' background threads call it.
	 */
	private DatabaseHelper getHelper() 
	{
		if (databaseHelper == null) {
			// OpenHelperManager counts its users. This single acquisition is matched by the single
			// releaseHelper call in onDestroy.
			databaseHelper = OpenHelperManager.getHelper(this,DatabaseHelper.class);
		}
		return databaseHelper;
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Releases only when a helper was acquired, so an activity that never touched the database
		// does not lower the shared count. Setting the field to null makes any later getHelper()
		// call acquire the helper again.
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	/**
	 * Checks only whether the active network is connected. It does not contact the server, so a
	 * fetch can still fail while this returns true.
	 */
	public boolean isOnline() 
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that case gives
		// false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) 
		{
			return true;
		}
		return false;
	}
	
	
	/**
	 * Gives the action bar a green background and standard navigation, and hides its title. The
	 * theme must provide an action bar, because getActionBar() returns null otherwise and the next
	 * call would throw.
	 */
	public void restoreActionBar() 
	{
		final ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00a652")));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		// With the title display turned off, the title set on the next line is stored but not
		// drawn.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setTitle(R.string.welcome_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// No menu is inflated. This callback is used only as the point where the action bar gets
		// its style, and returning true lets the empty menu be shown.
		restoreActionBar();
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{

		// No item is handled here, so the superclass behaviour applies.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onPause() // When application loses focus
    {
        super.onPause();
    }
	
	
	/**
	 * Third step of the sync chain. It replaces the category table with the server's list, then
	 * starts AsyncIndustry.
	 */
	protected class AsyncCategory extends AsyncTask<String, JSONObject, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) 
		{			
			// With no network, nothing is fetched or deleted and the stored categories stay. stat
			// becomes 3, but onPostExecute still starts the next task.
			if(isOnline())
			{
				try 
				{						
					Dao<CategoryDetails, Integer> categoryDao = getHelper().getCategoryDao();
					
					String url;
					try
					{
						String server = getResources().getString(R.string.servername);
						url = server+getApplicationContext().getResources().getString(R.string.getcategorylistapi);
					} catch (Exception ex)
					{
						// A missing server or API string ends this step early with the current
						// stat, and the chain still goes on.
						return stat;
					}
					try
					{
						// A null or empty body leaves the table as it was.
						String result =  new JSONParser().getConnection(url);
						
						if (result!=null && !result.isEmpty())
						{
							// A body that is not a JSON array throws JSONException here. The empty
							// catch below drops it, so the table is left unchanged.
							categoryjsonarray = new JSONArray(result);
							// Rows are deleted only when there is at least one item to replace
							// them with. For example, a body of "[]" has length 0 and keeps the
							// stored categories.
							if(categoryjsonarray!=null && categoryjsonarray.length()>0)
							{
								try
								{
									// If deleting fails, the error is logged and the inserts below
									// still run, so old and new rows can end up side by side.
									List<CategoryDetails> templist = categoryDao.queryForAll();
									
									if(templist.size()>0)
									{
										categoryDao.delete(templist);
									}
									
								} catch (Exception ex)
								{
									Log.e("Error", ex.getMessage());
									ex.printStackTrace();
								}
								
								for (int i = 0; i < categoryjsonarray.length(); i++) 
								{
									try 
									{
										JSONObject jsonObject = categoryjsonarray.getJSONObject(i);
										
										CategoryDetails categorydetails = new CategoryDetails();
										// optInt gives 0 and optString gives an empty string when
										// a key is missing, so an incomplete item is still stored
										// with those defaults.
										categorydetails.CategoryID = jsonObject.optInt("CategoryID");
										categorydetails.CategoryName = jsonObject.optString("CategoryName");
										
										// A SQLException from create is not a JSONException. It
										// leaves the loop, the outer empty catch drops it, and the
										// items after it are not stored.
										categoryDao.create(categorydetails);										
										
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
								}
							}
						}
						
						
					} catch (Exception ex)
					{
						
					}
					
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else
			{
				stat = 3;
			}
			return stat;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// Started whether this step succeeded, failed or was skipped.
			new AsyncIndustry().execute();
		}
	}
	
	
	/**
	 * Fourth step of the sync chain. It replaces the industry and responsible-person tables from
	 * one server list, then starts AsyncIndustryApplication.
	 */
	protected class AsyncIndustry extends AsyncTask<String, JSONObject, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) 
		{			
			if(isOnline())
			{
				try 
				{						
					Dao<IndustryDetails, Integer> industryDao = getHelper().getIndustryDao();
					// Responsible persons are stored as rows linked to an industry, so both tables
					// are rebuilt together from the same response.
					Dao<ResponsiblePersonDetails, Integer> responsiblepersonDao = getHelper().getResponsiblePersonDao();
					
					String server = getResources().getString(R.string.servername);
					String url = server+getApplicationContext().getResources().getString(R.string.getindustrylistapi);
					try
					{
						String result =  new JSONParser().getConnection(url);
						
						if (result!=null && !result.isEmpty())
						{
							industryjsonarray = new JSONArray(result);
							if(industryjsonarray!=null && industryjsonarray.length()>0)
							{
								try
								{
									// Both tables are cleared only when the response has at least
									// one item, and each delete is attempted even if the other
									// fails.
									List<IndustryDetails> templist = industryDao.queryForAll();
									
									if(templist.size()>0)
									{
										industryDao.delete(templist);
									}
									
								} catch (Exception ex)
								{
									Log.e("Error", ex.getMessage());
									ex.printStackTrace();
								}
								
								try
								{
									List<ResponsiblePersonDetails> templist = responsiblepersonDao.queryForAll();
									
									if(templist.size()>0)
									{
										responsiblepersonDao.delete(templist);
									}
									
								} catch (Exception ex)
								{
									Log.e("Error", ex.getMessage());
									ex.printStackTrace();
								}
								
								for (int i = 0; i < industryjsonarray.length(); i++) 
								{
									try 
									{
										JSONObject jsonObject = industryjsonarray.getJSONObject(i);
										
										IndustryDetails industrydetails = new IndustryDetails();
										industrydetails.IndustryID = jsonObject.optInt("IndustryID");
										industrydetails.IndustryName = jsonObject.optString("IndustryName");
										// Stored as read. A missing key gives 0.
										industrydetails.SBUID = jsonObject.optInt("SBUID");
										industrydetails.Remarks = jsonObject.optString("Remarks");
										industryDao.create(industrydetails);
										
										// ResponsiblePerson is a string of ids separated by "|".
										// For example, "12|7|x" stores 12 and 7 for this industry
										// and skips "x". A missing key gives an empty string,
										// which stores nothing.
										String rlist =jsonObject.optString("ResponsiblePerson");
										// The regex split drops trailing empty parts, so "12|7|"
										// gives the parts 12 and 7.
										List<String> par = Arrays.asList(Pattern.compile("\\|").split(rlist));
										for(String str: par)
										{
											int rsp = 0;
											
											try
											{
												// A part that is not a number leaves rsp at 0.
												rsp = Integer.parseInt(str);
											}
											catch(NumberFormatException nfe)
											{
												
											}
											
											// Only positive ids become rows, which filters out
											// parse failures, 0 and negative values alike.
											if(rsp>0)
											{
												ResponsiblePersonDetails RPDetails = new ResponsiblePersonDetails();
												RPDetails.IndustryID = jsonObject.optInt("IndustryID");
												RPDetails.ResponsiblePersonID = rsp;
												responsiblepersonDao.create(RPDetails);
											}
										}
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
								}
							}
						}
						
						
					} catch (Exception ex)
					{
						
					}
					
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else
			{
				stat = 3;
			}
			return stat;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			new AsyncIndustryApplication().execute();
		}
	}
	
	/**
	 * Second step of the sync chain. It replaces the document-type table with the server's list,
	 * then starts AsyncCategory.
	 */
	protected class AsyncDocument extends AsyncTask<String, JSONObject, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) 
		{			
			// Offline, the stored document types stay and stat becomes 3.
			if(isOnline())
			{
				try 
				{						
					Dao<DocumentTypeDetails, Integer> docDao = getHelper().getDocumentDao();
					
					String url;
					try
					{
						String server = getResources().getString(R.string.servername);
						url = server+getApplicationContext().getResources().getString(R.string.getdocumentlistapi);
					} catch (Exception ex)
					{
						return stat;
					}
					try
					{
						String result =  new JSONParser().getConnection(url);
						
						if (result!=null && !result.isEmpty())
						{
							documentjsonarray = new JSONArray(result);
							if(documentjsonarray!=null && documentjsonarray.length()>0)
							{
								try
								{
									// The old rows go only once a non-empty array has been parsed.
									// A failed delete is printed, and the inserts still follow.
									List<DocumentTypeDetails> templist = docDao.queryForAll();
									
									if(templist.size()>0)
									{
										docDao.delete(templist);
									}
									
								} catch (Exception e)
								{
									e.printStackTrace();
								}
								
								for (int i = 0; i < documentjsonarray.length(); i++) 
								{
									try 
									{
										JSONObject jsonObject = documentjsonarray.getJSONObject(i);
										
										DocumentTypeDetails docdetails = new DocumentTypeDetails();
										// optInt gives 0 for a missing or non-numeric
										// DocumentTypeID.
										docdetails.DocumentTypeID = jsonObject.optInt("DocumentTypeID");
										docdetails.DocumentTypeName = jsonObject.optString("DocumentTypeName");
										docDao.create(docdetails);										
										
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
								}
							}
						}
						
						
					} catch (Exception ex)
					{
						
					}
					
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else
			{
				stat = 3;
			}
			return stat;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// Started no matter what this step returned.
			new AsyncCategory().execute();
		}
	}
	
	/**
	 * First step of the sync chain, started by onCreate when no product is stored. It replaces the
	 * application table with the server's list, then starts AsyncDocument.
	 */
	protected class AsyncApplication extends AsyncTask<String, JSONObject, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) 
		{			
			if(isOnline())
			{
				try 
				{						
					Dao<ApplicationDetails, Integer> appDao = getHelper().getAppDao();
					
					String url;
					try
					{
						String server = getResources().getString(R.string.servername);
						url = server+getApplicationContext().getResources().getString(R.string.getapplicationlistapi);
					} catch (Exception ex)
					{
						return stat;
					}
					try
					{
						String result =  new JSONParser().getConnection(url);
						
						if (result!=null && !result.isEmpty())
						{
							appjsonarray = new JSONArray(result);
							if(appjsonarray!=null && appjsonarray.length()>0)
							{
								try
								{
									// Like the other steps, the old rows are deleted only after a
									// non-empty array was parsed. A failed delete is logged, and
									// the inserts still follow.
									List<ApplicationDetails> templist = appDao.queryForAll();
									
									if(templist.size()>0)
									{
										appDao.delete(templist);
									}
									
								} catch (Exception ex)
								{
									Log.e("Error", ex.getMessage());
									ex.printStackTrace();
								}
								
								for (int i = 0; i < appjsonarray.length(); i++) 
								{
									try 
									{
										JSONObject jsonObject = appjsonarray.getJSONObject(i);
										
										ApplicationDetails appdetails = new ApplicationDetails();
										// optInt gives 0 and optString gives an empty string when
										// a key is missing.
										appdetails.AppID = jsonObject.optInt("AppID");
										appdetails.AppName = jsonObject.optString("AppName");
										// A SQLException here leaves the loop through the outer
										// empty catch, so the items after it are not stored.
										appDao.create(appdetails);
										
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
								}
							}
						}
						
						
					} catch (Exception ex)
					{
						
					}
					
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else
			{
				stat = 3;
			}
			return stat;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// The chain continues even when this step was offline or failed.
			new AsyncDocument().execute();
		}
	}
	
	/**
	 * Fifth step of the sync chain. It rebuilds the industry-to-application link table, then
	 * starts the product import from the asset.
	 */
	protected class AsyncIndustryApplication extends AsyncTask<String, JSONObject, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) 
		{			
			if(isOnline())
			{
				try 
				{						
					Dao<IndustryAppDetails, Integer> industryAppDao = getHelper().getIndustryAppDao();
					
					String url;
					try
					{
						String server = getResources().getString(R.string.servername);
						url = server+getApplicationContext().getResources().getString(R.string.getindustryapplicationlistapi);
					} catch (Exception ex)
					{
						return stat;
					}
					try
					{
						String result =  new JSONParser().getConnection(url);
						
						if (result!=null && !result.isEmpty())
						{
							industryappjsonarray = new JSONArray(result);
							if(industryappjsonarray!=null && industryappjsonarray.length()>0)
							{
								try
								{
									// The whole link table is emptied before any insert, so links
									// no longer in the response disappear.
									List<IndustryAppDetails> templist = industryAppDao.queryForAll();
									
									if(templist.size()>0)
									{
										industryAppDao.delete(templist);
									}
									
								} catch (Exception ex)
								{
									Log.e("Error", ex.getMessage());
									ex.printStackTrace();
								}
								
								for (int i = 0; i < industryappjsonarray.length(); i++) 
								{
									try 
									{
										JSONObject jsonObject = industryappjsonarray.getJSONObject(i);
										
										// AppID is read as a "|"-separated string. For example,
										// {"IndustryID":4,"AppID":"2|9"} gives the rows (4,2) and
										// (4,9), and an id that is not a positive number is
										// skipped.
										String storeapp = jsonObject.optString("AppID");
										List<String> par = Arrays.asList(Pattern.compile("\\|").split(storeapp));
										for(String str: par)
										{
											int res = 0;
											
											try
											{
												res = Integer.parseInt(str);
											}
											catch(NumberFormatException nfe)
											{
												
											}
											
											if(res>0)
											{
												IndustryAppDetails industryappdetails = new IndustryAppDetails();
												// The industry id is read again for each link row. A
												// missing key gives 0.
												industryappdetails.IndustryID = jsonObject.optInt("IndustryID");
												industryappdetails.AppID = res;
												industryAppDao.create(industryappdetails);
											}
										}
										
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
								}
							}
						}
						
						
					} catch (Exception ex)
					{
						
					}
					
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else
			{
				stat = 3;
			}
			return stat;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// The last step reads a bundled file, so it runs even when the earlier steps had no
			// network.
			new AsyncProductFromFile().execute();
		}
	}
	
/**
 * Last step of the first-start chain. It replaces all five product tables with the contents of
 * GetProductList.json from the app's assets, then routes to the dashboard or the login screen.
 */
protected class AsyncProductFromFile extends AsyncTask<String, JSONObject, Integer> 
{
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) 
	{			
		
			// No isOnline check is made here, because the data comes from the APK's assets.
			try 
			{						
				Dao<ProductDetails, Integer> productDao = getHelper().getProductDao();
				Dao<ProductIndustryDetails, Integer> productindustryDao = getHelper().getProductIndustryDao();
				Dao<ProductAppDetails, Integer> productappDao = getHelper().getProductAppDao();
				Dao<ProductDocumentDetails, Integer> productdocDao = getHelper().getProductDocumentDao();
				Dao<ProductCategoryDetails, Integer> productcatDao = getHelper().getProductCategoryDao();
				
				try
				{
					// A null result, from a read error, skips the import and leaves the tables as
					// they were.
					String result =  loadJSONFromAsset();
					
					if (result!=null && !result.isEmpty())
					{
						productjsonarray = new JSONArray(result);
						if(productjsonarray!=null && productjsonarray.length()>0)
						{
							
							// All five product tables are emptied before any insert, so the import
							// replaces stored products instead of merging with them. Each delete
							// is tried separately, and its failure is only logged.
							try
							{
								List<ProductIndustryDetails> templist = productindustryDao.queryForAll();
								
								if(templist.size()>0)
								{
									productindustryDao.delete(templist);
								}
								
							} catch (Exception ex)
							{
								Log.e("Error", ex.getMessage());
								ex.printStackTrace();
							}
							
							try
							{
								List<ProductAppDetails> templist = productappDao.queryForAll();
								
								if(templist.size()>0)
								{
									productappDao.delete(templist);
								}
								
							} catch (Exception ex)
							{
								Log.e("Error", ex.getMessage());
								ex.printStackTrace();
							}
							
							try
							{
								List<ProductDocumentDetails> templist = productdocDao.queryForAll();
								
								if(templist.size()>0)
								{
									productdocDao.delete(templist);
								}
								
							} catch (Exception ex)
							{
								Log.e("Error", ex.getMessage());
								ex.printStackTrace();
							}
							
							try
							{
								List<ProductCategoryDetails> templist = productcatDao.queryForAll();
								
								if(templist.size()>0)
								{
									productcatDao.delete(templist);
								}
								
							} catch (Exception ex)
							{
								Log.e("Error", ex.getMessage());
								ex.printStackTrace();
							}
							
							try
							{
								List<ProductDetails> templist = productDao.queryForAll();
								
								if(templist.size()>0)
								{
									productDao.delete(templist);
								}
								
							} catch (Exception ex)
							{
								Log.e("Error", ex.getMessage());
								ex.printStackTrace();
							}	
							
							for (int i = 0; i < productjsonarray.length(); i++) 
							{
								try 
								{
									JSONObject jsonObject = productjsonarray.getJSONObject(i);
									
									ProductDetails productdetails = new ProductDetails();
									productdetails.ProductID = jsonObject.optInt("ProductID");								
									productdetails.ProductName = jsonObject.optString("ProductName");
									productdetails.CategoryID = jsonObject.optInt("CategoryID");
									// A new parser is built for each product with leniency off, so
									// "31-Feb-2018" is rejected instead of rolling over. For
									// example, "05-Mar-2018" becomes the milliseconds of midnight
									// on that day in the device's time zone.
									SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
									sdf.setLenient(false);
									// A missing date gives an empty string. Any ParseException is
									// not a JSONException, so it leaves the loop through the outer
									// empty catch, and this product and all products after it are
									// not stored.
									Date d1 = sdf.parse(jsonObject.optString("LastModifiedDate"));
                    				productdetails.Timestamp = d1.getTime();
									// The product row is written before its link rows. If a later
									// step throws, the product stays stored with only some of its
									// links.
									productDao.create(productdetails);
									
									// IndustryID holds ids separated by "|". "3|8" gives two
									// product-industry rows, and a part that is not a positive
									// number is skipped.
									String storeid = jsonObject.optString("IndustryID");
									List<String> par = Arrays.asList(Pattern.compile("\\|").split(storeid));
									for(String str: par)
									{
										int res = 0;
										
										try
										{
											res = Integer.parseInt(str);
										}
										catch(NumberFormatException nfe)
										{
											
										}
										
										if(res>0)
										{
											ProductIndustryDetails productindustrydetails = new ProductIndustryDetails();
											productindustrydetails.IndustryID = res;
											productindustrydetails.ProductID = jsonObject.optInt("ProductID");
											productindustryDao.create(productindustrydetails);
										}
									}
									
									// AppID is split the same way, and each positive id gives one
									// product-app row.
									String appid = jsonObject.optString("AppID");
									List<String> par1 = Arrays.asList(Pattern.compile("\\|").split(appid));
									for(String str: par1)
									{
										int res = 0;
										
										try
										{
											res = Integer.parseInt(str);
										}
										catch(NumberFormatException nfe)
										{
											
										}
										
										if(res>0)
										{
											ProductAppDetails productappdetails = new ProductAppDetails();
											productappdetails.AppID = res;
											productappdetails.ProductID = jsonObject.optInt("ProductID");
											productappDao.create(productappdetails);
										}
									}
									
									// A product with CategoryID 0 or none still stores that value
									// in its own row, but gets no product-category link.
									if(jsonObject.optInt("CategoryID")>0)
									{
										ProductCategoryDetails productcatdetails = new ProductCategoryDetails();
										productcatdetails.CategoryID = jsonObject.optInt("CategoryID");
										productcatdetails.ProductID = jsonObject.optInt("ProductID");
										productcatDao.create(productcatdetails);	
									}
									
									try
									{
										// ProductDocument must be a JSON array. When it is
										// missing, the exception is logged and the product gets no
										// documents.
										productdocumentjsonarray = jsonObject.getJSONArray("ProductDocument");
									} catch (Exception ex)
									{
										Log.e("Error", ex.getMessage());
										ex.printStackTrace();
										productdocumentjsonarray = new JSONArray();
									}
									
									JSONObject documentjsonobject = null;
									for(int j=0;j<productdocumentjsonarray.length();j++)
									{
										try
										{
											documentjsonobject = productdocumentjsonarray.getJSONObject(j);
										} catch (Exception ex)
										{
											Log.e("Error", ex.getMessage());
											ex.printStackTrace();
										}
										
										ProductDocumentDetails documentdetails = new ProductDocumentDetails();
										// This import reads the type name from the DocumentName
										// key, while AsyncProduct reads it from DocumentTypeName.
										documentdetails.DocumentTypeName = documentjsonobject.optString("DocumentName");
										documentdetails.DocumentOrgName = documentjsonobject.optString("DocumentOrgName");
										documentdetails.DocumentLink = documentjsonobject.optString("DocumentLink");
										documentdetails.DocumentTypeID = documentjsonobject.optInt("DocumentTypeID");
										// Every document row is tied to the product id of the
										// enclosing item.
										documentdetails.ProductID = jsonObject.optInt("ProductID");												
										productdocDao.create(documentdetails);	
									}
								} catch (JSONException e) 
								{
									e.printStackTrace();
								}
							}
						}
					}
					
					
				} catch (Exception ex)
				{
				}
				
				
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Always returns stat as it is, which is 3 if an earlier step was offline.
			// onPostExecute does not read it.
			return stat;
	}

	/**
	 * Routes the same way as checklogin(), after the product tables have been filled. A query
	 * failure is dropped, and then no activity starts.
	 */
	@Override
	protected void onPostExecute(Integer result) 
	{
			try 
			{
				Dao<UserDetails, Integer> UserDao = getHelper().getUserDao();
						
				QueryBuilder<UserDetails, Integer> queryBuilder = UserDao.queryBuilder();

				// Only get the first row
				queryBuilder.limit(1L);

				// With limit(1) only one row is fetched. A null result means no user is stored.
				userDetails = UserDao.queryForFirst(queryBuilder.prepare());

				if (userDetails != null)
				{			
					// Then, go to the DashBoardActivity.
					Intent intent = new Intent(getApplicationContext(),DashBoardActivity.class);
					startActivity(intent);
				} 
				else 
				{
					// Then, go to the login activity.
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);				
				}
			} 
			catch (Exception e) 
			{
			}	
	}
		
}

	
	/**
	 * Updates stored products from the server's list of products changed by date. For each product
	 * in the response, it removes the product's link and document rows, then either deletes the
	 * product or stores the new version with fresh links.
	 */
	protected class AsyncProduct extends AsyncTask<String, JSONObject, Integer> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) 
		{			
			// Offline, no product is touched and stat becomes 3. onPostExecute still routes.
			if(isOnline())
			{
				try 
				{						
					Dao<ProductDetails, Integer> productDao = getHelper().getProductDao();
					Dao<ProductIndustryDetails, Integer> productindustryDao = getHelper().getProductIndustryDao();
					Dao<ProductAppDetails, Integer> productappDao = getHelper().getProductAppDao();
					Dao<ProductDocumentDetails, Integer> productdocDao = getHelper().getProductDocumentDao();
					Dao<ProductCategoryDetails, Integer> productcatDao = getHelper().getProductCategoryDao();

					
					ProductDetails productdetails;
					
					Long syncdate = 0L;
					
					String strdate = "";
					String url;
					
					try
					{
						try
						{
							QueryBuilder<ProductDetails, Integer> queryBuilder = getHelper().getProductDao().queryBuilder();
							// Sorting by Timestamp in descending order makes queryForFirst return
							// the product with the newest timestamp.
							queryBuilder.orderBy("Timestamp", false);
							productdetails = productDao.queryForFirst(queryBuilder.prepare());
							
							// An empty table or a product without a timestamp falls back to the
							// fixed time below.
							if(productdetails != null && productdetails.Timestamp!=null)
							{
								syncdate = productdetails.Timestamp;
							} 
							else 
							{
								syncdate = 954333642000L;
							}
							
							// Formats the time with getDate in the device's time zone. For
							// example, a timestamp at midnight on 05-Mar-2018 local time gives
							// "05-Mar-2018".
							strdate = getDate(syncdate, "dd-MMM-yyyy");
						} 
						catch (Exception e) 
						{
							Log.e("Error", e.getMessage());
						    e.printStackTrace();
							// Any failure while reading the newest timestamp falls back to this
							// fixed date string instead of stopping the update.
							strdate = "01-JAN-1980";
						}
						
						String server = getResources().getString(R.string.servername);
						// The date is appended to the query string as it is, without encoding. For
						// example "...?LastDate=05-Mar-2018". The month text is English.
						url = server+getResources().getString(R.string.getproductlistbydateapi)+"?LastDate="+strdate;
					}
					catch (Exception ex)
					{
						// A missing server or API string ends the task with the current stat,
						// before any network call.
						return stat;
					}
					
					try
					{
						String result =  new JSONParser().getConnection(url);
						
						if (result!=null && !result.isEmpty())
						{
							productjsonarray = new JSONArray(result);
							// An empty array changes nothing, so stored products are kept.
							if(productjsonarray!=null && productjsonarray.length()>0)
							{
								
								
								for (int i = 0; i < productjsonarray.length(); i++) 
								{
									try 
									{
										JSONObject jsonObject = productjsonarray.getJSONObject(i);
										
										ProductDetails pdetails = new ProductDetails();
										pdetails.ProductID = jsonObject.optInt("ProductID");								
										
										try
										{
											// The product's industry, app, category and document
											// rows are deleted for every product in the response,
											// whether it is marked deleted or not. Each delete is
											// logged separately if it fails.
											QueryBuilder<ProductIndustryDetails, Integer> productindustryQb = productindustryDao.queryBuilder();
											productindustryQb.where().eq("ProductID", jsonObject.optInt("ProductID"));
											List<ProductIndustryDetails> templist = productindustryDao.query(productindustryQb.prepare());
											
											if(templist.size()>0)
											{
												productindustryDao.delete(templist);
											}
											
											
										} catch (Exception ex)
										{
											Log.e("Error", ex.getMessage());
											ex.printStackTrace();
										}
											
										
										
										try
										{
											QueryBuilder<ProductAppDetails, Integer> productappQb = productappDao.queryBuilder();
											productappQb.where().eq("ProductID", jsonObject.optInt("ProductID"));
											List<ProductAppDetails> templist = productappDao.query(productappQb.prepare());
											
											if(templist.size()>0)
											{
												productappDao.delete(templist);
											}
											
										} catch (Exception ex)
										{
											Log.e("Error", ex.getMessage());
											ex.printStackTrace();
										}
										
										try
										{
											QueryBuilder<ProductCategoryDetails, Integer> productcatQb = productcatDao.queryBuilder();
											productcatQb.where().eq("ProductID", jsonObject.optInt("ProductID"));
											List<ProductCategoryDetails> templist = productcatDao.query(productcatQb.prepare());
											
											if(templist.size()>0)
											{
												productcatDao.delete(templist);
											}
											
										} catch (Exception ex)
										{
											Log.e("Error", ex.getMessage());
											ex.printStackTrace();
										}
										
										
										try
										{
											QueryBuilder<ProductDocumentDetails, Integer> productdocQb = productdocDao.queryBuilder();
											productdocQb.where().eq("ProductID", jsonObject.optInt("ProductID"));
											List<ProductDocumentDetails> templist = productdocDao.query(productdocQb.prepare());
											
											if(templist.size()>0)
											{
												productdocDao.delete(templist);
											}
											
										} catch (Exception ex)
										{
											Log.e("Error", ex.getMessage());
											ex.printStackTrace();
										}
										
										
										// Deleted == 1 removes the product row itself. Any other
										// value, including a missing flag (optInt gives 0),
										// replaces it with the one in the response.
										if(jsonObject.optInt("Deleted")==1)
										{
											try
											{
												QueryBuilder<ProductDetails, Integer> productQb = productDao.queryBuilder();
												productQb.where().eq("ProductID", jsonObject.optInt("ProductID"));
												List<ProductDetails> templist = productDao.query(productQb.prepare());
												
												if(templist.size()>0)
												{
													productDao.delete(templist);
												}
												
												
											} catch (Exception ex)
											{
												Log.e("Error", ex.getMessage());
												ex.printStackTrace();
											}
											
										}
										else
										{
											
											
											// ProductID was already set above, and setting it
											// again gives the same value.
											pdetails.ProductID = jsonObject.optInt("ProductID");								
											pdetails.ProductName = jsonObject.optString("ProductName");
											pdetails.CategoryID = jsonObject.optInt("CategoryID");
											// Non-lenient parsing as in the file import. A bad or
											// missing date throws ParseException, which leaves the
											// loop through the outer empty catch and skips the
											// remaining products.
											SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
											sdf.setLenient(false);
											Date d1 = sdf.parse(jsonObject.optString("LastModifiedDate"));
			                				pdetails.Timestamp = d1.getTime();
											// The stored row of an updated product is replaced.
											productDao.delete(productDao.queryForEq("ProductID", pdetails.ProductID));
											// The new row is created after the old one is deleted,
											// so a product id is stored once after this step.
											productDao.create(pdetails);
											
											// IndustryID and AppID are "|"-separated id lists.
											// Each positive part gives one link row, and any other
											// part is skipped.
											String storeid = jsonObject.optString("IndustryID");
											List<String> par = Arrays.asList(Pattern.compile("\\|").split(storeid));
											for(String str: par)
											{
												int res = 0;
												
												try
												{
													res = Integer.parseInt(str);
												}
												catch(NumberFormatException nfe)
												{
													
												}
												
												if(res>0)
												{
													ProductIndustryDetails productindustrydetails = new ProductIndustryDetails();
													productindustrydetails.IndustryID = res;
													productindustrydetails.ProductID = jsonObject.optInt("ProductID");
													productindustryDao.create(productindustrydetails);
												}
											}
											
											String appid = jsonObject.optString("AppID");
											List<String> par1 = Arrays.asList(Pattern.compile("\\|").split(appid));
											for(String str: par1)
											{
												int res = 0;
												
												try
												{
													res = Integer.parseInt(str);
												}
												catch(NumberFormatException nfe)
												{
													
												}
												
												if(res>0)
												{
													ProductAppDetails productappdetails = new ProductAppDetails();
													productappdetails.AppID = res;
													productappdetails.ProductID = jsonObject.optInt("ProductID");
													productappDao.create(productappdetails);
												}
											}
											
											// Only a positive CategoryID gives a product-category
											// link.
											if(jsonObject.optInt("CategoryID")>0)
											{
												ProductCategoryDetails productcatdetails = new ProductCategoryDetails();
												productcatdetails.CategoryID = jsonObject.optInt("CategoryID");
												productcatdetails.ProductID = jsonObject.optInt("ProductID");
												productcatDao.create(productcatdetails);	
											}
											
											// If ProductDocument is not an array, the error is
											// logged and the product gets no document rows.
											try
											{
												productdocumentjsonarray = jsonObject.getJSONArray("ProductDocument");
											} catch (Exception ex)
											{
												Log.e("Error", ex.getMessage());
												ex.printStackTrace();
												productdocumentjsonarray = new JSONArray();
											}
											
											JSONObject documentjsonobject = null;
											for(int j=0;j<productdocumentjsonarray.length();j++)
											{
												try
												{
													documentjsonobject = productdocumentjsonarray.getJSONObject(j);
												} catch (Exception ex)
												{
													Log.e("Error", ex.getMessage());
													ex.printStackTrace();
												}
												
												ProductDocumentDetails documentdetails = new ProductDocumentDetails();
												// This update reads the type name from the
												// DocumentTypeName key.
												documentdetails.DocumentTypeName = documentjsonobject.optString("DocumentTypeName");
												documentdetails.DocumentOrgName = documentjsonobject.optString("DocumentOrgName");
												documentdetails.DocumentLink = documentjsonobject.optString("DocumentLink");
												documentdetails.DocumentTypeID = documentjsonobject.optInt("DocumentTypeID");
												// Uses the product id already stored on pdetails,
												// which is the same value as in the JSON item.
												documentdetails.ProductID = pdetails.ProductID;												
												productdocDao.create(documentdetails);	
											}
										}
										
									} catch (JSONException e) 
									{
										e.printStackTrace();
									}
								}
							}
						}
						
						
					} catch (Exception ex)
					{
					}
					
					
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			else
			{
				stat = 3;
			}
			
			return stat;
		}
		
		/**
		 * Routes to the dashboard or the login screen by whether a user row exists, after the
		 * update has finished, whatever stat says.
		 */
		@Override
		protected void onPostExecute(Integer result) 
		{
				try 
				{
					Dao<UserDetails, Integer> UserDao = getHelper().getUserDao();
					
					QueryBuilder<UserDetails, Integer> queryBuilder = UserDao.queryBuilder();

					// Only get the first row
					queryBuilder.limit(1L);

					userDetails = UserDao.queryForFirst(queryBuilder.prepare());

					if (userDetails != null)
					{			
						// Then, go to the DashBoardActivity.
						Intent intent = new Intent(getApplicationContext(),DashBoardActivity.class);
						startActivity(intent);
					} 
					else 
					{
						// Then, go to the login activity.
						Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(intent);				
					}
				} 
				catch (Exception e) 
				{
				}	
		}
	}

	/**
	 * Request code for the READ_PHONE_STATE request. onRequestPermissionsResult matches its
	 * requestCode against it.
	 */
	@SuppressLint("InlinedApi")
	final int PERMISSION_READ_STATE = 123;
	/**
	 * Request code for the WRITE_EXTERNAL_STORAGE request, matched the same way.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;

	
	// This code is to transfer DB file to the SD card memory from Internal Memory 
	
	public void checkPermission() 
	{
		// Before Android M, permissions are granted at install time, so the copy runs at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// If the permission is missing, a request is made and the copy runs later in
			// onRequestPermissionsResult. Otherwise it runs right away.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
			{
				// Permission is not granted
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_READ_STATE);
			}
			else
			{
				copyFile("vimaldb.db");
			}
		} 
		else 
		{
			copyFile("vimaldb.db");
		} 
	}
	
	/**
	 * Asks for write access to external storage, then copies vimaldb3.db there. The copy runs at
	 * once when access is already granted or the device is older than Android M, and after the
	 * user's answer otherwise.
	 */
	public void checkReadWritePermission() 
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// When the system dialog is shown, this method returns without copying. The copy then
			// happens in the permission callback.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
			}
			else
			{
				copyFile("vimaldb3.db");
			}
		} 
		else 
		{
			copyFile("vimaldb3.db");
		} 
		
	}
	
	/**
	 * Handles the answers to both permission requests by their request codes. Whatever the grant
	 * result, the matching database copy is attempted, and copyFile's own canWrite check and catch
	 * decide whether anything is written.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
			case PERMISSION_READ_STATE:
				{
					// grantResults can be empty when the request was interrupted, and the length
					// check keeps the index read from throwing.
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					{
						copyFile("vimaldb.db");
					}
					else
					{
						copyFile("vimaldb.db");
					}
					// The return here and the break below both leave the switch, and nothing
					// follows it.
					return;
				}
			case REQUEST_WRITE_STORAGE:
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					copyFile("vimaldb3.db");
				}
				else
				{
					copyFile("vimaldb3.db");
				}
				break;
			}
		}
	}
}
