/*
 * Shows a web page chosen by the "key" extra in a JavaScript-enabled WebView under a titled
 * toolbar. The keys "donation", "chat" and "mureed" map to fixed pages, while "news" takes both
 * its page and its title from the "url" and "title" extras. The refresh menu item reloads the URL
 * chosen at start, and back returns to the main screen, starting it if it is not running.
 */
package com.telnero.hajiubaidraza.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;

public class ActivityWeb extends DownloadActivity {

    WebView webView;
    String currentUrl;

    @Override
    public void onBackPressed() {
        if (!ImageLoaderFactory.isActivityRunning(this, ActivityMain.class)) {
            Intent intent = new Intent(this, ActivityMain.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        // Callers must supply a "key" extra; with no extras or no key, the equals checks below
        // throw.
        String type = intent.getExtras().getString("key");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            // The title follows the key; "news" takes its title from the "title" extra, and any
            // other key gets an empty title. It is the activity's title: after onCreate the action
            // bar puts the activity's title on the toolbar, replacing one set on the toolbar itself.
            setTitle(type.equals("donation") ? "Donation" : type.equals("chat") ? "Chat" : type.equals("mureed") ? "Mureed" : type.equals("news") ? intent.getExtras().getString("title") : "");

            toolbar.setSubtitle("");
        }
        // The navigation icon acts like the back key, including starting the main screen when it
        // is not running.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView = findViewById(R.id.website);
        webView.getSettings().setJavaScriptEnabled(true);

        // Any key other than the four handled here leaves currentUrl null.
        if (type.equals("donation")) {
            currentUrl = "https://www.organization.example/onlinedonation/";

        } else if (type.equals("chat")) {
            currentUrl = "https://www.organization.example/islam/support";

        } else if (type.equals("mureed")) {
            currentUrl = "https://www.organization.example/rohaniilaj/mureed?app";

        } else if (type.equals("news")) {
            currentUrl = intent.getExtras().getString("url");

        }
        webView.loadUrl(currentUrl);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.refresh, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            // Reloads the starting URL, not whatever page the user has since navigated to.
            webView.loadUrl(currentUrl);
        }
        return super.onOptionsItemSelected(item);
    }


}
