/*
 * ORMLite entity mapping one User row onto usercd and username.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Maps the User table: the logged-in user, stored by LoginActivity.
 */
@DatabaseTable(tableName = "User")
public class UserDetails implements Serializable{
	public static final String ID_FIELD = "usercd";
	private static final long serialVersionUID = -222864131214757024L;
	/**
	 * The database assigns usercd on insert; an object not yet stored keeps the int default of
	 * zero.
	 */
	@DatabaseField(columnName = "usercd", generatedId = true)
	public int usercd;
	@DatabaseField(columnName = "username")
	public String username;
	
	public UserDetails() {
	}
}
