/*
 * ORMLite entity for one ProductIndustry row: a query or insert maps each public int field to the
 * column of the same name.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Link table pairing a ProductID with an IndustryID.
 */
@DatabaseTable(tableName = "ProductIndustry")
public class ProductIndustryDetails implements Serializable{
	public static final String ID_FIELD = "ProductIndustryCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "ProductIndustryCD", generatedId = true)
	public int ProductIndustryCD;
	@DatabaseField(columnName = "ProductID")
	public int ProductID;
	@DatabaseField(columnName = "IndustryID")
	public int IndustryID;
		
	/**
	 * ORMLite builds each object read from a row through this no-argument constructor, so it must
	 * stay.
	 */
	public ProductIndustryDetails() {
	}
}
