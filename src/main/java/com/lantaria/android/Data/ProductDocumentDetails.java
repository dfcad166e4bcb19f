/*
 * Maps one row of the ProductDocument table through ORMLite annotations, tying a ProductID and
 * DocumentTypeID to DocumentLink, DocumentOrgName and DocumentTypeName under a generated key;
 * DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ProductDocument")
public class ProductDocumentDetails implements Serializable{
	public static final String ID_FIELD = "ProductDocumentTypeCD";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "ProductDocumentTypeCD", generatedId = true)
	public int ProductDocumentTypeCD;
	@DatabaseField(columnName = "ProductID")
	public int ProductID;
	@DatabaseField(columnName = "DocumentTypeID")
	public int DocumentTypeID; 
	@DatabaseField(columnName = "DocumentLink")
	public String DocumentLink; 
	@DatabaseField(columnName = "DocumentOrgName")
	public String DocumentOrgName; 
	@DatabaseField(columnName = "DocumentTypeName")
	public String DocumentTypeName;
	/**
	 * Has no DatabaseField annotation, so ORMLite neither stores nor loads it; it lives only on
	 * the in-memory object and is still included in Java serialization.
	 */
	public String DocumentType;
		
	public ProductDocumentDetails() {
	}
	
	public ProductDocumentDetails(int ProductDocumentTypeCD, int ProductID, String DocumentTypeName) {
		this.ProductDocumentTypeCD = ProductDocumentTypeCD;
		this.ProductID = ProductID;
		this.DocumentTypeName = DocumentTypeName;
	}	
}
