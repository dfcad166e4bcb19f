/*
 * Maps one row of the ProductCategory table through ORMLite annotations, linking a ProductID to a
 * CategoryID under a generated key; DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ProductCategory")
public class ProductCategoryDetails implements Serializable{
	/**
	 * Column name of the generated key, for queries that refer to it by name.
	 */
	public static final String ID_FIELD = "ProductCategoryCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "ProductCategoryCD", generatedId = true)
	public int ProductCategoryCD;
	@DatabaseField(columnName = "ProductID")
	public int ProductID;
	@DatabaseField(columnName = "CategoryID")
	public int CategoryID; 
		
	public ProductCategoryDetails() {
	}
	
	public ProductCategoryDetails(int ProductCategoryCD, int ProductID, int CategoryID) {
		this.ProductCategoryCD = ProductCategoryCD;
		this.ProductID = ProductID;
		this.CategoryID = CategoryID;
	}
		
}
