/*
 * Full-screen, keep-awake screen that shows a privacy policy page in a WebView, with a
 * non-cancelable progress dialog while it loads. onCreate wires the back button and a
 * WebViewClient, then starts the load only when AppConfig reports a network. Without a network it
 * shows a toast and leaves the view empty. The client closes the dialog when the page finishes and
 * shows each load error's description as a toast.
 */
package com.garnolin.areacalculator.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garnolin.areacalculator.AppConfig;
import com.garnolin.areacalculator.R;

public class DroidPrivacyPolicyActivity extends Activity {

    AppConfig networkChecker;
    ProgressDialog progressDialog;
    WebView webView;
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_privacy_policy);

        networkChecker = new AppConfig(this);
        // The dialog cannot be cancelled by the user, so it only closes through onPageFinished or
        // the catch block around loadUrl.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        backButton = findViewById(R.id.ivbtn_back);
        webView = findViewById(R.id.webView1);

        backButton.setOnClickListener(new BackClickListener());

        webView.getSettings().setJavaScriptEnabled(true);

        // Inside the anonymous WebViewClient, this refers to the client, so the activity is
        // captured here for the Toast context.
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

                // Only the error text is shown here; closing the progress dialog is left to
                // onPageFinished.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });
        // The network check is made once, in onCreate. Coming back online later does not reload
        // the page.
        if (networkChecker.isNetworkAvailable()) {
            progressDialog.show();
            try {
                webView.loadUrl("\nhttps://apps.example/privacy-policy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        } else {
            Toast.makeText(getApplicationContext(),"Please connect to internet! ",Toast.LENGTH_SHORT).show();
        }
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The on-screen back arrow behaves exactly like the system back key.
            onBackPressed();
        }
    }

}
