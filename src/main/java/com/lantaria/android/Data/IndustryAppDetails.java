/*
 * Maps one row of the IndustryApp table through ORMLite annotations, linking an IndustryID to an
 * AppID under a generated key; DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "IndustryApp")
public class IndustryAppDetails implements Serializable{
	public static final String ID_FIELD = "IndustryAppCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "IndustryAppCD", generatedId = true)
	public int IndustryAppCD;
	@DatabaseField(columnName = "IndustryID")
	public int IndustryID;
	@DatabaseField(columnName = "AppID")
	public int AppID;
	
	/**
	 * No-argument constructor that ORMLite needs to build objects from query rows.
	 */
	public IndustryAppDetails() {
	}
	
	public IndustryAppDetails(int IndustryAppCD, int IndustryID, int AppID) {
		this.IndustryAppCD = IndustryAppCD;
		this.IndustryID = IndustryID;
		this.AppID = AppID;
	}
		
}
