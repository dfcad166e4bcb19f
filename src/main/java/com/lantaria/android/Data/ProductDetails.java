/*
 * Maps one row of the Product table through ORMLite annotations, holding a generated key,
 * ProductID, a name, CategoryID and a timestamp; DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Product")
public class ProductDetails implements Serializable{
	public static final String ID_FIELD = "ProductCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "ProductCD", generatedId = true)
	public int ProductCD;
	@DatabaseField(columnName = "ProductID")
	public int ProductID;
	@DatabaseField(columnName = "ProductName")
	public String ProductName;
	@DatabaseField(columnName = "CategoryID")
	public int CategoryID; 
	@DatabaseField(columnName = "Timestamp")
	public Long Timestamp; 

	public ProductDetails() {
	}
	
	/**
	 * CategoryID stays 0 and Timestamp stays null, since this constructor does not set them.
	 */
	public ProductDetails(int ProductCD, int ProductID, String ProductName) {
		this.ProductCD = ProductCD;
		this.ProductID = ProductID;
		this.ProductName = ProductName;
	}

}
