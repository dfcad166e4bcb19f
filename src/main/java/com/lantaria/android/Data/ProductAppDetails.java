/*
 * Maps one row of the ProductApp table through ORMLite annotations, linking a ProductID and AppID
 * with a ResponsiblePersonID under a generated key; DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ProductApp")
public class ProductAppDetails implements Serializable{
	public static final String ID_FIELD = "ProductAppCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "ProductAppCD", generatedId = true)
	public int ProductAppCD;
	@DatabaseField(columnName = "ProductID")
	public int ProductID;
	@DatabaseField(columnName = "AppID")
	public int AppID;
	@DatabaseField(columnName = "ResponsiblePersonID")
	public int ResponsiblePersonID; 
		
	public ProductAppDetails() {
	}
	
	/**
	 * ResponsiblePersonID is not set here and stays 0.
	 */
	public ProductAppDetails(int ProductAppCD, int ProductID, int AppID) {
		this.ProductAppCD = ProductAppCD;
		this.ProductID = ProductID;
		this.AppID = AppID;
	}
		
}
