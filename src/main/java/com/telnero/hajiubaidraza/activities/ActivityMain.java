/*
 * Builds the home screen: a toolbar whose navigation icon shares the app's store link, and a
 * five-entry carousel whose taps open media, downloads, radio, a store page or the donation web
 * page. onCreate sets up the database if needed, then the toolbar, then hands the item list and a
 * position-based click listener to CarouselBinder. The position a tap reports decides the target,
 * so the switch must follow the order the items are added in. Only the Media entry checks
 * connectivity first; when offline it shows an error dialog instead.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.callbacks.ItemClickListener;
import com.telnero.hajiubaidraza.carousel.CarouselItem;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.ui.CarouselBinder;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.utilities.AppUtils;
import com.telnero.hajiubaidraza.utilities.ConnectionHelper;

import java.util.ArrayList;
import java.util.List;

public class ActivityMain extends DownloadActivity {
    private static final String TAG = "ActivityMain";
    /**
     * Shared by the share handler and the carousel handler; each assigns a fresh intent just
     * before starting it, so it only holds the last one launched from those paths.
     */
    Intent intent;

    /**
     * ConnectionHelper is asked with true as its second argument; with no connection nothing
     * starts and an error dialog shows instead.
     */
    private void launchIfOnline(Class<?> targetActivity) {
        if (ConnectionHelper.isNetworkAvailable(this, true)) {
            launchActivity(targetActivity);
        } else {
            MessageDialog.show(this, "Error!", "No Internet Connection!");
        }
    }

    private void launchActivity(Class<?> targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        startActivity(intent);
    }

    private void setupIntroImage() {
        ImageView introductionImage = findViewById(R.id.introductionImage);
        AppUtils.getApplicationLanguage(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // DatabaseManager is shared across activities, so it is initialized only if no earlier
        // screen has done it.
        if (!DatabaseManager.isInitialized()) {
            DatabaseManager.init(this);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            // The up slot is reused as a share button: the share icon replaces the back arrow, and
            // the click listener below replaces up navigation.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.share_ic);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
            // The navigation icon shares a link to the app
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Al-Haaj Ubaid Raza Attari\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Al-Haaj Ubaid Raza Attari");
                    // Wraps the send intent in a chooser so the user picks which app to share
                    // with.
                    intent = Intent.createChooser(sendIntent, "Al-Haaj Ubaid Raza Attari Application");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        List<CarouselItem> carouselItems = new ArrayList<>();

        carouselItems.add(new CarouselItem(R.drawable.media_icon, "Media"));
        carouselItems.add(new CarouselItem(R.drawable.ic_download, "Downloads"));
        carouselItems.add(new CarouselItem(R.drawable.ic_radio, "Radio"));
        carouselItems.add(new CarouselItem(R.drawable.more_apps, "More Apps"));
        carouselItems.add(new CarouselItem(R.drawable.donation, "Donation"));

        ItemClickListener clickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions follow the add order above: 0 Media, 1 Downloads, 2 Radio, 3 More
                // Apps, 4 Donation; e.g. a tap on "Radio" arrives as 2 and opens
                // ActivityMadaniRadio.
                switch (position) {
                    case 0:
                        launchIfOnline(MediaCategory.class);
                        break;
                    case 1:
                        launchActivity(ActivityDownloads.class);
                        break;
                    case 2:
                        launchActivity(ActivityMadaniRadio.class);
                        break;
                    case 3:
                        Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID");
                        // Opens the store developer page in whatever app handles a view intent for
                        // that URI.
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(getApplicationContext(), ActivityWeb.class);
                        // ActivityWeb reads the "key" extra to choose both its URL and its title.
                        intent.putExtra("key", "donation");
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(getApplicationContext(), ActivityWeb.class);
                        intent.putExtra("key", "chat");
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };

        // Passes the activity, the items and the listener to the binder, which reports taps back
        // with the tapped position.
        new CarouselBinder(this, carouselItems, clickListener).bind();
        setupIntroImage();
    }
}
