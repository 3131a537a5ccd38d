/*
 * Robolectric tests for WebViewActivity, run with DeviceWebView as the WebView's shadow. Each test
 * starts with a fresh activity opened on the first topic, exactly as MainActivity launches it. The
 * tests then drive menu items, keys and back presses, and check the loaded URL, scrolling, zoom
 * and find calls, and the result code. Preferences are changed by writing them and then cycling
 * pause and resume, because the activity reads them there.
 */
package ru.renvero.firstaid;

import static android.view.KeyEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	/**
	 * The URL that MainActivity builds for position 0.
	 */
	static final String URL = "file:///android_asset/0.html";
	ActivityController<WebViewActivity> c = open();
	WebViewActivity a = c.get();
	WebView web = (WebView) a.findViewById(R.id.webview);
	/**
	 * dev is the shadow of this same WebView, so its fields show what the activity called on it.
	 */
	DeviceWebView dev = Shadow.extract(web);

	// Opens the first topic with the Intent that MainActivity sends.
	static ActivityController<WebViewActivity> open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		// setup runs create, start and resume, so the page is loaded and the preferences are read
		// before any test body runs.
		return Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup();
	}

	boolean key(int action, int code) {
		return a.dispatchKeyEvent(new KeyEvent(action, code));
	}

	void set(int key, boolean on) {
		// commit writes synchronously, so the resume that follows already sees the new value.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean(a.getString(key), on).commit();
		c.pause().resume();
	}

	@Test public void opensPageWithTitleAndProgress() {
		assertEquals(URL, dev.getLastLoadedUrl());
		// Progress is fed through the chrome client that the activity installed; the title must
		// stay the topic name sent in the Intent.
		dev.getWebChromeClient().onProgressChanged(web, 50);
		assertEquals(a.getResources().getStringArray(R.array.list_items)[0], a.getTitle().toString());
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_PROGRESS));
	}

	@Test public void findInPage() {
		View bar = a.findViewById(R.id.linearLayoutSearch);
		shadowOf(a).clickMenuItem(R.id.menu_search);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Opening the bar also shows a toast.
		assertEquals(a.getString(R.string.toast_search), ShadowToast.getTextOfLatestToast());
		TextView text = (TextView) a.findViewById(R.id.editTextSearch);
		text.setText("жгут");
		// Search while typing is on by default, so each change of text calls findAll.
		assertEquals("жгут", dev.found);
		a.findViewById(R.id.btnSearch).performClick();
		text.setText("рана");
		assertEquals("рана", dev.found);
		// The single button press made while the text was unchanged counted as findNext, not as a
		// new findAll.
		assertEquals(1, dev.findNext);
		shadowOf(a).clickMenuItem(R.id.menu_search);
		// The same menu item hides the bar again.
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test public void typingWaitsForButtonWhenSearchWhileTypingIsOff() {
		set(R.string.search_pref, false);
		((TextView) a.findViewById(R.id.editTextSearch)).setText("жгут");
		// With the preference off, typing alone makes no find call.
		assertNull(dev.found);
		a.findViewById(R.id.btnSearch).performClick();
		assertEquals("жгут", dev.found);
		// Here the button ran findAll with the typed text and made no findNext call.
		assertEquals(0, dev.findNext);
	}

	@Test public void upLoadsHomeAnchor() {
		shadowOf(a).clickMenuItem(R.id.menu_up);
		// The up item reloads the same page at its #home anchor.
		assertEquals(URL + "#home", dev.getLastLoadedUrl());
	}

	@Test public void closeReturnsOne() {
		shadowOf(a).clickMenuItem(R.id.menu_close);
		assertTrue(a.isFinishing());
		// A result of 1 is what makes MainActivity close its list too; exit is on by default.
		assertEquals(1, shadowOf(a).getResultCode());
	}

	@Test public void backGoesBackThenClosesAtHome() {
		dev.pushEntryToHistory(URL); // the history that a device's WebView keeps
		dev.pushEntryToHistory("file:///android_asset/1.html");
		a.onBackPressed();
		assertFalse(a.isFinishing());
		// With history present, back goes back one entry instead of finishing.
		assertEquals(URL, web.getUrl());
		shadowOf(a).clickMenuItem(R.id.menu_up);
		dev.pushEntryToHistory(URL + "#home");
		// At the #home anchor, back closes the activity instead of going back.
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test public void backClosesWithoutHistory() {
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test public void volumeKeysScrollOrZoom() {
		assertTrue(key(ACTION_DOWN, KEYCODE_VOLUME_DOWN));
		// 400 is the default scroll step.
		assertEquals(400, web.getScrollY());
		assertTrue(key(ACTION_DOWN, KEYCODE_VOLUME_UP));
		assertEquals(0, web.getScrollY());
		// Key-up events are consumed as well.
		assertTrue(key(ACTION_UP, KEYCODE_VOLUME_UP));
		assertTrue(key(ACTION_UP, KEYCODE_VOLUME_DOWN));
		set(R.string.zum_pref, true);
		key(ACTION_DOWN, KEYCODE_VOLUME_UP);
		key(ACTION_DOWN, KEYCODE_VOLUME_DOWN);
		assertEquals(1, dev.zoomIn);
		assertEquals(1, dev.zoomOut);
		// With zoom on, the keys zoom instead of scrolling.
		assertEquals(0, web.getScrollY());
	}

	@Test public void settingsFromMenuTakeEffectOnResume() {
		shadowOf(a).clickMenuItem(R.id.menu_pref);
		// Prefs is built from the Intent that the menu item started, as the system would build it.
		Prefs p = Robolectric.buildActivity(Prefs.class, shadowOf(a).getNextStartedActivity()).setup().get();
		EditTextPreference scroll = (EditTextPreference) p.findPreference(p.getString(R.string.scroll_pref));
		// Defaults: a step of 400, zoom off, search while typing on, exit on.
		assertEquals("400", scroll.getText());
		assertFalse(check(p, R.string.zum_pref).isChecked());
		assertTrue(check(p, R.string.search_pref).isChecked());
		assertTrue(check(p, R.string.exit_pref).isChecked());
		scroll.setText("100");
		check(p, R.string.exit_pref).setChecked(false);
		// The changed values take effect only when resume reads them again.
		c.pause().resume();
		key(ACTION_DOWN, KEYCODE_VOLUME_DOWN);
		assertEquals(100, web.getScrollY());
		shadowOf(a).clickMenuItem(R.id.menu_close);
		// With exit off, closing no longer returns 1, so the list stays open.
		assertNotEquals(1, shadowOf(a).getResultCode());
	}

	static CheckBoxPreference check(Prefs p, int key) {
		return (CheckBoxPreference) p.findPreference(p.getString(key));
	}

	@Test public void rotationKeepsPage() {
		Configuration turned = new Configuration(a.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(turned);
		// The same instance means the change did not recreate the activity, and the first topic is
		// still the last loaded page.
		assertSame(a, c.get());
		assertEquals(URL, dev.getLastLoadedUrl());
	}
}
