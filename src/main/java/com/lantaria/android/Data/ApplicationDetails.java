/*
 * Maps one row of the Application table through ORMLite annotations, pairing the generated key
 * AppCD with AppID and AppName; DatabaseHelper creates the table and supplies its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Application")
public class ApplicationDetails implements Serializable{
	public static final String ID_FIELD = "AppCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "AppCD", generatedId = true)
	public int AppCD;
	@DatabaseField(columnName = "AppID")
	public int AppID;
	@DatabaseField(columnName = "AppName")
	public String AppName;
	
	/**
	 * No-argument constructor that ORMLite uses to build objects from query rows.
	 */
	public ApplicationDetails() {
	}
	
	public ApplicationDetails(int AppCD, int AppID, String AppName) {
		this.AppCD = AppCD;
		this.AppID = AppID;
		this.AppName = AppName;
	}
}
