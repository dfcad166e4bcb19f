/*
 * Maps one row of the ErrorLog table through ORMLite annotations, recording source, session,
 * description, a timestamp and a status; DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ErrorLog")
public class ErrorLogDetails implements Serializable{
	/**
	 * Column name of the generated key, for queries that refer to it by name.
	 */
	public static final String ID_FIELD = "errorlogcd";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "errorlogcd", generatedId = true)
	public int errorlogcd;
	@DatabaseField(columnName = "errorlogid")
	public int errorlogid;
	@DatabaseField(columnName = "source")
	public String source;
	@DatabaseField(columnName = "sessionid")
	public String sessionid;
	@DatabaseField(columnName = "description")
	public String description;
	@DatabaseField(columnName = "timestamp")
	public Long timestamp;
	@DatabaseField(columnName = "status")
	public int status;
	
	public ErrorLogDetails() {
	}
	
	public ErrorLogDetails(int errorlogcd, String description) {
		this.errorlogcd = errorlogcd;
		this.description = description;
	}
}
