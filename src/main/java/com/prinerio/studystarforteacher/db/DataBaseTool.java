package com.prinerio.studystarforteacher.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The teacher app's access to its tables: the same object-to-column rules as the office module's
 * DataBaseTool, over this package's DBOpenHelper, which also creates the office tables.
 */
public class DataBaseTool extends com.prinerio.yjoa.db.DataBaseTool {

	private static Context helperContext;
	private static SQLiteOpenHelper sharedHelper;

	public DataBaseTool(Context context) {
		super(helperFor(context));
	}

	private static synchronized SQLiteOpenHelper helperFor(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (sharedHelper == null || helperContext != app) {
			sharedHelper = new DBOpenHelper(app);
			helperContext = app;
			shareHelper(app, sharedHelper);
		}
		return sharedHelper;
	}
}
