/*
 * Shows the preference screen inflated from the settings XML resource and does nothing else.
 */
package ru.renvero.firstaid;

import android.os.Bundle;
import android.preference.PreferenceActivity;

// Экран настроек; WebViewActivity читает их в onResume
public class Prefs extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
