/*
 * Shows the page named by the url extra in a WebView, under a fixed help title.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lib.app.music.ui.BaseActivity;

import quarador.android.a049jalvarez.R;

/**
 * Shows the page given by the "url" extra (the help page from the drawer).
 */
public class WebViewActivityNew extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        setToolbarTitle(R.string.help);
        webView = findViewById(R.id.webView);
        // With a WebViewClient set, links tapped in the page load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
