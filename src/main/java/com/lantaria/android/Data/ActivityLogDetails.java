/*
 * Maps one row of the ActivityLog table through ORMLite, binding each annotated public field to
 * the column named in its annotation; DatabaseHelper creates the table and hands out the DAO that
 * reads and writes these objects.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ActivityLog")
public class ActivityLogDetails implements Serializable{
	public static final String ID_FIELD = "activitylogcd";
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "activitylogcd", generatedId = true)
	public int activitylogcd;
	@DatabaseField(columnName = "activitylogid")
	public int activitylogid;
	@DatabaseField(columnName = "logtypeid")
	public int logtypeid;
	@DatabaseField(columnName = "entityid")
	public int entityid;
	@DatabaseField(columnName = "comment")
	public String comment;
	@DatabaseField(columnName = "sessionid")
	public String sessionid;
	@DatabaseField(columnName = "createdtimestamp")
	public Long createdtimestamp;
	@DatabaseField(columnName = "endtimestamp")
	public Long endtimestamp;
	@DatabaseField(columnName = "status")
	public int status;
	
	public ActivityLogDetails() {
	}
	
	/**
	 * Leaves the generated key at 0 so the database assigns it when the row is created.
	 */
	public ActivityLogDetails(int logtypeid, String comment) {
		this.logtypeid = logtypeid;
		this.comment = comment;
	}
}
