/*
 * Tests get this object with Shadow.extract on the activity's WebView. After driving the activity,
 * they read its fields to see which calls it made.
 */
package ru.renvero.firstaid;

import android.view.View;
import android.webkit.WebView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

// Stands in for a device's WebView: gives zoom controls as a device does while zoom is
// supported (Robolectric's gives null), and records find and zoom calls for the tests.
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
	/**
	 * The last text passed to findAll, or null until the first search.
	 */
	String found;
	int findNext, zoomIn, zoomOut;

	@Implementation protected View getZoomControls() { return new View(RuntimeEnvironment.getApplication()); }
	/**
	 * Reports zero matches and keeps only the searched text.
	 */
	@Implementation protected int findAll(String text) { found = text; return 0; }
	@Implementation protected void findNext(boolean forward) { findNext++; }
	/**
	 * Counts each call and reports success while the counter is positive.
	 */
	@Implementation protected boolean zoomIn() { return ++zoomIn > 0; }
	@Implementation protected boolean zoomOut() { return ++zoomOut > 0; }
}
