/*
 * Maps one row of the Notification table through ORMLite annotations, holding the title, full,
 * notificationtype and imageurl strings, two timestamps and the displayorder, isread and status
 * integers; DatabaseHelper creates the table and its DAO.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "Notification")
public class NotificationDetails implements Serializable{
	private static final long serialVersionUID = -222864131214757024L;
	@DatabaseField(columnName = "notificationcd", generatedId = true)
	public int notificationcd;
	@DatabaseField(columnName = "notificationid")
	public int notificationid;
	@DatabaseField(columnName = "title")
	public String title;
	@DatabaseField(columnName = "full")
	public String full;
	@DatabaseField(columnName = "entityid")
	public int entityid; 
	@DatabaseField(columnName = "notificationtype")
	public String notificationtype;
	@DatabaseField(columnName = "imageurl")
	public String imageurl; 
	/**
	 * Both timestamps are boxed Long, so unset values are stored as NULL, while the int columns
	 * default to 0.
	 */
	@DatabaseField(columnName = "timestamp")
	public Long timestamp; 
	@DatabaseField(columnName = "mtimestamp")
	public Long mtimestamp; 
	@DatabaseField(columnName = "displayorder")
	public int displayorder; 
	@DatabaseField(columnName = "isread")
	public int isread; 
	@DatabaseField(columnName = "status")
	public int status; 	
	
	public NotificationDetails() {
	}
	
	/**
	 * Sets only title and type; every other field keeps its Java default, so the generated key is
	 * assigned on insert.
	 */
	public NotificationDetails(String title, String notificationtype) {
		this.title = title;
		this.notificationtype = notificationtype;
	}
		
}
