/*
 * Maps one row of the Industry table through ORMLite annotations: a generated key, IndustryID, a
 * name, Remarks, a ResponsiblePerson string and SBUID; DatabaseHelper creates the table and its
 * DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Industry")
public class IndustryDetails implements Serializable{
	public static final String ID_FIELD = "IndustryCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "IndustryCD", generatedId = true)
	public int IndustryCD;
	@DatabaseField(columnName = "IndustryID")
	public int IndustryID;
	@DatabaseField(columnName = "IndustryName")
	public String IndustryName;
	@DatabaseField(columnName = "Remarks")
	public String Remarks;
	@DatabaseField(columnName = "ResponsiblePerson")
	public String ResponsiblePerson; 
	@DatabaseField(columnName = "SBUID")
	public int SBUID;
		
	public IndustryDetails() {
	}
	
	/**
	 * Sets only the key, ID and name; Remarks and ResponsiblePerson stay null and SBUID stays 0.
	 */
	public IndustryDetails(int IndustryCD, int IndustryID, String IndustryName) {
		this.IndustryCD = IndustryCD;
		this.IndustryID = IndustryID;
		this.IndustryName = IndustryName;
	}
		
}
