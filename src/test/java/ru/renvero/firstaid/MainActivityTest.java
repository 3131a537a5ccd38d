/*
 * Robolectric tests for MainActivity that cover the topic list, the Intent sent on a tap, the
 * result code that closes the list, and the three menu items. JUnit makes a new test instance for
 * each test, so every test gets a freshly created activity in main.
 */
package ru.renvero.firstaid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	MainActivity main = Robolectric.setupActivity(MainActivity.class);

	@Test public void listsTopicsAndOpensOne() throws Exception {
		ListView list = (ListView) main.findViewById(R.id.listView1);
		String[] items = main.getResources().getStringArray(R.array.list_items);
		assertEquals(items.length, list.getAdapter().getCount());
		for (int i = 0; i < items.length; i++) assertEquals(items[i], list.getAdapter().getItem(i));
		// Position 1 is used so that a nonzero index must reach both the URL and the title.
		list.performItemClick(null, 1, 1);
		Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(WebViewActivity.class.getName(), sent.getComponent().getClassName());
		assertEquals("file:///android_asset/1.html", sent.getStringExtra(WebViewActivity.EXT_URL));
		assertEquals(items[1], sent.getStringExtra(WebViewActivity.EXT_TIT));
		// Opening the asset throws IOException if the page named in the URL is missing, which
		// fails the test.
		main.getAssets().open("1.html").close();
	}

	@Test public void onlyResultOneFinishes() {
		Intent sent = new Intent(main, WebViewActivity.class);
		main.startActivityForResult(sent, 0);
		// RESULT_OK is -1, so it must not close the list.
		shadowOf(main).receiveResult(sent, Activity.RESULT_OK, null);
		assertFalse(main.isFinishing());
		shadowOf(main).receiveResult(sent, 1, null);
		assertTrue(main.isFinishing());
	}

	@Test public void menu() {
		shadowOf(main).clickMenuItem(R.id.menu_help);
		assertEquals(main.getString(R.string.message_help),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(main).clickMenuItem(R.id.menu_pref);
		assertEquals(Prefs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Exit is clicked last because finish leaves the activity finishing for the rest of the
		// test.
		shadowOf(main).clickMenuItem(R.id.menu_exit);
		assertTrue(main.isFinishing());
	}
}
