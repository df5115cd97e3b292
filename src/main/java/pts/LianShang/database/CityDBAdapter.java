package pts.LianShang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Scanner;

import pts.LianShang.pts346.R;

/**
 * The region table: _id, tid (the region's id), name and parent (the tid of the province or city it
 * lies in, "0" for a province). The database is made and filled from res/raw/pts_city, one
 * "tid,name,parent" line a region, the first time it is opened.
 */
public class CityDBAdapter {

	private String table;
	private SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public CityDBAdapter(final Context context, String dbName, final String table) {
		this.table = table;
		helper = new SQLiteOpenHelper(context, dbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, tid TEXT, name TEXT, parent TEXT)");
				Scanner scanner = new Scanner(context.getResources().openRawResource(R.raw.pts_city), "UTF-8");
				while (scanner.hasNextLine()) {
					String[] region = scanner.nextLine().split(",");
					ContentValues values = new ContentValues();
					values.put("tid", region[0]);
					values.put("name", region[1]);
					values.put("parent", region[2]);
					db.insert(table, null, values);
				}
				scanner.close();
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Opens the database; opening it again while open keeps the same connection. */
	public void open() {
		db = helper.getWritableDatabase();
	}

	/** The region whose id is tid. */
	public Cursor select(String tid) {
		return db.query(table, null, "tid=?", new String[] { tid }, null, null, null);
	}

	/** The regions that lie in parent, in the order of the file. */
	public Cursor selectByParent(String parent) {
		return db.query(table, null, "parent=?", new String[] { parent }, null, null, "_id");
	}

	public void close() {
		helper.close();
	}
}
