/*
 * Shows products matching a search as an expandable list, with each product as a group and its
 * documents as children. onCreate copies the industry, application and category selections, a list
 * of product IDs and a name fragment from the activity's intent into fields. onCreateView starts
 * SearchProducts, but its doInBackground does nothing, so all querying happens in onPostExecute on
 * the main thread. That step builds one ORMLite product query from the selections, loads each
 * product's documents and their type names, and passes the headers and the ID-keyed children map
 * to CustomExpandableListAdapter. The database helper is obtained lazily and released in
 * onDestroy.
 */
package com.lantaria.android;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lantaria.android.Adapter.CustomExpandableListAdapter;
import com.lantaria.android.Data.ApplicationDetails;
import com.lantaria.android.Data.CategoryDetails;
import com.lantaria.android.Data.DatabaseHelper;
import com.lantaria.android.Data.DocumentTypeDetails;
import com.lantaria.android.Data.IndustryDetails;
import com.lantaria.android.Data.ProductDetails;
import com.lantaria.android.Data.ProductDocumentDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CategoryListFragment extends Fragment {
	
   ExpandableListView expListView;
   HashMap<String,List<ProductDocumentDetails>> listDataChild;
   List<ProductDetails> listDataHeader;
   ExpandableListAdapter listAdapter;
   private DatabaseHelper databaseHelper = null;
   private List<ProductDetails> mProducts;
   private List<ProductDocumentDetails> mProductDocuments;
   Context mContext;
   private ProgressDialog pDialog;
   ExpandableListView listView;
   View mheaderView;
   /**
    * These are static, so every instance shares them, and whichever fragment last runs onCreate
    * replaces them.
    */
   public static ArrayList<IndustryDetails> selectedindustries;
   public static ArrayList<CategoryDetails> selectedcategories;
   public static ArrayList<ApplicationDetails> selectedapps;
   public static String  txtproductname;
   ArrayList<ProductDetails> lisparam;
   List<Integer> ids;
   ProgressDialog pdialog;
   LoginDataBaseAdapter  loginDataBaseAdapter;
   String ServerName;
   ExpandableListView listproduct;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       listDataHeader =new ArrayList<ProductDetails>();
       listDataChild = new HashMap<String, List<ProductDocumentDetails>>();

       selectedapps=new ArrayList<ApplicationDetails>();
		selectedindustries=new ArrayList<IndustryDetails>();
		ids=new ArrayList<Integer>();
		
		// The intent's extras are read whether or not state is being restored. Only this first
		// path tolerates missing extras, in which case the empty lists created above remain.
		if(savedInstanceState==null){	
			Bundle extras = getActivity().getIntent().getExtras();
	        if(extras !=null){
	        	selectedindustries= (ArrayList<IndustryDetails>) extras.getSerializable("selectedindustries");
				selectedapps=(ArrayList<ApplicationDetails>)extras.getSerializable("selectedapps") ;
				selectedcategories=(ArrayList<CategoryDetails>)extras.getSerializable("selectedcategories") ;
				ids=(ArrayList<Integer>)extras.getSerializable("ids") ;
				txtproductname=extras.getString("txtproductname");
	        }
		}
		else{
			Bundle extras = getActivity().getIntent().getExtras();
			selectedindustries= (ArrayList<IndustryDetails>) extras.getSerializable("selectedindustries");
			selectedapps=(ArrayList<ApplicationDetails>)extras.getSerializable("selectedapps") ;
			selectedcategories=(ArrayList<CategoryDetails>)extras.getSerializable("selectedcategories") ;
			ids=(ArrayList<Integer>)extras.getSerializable("ids") ;
			txtproductname=extras.getString("txtproductname");
		}
        
		// A missing extra yields null, so each selection list falls back to an empty one. The
		// query code below calls size() on these lists without checking for null.
		if (selectedindustries == null) {
			selectedindustries = new ArrayList<IndustryDetails>();
		}
		if (selectedapps == null) {
			selectedapps = new ArrayList<ApplicationDetails>();
		}
		if (selectedcategories == null) {
			selectedcategories = new ArrayList<CategoryDetails>();
		}
    
   }
   
   @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v=inflater.inflate(R.layout.fragment_category, container, false);
		   
		expListView = (ExpandableListView) v.findViewById(R.id.lvExp);
		mContext = getActivity();
		pDialog = new ProgressDialog(getActivity());
		
       // The search starts on every view creation, including the one after a configuration change.
       new SearchProducts().execute();
          
		getActivity().setTitle(R.string.putaways_search_title);
		
		return v;
	}

	/**
	 * The ORMLite helper is cached so the fragment takes only one usage count, which matches the
	 * single releaseHelper call in onDestroy.
	 */
	private DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper =  OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
		}
		
		return databaseHelper;
	}
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		if(state != null) {
			listDataHeader = (List<ProductDetails>) state.getSerializable("listDataHeader");
			listDataChild = (HashMap<String,List<ProductDocumentDetails>>)state.getSerializable("listDataChild");
			listAdapter = new CustomExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
			expListView.setAdapter(listAdapter);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	}
	
	private class SearchProducts  extends AsyncTask<Void, Void, Void>{
			
		@Override
		protected void onPreExecute() {
		super.onPreExecute();

		// This indeterminate dialog is stored in pdialog, and each branch of onPostExecute
		// dismisses it.
		pdialog = ProgressDialog.show(getActivity(), "", "Loading. Please wait...", true);		
		Toast.makeText(getActivity(), "Please Wait...",Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(Void result) {
		try{
			// Clearing this first means a failure while building or running the query leaves it
			// null, which leads to the "No Product Found" dialog.
			mProducts = null;
		try{
			
			Dao<ProductDetails, Integer> mDao = getHelper().getProductDao();
			QueryBuilder<ProductDetails, Integer> queryBuilder =  mDao.queryBuilder();
			Where<ProductDetails, Integer> wherequery=queryBuilder.where();
			// If an industry or application is chosen, products are restricted to the passed ids.
			// If neither is chosen, only the name and category filters apply.
			if(selectedindustries.size() >0 || selectedapps.size()>0 ){
				if(ids.size()>0){
					// ProductID > 0 opens the clause stack, so every later condition can be joined
					// to it with and().
					wherequery.gt("ProductID",0);
					
					ArrayList<Integer> prodids=new ArrayList<Integer>();
					ArrayList<Integer> appids=new ArrayList<Integer>();
					//Product Ids
					int idcount=ids.size();
					
					// Duplicates are dropped through a HashSet. For example, ids [5, 3, 5] produce
					// an IN list of 3 and 5, in the set's iteration order, which does not affect
					// IN.
					Set<Integer> s=new HashSet<Integer>();
					List<Integer> myids=new ArrayList<Integer>();
					
					for(int t=0; t < idcount;t++){
						s.add(ids.get(t));
					}
					// list has only unique values
					for(Integer eachId : s){
						myids.add(eachId);
						
					}
					wherequery.and();
					wherequery.in("ProductID", myids);
					
					// txtproductname must be non-null here. An empty string adds no name filter;
					// otherwise the text is wrapped as %text% to match anywhere in ProductName.
					if (txtproductname.length() > 0) {
						wherequery.and();
						wherequery.like("ProductName", "%" +txtproductname + "%");
					}
					
					// The categories are or()-ed into one group, which and(2) then joins to the
					// conditions before it, so they narrow those conditions.
					if(selectedcategories.size() > 0){
						wherequery.eq("CategoryID", selectedcategories.get(0).CategoryID);
						for (int i = 1; i < selectedcategories.size(); i++) {
							wherequery.or();
							wherequery.eq("CategoryID", selectedcategories.get(i).CategoryID);
						}
						wherequery.and(2);
					}
					
	
				}
				else{
					// This is the case where industries or applications are chosen but no ids were
					// passed. The query then asks for ProductID below zero, the reverse of the > 0
					// test used in the other branches.
					wherequery.lt("ProductID",0);
				}
			}else{
				wherequery.gt("ProductID",0);
				
				if (txtproductname.length() > 0) {
					wherequery.and();
					wherequery.like("ProductName", "%" +txtproductname + "%");
				}
				// The grouping is the same as in the branch above. For example, with a name and
				// categories 1 and 2, the stack ends as (ID > 0 AND name LIKE) AND (Cat = 1 OR Cat
				// = 2).
				if(selectedcategories != null && selectedcategories.size() > 0){
					wherequery.eq("CategoryID", selectedcategories.get(0).CategoryID);
					for (int i = 1; i < selectedcategories.size(); i++) {
						wherequery.or();
						wherequery.eq("CategoryID", selectedcategories.get(i).CategoryID);
					}
					wherequery.and(2);
				}
	
			}
			
			
			// Results are sorted by name in ascending order, which sets the group order in the
			// list.
			queryBuilder.orderBy("ProductName", true);
			PreparedQuery<ProductDetails> preparedQuery = queryBuilder.prepare();
			mProducts = mDao.query(preparedQuery);
					
		}catch(Exception e ){
			Log.e("Error", e.getMessage());
			e.printStackTrace();
			
		}
			if(mProducts == null){
				pdialog.dismiss();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("No Product Found");
				builder.setCancelable(true);

				builder.setNegativeButton("Ok",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog, int id) {

								dialog.cancel();

							}
						});

				builder.create().show();
			}
			
			else{
				// Fresh collections replace those from any earlier run, so a rerun does not append
				// to old results.
				listDataHeader=new ArrayList<ProductDetails>();
				lisparam=new ArrayList<ProductDetails>();
				listDataChild = new HashMap<String, List<ProductDocumentDetails>>();
				for(int i=0; i < mProducts.size(); i++){
					listDataHeader.add(mProducts.get(i));
					lisparam.add(mProducts.get(i));
					
					try{
						
						mProductDocuments = new ArrayList<ProductDocumentDetails>();
						// One documents query runs per product, and inside it one type lookup runs
						// per document, so the number of queries grows with products times
						// documents.
						Dao<ProductDocumentDetails, Integer> pDao = getHelper().getProductDocumentDao();
						QueryBuilder<ProductDocumentDetails, Integer> queryBuilder = pDao.queryBuilder();
						Where<ProductDocumentDetails, Integer> where = queryBuilder.where();
						where.eq("ProductID",mProducts.get(i).ProductID);
						
						queryBuilder.orderBy("ProductID", true);
						PreparedQuery<ProductDocumentDetails> preparedQuery = queryBuilder.prepare();
						mProductDocuments = pDao.query(preparedQuery);
						
						DocumentTypeDetails mDocType = new DocumentTypeDetails();
						
						if(mProductDocuments != null){
					for (int j = 0; j < mProductDocuments.size(); j++) {
						Dao<DocumentTypeDetails, Integer> docDao = getHelper().getDocumentDao();
						QueryBuilder<DocumentTypeDetails, Integer> docQueryBuilder = docDao.queryBuilder();
						Where<DocumentTypeDetails, Integer> wh = docQueryBuilder.where();
						wh.eq("DocumentTypeID", mProductDocuments.get(j).DocumentTypeID);
						
						// queryForFirst yields null when no type row matches, and the document
						// then keeps its DocumentType unchanged.
						mDocType = docDao.queryForFirst(docQueryBuilder.prepare());
						
						if(mDocType != null)
						{
							if(mDocType.DocumentTypeName != null)
							{
								mProductDocuments.get(j).DocumentType =  mDocType.DocumentTypeName;
							}
						}

					}
						}

					
					}
					catch(Exception e ){
						// A failure here dismisses the dialog early, but the loop continues. The
						// put below still stores whatever mProductDocuments held, which is the new
						// empty list if the documents query itself threw.
						pdialog.dismiss();
						Log.e("Error", e.getMessage());
						e.printStackTrace();
					}
					
					// Children are keyed by the product ID as a string; for example, ProductID 42
					// is stored under "42".
					listDataChild.put(String.valueOf(mProducts.get(i).ProductID), mProductDocuments);
				}
				
				pdialog.dismiss();
			
				listAdapter = new CustomExpandableListAdapter(getActivity(), listDataHeader, listDataChild);
				
				// setting list adapter
				expListView.setAdapter(listAdapter);
				// Every group is expanded, so documents show without a tap.
				for(int i=0; i < listDataHeader.size(); i++){
					expListView.expandGroup(i);  
				}
				
				if(listDataHeader != null){
					// The title reports the count; for example, three products give "3 Products
					// found". An empty result shows "0 Products found" rather than the dialog
					// above.
					getActivity().setTitle(listDataHeader.size()+ " Products found");
				}
			}
		
		}
		catch(Exception e ){
			Log.e("Error", e.getMessage());
			e.printStackTrace();
			pdialog.dismiss();
		}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// This does no work, because the database access runs in onPostExecute instead.
			return null;
		  }
		}

}
