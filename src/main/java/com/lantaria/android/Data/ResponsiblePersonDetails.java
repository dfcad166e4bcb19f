/*
 * ORMLite entity for one ResponsiblePerson row; each public field maps onto a column named like
 * it, and ID_FIELD repeats the key column's name for queries by id.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Link table pairing an IndustryID with a ResponsiblePersonID, rebuilt by the industry syncs.
 */
@DatabaseTable(tableName = "ResponsiblePerson")
public class ResponsiblePersonDetails implements Serializable{
	public static final String ID_FIELD = "ResponsiblePersonCD";
	private static final long serialVersionUID = -222864131214757024L;
	/**
	 * The database assigns this key on insert, so an object not yet stored keeps the int default
	 * of zero.
	 */
	@DatabaseField(columnName = "ResponsiblePersonCD", generatedId = true)
	public int ResponsiblePersonCD;
	@DatabaseField(columnName = "IndustryID")
	public int IndustryID;
	@DatabaseField(columnName = "ResponsiblePersonID")
	public int ResponsiblePersonID;
		
	public ResponsiblePersonDetails() {
	}
}
