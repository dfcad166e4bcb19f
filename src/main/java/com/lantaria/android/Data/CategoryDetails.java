/*
 * Maps one row of the Category table through ORMLite annotations, holding a generated key,
 * CategoryID and CategoryName; DatabaseHelper creates the table and supplies its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Category")
public class CategoryDetails implements Serializable{
	/**
	 * Column name of the primary key, for queries that refer to it by name.
	 */
	public static final String ID_FIELD = "CategoryCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "CategoryCD", generatedId = true)
	public int CategoryCD;
	@DatabaseField(columnName = "CategoryID")
	public int CategoryID;
	@DatabaseField(columnName = "CategoryName")
	public String CategoryName;
		
	public CategoryDetails() {
	}
	
	public CategoryDetails(int CategoryCD, int CategoryID, String CategoryName) {
		this.CategoryCD = CategoryCD;
		this.CategoryID = CategoryID;
		this.CategoryName = CategoryName;
	}
	
}
