/*
 * Drives a product search screen: three multi-choice pickers (industry, application, category), a
 * product-name field, and a menu action that copies server reference data and products into a
 * local ORMLite database. The sync is a chain of AsyncTasks in which each onPostExecute starts the
 * next step: applications, document types, categories, industries with responsible persons,
 * industry-application links, and then an incremental product import keyed on the newest stored
 * timestamp. The pickers read that database and narrow each other. Chosen industries limit the
 * applications offered, and industries plus applications limit the categories, through the shared
 * ids, appids and catids lists and the static selection lists. Choosing industries clears the
 * later application and category choices, and choosing applications clears the category choice.
 * Search passes the current selection to CategoryListActivity as intent extras.
 */
package com.lantaria.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lantaria.android.Adapter.CustomAlertAdapter;
import com.lantaria.android.Adapter.SearchAdapter;
import com.lantaria.android.Data.ApplicationDetails;
import com.lantaria.android.Data.CategoryDetails;
import com.lantaria.android.Data.DatabaseHelper;
import com.lantaria.android.Data.DocumentTypeDetails;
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

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting activity must implement OnHeadlineSelectedListener, which onAttach checks. The
 * fragment owns a lazily obtained ORMLite helper that onDestroy releases. Most of its state is
 * kept in mutable fields shared by the picker dialogs, the sync tasks and the search launch. The
 * UI callbacks read and write those fields, and some doInBackground bodies reassign lists or query
 * the database on a worker thread.
 */
public class DashboardFragment extends Fragment {
    private static final int REQUEST_DATE = 0;
    private static final String DIALOG_DATE = "date";
    ExpandableListView listproduct;
    Button btnsearch, btnreset, btnSearch;
    EditText txtindustry, txtcategory, txtapplication, txtproductname;
    TextView txtexpecteddate;
    /**
     * Created once per view in onCreateView and reused by all three picker tasks. Each task shows
     * it in onPreExecute and dismisses it in onPostExecute just before its choice dialog is shown.
     */
    private ProgressDialog pDialog;
    /**
     * Created anew by ProgressDialog.show when a sync (AsyncApplication) or a search starts.
     * During a sync it stays visible through all six chained tasks, and AsyncProduct.onPostExecute
     * dismisses it.
     */
    ProgressDialog pdialog;
    ArrayList<IndustryDetails> industries;
    ArrayList<CategoryDetails> categories;
    List<IndustryDetails> indlist;
    ArrayList<CategoryDetails> filteredcategories;
    ArrayList<ApplicationDetails> apps;
    ArrayList<IndustryDetails> filteredindustries;
    ArrayList<ApplicationDetails> filteredapp;
    LinearLayout listcategory, listapplication, listindustry;
    EditText editText;
    ArrayList<String> industrylist, categorylist, applist;
    private ArrayList<String> selected_category_array, selected_industry_array, selected_application_array;
    /**
     * Holds the display names of whichever picker was opened last. Each picker's doInBackground
     * replaces it with a new list. The multi-choice items are copied from it when the dialog is
     * built, so dialog positions follow its order at that moment.
     */
    private ArrayList<String> array_sort;
    String BarTitle = "Acme";
    /**
     * Cached by getHelper, so the helper is obtained from OpenHelperManager once per fragment
     * instance and released once in onDestroy.
     */
    private DatabaseHelper databaseHelper = null;
    Dao<UserDetails, Integer> userDao = null;
    private UserDetails userDetails;
    int categoryid;
    /**
     * These three selection lists are static, so they belong to the class rather than to an
     * instance, outlive recreation of the fragment and are shared by every instance in the
     * process. Each picker's doInBackground puts a new empty list in its field, so opening a
     * picker drops its earlier selection even if the dialog is then cancelled. ResetSearch clears
     * the lists in place.
     */
    public static ArrayList<CategoryDetails> selectedcategories = null;
    public static ArrayList<ApplicationDetails> selectedapps = null;
    public static ArrayList<IndustryDetails> selectedindustries = null;
    private AlertDialog myalertDialog = null;
    OnHeadlineSelectedListener mCallback;
    ImageButton button_applicationdialog, button_categorydialog, button_industrydialog;
    private List<ProductDetails> mProducts;
    ArrayList<ProductDetails> lisparam;
    private List<ProductDocumentDetails> mProductDocuments;
    Boolean tosave = false;
    int textlength = 0;
    int isresponsenull = 0;
    int iscompanyselected = 0;
    int customerkey = 0;
    List<CategoryDetails> categoryList;
    List<ApplicationDetails> appList;
    HashMap<String, List<ProductDocumentDetails>> listDataChild;
    List<ProductDetails> listDataHeader;
    /**
     * ProductIDs for the current selection. It is sent to the next screen as the ids extra, and
     * the category picker uses it to find categories. The industry dialog fills it from industry
     * links, and the application dialog fills it from application links when no industry is
     * chosen. When both are chosen it is narrowed by appids.
     */
    final List<Integer> ids = new ArrayList<Integer>();
    /**
     * ProductIDs linked to the chosen applications. It is filled only when industries are also
     * chosen, and its only use is as the retainAll filter on ids.
     */
    final List<Integer> appids = new ArrayList<Integer>();
    /**
     * CategoryIDs of the products in ids, rebuilt each time the category picker opens while some
     * industry or application is chosen.
     */
    final List<Integer> catids = new ArrayList<Integer>();
    /**
     * Product-application link rows gathered by the application dialog, cleared together with the
     * ID lists whenever a new industry or application choice is made.
     */
    final List<ProductAppDetails> mProductApps = new ArrayList<ProductAppDetails>();
    /**
     * Industry link rows from the last industry choice. The application dialog rebuilds ids from
     * these rows, so they must survive a new application choice even though appids is cleared.
     */
    final List<ProductIndustryDetails> mProductIndustries = new ArrayList<ProductIndustryDetails>();
    /**
     * Shared status of the sync chain: 3 means no network was found in some step. Each new sync
     * starts it at 0.
     */
    int stat = 0;
    JSONObject jsonobject = new JSONObject();
    JSONObject dataobject = new JSONObject();
    JSONObject catobject = new JSONObject();
    JSONObject productappjsonobject = new JSONObject();
    JSONObject userjsonobject = new JSONObject();
    /**
     * Last parsed reply of each sync step. A step reassigns its array only after a non-empty reply
     * string has arrived.
     */
    JSONArray appjsonarray = new JSONArray();
    JSONArray industryappjsonarray = new JSONArray();
    JSONArray productjsonarray = new JSONArray();
    JSONArray documentjsonarray = new JSONArray();
    JSONArray industryjsonarray = new JSONArray();
    JSONArray categoryjsonarray = new JSONArray();
    JSONArray productdocumentjsonarray = new JSONArray();
    JSONArray productindustryjsonarray = new JSONArray();
    JSONArray notificationjsonarray = new JSONArray();
    JSONArray clientjsonarray = new JSONArray();
    JSONArray distributorjsonarray = new JSONArray();
    JSONArray responsiblepersonjsonarray = new JSONArray();
    String ErrorString = "";
    int devicestatus = 1;
    String applicationlist = "", industryapplist = "",
            productindustrylist = "";
    Boolean offline = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is not invoked, and that method supplies the Sync
        // item that onOptionsItemSelected handles.
        setHasOptionsMenu(true);
        getActivity().setTitle(BarTitle);
        // Keeps this instance and its fields across configuration changes. The database helper
        // held in databaseHelper therefore stays in use, and the selection lists stay as they
        // were, when the activity is recreated.
        setRetainInstance(true);

    }

    @TargetApi(11)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View infView = inflater.inflate(R.layout.main, parent, false);
        // Built here rather than in a field initializer because getActivity returns a usable
        // context only once the fragment is attached.
        pDialog = new ProgressDialog(getActivity());
        btnsearch = (Button) infView.findViewById(R.id.btnsearch);
        txtindustry = (EditText) infView.findViewById(R.id.txtindustry);
        txtcategory = (EditText) infView.findViewById(R.id.txtcategory);
        txtapplication = (EditText) infView.findViewById(R.id.txtapplication);
        button_industrydialog = (ImageButton) infView.findViewById(R.id.button_industrydialog);
        button_categorydialog = (ImageButton) infView.findViewById(R.id.button_categorydialog);
        button_applicationdialog = (ImageButton) infView.findViewById(R.id.button_applicationdialog);
        txtproductname = (EditText) infView.findViewById(R.id.txtproductname);
        listcategory = (LinearLayout) infView.findViewById(R.id.listcategory);
        listapplication = (LinearLayout) infView.findViewById(R.id.listapplication);
        listindustry = (LinearLayout) infView.findViewById(R.id.listindustry);
        listproduct = (ExpandableListView) infView.findViewById(R.id.listproduct);
        btnreset = (Button) infView.findViewById(R.id.btnreset);
        // Relies on onAttach having stored the activity as mCallback, and the lifecycle runs
        // onAttach before onCreateView. The returned Integer is ignored.
        mCallback.onArticleSelected("");
        try {
            // Reads at most one user row. With an empty table queryForFirst returns null and
            // userDetails stays null. Any exception is logged and the view is still returned.
            userDao = getHelper().getUserDao();
            QueryBuilder<UserDetails, Integer> userQb = userDao.queryBuilder();
            userQb.limit(1L);
            userDetails = userDao.queryForFirst(userQb.prepare());
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // Each press starts a new task, so every opening rebuilds the picker lists from the
        // current database contents instead of reusing an earlier dialog.
        button_applicationdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ApplicationDropdown().execute();
            }
        });


        button_industrydialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new IndustryDropdown().execute();
            }
        });


        button_categorydialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new CategoryDropdown().execute();

            }
        });


        // The search button only starts SearchProducts. Its onPostExecute launches
        // CategoryListActivity with the selection, and no database query runs at this point.
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    new SearchProducts().execute();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        // Reset empties the selections but keeps the synced database and the shown text fields'
        // views.
        btnreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ResetSearch();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();

                }
            }
        });

        button_applicationdialog.setVisibility(View.VISIBLE);
        return infView;
    }

    /**
     * Formats epoch milliseconds in the device default time zone, with English month names. With
     * "dd-MMM-yyyy" it produces the LastDate value that the product sync sends.
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        // Calendar.getInstance uses the device default time zone, so the same millisecond value
        // can format to a neighbouring day on devices set to different zones.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_cart_form, menu);
    }

    /**
     * Returns the form to its opening state. It clears the selection lists in place, so the static
     * fields keep pointing at the same objects, and it also clears the chip rows, both link lists
     * and the three ID lists, then empties the four text fields. The null checks cover pickers
     * that were never opened, whose lists are still null.
     */
    public void ResetSearch() {
        if (selected_category_array != null) {
            selected_category_array.clear();
        }

        if (selected_application_array != null) {
            selected_application_array.clear();
        }

        if (selected_industry_array != null) {
            selected_industry_array.clear();
        }

        if (selectedcategories != null) {
            selectedcategories.clear();
        }
        if (selectedapps != null) {
            selectedapps.clear();
        }
        if (selectedindustries != null) {
            selectedindustries.clear();
        }
        if (listcategory != null) {
            listcategory.removeAllViews();
        }
        if (listapplication != null) {
            listapplication.removeAllViews();
        }
        if (mProductIndustries != null) {
            mProductIndustries.clear();
        }
        if (mProductApps != null) {
            mProductApps.clear();
        }

        if (listindustry != null) {
            listindustry.removeAllViews();
        }

        // These final lists are created with the fragment and are never null, so they are cleared
        // without checks.
        ids.clear();
        catids.clear();
        appids.clear();

        if (categorylist != null) {
            categorylist.clear();
        }
        // The text fields are bound in onCreateView, so calling this before the view exists would
        // fail here.
        txtproductname.setText("");
        txtapplication.setText("");
        txtcategory.setText("");
        txtindustry.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Sync item is handled here. Any other item goes to the superclass so the
        // activity or other fragments can handle it.
        switch (item.getItemId()) {
            case R.id.Sync:
                try {
                    // Starts only the first step of the sync. Each of the other five tasks is
                    // started from the previous task's onPostExecute.
                    new AsyncApplication().execute();
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void updateDate(Date date) {
        txtexpecteddate.setText(getDateTime(date));
    }

    /**
     * Uses the default locale and a day/month/year pattern with slashes, unlike getDate, which
     * uses English month names and the pattern passed in.
     */
    private String getDateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String dateTime = dateFormat.format(date);
        return dateTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled date picker, leaves the displayed
        // date unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_DATE) {
            // The date picker returns its choice as a Serializable Date under
            // DatePickerFragment.EXTRA_DATE.
            Date date = (Date) data
                    .getSerializableExtra(DatePickerFragment.EXTRA_DATE);

            updateDate(date);


        }

    }

    /**
     * Lazy: the first call obtains the helper for the current activity, and later calls reuse it.
     * It is called both on the UI thread and from the sync tasks' background threads.
     */
    private DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        }
        return databaseHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This guard releases the helper once, and only if getHelper was ever called. Clearing the
        // field lets a later getHelper call obtain the helper again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    /**
     * The contract the hosting activity must satisfy. The fragment calls it once per view creation
     * with an empty message.
     */
    public interface OnHeadlineSelectedListener {
        public Integer onArticleSelected(String message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports whether an active network is connected at the moment of the call. It does not check
     * that the server answers. A null NetworkInfo, meaning no default network, counts as offline.
     */
    public boolean isOnline() {

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connMgr.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void SearchProducts1() {
    }

    // First step of the sync chain: applications, then documents, categories,
    // industries, industry applications and finally products.
    protected class AsyncApplication extends AsyncTask<String, JSONObject, Integer> {
        @Override
        protected void onPreExecute() {
            // Shown here and dismissed only in AsyncProduct.onPostExecute, so the progress
            // indicator covers the whole six-step chain.
            pdialog = ProgressDialog.show(getActivity(), "", "Loading. Please wait...", true);
            Toast toast = Toast.makeText(getActivity(), "Please Wait..." , Toast.LENGTH_SHORT);
            toast.show();
            stat = 0;
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
            // Each step checks connectivity on its own. A step that finds no network sets stat to
            // 3 and skips its work, but its onPostExecute still starts the next step, so the chain
            // goes on to AsyncProduct.
            if (isOnline()) {

                try {
                    Dao<ApplicationDetails, Integer> appDao = getHelper().getAppDao();
                    String URL;
                    // The resource lookups throw if the fragment is no longer attached. In that
                    // case the step returns stat unchanged, and onPostExecute still moves on to
                    // the next step.
                    try {
                        String server = getResources().getString(R.string.servername);
                        String api = getActivity().getResources().getString(R.string.getapplicationlistapi);
                        URL = server + api;
                    } catch (Exception e) {
                        return stat;
                    }

                    try {
                        JSONParser jParser = new JSONParser();
                        // getConnection returns the response body as a string. A null or empty
                        // body skips the import entirely and keeps the existing rows.
                        String json = jParser.getConnection(URL);

                        if (json != null && !json.isEmpty()) {
                            appjsonarray = new JSONArray(json);
                            // Full replace: the table is emptied only when the reply holds at
                            // least one element. An empty array, or a body that fails to parse as
                            // an array, leaves the previous applications in place.
                            if (appjsonarray != null && appjsonarray.length() > 0) {
                                try {
                                    List<ApplicationDetails> delList = appDao.queryForAll();
                                    int nelement = delList.size();
                                    if (nelement > 0) {
                                        appDao.delete(delList);
                                    }
                                } catch (Exception ex) {
                                    Log.e("Error", ex.getMessage());
                                    ex.printStackTrace();
                                }
                                // An element that is not an object throws JSONException, and only
                                // that element is skipped. Missing keys read as 0 or an empty
                                // string. A SQLException from create is not caught here. It
                                // reaches the outer catch, which ends the import and keeps the
                                // rows already created.
                                for (int i = 0; i < appjsonarray.length(); i++) {
                                    try {

                                        JSONObject jsonobject = appjsonarray.getJSONObject(i);
                                        ApplicationDetails app = new ApplicationDetails();
                                        app.AppID = (jsonobject.optInt("AppID"));
                                        app.AppName = (jsonobject.optString("AppName"));
                                        appDao.create(app);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                stat = 3;
            }

            // Returns 0, or 3 when offline. The value reaches onPostExecute, but the final step
            // reads the shared stat field instead.
            return stat;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // The next step is document types. Categories come after documents, not directly after
            // applications.
            new AsyncDocument().execute();
        }
    }


    /**
     * Third step, started by AsyncDocument. It uses the same full-replace import as
     * AsyncApplication, storing CategoryID and CategoryName pairs.
     */
    protected class AsyncCategory extends AsyncTask<String, JSONObject, Integer> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
            if (isOnline()) {

                try {
                    Dao<CategoryDetails, Integer> categoryDao = getHelper().getCategoryDao();

                    String URL;
                    try {
                        String server = getResources().getString(R.string.servername);
                        String api = getActivity().getResources().getString(R.string.getcategorylistapi);
                        URL = server + api;
                    } catch (Exception e) {
                        return stat;
                    }

                    try {
                        JSONParser jParser = new JSONParser();
                        String json = jParser.getConnection(URL);
                        if (json != null && !json.isEmpty()) {
                            categoryjsonarray = new JSONArray(json);
                            // As in the other replace steps, existing categories are deleted only
                            // after a non-empty array has been parsed.
                            if (categoryjsonarray != null && categoryjsonarray.length() > 0) {
                                try {
                                    List<CategoryDetails> delList = categoryDao.queryForAll();
                                    int nelement = delList.size();
                                    if (nelement > 0) {
                                        categoryDao.delete(delList);
                                    }
                                } catch (Exception ex) {
                                    Log.e("Error", ex.getMessage());
                                    ex.printStackTrace();
                                }
                                for (int i = 0; i < categoryjsonarray.length(); i++) {
                                    try {

                                        JSONObject jsonobject = categoryjsonarray.getJSONObject(i);
                                        CategoryDetails cat = new CategoryDetails();
                                        cat.CategoryID = (jsonobject.optInt("CategoryID"));
                                        cat.CategoryName = (jsonobject.optString("CategoryName"));
                                        categoryDao.create(cat);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                stat = 3;
            }

            return stat;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Next comes industries, which must exist before the industry-application links that
            // follow.
            new AsyncIndustry().execute();
        }
    }

    /**
     * Second step. It replaces the document type table with DocumentTypeID and DocumentTypeName
     * pairs, under the same rule that an empty or unreadable reply keeps the old rows.
     */
    protected class AsyncDocument extends AsyncTask<String, JSONObject, Integer> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
            if (isOnline()) {

                try {
                    Dao<DocumentTypeDetails, Integer> documentDao = getHelper().getDocumentDao();


                    String URL;
                    try {
                        String server = getResources().getString(R.string.servername);
                        String api = getActivity().getResources().getString(R.string.getdocumentlistapi);
                        URL = server + api;
                    } catch (Exception e) {
                        return stat;
                    }

                    try {
                        JSONParser jParser = new JSONParser();
                        String json = jParser.getConnection(URL);
                        if (json != null && !json.isEmpty()) {
                            documentjsonarray = new JSONArray(json);
                            if (documentjsonarray != null && documentjsonarray.length() > 0) {
                                try {
                                    List<DocumentTypeDetails> delList = documentDao.queryForAll();
                                    int nelement = delList.size();
                                    if (nelement > 0) {
                                        documentDao.delete(delList);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                for (int i = 0; i < documentjsonarray.length(); i++) {
                                    try {

                                        JSONObject jsonobject = documentjsonarray.getJSONObject(i);
                                        DocumentTypeDetails document = new DocumentTypeDetails();
                                        document.DocumentTypeID = (jsonobject.optInt("DocumentTypeID"));
                                        document.DocumentTypeName = (jsonobject.optString("DocumentTypeName"));
                                        documentDao.create(document);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                stat = 3;
            }

            return stat;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Continues the chain with categories.
            new AsyncCategory().execute();
        }
    }

    /**
     * Fourth step. It replaces the industry table and, in the same pass, the responsible-person
     * table, which holds one row for each pair of industry and person ID.
     */
    protected class AsyncIndustry extends AsyncTask<String, JSONObject, Integer> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
            if (isOnline()) {

                try {
                    Dao<IndustryDetails, Integer> industryDao = getHelper().getIndustryDao();
                    Dao<ResponsiblePersonDetails, Integer> responsiblePersonDao = getHelper().getResponsiblePersonDao();
                    String server = getResources().getString(R.string.servername);
                    String api = getActivity().getResources().getString(R.string.getindustrylistapi);
                    String URL = server + api;

                    try {
                        JSONParser jParser = new JSONParser();
                        String json = jParser.getConnection(URL);
                        if (json != null && !json.isEmpty()) {
                            industryjsonarray = new JSONArray(json);
                            if (industryjsonarray != null && industryjsonarray.length() > 0) {
                                try {
                                    List<IndustryDetails> delList = industryDao.queryForAll();
                                    int nelement = delList.size();
                                    if (nelement > 0) {
                                        industryDao.delete(delList);
                                    }
                                } catch (Exception ex) {
                                    Log.e("Error", ex.getMessage());
                                    ex.printStackTrace();
                                }
                                // Responsible persons are wiped together with the industries
                                // because they are rebuilt here only from the ResponsiblePerson
                                // field of each industry element.
                                try {
                                    List<ResponsiblePersonDetails> delList = responsiblePersonDao.queryForAll();
                                    int nelement = delList.size();
                                    if (nelement > 0) {
                                        responsiblePersonDao.delete(delList);
                                    }
                                } catch (Exception ex) {
                                    Log.e("Error", ex.getMessage());
                                    ex.printStackTrace();
                                }
                                for (int i = 0; i < industryjsonarray.length(); i++) {
                                    try {

                                        JSONObject jsonobject = industryjsonarray.getJSONObject(i);
                                        IndustryDetails ind = new IndustryDetails();
                                        ind.IndustryID = (jsonobject.optInt("IndustryID"));
                                        ind.IndustryName = (jsonobject.optString("IndustryName"));
                                        ind.SBUID = (jsonobject.optInt("SBUID"));
                                        ind.Remarks = (jsonobject.optString("Remarks"));
                                        // The industry row is written before its responsible
                                        // persons, and both are keyed by the IndustryID from the
                                        // same element.
                                        industryDao.create(ind);
                                        // Responsible persons come as a "|" separated id list
                                        Pattern pattern = Pattern.compile("\\|");
                                        List<String> tokens = Arrays.asList(pattern.split(jsonobject.optString("ResponsiblePerson")));
                                        for (String x : tokens) {
                                            // A token that is not a whole number leaves j at 0,
                                            // and zero or negative values also create no row. For
                                            // example, "4|x|9" gives rows for persons 4 and 9. A
                                            // missing field reads as "", which splits into one
                                            // empty token and gives no rows.
                                            int j = 0;
                                            try {
                                                j = Integer.parseInt(x);
                                            } catch (NumberFormatException e) {
                                            }
                                            if (j > 0) {
                                                ResponsiblePersonDetails rp = new ResponsiblePersonDetails();
                                                rp.IndustryID = jsonobject.optInt("IndustryID");
                                                rp.ResponsiblePersonID = j;
                                                responsiblePersonDao.create(rp);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                stat = 3;
            }

            return stat;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Next come the industry-application links, which rely on the industry IDs just
            // stored.
            new AsyncIndustryApplication().execute();
        }
    }

    /**
     * Fifth step. It replaces the industry-application link table. Each element carries one
     * IndustryID and a "|" separated AppID list, expanded into one row per positive ID. For
     * example, IndustryID 2 with "5|8" gives the rows (2,5) and (2,8).
     */
    protected class AsyncIndustryApplication extends AsyncTask<String, JSONObject, Integer> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
            if (isOnline()) {

                try {
                    Dao<IndustryAppDetails, Integer> industryAppDao = getHelper().getIndustryAppDao();

                    String URL;
                    try {
                        String server = getResources().getString(R.string.servername);
                        String api = getActivity().getResources().getString(R.string.getindustryapplicationlistapi);
                        URL = server + api;
                    } catch (Exception e) {
                        return stat;
                    }

                    try {
                        JSONParser jParser = new JSONParser();
                        String json = jParser.getConnection(URL);
                        if (json != null && !json.isEmpty()) {
                            industryappjsonarray = new JSONArray(json);
                            if (industryappjsonarray != null && industryappjsonarray.length() > 0) {
                                try {
                                    List<IndustryAppDetails> delList = industryAppDao.queryForAll();
                                    int nelement = delList.size();
                                    if (nelement > 0) {
                                        industryAppDao.delete(delList);
                                    }
                                } catch (Exception ex) {
                                    Log.e("Error", ex.getMessage());
                                    ex.printStackTrace();
                                }
                                for (int i = 0; i < industryappjsonarray.length(); i++) {
                                    try {

                                        JSONObject jsonobject = industryappjsonarray.getJSONObject(i);

                                        Pattern pattern = Pattern.compile("\\|");
                                        List<String> tokens = Arrays.asList(pattern.split(jsonobject.optString("AppID")));
                                        for (String x : tokens) {
                                            int j = 0;
                                            try {
                                                j = Integer.parseInt(x);
                                            } catch (NumberFormatException e) {
                                            }
                                            if (j > 0) {
                                                IndustryAppDetails ip = new IndustryAppDetails();
                                                ip.IndustryID = jsonobject.optInt("IndustryID");
                                                ip.AppID = j;
                                                industryAppDao.create(ip);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                stat = 3;
            }

            return stat;
        }

        @Override
        protected void onPostExecute(Integer status) {

            // Final step: products, the only incremental import in the chain.
            new AsyncProduct().execute();
        }
    }


    /**
     * Incremental product import. Unlike the earlier steps it never empties the product table.
     * Each reply element deletes, updates or inserts one product and rebuilds that product's link
     * rows in four tables.
     */
    protected class AsyncProduct extends AsyncTask<String, JSONObject, Integer> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... args) {
            if (isOnline()) {

                try {
                    Dao<ProductDetails, Integer> productDao = getHelper().getProductDao();
                    Dao<ProductIndustryDetails, Integer> productIndustryDao = getHelper().getProductIndustryDao();
                    Dao<ProductAppDetails, Integer> productAppDao = getHelper().getProductAppDao();
                    Dao<ProductDocumentDetails, Integer> productDocumentDao = getHelper().getProductDocumentDao();
                    Dao<ProductCategoryDetails, Integer> productCategoryDao = getHelper().getProductCategoryDao();
                    String URL;
                    try {
                        // Only products changed since the newest stored timestamp are requested
                        String lastdate = "";
                        // The newest stored Timestamp decides the LastDate that is sent. An empty
                        // table or a null Timestamp falls back to a fixed epoch value, and a
                        // failed query falls back to a literal date string.
                        try {
                            QueryBuilder<ProductDetails, Integer> productQb = getHelper().getProductDao().queryBuilder();
                            // Descending order makes queryForFirst return the product with the
                            // largest stored Timestamp.
                            productQb.orderBy("Timestamp", false);

                            ProductDetails prod = productDao.queryForFirst(productQb.prepare());
                            Long latestdt = 0L;
                            if (prod != null) {
                                if ((prod.Timestamp != null)) {
                                    latestdt = prod.Timestamp;
                                } else {
                                    latestdt = 954333642000L;
                                }
                            } else {
                                latestdt = 954333642000L;
                            }
                            // Round trip with the import below: a stored Timestamp is midnight, in
                            // the default zone, of the parsed LastModifiedDate day. Formatting it
                            // with the same pattern therefore gives that same day back.
                            lastdate = getDate(latestdt, "dd-MMM-yyyy");

                        } catch (Exception e) {
                            Log.e("Error", e.getMessage());
                            e.printStackTrace();
                            lastdate = "01-JAN-1980";
                        }


                        String server = getResources().getString(R.string.servername);
                        String api = getActivity().getResources().getString(R.string.getproductlistbydateapi);
                        // LastDate is formatted with day precision, using English month
                        // abbreviations. Products modified on the same day as the
                        // newest stored one can be sent again; the upsert and link deletion above
                        // absorb the repeats.
                        api += "?LastDate=" + lastdate;
                        URL = server + api;

                    } catch (Exception e) {
                        return stat;
                    }
                    try {
                        JSONParser jParser = new JSONParser();
                        String json = jParser.getConnection(URL);
                        if (json != null && !json.isEmpty()) {
                            productjsonarray = new JSONArray(json);
                            if (productjsonarray != null && productjsonarray.length() > 0) {
                                // There is no full replace here. An empty reply leaves every
                                // stored product and link as it was.
                                for (int i = 0; i < productjsonarray.length(); i++) {
                                    try {

                                        JSONObject jsonobject = productjsonarray.getJSONObject(i);
                                        ProductDetails pro = new ProductDetails();
                                        pro.ProductID = (jsonobject.optInt("ProductID"));
                                        // The four link tables are cleared for this ProductID
                                        // before the Deleted and Active flags are checked. Deleted
                                        // and inactive products therefore lose all their links,
                                        // and active products have them rebuilt from this element
                                        // with no leftovers.
                                        try {
                                            QueryBuilder<ProductIndustryDetails, Integer> productindustryQb = productIndustryDao.queryBuilder();
                                            productindustryQb.where().eq("ProductID", jsonobject.optInt("ProductID"));
                                            List<ProductIndustryDetails> links = productIndustryDao.query(productindustryQb.prepare());
                                            if (links.size() > 0) {
                                                productIndustryDao.delete(links);
                                            }
                                        } catch (Exception ex) {
                                            Log.e("Error", ex.getMessage());
                                            ex.printStackTrace();

                                        }
                                        try {
                                            QueryBuilder<ProductAppDetails, Integer> productappQb = productAppDao.queryBuilder();
                                            productappQb.where().eq("ProductID", jsonobject.optInt("ProductID"));
                                            List<ProductAppDetails> links = productAppDao.query(productappQb.prepare());
                                            if (links.size() > 0) {
                                                productAppDao.delete(links);
                                            }
                                        } catch (Exception ex) {
                                            Log.e("Error", ex.getMessage());
                                            ex.printStackTrace();

                                        }
                                        try {
                                            QueryBuilder<ProductCategoryDetails, Integer> productcategoryQb = productCategoryDao.queryBuilder();
                                            productcategoryQb.where().eq("ProductID", jsonobject.optInt("ProductID"));
                                            List<ProductCategoryDetails> links = productCategoryDao.query(productcategoryQb.prepare());
                                            if (links.size() > 0) {
                                                productCategoryDao.delete(links);
                                            }
                                        } catch (Exception ex) {
                                            Log.e("Error", ex.getMessage());
                                            ex.printStackTrace();

                                        }
                                        try {
                                            QueryBuilder<ProductDocumentDetails, Integer> productdocumentQb = productDocumentDao.queryBuilder();
                                            productdocumentQb.where().eq("ProductID", jsonobject.optInt("ProductID"));
                                            List<ProductDocumentDetails> links = productDocumentDao.query(productdocumentQb.prepare());
                                            if (links.size() > 0) {
                                                productDocumentDao.delete(links);
                                            }
                                        } catch (Exception ex) {
                                            Log.e("Error", ex.getMessage());
                                            ex.printStackTrace();

                                        }
                                        // Deleted set to 1 and Active set to 0 both remove every
                                        // stored row with this ProductID. A missing flag reads as
                                        // 0, so an element without an Active field is treated as
                                        // inactive.
                                        if (jsonobject.optInt("Deleted") == 1) {
                                            try {
                                                QueryBuilder<ProductDetails, Integer> productQb = productDao.queryBuilder();
                                                productQb.where().eq("ProductID", jsonobject.optInt("ProductID"));
                                                List<ProductDetails> prod = productDao.query(productQb.prepare());
                                                if (prod.size() > 0) {
                                                    productDao.delete(prod);
                                                }
                                            } catch (Exception ex) {
                                                Log.e("Error", ex.getMessage());
                                                ex.printStackTrace();

                                            }
                                        } else {
                                            if (jsonobject.optInt("Active") == 0) {
                                                try {
                                                    QueryBuilder<ProductDetails, Integer> productQb = productDao.queryBuilder();
                                                    productQb.where().eq("ProductID", jsonobject.optInt("ProductID"));
                                                    List<ProductDetails> prod = productDao.query(productQb.prepare());
                                                    if (prod.size() > 0) {
                                                        productDao.delete(prod);
                                                    }
                                                } catch (Exception ex) {
                                                    Log.e("Error", ex.getMessage());
                                                    ex.printStackTrace();

                                                }
                                            } else {
                                                try {
                                                    QueryBuilder<ProductDetails, Integer> productQb = productDao.queryBuilder();
                                                    productQb.where().eq("ProductID", jsonobject.optInt("ProductID"));
                                                    // Looks up an existing row by ProductID to choose
                                                    // between update and insert. It is read before pro's
                                                    // other fields are filled.
                                                    ProductDetails prod = productDao.queryForFirst(productQb.prepare());
                                                    pro.ProductID = (jsonobject.optInt("ProductID"));
                                                    pro.ProductName = (jsonobject.optString("ProductName"));
                                                    pro.CategoryID = (jsonobject.optInt("CategoryID"));
                                                    SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                                                    // Strict parsing: a LastModifiedDate that does not
                                                    // match dd-MMM-yyyy with an English month
                                                    // abbreviation throws. The catch below then skips
                                                    // the create or update for this product, while its
                                                    // link rows further down are still written.
                                                    format1.setLenient(false);
                                                    pro.Timestamp = format1.parse(jsonobject.optString("LastModifiedDate")).getTime();
                                                    // Upsert: when a stored row has a positive
                                                    // ProductCD, that ProductCD is copied onto pro and
                                                    // the row is updated, otherwise a new row is
                                                    // created. For example, a stored row with ProductCD
                                                    // 12 gives pro.ProductCD 12 and an update call.
                                                    if ((prod != null)) {
                                                        if ((prod.ProductCD > 0)) {
                                                            pro.ProductCD = prod.ProductCD;
                                                            productDao.update(pro);
                                                        } else {
                                                            productDao.create(pro);
                                                        }

                                                    } else {
                                                        productDao.create(pro);
                                                    }
                                                } catch (Exception ex) {
                                                    Log.e("Error", ex.getMessage());
                                                    ex.printStackTrace();

                                                }

                                                // Industry and application links use the same "|"
                                                // list parsing as the earlier steps. For example,
                                                // IndustryID "1|3" on product 40 gives the links
                                                // (40,1) and (40,3), and an unparsable token is
                                                // skipped.
                                                Pattern pattern = Pattern.compile("\\|");
                                                List<String> tokens = Arrays.asList(pattern.split(jsonobject.optString("IndustryID")));
                                                for (String x : tokens) {
                                                    int j = 0;
                                                    try {
                                                        j = Integer.parseInt(x);
                                                    } catch (NumberFormatException e) {
                                                    }
                                                    if (j > 0) {
                                                        ProductIndustryDetails pi = new ProductIndustryDetails();
                                                        pi.IndustryID = j;
                                                        pi.ProductID = jsonobject.optInt("ProductID");
                                                        productIndustryDao.create(pi);
                                                    }
                                                }

                                                tokens = Arrays.asList(pattern.split(jsonobject.optString("AppID")));
                                                for (String x : tokens) {
                                                    int j = 0;
                                                    try {
                                                        j = Integer.parseInt(x);
                                                    } catch (NumberFormatException e) {
                                                    }
                                                    if (j > 0) {
                                                        ProductAppDetails pa = new ProductAppDetails();
                                                        pa.AppID = j;
                                                        pa.ProductID = jsonobject.optInt("ProductID");
                                                        productAppDao.create(pa);
                                                    }
                                                }


                                                // At most one category link is written per product,
                                                // and only for a positive CategoryID.
                                                if (jsonobject.optInt("CategoryID") > 0) {
                                                    ProductCategoryDetails pc = new ProductCategoryDetails();
                                                    pc.CategoryID = jsonobject.optInt("CategoryID");
                                                    pc.ProductID = jsonobject.optInt("ProductID");
                                                    productCategoryDao.create(pc);
                                                }


                                                JSONObject jsonarrayobject = null;
                                                // A missing or non-array ProductDocument field
                                                // becomes an empty array, so the product simply gets
                                                // no document rows.
                                                try {
                                                    productdocumentjsonarray = jsonobject.getJSONArray("ProductDocument");
                                                } catch (Exception ex) {
                                                    Log.e("Error", ex.getMessage());
                                                    ex.printStackTrace();
                                                    productdocumentjsonarray = new JSONArray();
                                                }

                                                for (int j = 0;
                                                     j < productdocumentjsonarray.length(); j++) {
                                                    try {
                                                        jsonarrayobject = productdocumentjsonarray.getJSONObject(j);
                                                    } catch (Exception ex) {
                                                        Log.e("Error", ex.getMessage());
                                                        ex.printStackTrace();
                                                    }

                                                    // Each document row copies four fields from the
                                                    // reply and is tied to the product through
                                                    // pro.ProductID, which was set from the same
                                                    // element.
                                                    ProductDocumentDetails pd = new ProductDocumentDetails();
                                                    pd.DocumentTypeName = jsonarrayobject.optString("DocumentTypeName");
                                                    pd.DocumentOrgName = jsonarrayobject.optString("DocumentOrgName");
                                                    pd.DocumentLink = jsonarrayobject.optString("DocumentLink");
                                                    pd.DocumentTypeID = jsonarrayobject.optInt("DocumentTypeID");
                                                    pd.ProductID = pro.ProductID;
                                                    productDocumentDao.create(pd);
                                                }

                                            }
                                        }

                                    } catch (JSONException e) {
                                        // Only a JSONException from reading the element lands
                                        // here, and it skips that product alone. A SQLException
                                        // from a link or document create goes to the outer catch
                                        // and ends the whole import.
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                } catch (SQLException e) {
                    e.printStackTrace();
                }

            } else {
                stat = 3;
            }

            return stat;
        }

        @Override
        protected void onPostExecute(Integer status) {
            // Closes the indicator opened by AsyncApplication at the start of the chain.
            pdialog.dismiss();
            try {
                // Reads the shared stat rather than the status argument. A missing network in any
                // of the six steps therefore reports a connection problem, even if later steps
                // were online and succeeded.
                if (stat == 3) {
                    Toast toast = Toast.makeText(getActivity(), "Network connection not available.", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(getActivity(), "Data updated successfully.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adapter over the fragment field mProducts. Each row shows a product name and fills a nested
     * list with that product's documents, read from the local database.
     */
    public class ProductAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private ArrayList listData;

        public ProductAdapter() {

            layoutInflater = LayoutInflater.from(getActivity());

        }

        @Override
        public int getCount() {
            return mProducts.size();
        }

        @Override
        public ProductDetails getItem(int position) {
            return mProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID, so IDs do not stay tied to a product when the
            // list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LinearLayout customview;
            if (convertView == null) {
                customview = (LinearLayout) layoutInflater.inflate(R.layout.product_list_item, parent, false);
            } else {
                customview = (LinearLayout) convertView;
            }

            final ProductDetails product = mProducts.get(position);


            TextView productname = (TextView) customview.findViewById(R.id.productname);
            productname.setText(String.valueOf(product.ProductName));

            ListView listdocument = (ListView) customview.findViewById(R.id.listdocument);

            // The document query runs on the UI thread each time a row is bound. Its result is
            // written to the shared mProductDocuments, which the nested ProductDocumentAdapter
            // then reads.
            try {
                Dao<ProductDocumentDetails, Integer> productDocumentDao = getHelper().getProductDocumentDao();
                QueryBuilder<ProductDocumentDetails, Integer> productDocumentQb = productDocumentDao.queryBuilder();
                productDocumentQb.where().eq("ProductID", product.ProductID);
                productDocumentQb.orderBy("ProductID", true);
                PreparedQuery<ProductDocumentDetails> productDocumentPq = productDocumentQb.prepare();
                mProductDocuments = productDocumentDao.query(productDocumentPq);

                if (mProductDocuments.size() > 0) {
                    ProductDocumentAdapter productDocumentAdapter = new ProductDocumentAdapter();
                    listdocument.setAdapter(productDocumentAdapter);
                }

            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                ex.printStackTrace();
            }


            return customview;
        }
    }

    /**
     * Holds no list of its own. Every call reads the fragment's mProductDocuments, so it shows
     * whatever that field holds when the list asks for rows.
     */
    public class ProductDocumentAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        private ArrayList listData;

        public ProductDocumentAdapter() {

            layoutInflater = LayoutInflater.from(getActivity());

        }

        @Override
        public int getCount() {
            return mProductDocuments.size();
        }

        @Override
        public ProductDocumentDetails getItem(int position) {
            return mProductDocuments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LinearLayout customview;

            if (convertView == null) {
                customview = (LinearLayout) layoutInflater.inflate(R.layout.product_doc_list, parent, false);
            } else {
                customview = (LinearLayout) convertView;
            }

            final ProductDocumentDetails document = mProductDocuments.get(position);

            TextView documentorgname = (TextView) customview.findViewById(R.id.DocumentOrgName);
            documentorgname.setText(String.valueOf(document.DocumentOrgName));

            TextView documentname = (TextView) customview.findViewById(R.id.DocumentName);
            documentname.setText(String.valueOf(document.DocumentTypeName));

            customview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            return customview;
        }
    }

    /**
     * Industry picker. doInBackground only replaces the list fields with empty ones. The database
     * read and the dialog building happen in onPostExecute on the UI thread, and the dialog shown
     * is a multi-choice list of industry names sorted by name.
     */
    private class IndustryDropdown extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.show();
            Toast toast = Toast.makeText(getActivity(), "Please Wait...", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Swaps in new empty lists, including the static selectedindustries and the shared
            // array_sort, before the dialog is built. These assignments run on the worker thread.
            industries = new ArrayList<IndustryDetails>();
            filteredindustries = new ArrayList<IndustryDetails>();
            industrylist = new ArrayList<String>();
            selectedindustries = new ArrayList<IndustryDetails>();
            array_sort = new ArrayList<String>();
            selected_industry_array = new ArrayList<String>();

            isOnline();

            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());


            try {
                Dao<IndustryDetails, Integer> industryDao = getHelper().getIndustryDao();
                QueryBuilder<IndustryDetails, Integer> indDb = industryDao.queryBuilder();
                indDb.orderBy("IndustryName", true);
                PreparedQuery<IndustryDetails> indDetailsPq = indDb.prepare();
                // All industries sorted by IndustryName. If the query fails, the lists stay empty
                // and the dialog opens with no items.
                indlist = industryDao.query(indDetailsPq);
                if (indlist.size() > 0) {
                    for (int i = 0; i < indlist.size(); i++) {
                        IndustryDetails ind = indlist.get(i);
                        industries.add(ind);
                        filteredindustries.add(ind);
                        industrylist.add(ind.IndustryName);
                        array_sort.add(ind.IndustryName);
                    }
                }
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                ex.printStackTrace();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            final EditText editText = new EditText(getActivity());
            final ListView industrylistview = new ListView(getActivity());

            final LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams relativeParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            relativeParams1.gravity = Gravity.LEFT;

            editText.setLayoutParams(relativeParams1);
            industrylistview.setLayoutParams(relativeParams1);

            list.addView(editText);
            list.addView(industrylistview);

            alertDialog.setView(list);

            industrylistview.setAdapter(new CustomAlertAdapter(getActivity(), array_sort));
            editText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textlength = editText.getText().length();
                    array_sort.clear();
                    filteredindustries.clear();


                    for (int i = 0; i < (industries.size()); i++) {
                        IndustryDetails appobject = industries.get(i);
                        if (textlength <= appobject.IndustryName.length()) {
                            if (appobject.IndustryName.toLowerCase().contains(
                                    editText
                                            .getText()
                                            .toString()
                                            .toLowerCase()
                                            .trim())) {
                                array_sort.add(appobject.IndustryName);
                                filteredindustries.add(appobject);
                            }
                        }
                    }
                    industrylistview.setAdapter(new CustomAlertAdapter(getActivity(), array_sort));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

            });

            // The items are a snapshot of array_sort at this point. itemsChecked starts all false,
            // so earlier picks are not shown as checked again.
            CharSequence[] items = array_sort.toArray(new CharSequence[array_sort.size()]);
            boolean[] itemsChecked = new boolean[array_sort.size()];

            builder.setTitle("Select Industries");

            builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // A new industry choice invalidates everything derived from industries. The
                    // application and category selections, both ID lists, both link lists and
                    // their chip rows are cleared before the checked industries are read.
                    ListView lw = ((AlertDialog) dialog).getListView();
                    StringBuilder sb = new StringBuilder();
                    selectedindustries.clear();
                    if (selectedapps != null) {
                        selectedapps.clear();
                    }
                    if (selectedcategories != null) {
                        selectedcategories.clear();
                    }
                    if (selected_category_array != null) {
                        selected_category_array.clear();
                    }
                    if (selected_application_array != null) {
                        selected_application_array.clear();
                    }

                    if (ids != null) {
                        ids.clear();
                    }
                    if (appids != null) {
                        appids.clear();
                    }
                    if (mProductIndustries != null) {
                        mProductIndustries.clear();
                    }
                    if (mProductApps != null) {
                        mProductApps.clear();
                    }
                    selected_industry_array.clear();
                    listindustry.removeAllViews();
                    if (listcategory != null) {
                        listcategory.removeAllViews();
                    }
                    if (listapplication != null) {
                        listapplication.removeAllViews();
                    }
                    // Checked positions follow array_sort order, so getItemAtPosition returns an
                    // industry name and the row is looked up by that name. If names repeat, the
                    // first match is used.
                    for (int i = 0; i < lw.getCount(); i++) {
                        if (lw.isItemChecked(i)) {
                            if (sb.length() > 0) sb.append(",");
                            sb.append(lw.getItemAtPosition(i));
                            try {
                                Dao<IndustryDetails, Integer> indDao = getHelper()
                                        .getIndustryDao();
                                QueryBuilder<IndustryDetails, Integer> indQb = indDao
                                        .queryBuilder();
                                indQb.where().eq("IndustryName", lw.getItemAtPosition(i));
                                indQb.orderBy("IndustryName", true);
                                IndustryDetails ind = indDao.queryForFirst(indQb.prepare());

                                selectedindustries.add(ind);
                                selected_industry_array.add(ind.IndustryName);

                                txtapplication.setText("");
                                txtcategory.setText("");
                                // The inner loop walks every industry chosen so far, not only the
                                // newly checked one. With A checked and then B, A's links are
                                // appended twice, so ids can hold a ProductID more than once. The
                                // category picker's in() query returns the same rows either way.
                                if ((selectedindustries != null) && (selectedindustries.size() > 0)) {
                                    for (int k = 0; k < selectedindustries.size(); k++) {
                                        Dao<ProductIndustryDetails, Integer> productIndustryDao = getHelper().getProductIndustryDao();

                                        QueryBuilder<ProductIndustryDetails, Integer> productIndustryQb = productIndustryDao.queryBuilder();
                                        productIndustryQb.where().eq("IndustryID", selectedindustries.get(k).IndustryID);
                                        List<ProductIndustryDetails> productIndustries = productIndustryDao.query(productIndustryQb.prepare());
                                        for (int l = 0; l < productIndustries.size(); l++) {
                                            mProductIndustries.add(productIndustries.get(l));
                                            ids.add(productIndustries.get(l).ProductID);
                                        }
                                    }
                                }

                            } catch (Exception ex) {
                                Log.e("Error", ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Rebuilds the industry chip row from the chosen names by calling the
                    // adapter's getView directly with no parent, then adding each view.
                    SearchAdapter ca = new SearchAdapter(getActivity(), selected_industry_array);
                    for (int i = 0; i < ca.getCount(); i++) {
                        View v = ca.getView(i, null, null);
                        listindustry.addView(v);
                    }
                }
            });

            industrylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    myalertDialog.dismiss();
                    if (filteredindustries.size() > 0) {
                        if (filteredindustries.size() >= position) {
                            String name = filteredindustries.get(position).IndustryName;
                            txtindustry.setText(name);
                            selected_industry_array.add(filteredindustries.get(position).IndustryName);
                            selectedindustries.add(filteredindustries.get(position));

                            CustomAlertAdapter ca = new CustomAlertAdapter(getActivity(), selected_industry_array);
                            for (int i = 0; i < ca.getCount(); i++) {
                                View v = ca.getView(i, null, null);
                                listindustry.addView(v);
                            }
                        }
                    }
                }

            });

            alertDialog.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            // The progress dialog closes just before the choice dialog appears, so the two are
            // never shown together.
            pDialog.dismiss();
            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * Application picker. When industries are chosen, it offers only the applications linked to
     * them through the industry-application table. Otherwise it offers every application. Either
     * way the list is ordered by AppName.
     */
    private class ApplicationDropdown extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.show();
            Toast toast = Toast.makeText(getActivity(), "Please Wait...", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Resets the lists. appList starts empty, so if the query below fails the dialog opens
            // with no items.
            apps = new ArrayList<ApplicationDetails>();
            filteredapp = new ArrayList<ApplicationDetails>();
            applist = new ArrayList<String>();
            selectedapps = new ArrayList<ApplicationDetails>();
            array_sort = new ArrayList<String>();
            selected_application_array = new ArrayList<String>();
            appList = new ArrayList<ApplicationDetails>();

            isOnline();

            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            // AppIDs collected across all chosen industries. Repeated IDs do not change the result
            // of the in() query.
            List<Integer> industryappids = new ArrayList<Integer>();
            try {
                // A null list means the industry picker was never opened, and an empty list means
                // it was opened with nothing chosen. Both cases show all applications.
                if (selectedindustries != null) {
                    if (selectedindustries.size() > 0) {
                        // Only the applications linked to the selected industries
                        for (int k = 0; k < selectedindustries.size(); k++) {
                            Dao<IndustryAppDetails, Integer> industryAppDao = getHelper().getIndustryAppDao();

                            QueryBuilder<IndustryAppDetails, Integer> industryAppQb = industryAppDao.queryBuilder();
                            industryAppQb.where().eq("IndustryID", selectedindustries.get(k).IndustryID);
                            List<IndustryAppDetails> industryApps = industryAppDao.query(industryAppQb.prepare());
                            for (int j = 0; j < industryApps.size(); j++) {
                                industryappids.add(industryApps.get(j).AppID);
                            }
                        }
                        Dao<ApplicationDetails, Integer> appDao = getHelper().getAppDao();
                        QueryBuilder<ApplicationDetails, Integer> appDb = appDao.queryBuilder();
                        appDb.where().in("AppID", industryappids);
                        appDb.orderBy("AppName", true);
                        PreparedQuery<ApplicationDetails> appDetailsPq = appDb.prepare();
                        appList = appDao.query(appDetailsPq);
                    } else {
                        Dao<ApplicationDetails, Integer> appDao = getHelper().getAppDao();
                        QueryBuilder<ApplicationDetails, Integer> appDb = appDao.queryBuilder();
                        appDb.orderBy("AppName", true);
                        PreparedQuery<ApplicationDetails> appDetailsPq = appDb.prepare();
                        appList = appDao.query(appDetailsPq);
                    }
                } else {
                    Dao<ApplicationDetails, Integer> appDao = getHelper().getAppDao();
                    QueryBuilder<ApplicationDetails, Integer> appDb = appDao.queryBuilder();
                    appDb.orderBy("AppName", true);
                    PreparedQuery<ApplicationDetails> appDetailsPq = appDb.prepare();
                    appList = appDao.query(appDetailsPq);
                }
                if (appList.size() > 0) {
                    for (int i = 0; i < appList.size(); i++) {
                        ApplicationDetails app = appList.get(i);
                        apps.add(app);
                        filteredapp.add(app);
                        applist.add(app.AppName);
                        array_sort.add(app.AppName);
                    }
                }
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                ex.printStackTrace();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

            final EditText editText = new EditText(getActivity());
            final ListView applistview = new ListView(getActivity());

            final LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams relativeParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams relativeParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            relativeParams1.gravity = Gravity.LEFT;
            relativeParams2.gravity = Gravity.LEFT;

            list.setGravity(Gravity.NO_GRAVITY);
            list.setLayoutParams(relativeParams2);

            list.addView(editText);
            list.addView(applistview);

            editText.setLayoutParams(relativeParams1);
            applistview.setLayoutParams(relativeParams2);

            alertDialog.setView(list);

            applistview.setAdapter(new CustomAlertAdapter(getActivity(), array_sort));
            editText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textlength = editText.getText().length();
                    array_sort.clear();
                    filteredapp.clear();


                    for (int i = 0; i < (apps.size()); i++) {
                        ApplicationDetails appobject = apps.get(i);
                        if (textlength <= appobject.AppName.length()) {
                            if (appobject.AppName.toLowerCase().contains(
                                    editText
                                            .getText()
                                            .toString()
                                            .toLowerCase()
                                            .trim())) {
                                array_sort.add(appobject.AppName);
                                filteredapp.add(appobject);
                                txtapplication.setText(appobject.AppName);
                            }
                        }
                    }
                    applistview.setAdapter(new CustomAlertAdapter(getActivity(), array_sort));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

            });

            CharSequence[] items = array_sort.toArray(new CharSequence[array_sort.size()]);
            boolean[] itemsChecked = new boolean[array_sort.size()];

            builder.setTitle("Select Applications");

            builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ListView lw = ((AlertDialog) dialog).getListView();
                    StringBuilder sb = new StringBuilder();
                    // A new application choice clears the category selection and appids. ids goes
                    // back to the products of the selected industries, or to none without them.
                    selectedapps.clear();
                    txtapplication.setText("");
                    txtcategory.setText("");
                    if (selected_category_array != null) {
                        selected_category_array.clear();
                    }
                    if (listcategory != null) {
                        listcategory.removeAllViews();
                    }
                    if (selectedcategories != null) {
                        selectedcategories.clear();
                    }
                    if (appids != null) {
                        appids.clear();
                    }
                    ids.clear();
                    if (selectedindustries != null && selectedindustries.size() > 0) {
                        for (ProductIndustryDetails productIndustry : mProductIndustries) {
                            ids.add(productIndustry.ProductID);
                        }
                    }
                    if (mProductApps != null) {
                        mProductApps.clear();
                    }
                    selected_application_array.clear();
                    listapplication.removeAllViews();
                    // Each checked name is looked up by AppName, and if names repeat the first
                    // match is used, as in the industry dialog.
                    for (int i = 0; i < lw.getCount(); i++) {
                        if (lw.isItemChecked(i)) {
                            if (sb.length() > 0) sb.append(",");
                            sb.append(lw.getItemAtPosition(i));
                            try {
                                Dao<ApplicationDetails, Integer> appDao = getHelper()
                                        .getAppDao();
                                QueryBuilder<ApplicationDetails, Integer> appQb = appDao
                                        .queryBuilder();
                                appQb.where().eq("AppName", lw.getItemAtPosition(i));
                                appQb.orderBy("AppName", true);
                                ApplicationDetails app = appDao.queryForFirst(appQb.prepare());
                                selectedapps.add(app);
                                selected_application_array.add(app.AppName);

                                // No industry dialog run yet counts as no industry chosen.
                                if (selectedindustries == null) {
                                    selectedindustries = new ArrayList<IndustryDetails>();
                                }
                                // With industries chosen, application products go to appids for
                                // the retainAll step below. Without industries they go straight
                                // into ids, so the applications alone define the search. For
                                // example, no industries and one application linked to products 5
                                // and 6 gives ids [5,6].
                                if ((selectedindustries != null)) {
                                    if ((selectedindustries.size() > 0)) {
                                        // Gather the products of the selected applications
                                        if (selectedapps != null && selectedapps.size() > 0) {
                                            for (int k = 0; k < selectedapps.size(); k++) {
                                                Dao<ProductAppDetails, Integer> productAppDao = getHelper().getProductAppDao();

                                                QueryBuilder<ProductAppDetails, Integer> productAppQb = productAppDao.queryBuilder();
                                                productAppQb.where().eq("AppID", selectedapps.get(k).AppID);
                                                List<ProductAppDetails> productApps = productAppDao.query(productAppQb.prepare());
                                                for (int l = 0; l < productApps.size(); l++) {
                                                    mProductApps.add(productApps.get(l));
                                                    appids.add(productApps.get(l).ProductID);
                                                }
                                            }
                                        }
                                    } else {
                                        if (selectedapps != null && selectedapps.size() > 0) {
                                            for (int k = 0; k < selectedapps.size(); k++) {
                                                Dao<ProductAppDetails, Integer> productAppDao = getHelper().getProductAppDao();

                                                QueryBuilder<ProductAppDetails, Integer> productAppQb = productAppDao.queryBuilder();
                                                productAppQb.where().eq("AppID", selectedapps.get(k).AppID);
                                                List<ProductAppDetails> productApps = productAppDao.query(productAppQb.prepare());
                                                for (int l = 0; l < productApps.size(); l++) {
                                                    mProductApps.add(productApps.get(l));
                                                    ids.add(productApps.get(l).ProductID);
                                                }
                                            }
                                        }

                                    }
                                }
                            } catch (Exception ex) {
                                Log.e("Error", ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Narrow the industry products down to those of any selected application.
                    // retainAll keeps only the entries that are also in appids. For example, ids
                    // [1,2,3] with appids [2,3,4] becomes [2,3].
                    if (selectedindustries != null && selectedindustries.size() > 0 && selectedapps.size() > 0) {
                        ids.retainAll(appids);
                    }
                    // Rebuilds the application chip row from the chosen names, in the same way as
                    // the industry dialog.
                    SearchAdapter ca = new SearchAdapter(getActivity(), selected_application_array);
                    for (int i = 0; i < ca.getCount(); i++) {
                        View v = ca.getView(i, null, null);
                        listapplication.addView(v);
                    }
                }
            });

            alertDialog.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            pDialog.dismiss();
            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * Category picker. It offers all categories when neither industries nor applications are
     * chosen. Otherwise it offers only the categories of the products currently in ids.
     */
    private class CategoryDropdown extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
            Toast toast = Toast.makeText(getActivity(), "Please Wait...", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            categories = new ArrayList<CategoryDetails>();
            filteredcategories = new ArrayList<CategoryDetails>();
            categorylist = new ArrayList<String>();
            selectedcategories = new ArrayList<CategoryDetails>();
            array_sort = new ArrayList<String>();
            selected_category_array = new ArrayList<String>();

            isOnline();

            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            try {
                // Creates empty selection lists for pickers that were never opened, so the size
                // test below cannot meet a null.
                if (selectedindustries == null) {
                    selectedindustries = new ArrayList<IndustryDetails>();
                }
                if (selectedapps == null) {
                    selectedapps = new ArrayList<ApplicationDetails>();
                }
                if ((selectedindustries.size() <= 0) && (selectedapps.size() <= 0)) {
                    Dao<CategoryDetails, Integer> categoryDao = getHelper().getCategoryDao();
                    QueryBuilder<CategoryDetails, Integer> catQb = categoryDao.queryBuilder();
                    catQb.orderBy("CategoryName", true);
                    PreparedQuery<CategoryDetails> categoryPq = catQb.prepare();
                    categoryList = categoryDao.query(categoryPq);
                } else {
                    // Only the categories of the products matching the current selection
                    catids.clear();
                    Dao<ProductCategoryDetails, Integer> productCategoryDao = getHelper().getProductCategoryDao();

                    // Fetches the product-category rows for the ProductIDs in ids and copies their
                    // CategoryIDs into catids. For example, ids [2,3], where product 2 is in
                    // category 7 and product 3 is in category 9, gives catids [7,9], and only
                    // those two categories are shown.
                    List<ProductCategoryDetails> cats =
                            productCategoryDao.queryBuilder().distinct().where().in("ProductID", ids).query();

                    for (int i = 0; i < cats.size(); i++) {
                        catids.add(cats.get(i).CategoryID);
                    }

                    Dao<CategoryDetails, Integer> categoryDao = getHelper().getCategoryDao();
                    QueryBuilder<CategoryDetails, Integer> categoryDb = categoryDao.queryBuilder();
                    categoryDb.where().in("CategoryID", catids);
                    categoryDb.orderBy("CategoryName", true);
                    PreparedQuery<CategoryDetails> categoryPq = categoryDb.prepare();
                    categoryList = categoryDao.query(categoryPq);
                }
                if (categoryList.size() > 0) {
                    for (int i = 0; i < categoryList.size(); i++) {
                        CategoryDetails cat = categoryList.get(i);
                        categories.add(cat);
                        filteredcategories.add(cat);
                        categorylist.add(cat.CategoryName);
                        array_sort.add(cat.CategoryName);
                    }
                }
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                ex.printStackTrace();
            }

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            final EditText editText = new EditText(getActivity());
            final ListView categorylistview = new ListView(getActivity());

            final LinearLayout list = new LinearLayout(getActivity());
            list.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams relativeParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams relativeParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            relativeParams1.gravity = Gravity.LEFT;
            relativeParams2.gravity = Gravity.LEFT;

            list.setGravity(Gravity.NO_GRAVITY);
            list.setLayoutParams(relativeParams2);

            list.addView(editText);
            list.addView(categorylistview);

            editText.setLayoutParams(relativeParams1);
            categorylistview.setLayoutParams(relativeParams2);

            alertDialog.setView(list);

            categorylistview.setAdapter(new CustomAlertAdapter(getActivity(), array_sort));
            editText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textlength = editText.getText().length();
                    array_sort.clear();
                    filteredcategories.clear();
                    for (int i = 0; i < (categories.size()); i++) {
                        CategoryDetails catobject = categories.get(i);
                        if (textlength <= catobject.CategoryName.length()) {
                            if (catobject.CategoryName.toLowerCase().contains(
                                    editText
                                            .getText()
                                            .toString()
                                            .toLowerCase()
                                            .trim())) {
                                array_sort.add(catobject.CategoryName);
                                filteredcategories.add(catobject);
                                txtcategory.setText(catobject.CategoryName);
                            }
                        }
                    }
                    categorylistview.setAdapter(new CustomAlertAdapter(getActivity(), array_sort));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

            });

            CharSequence[] items = array_sort.toArray(new CharSequence[array_sort.size()]);
            boolean[] itemsChecked = new boolean[array_sort.size()];

            builder.setTitle("Select Categories");

            builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    ListView lw = ((AlertDialog) dialog).getListView();
                    StringBuilder sb = new StringBuilder();
                    // A category choice replaces the previous one but leaves industries,
                    // applications and ids untouched. Categories reach the search only through
                    // selectedcategories.
                    selectedcategories.clear();
                    selected_category_array.clear();
                    listcategory.removeAllViews();
                    for (int i = 0; i < lw.getCount(); i++) {
                        if (lw.isItemChecked(i)) {
                            if (sb.length() > 0) sb.append(",");
                            sb.append(lw.getItemAtPosition(i));
                            try {
                                Dao<CategoryDetails, Integer> catDao = getHelper()
                                        .getCategoryDao();
                                QueryBuilder<CategoryDetails, Integer> catQb = catDao
                                        .queryBuilder();
                                // Looks the category up by its displayed name. If names repeat,
                                // the first match in name order is used.
                                catQb.where().eq("CategoryName", lw.getItemAtPosition(i));
                                catQb.orderBy("CategoryName", true);
                                CategoryDetails cat = catDao.queryForFirst(catQb.prepare());
                                selectedcategories.add(cat);
                                selected_category_array.add(cat.CategoryName);
                            } catch (Exception ex) {
                                Log.e("Error", ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                    // Rebuilds the category chip row from the chosen names.
                    SearchAdapter ca = new SearchAdapter(getActivity(), selected_category_array);
                    for (int i = 0; i < ca.getCount(); i++) {
                        View v = ca.getView(i, null, null);
                        listcategory.addView(v);
                    }
                }
            });

            alertDialog.setNegativeButton("cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            pDialog.dismiss();
            AlertDialog alert = builder.create();
            alert.show();

        }

    }

    /**
     * Search launcher. doInBackground does no work, so the task only shows a brief progress dialog
     * and then starts CategoryListActivity from onPostExecute.
     */
    private class SearchProducts extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdialog = ProgressDialog.show(getActivity(), "", "Loading. Please wait...", true);
            Toast toast = Toast.makeText(getActivity(), "Please Wait..." , Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result1) {

            // Dismisses the dialog shown in onPreExecute before leaving the screen.
            pdialog.dismiss();
            Intent intent = new Intent(getActivity(),
                    CategoryListActivity.class);

            intent.putExtra("listDataHeader", lisparam);
            intent.putExtra("listDataChild", listDataChild);
            // The static selection lists can still be null if their picker was never opened in
            // this process, and the extra is then null.
            intent.putExtra("selectedindustries", selectedindustries);
            intent.putExtra("selectedapps", selectedapps);
            intent.putExtra("selectedcategories", selectedcategories);
            // The typed product name is passed as it stands. The database is not searched by name
            // here.
            intent.putExtra("txtproductname", txtproductname.getText().toString());
            // ids is an ArrayList, so the cast selects the Serializable overload of putExtra.
            intent.putExtra("ids", (Serializable) ids);

            startActivity(intent);
        }
    }

}
