/*
 * A cancelable dialog that shows a privacy policy page in a WebView. On creation it inflates its
 * layout, wires a close button to dismiss and sets the title. It loads the URL that LocalConfig
 * returns for the "PrivacyPolicy_URL" key. Back, dismiss and hidePP all call UISupport's
 * hideSystemUI before closing, so the system bars are hidden again. showPrivacyPolicy builds a new
 * instance for each call and shows it.
 */
package com.ixnotia.android;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dg.admediation.R;
import com.zenbevio.melteno.LocalConfig;
import com.raldefen.android.common.support.UISupport;

public class SpreadPrivacyPolicy extends Dialog {
	
	// Privacy Policy  URL key string in AndroidManifest.xml
	protected static final String PrivacyPolicy_URL_META_DATA_KEY = "PrivacyPolicy_URL";
	
	protected Context context;
	protected WebView ppWebView;
	
	private Window window = null;
	
	public SpreadPrivacyPolicy(Context context) {
		// The dialog's look comes from the spread_dialog style passed to the Dialog constructor.
		super(context, R.style.spread_dialog);
		
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Include spread_privacy_policy layout
		setContentView(block.merge.free.puzzle.R.layout.spread_privacy_policy);
		
		this.setCancelable(true);
		
		// Button
		Button closeButton = findViewById(R.id.pp_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Close dialog
				SpreadPrivacyPolicy.this.dismiss();
				
			}
		});
		
		TextView pptTextView = findViewById(R.id.pp_title_textview);
		pptTextView.setText(R.string.privacy_policy);
		
		ppWebView = findViewById(R.id.ppWebView);
		
		String privacyPolicyURL = LocalConfig.getString(context, PrivacyPolicy_URL_META_DATA_KEY);
		ppWebView.loadUrl(privacyPolicyURL);
		
		// Returning true after loading the URL in the same view keeps followed links inside this
		// dialog rather than handing them to another app.
		ppWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// hide set immerve mode
		UISupport.getInstance().hideSystemUI();
		super.onBackPressed();
	}
	
	@Override
	public void dismiss() {
		// hide set immerve mode
		UISupport.getInstance().hideSystemUI();
		super.dismiss();
	}
	
	public void showPP() {
		window = getWindow();
		show();
	}
	
	public void hidePP() {
        // hide set immerve mode
		UISupport.getInstance().hideSystemUI();
        // hide keeps the dialog instance so it can be shown again, whereas dismiss tears it down.
        hide();
    }


	public static void showPrivacyPolicy(Context context){
		new SpreadPrivacyPolicy(context).showPP();
	}

}
