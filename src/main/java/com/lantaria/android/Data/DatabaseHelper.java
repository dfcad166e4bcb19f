/*
 * Opens the app's SQLite database through ORMLite and hands out one cached DAO per entity table.
 * On construction, if no file exists at the fixed database path, it copies a prebuilt database of
 * the same name out of the assets and then copies most other root assets to a folder on external
 * storage. SQLiteOpenHelper opens the file later, on first use, and calls onCreate or onUpgrade
 * depending on the version stored in it. onUpgrade drops all fifteen tables and rebuilds them
 * empty through onCreate. The DAO getters fill their fields lazily, so callers get the same DAO
 * object on every call after the first.
 */
package com.lantaria.android.Data;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lantaria.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Must be the folder Android uses for DATABASE_NAME, since the existence check and the asset
	 * copy work on this path while the parent helper opens the file by name alone.
	 */
	private static final String DATABASE_PATH = "/data/data/com.lantaria.android/databases/";
	private static final String DATABASE_NAME = "vimaldb3.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on installed databases with a lower
	 * version, which drops every table and its data.
	 */
	private static final int DATABASE_VERSION = 3;

	// the DAO objects we use to access the tables
	private Dao<UserDetails, Integer> userDao = null;
	private Dao<NotificationDetails, Integer> notificationDao = null;
	private Dao<ActivityLogDetails, Integer> activityLogDao = null;
	private Dao<ErrorLogDetails, Integer> errorLogDao = null;

	private Dao<ApplicationDetails, Integer> appDao = null;
	private Dao<CategoryDetails, Integer> categoryDao = null;
	private Dao<DocumentTypeDetails, Integer> documentDao = null;
	private Dao<IndustryAppDetails, Integer> industryAppDao = null;
	private Dao<IndustryDetails, Integer> industryDao = null;
	private Dao<ProductAppDetails, Integer> productAppDao = null;
	private Dao<ProductDetails, Integer> productDao = null;
	private Dao<ProductDocumentDetails, Integer> productDocumentDao = null;
	private Dao<ProductIndustryDetails, Integer> productIndustryDao = null;
	private Dao<ResponsiblePersonDetails, Integer> responsiblePersonDao = null;
	private Dao<ProductCategoryDetails, Integer> productCategoryDao = null;

	public DatabaseHelper(Context context) {
		// Passing the generated config resource lets ORMLite read table layouts from that file
		// instead of scanning the annotations at runtime.
		super(context, DATABASE_NAME, null, DATABASE_VERSION,
				R.raw.ormlite_config);

		// on first run, copy the prebuilt database from the assets
		if (!checkdatabase()) {

			// If opening the asset or writing fails, the error is only printed and copyAssets
			// still runs; any file already created at the path makes checkdatabase report true on
			// later starts, so the copy is not tried again.
			try {
				File dbPath = new File(DATABASE_PATH);
				dbPath.mkdirs();
				InputStream myInput = context.getAssets().open(DATABASE_NAME);
				String outFileName = DATABASE_PATH + DATABASE_NAME;
				Log.i(DatabaseHelper.class.getName(), "DB Path : " + outFileName);
				OutputStream myOutput = new FileOutputStream(outFileName);

				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, which fails the > 0 test and ends the copy.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
				myOutput.close();
				myInput.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Runs only on this first-run path, so assets added later are not copied out on
			// devices that already have the database file.
			copyAssets(context);
		}
	}

	/**
	 * Copies a named file from the app's databases folder to the backup folder on external storage
	 * using a channel transfer. Nothing happens if external storage is not writable or the source
	 * file is absent; any exception, such as a missing backup folder, is logged and swallowed, so
	 * callers get no signal of failure.
	 */
	public void copyFile(String dbName) {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				// This is relative to the data directory: "/data" plus this gives
				// "/data/data/com.lantaria.android/databases/<dbName>", the same folder as
				// DATABASE_PATH.
				String currentDBPath = "data/com.lantaria.android/databases/" + dbName;
				String backupDBPath = "/ASPEE/" + dbName;
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					@SuppressWarnings("resource")
					FileChannel src = new FileInputStream(currentDB).getChannel();
					@SuppressWarnings("resource")
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					// The FileOutputStream has already truncated any earlier backup, and the
					// transfer writes src.size() bytes from position 0.
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				}
			}
		} catch (Exception e) {

			Log.w("Settings Backup", e);
		}
	}
	
	/**
	 * Reports only whether a file exists at the database path; it does not check that the file is
	 * a valid database.
	 */
	private boolean checkdatabase() {
		boolean checkdb = false;
		String myPath = DATABASE_PATH + DATABASE_NAME;
		File dbfile = new File(myPath);
		checkdb = dbfile.exists();
		
		Log.i(DatabaseHelper.class.getName(), "DB Exist : " + checkdb);
		return checkdb;
	}
	
	// copies the asset files, except the listed ones, to the external storage folder
	private void copyAssets(Context context) {
		AssetManager assetManager = context.getAssets();
	    String[] files = null;
	    try {
	        // list("") returns the names at the root of the assets, folders included, which is why
	        // folder names such as images and sounds appear in the skip list below.
	        files = assetManager.list("");
	    } catch (IOException e) {
	        Log.e("tag", e.getMessage());
	    }
	    
	    // mkdir creates only the last path segment, so this relies on the external storage root
	    // already existing.
	    File f = new File(Environment.getExternalStorageDirectory() + "/ASPEE");
	    boolean dirCreated = false;
        if(!f.exists()) {
        	dirCreated = f.mkdir();
        } else {
        	dirCreated = true;
        }
        
        if(dirCreated) {
        	for(String filename : files) {
        		// Root asset names on this list are skipped; every other name, including
        		// DATABASE_NAME itself, is copied, and a failure on one name is caught so the loop
        		// goes on with the next.
        		if (!filename.equals("vimaldb12.db") && !filename.equals("vimaldb11.db") 
        				&& !filename.equals("vimaldb.db") && !filename.equals("dbvimal.db")
        				&& !filename.equals("vimal.db") && !filename.equals("vimal13.db")
        				&& !filename.equals("images") && !filename.equals("kioskmode") && !filename.equals("icudt46l.zip") && !filename.equals("sounds") && !filename.equals("webkit") ) {
		            OutputStream out = null;
		            try {
		                File outFile = new File(f, filename);
			            if(outFile.exists()) {
			            	outFile.delete();
			            }
			            try {
			            	out = new FileOutputStream(outFile);
			            	InputStream in = assetManager.open(filename);
			            	// The private stream overload below, not the public backup method with
			            	// the same name.
			            	copyFile(in, out);
			            	in.close();
			                out.flush();
			                out.close();
			            } catch(Exception e) {
			            	e.printStackTrace();
			            }
			        } catch(Exception e) {
			            Log.e("tag", e.getMessage());
			        }
        		}
        	}
        }
	}
	
	/**
	 * Copies until read returns -1; it neither flushes nor closes either stream, leaving that to
	 * the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1) {
	      out.write(buffer, 0, read);
	    }
	}

	/**
	 * Runs when SQLiteOpenHelper opens a database whose stored version is 0, creating the fifteen
	 * entity tables in this order. The first SQLException stops the remaining creates and is only
	 * logged, so the database can end up with some tables missing.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, UserDetails.class);
			TableUtils.createTable(connectionSource, NotificationDetails.class);
			TableUtils.createTable(connectionSource, ActivityLogDetails.class);
			TableUtils.createTable(connectionSource, ErrorLogDetails.class);

			TableUtils.createTable(connectionSource, ApplicationDetails.class);
			TableUtils.createTable(connectionSource, CategoryDetails.class);
			TableUtils.createTable(connectionSource, DocumentTypeDetails.class);
			TableUtils.createTable(connectionSource, IndustryAppDetails.class);
			TableUtils.createTable(connectionSource, IndustryDetails.class);
			TableUtils.createTable(connectionSource, ProductAppDetails.class);
			TableUtils.createTable(connectionSource, ProductDetails.class);
			TableUtils.createTable(connectionSource, ProductDocumentDetails.class);
			TableUtils.createTable(connectionSource, ProductIndustryDetails.class);
			TableUtils.createTable(connectionSource, ResponsiblePersonDetails.class);
			TableUtils.createTable(connectionSource, ProductCategoryDetails.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(),
					"Unable to create datbases", e);
		}
	}

	/**
	 * Handles every version change the same way: each table is dropped with ignoreErrors set to
	 * true, so a table that does not exist is passed over, then onCreate builds them all again
	 * empty. All stored rows are lost, and any SQLException that still escapes is only logged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, UserDetails.class, true);
			TableUtils.dropTable(connectionSource, NotificationDetails.class, true);
			TableUtils.dropTable(connectionSource, ActivityLogDetails.class, true);
			TableUtils.dropTable(connectionSource, ErrorLogDetails.class, true);

			TableUtils.dropTable(connectionSource, ApplicationDetails.class, true);
			TableUtils.dropTable(connectionSource, CategoryDetails.class, true);
			TableUtils.dropTable(connectionSource, DocumentTypeDetails.class, true);
			TableUtils.dropTable(connectionSource, IndustryAppDetails.class, true);
			TableUtils.dropTable(connectionSource, IndustryDetails.class, true);
			TableUtils.dropTable(connectionSource, ProductAppDetails.class, true);
			TableUtils.dropTable(connectionSource, ProductDetails.class, true);
			TableUtils.dropTable(connectionSource, ProductDocumentDetails.class, true);
			TableUtils.dropTable(connectionSource, ProductIndustryDetails.class, true);
			TableUtils.dropTable(connectionSource, ResponsiblePersonDetails.class, true);
			TableUtils.dropTable(connectionSource, ProductCategoryDetails.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(),
					"Unable to upgrade database from version " + oldVersion
							+ " to new " + newVersion, e);
		}
	}

	/**
	 * Each getter fills its field on the first call via getDao and returns that cached DAO
	 * afterwards; an SQLException from building the DAO reaches the caller and leaves the field
	 * null, so the next call tries again.
	 */
	public Dao<UserDetails, Integer> getUserDao() throws SQLException {
		if (userDao == null) {
			userDao = getDao(UserDetails.class);
		}
		return userDao;
	}
	
	public Dao<NotificationDetails, Integer> getNotificationDao() throws SQLException {
		if (notificationDao == null) {
			notificationDao = getDao(NotificationDetails.class);
		}
		return notificationDao;
	}
	
	public Dao<ActivityLogDetails, Integer> getActivityLogDao() throws SQLException {
		if (activityLogDao == null) {
			activityLogDao = getDao(ActivityLogDetails.class);
		}
		return activityLogDao;
	}
	
	public Dao<ErrorLogDetails, Integer> getErrorLogDao() throws SQLException {
		if (errorLogDao == null) {
			errorLogDao = getDao(ErrorLogDetails.class);
		}
		return errorLogDao;
	}

	public Dao<ApplicationDetails, Integer> getAppDao() throws SQLException {
		if (appDao == null) {
			appDao = getDao(ApplicationDetails.class);
		}
		return appDao;
	}

	public Dao<CategoryDetails, Integer> getCategoryDao() throws SQLException {
		if (categoryDao == null) {
			categoryDao = getDao(CategoryDetails.class);
		}
		return categoryDao;
	}

	public Dao<DocumentTypeDetails, Integer> getDocumentDao()
			throws SQLException {
		if (documentDao == null) {
			documentDao = getDao(DocumentTypeDetails.class);
		}
		return documentDao;
	}

	public Dao<IndustryAppDetails, Integer> getIndustryAppDao()
			throws SQLException {
		if (industryAppDao == null) {
			industryAppDao = getDao(IndustryAppDetails.class);
		}
		return industryAppDao;
	}

	public Dao<IndustryDetails, Integer> getIndustryDao() throws SQLException {
		if (industryDao == null) {
			industryDao = getDao(IndustryDetails.class);
		}
		return industryDao;
	}

	public Dao<ProductAppDetails, Integer> getProductAppDao()
			throws SQLException {
		if (productAppDao == null) {
			productAppDao = getDao(ProductAppDetails.class);
		}
		return productAppDao;
	}

	public Dao<ProductDetails, Integer> getProductDao() throws SQLException {
		if (productDao == null) {
			productDao = getDao(ProductDetails.class);
		}
		return productDao;
	}
	
	public Dao<ProductCategoryDetails, Integer> getProductCategoryDao() throws SQLException {
		if (productCategoryDao == null) {
			productCategoryDao = getDao(ProductCategoryDetails.class);
		}
		return productCategoryDao;
	}

	public Dao<ProductDocumentDetails, Integer> getProductDocumentDao()
			throws SQLException {
		if (productDocumentDao == null) {
			productDocumentDao = getDao(ProductDocumentDetails.class);
		}
		return productDocumentDao;
	}

	public Dao<ProductIndustryDetails, Integer> getProductIndustryDao()
			throws SQLException {
		if (productIndustryDao == null) {
			productIndustryDao = getDao(ProductIndustryDetails.class);
		}
		return productIndustryDao;
	}

	public Dao<ResponsiblePersonDetails, Integer> getResponsiblePersonDao()
			throws SQLException {
		if (responsiblePersonDao == null) {
			responsiblePersonDao = getDao(ResponsiblePersonDetails.class);
		}
		return responsiblePersonDao;
	}
}
