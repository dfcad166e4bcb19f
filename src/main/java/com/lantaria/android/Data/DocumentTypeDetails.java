/*
 * Maps one row of the DocumentType table through ORMLite annotations, holding a generated key with
 * a type ID and name; DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "DocumentType")
public class DocumentTypeDetails implements Serializable{
	public static final String ID_FIELD = "DocumentTypeCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "DocumentTypeCD", generatedId = true)
	public int DocumentTypeCD;
	@DatabaseField(columnName = "DocumentTypeID")
	public int DocumentTypeID; 
	@DatabaseField(columnName = "DocumentTypeName")
	public String DocumentTypeName;
		
	public DocumentTypeDetails() {
	}
	
	/**
	 * Sets all three columns, the key included; the no-argument constructor above is the one
	 * ORMLite uses when reading rows.
	 */
	public DocumentTypeDetails(int DocumentTypeCD, int DocumentTypeID, String DocumentTypeName) {
		this.DocumentTypeCD = DocumentTypeCD;
		this.DocumentTypeID = DocumentTypeID;
		this.DocumentTypeName = DocumentTypeName;
	}
	
}
