/*
 * Drives the pick with one list view and a level counter. showRegions loads the children of a
 * parent id into parallel id and name lists, and each tap stores the tapped name and id under the
 * current level's key, then either lists that region's children or, after the third level,
 * finishes with the collected result. The database stays open from onCreate until onDestroy.
 */
package pts.LianShang.pts346;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import pts.LianShang.database.CityDBAdapter;

/**
 * Picks a region from the city table in three steps: a province, then one of its cities, then one of
 * that city's areas. Returns sheng, city and area with their ids (sheng_id, city_id, area_id) with
 * RESULT_OK.
 */
public class LogisticCitySelectActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static final String[] LEVELS = { "sheng", "city", "area" };
	
	private ListView listView;
	private CityDBAdapter cityDBAdapter;
	
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private int level = 0;
	private Intent result = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		
		cityDBAdapter = new CityDBAdapter(this, "pts_lscy.db", "pts_city");
		cityDBAdapter.open();
		// Provinces have parent "0", so the first list shows them.
		showRegions("0");
	}
	
	private void showRegions(String parent) 
	{
		ids.clear();
		names.clear();
		Cursor cursor = cityDBAdapter.selectByParent(parent);
		while (cursor.moveToNext()) 
		{
			// Columns 1 and 2 are tid and name, after _id in the table's column order; the query
			// passes no projection, so every column is present.
			ids.add(cursor.getString(1));
			names.add(cursor.getString(2));
		}
		cursor.close();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		result.putExtra(LEVELS[level], names.get(position));
		result.putExtra(LEVELS[level] + "_id", ids.get(position));
		level++;
		if (level < LEVELS.length) 
		{
			showRegions(ids.get(position));
		}
		else 
		{
			setResult(RESULT_OK, result);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		cityDBAdapter.close();
	}
}
