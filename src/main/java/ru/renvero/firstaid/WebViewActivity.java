/*
 * Shows the page named by the launching intent in a WebView with a title progress bar, a
 * menu-toggled in-page search bar, and volume keys remapped to zoom or scroll. onCreate loads the
 * URL and wires listeners, and onResume reloads the preference fields that those listeners and
 * dispatchKeyEvent read. Searchtxt_id makes the search button run findAll for a fresh query and
 * findNext afterwards, and any text edit resets it.
 */
package ru.renvero.firstaid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Method;

public class WebViewActivity extends Activity implements android.view.View.OnClickListener {

	WebView mWebView;
    /**
     * 1 while the search bar is shown, 0 while hidden; flipped by menu_search.
     */
    int Search_id = 0;
	TextView tvSearch;
	Button btnSearch;
	LinearLayout LLSearch;
	/**
	 * 0 until the current query has been searched; the first button press runs findAll and sets 1,
	 * and later presses step with findNext.
	 */
	int Searchtxt_id = 0;
	
	// Внутренние вызовы
	public  static final String EXT_TIT = "tit";
	public  static final String EXT_URL = "url";
	
	// Параметры вызова и значения из настроек
	String url; 
	String tit;
	/**
	 * These are filled in onResume, which runs after onCreate and before input, so the unboxing in
	 * the listeners relies on that order.
	 */
	int Scroll;
	Boolean Zum;
	Boolean Search;
	Boolean Exit;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        // Указываем, что в заголовке будет индикатор загрузки
		getWindow().requestFeature(Window.FEATURE_PROGRESS);  
		setContentView(R.layout.webview);		
		// The intent is expected to carry both EXT_URL and EXT_TIT.
		Bundle extras = getIntent().getExtras();
		tvSearch = (TextView) findViewById(R.id.editTextSearch);	
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		// получаем параметры
		url = extras.getString(EXT_URL);
		tit   = extras.getString(EXT_TIT);		
		
		mWebView.loadUrl(url);
		// Build.VERSION.SDK is a string, so it is parsed; built-in zoom controls are enabled only
		// below HONEYCOMB.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.HONEYCOMB) { 
		mWebView.getSettings().setBuiltInZoomControls(true); 
		} 
		
		// Размещаем кнопки зума вниз
		FrameLayout.LayoutParams ZOOM_PARAMS =  
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,  
		                                                 FrameLayout.LayoutParams.WRAP_CONTENT,  
		          Gravity.BOTTOM);  
		FrameLayout mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);  
		View zoom = mWebView.getZoomControls();  
		mContentView.addView(zoom, ZOOM_PARAMS);
		
		// The zoom view stays attached at the bottom of the content frame but is hidden.
		zoom.setVisibility(View.GONE);
		zoom.setPadding(0, 0, 0, 0);
	
        final Activity activity = this;
        mWebView.setWebChromeClient(new WebChromeClient() {
          @Override
          public void onProgressChanged(WebView view, int progress) {
              // WebView reports 0 to 100, while the window bar takes 0 to 10000, so 50 becomes
              // 5000, which is half the bar.
              activity.setTitle(tit);
              activity.setProgress(progress * 100);
          }
        });
				
		// Поиск контекстный
		final Button btnSearch = (Button) findViewById(R.id.btnSearch); 
		btnSearch.setOnClickListener(this);		
		
		// В момент ввода
		tvSearch.addTextChangedListener(new TextWatcher() {
			
			public void afterTextChanged(Editable s) {
				// An edited query must restart with findAll; when the Search preference is true,
				// the search reruns on every edit.
				Searchtxt_id = 0;
				if (Search) {onClick(btnSearch);}				
			}				
							
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {				
			}
		});			
	}
	
	 public void onConfigurationChanged(Configuration newConfig) {	        
		    super.onConfigurationChanged(newConfig);	    
		    
			// The layout is not set again, so this looks up the same views.
			tvSearch = (TextView) findViewById(R.id.editTextSearch);
			mWebView = (WebView) findViewById(R.id.webview);
	}
	
	public void onClick(View v) {		
		SearchClear(true);
		switch (v.getId()) {
		case R.id.btnSearch:			
			if (Searchtxt_id==0) {
				// Highlights every match of the typed text.
				mWebView.findAll(tvSearch.getText().toString()); 
				Searchtxt_id = 1;
		    } else {
		    	mWebView.findNext(true);
		    }
			break;
		default:	
		}   	    
	}
	
	//Menu
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.menu_webview, menu);
	    return true;
	}
	
	@SuppressWarnings("deprecation")
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.menu_up:
	    	SearchClear(false);
	    	// Reloads the start URL with the #home anchor, which onBackPressed treats as the home
	    	// page.
	    	mWebView.loadUrl(url+"#home");
			break;
	    case R.id.menu_pref:
	    	startActivity(new Intent(this, Prefs.class));
            break;  
	    case R.id.menu_close:
	    	// With the Exit preference on, the caller receives RESULT_FIRST_USER.
	    	if (Exit) {setResult(RESULT_FIRST_USER);}
	    	finish();
	    	break;	    
	    case R.id.menu_search:
	    	LinearLayout LLSearch = (LinearLayout) findViewById(R.id.linearLayoutSearch);
            			
			// Выводим подсказку
		    if (Search_id==1) {
		    	LLSearch.setVisibility(View.GONE); 
		    	Search_id = 0;
		    } else {
		    	LLSearch.setVisibility(View.VISIBLE); 
			    Toast.makeText(getApplicationContext(), R.string.toast_search, Toast.LENGTH_SHORT).show();
			    Search_id = 1;			    
		    }
		    SearchClear(false);
		    break;
	    default:
	    }
	    return super.onOptionsItemSelected(item);
	}

	@SuppressWarnings("deprecation")
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // On releases older than ECLAIR_MR1, the back key is routed to onBackPressed here.
	    if (Integer.valueOf(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.ECLAIR_MR1) {
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	            onBackPressed();
	            return true;
	        }
	    }
	    return super.onKeyDown(keyCode, event);
	}

	public void onBackPressed() {
	    // The single | evaluates both sides; the activity closes when there is no history or the
	    // page is url#home, so back after menu_up exits.
	    if (!mWebView.canGoBack()|((url+"#home").equals(mWebView.getUrl())))finish();
	    else mWebView.goBack();
	}

	// Вызываем скрытый метод WebView.setFindIsUp через рефлексию
	public void SearchClear(boolean state) {
	    try {
	        // getMethod finds only public methods; any failure is swallowed so that search keeps
	        // working without it.
	        Method setFindIsUp = WebView.class.getMethod("setFindIsUp", boolean.class);
	        setFindIsUp.invoke(mWebView, state);
	    } catch (Exception ex) {
	    	
	    }
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_VOLUME_UP:
			
			// With Zum off, each press scrolls by Scroll pixels, for example 400 up for the
			// default value.
			if (Zum) {mWebView.zoomIn(); } else { mWebView.scrollBy(0 , -Scroll);}
			
			return true;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (Zum) {mWebView.zoomOut(); } else { mWebView.scrollBy(0 , Scroll);}
			return true;
			
			}
		}
		// Key releases are consumed too, so the volume keys never reach the system.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {

			case KeyEvent.KEYCODE_VOLUME_UP:
			
			return true;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
			
			return true;
			
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void onResume() {
		
		super.onResume();		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The scroll step is stored as a string, with a default of "400"; a non-numeric value
		// makes parseInt throw.
		Scroll = Integer.parseInt(prefs.getString(getString(R.string.scroll_pref), "400"));
		Zum = prefs.getBoolean(getString(R.string.zum_pref), false);
		Search = prefs.getBoolean(getString(R.string.search_pref), true);
		Exit = prefs.getBoolean(getString(R.string.exit_pref), true);
	}
}
