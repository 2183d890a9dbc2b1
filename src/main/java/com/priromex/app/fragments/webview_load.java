/*
 * Shows a web page full-screen, with a progress bar over it until the page finishes and a back
 * button that closes the screen; the address arrives as the "url" intent extra. onCreate reads the
 * extra before iniview looks up the views. iniview wires the back button and then calls
 * LoadWebview, which enables script and DOM storage and starts the load. Only the page-finished
 * callback hides the progress bar.
 */
package com.priromex.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.priromex.app.R;

public class webview_load extends AppCompatActivity {

    WebView wv_URL;
    ProgressBar pb_progress;
    String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_white_paper);
        // This is null if the launching intent had no "url" extra. It is read before iniview so
        // that LoadWebview has it when the load starts.
        url = getIntent().getStringExtra("url");
        iniview();
    }

    private void iniview() {
        pb_progress = findViewById(R.id.pb_progress);
        // Moved above the WebView in drawing order so the bar stays visible while the page renders
        // beneath it.
        pb_progress.bringToFront();
        wv_URL = findViewById(R.id.wv_url);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LoadWebview();
    }

    public void LoadWebview() {
        try {
            wv_URL.getSettings().setJavaScriptEnabled(true);
            wv_URL.getSettings().setDomStorageEnabled(true);
            wv_URL.setWebChromeClient(new WebChromeClient());
            wv_URL.loadUrl(url);
            // onPageFinished can fire more than once, for example on redirects; setting GONE again
            // on a hidden bar changes nothing.
            wv_URL.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    //page finish loading.
                    try {
                        pb_progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // Only the default handling runs here; no view state is changed on an error.
                    super.onReceivedError(view, request, error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
