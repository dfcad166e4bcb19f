/*
 * Run as a plain Java program, writes ormlite_config.txt, the table configuration that
 * DatabaseHelper passes as R.raw.ormlite_config.
 */
package com.lantaria.android.Data;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil{
	public static void main(String[] args) throws SQLException, IOException {
        writeConfigFile("ormlite_config.txt");
    }	
}
