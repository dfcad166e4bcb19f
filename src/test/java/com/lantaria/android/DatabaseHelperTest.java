/*
 * Opening the helper once must leave exactly the fifteen app tables in SQLite. Android's metadata
 * table and SQLite's own tables are kept out of the listing by the query's two NOT LIKE filters.
 */
package com.lantaria.android;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;

import java.util.Arrays;
import java.util.TreeSet;

public class DatabaseHelperTest extends AppTestBase {

	@Test
	public void firstOpenCreatesEveryTable() {
		TreeSet<String> tables = new TreeSet<>();
		Cursor cursor = db().getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'android_%' AND name NOT LIKE 'sqlite_%'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();

		assertEquals(new TreeSet<>(Arrays.asList("ActivityLog", "Application", "Category", "DocumentType",
				"ErrorLog", "Industry", "IndustryApp", "Notification", "Product", "ProductApp", "ProductCategory",
				"ProductDocument", "ProductIndustry", "ResponsiblePerson", "User")), tables);
	}
}
