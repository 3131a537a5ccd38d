/*
 * Shows the topic list from a string array and opens the tapped topic in WebViewActivity, passing
 * a URL built from the position and the topic's title. The article is started for a result, so the
 * list can close itself once the article returns. The options menu shows a help dialog, opens
 * Prefs, or closes the list.
 */
package ru.renvero.firstaid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The adapter holds the array's strings in order, so a position is both the topic's index
		// in the array and the number in its URL.
		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.list_items)));
		list.setOnItemClickListener(this);
	}

	// Открываем статью N: url_up + N + url_down
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra(WebViewActivity.EXT_URL, getString(R.string.url_up) + position + getString(R.string.url_down));
		intent.putExtra(WebViewActivity.EXT_TIT, (String) parent.getItemAtPosition(position));
		startActivityForResult(intent, 0);
	}

	// Код 1 от статьи: выход включён в настройках, закрываем и список
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_FIRST_USER equals 1; any other code, including RESULT_OK and RESULT_CANCELED,
		// leaves the list open.
		if (resultCode == RESULT_FIRST_USER) {finish();}
	}

	//Menu
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_main, menu);
	    return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.menu_help:
	    	new AlertDialog.Builder(this).setTitle(R.string.menu_help)
	    			.setMessage(R.string.message_help).setPositiveButton(android.R.string.ok, null).show();
	    	break;
	    case R.id.menu_pref:
	    	startActivity(new Intent(this, Prefs.class));
	    	break;
	    case R.id.menu_exit:
	    	finish();
	    	break;
	    default:
	    }
	    // Every handled item breaks to here, so the superclass's result is returned for all items.
	    return super.onOptionsItemSelected(item);
	}
}
