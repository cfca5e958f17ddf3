/*
 * Shows downloaded media on two swipeable pages, video at index 0 and audio at index 1, with a
 * zoom page transformer. Three controls change the page: the switch, a tap on the tab row, and a
 * swipe. Whichever is used, onPageSelected resets isVideoSelected, the visible label and the
 * switch to match the new page. On devices that report no phone radio, both labels use a larger
 * text size.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.adapters.TabPagerAdapter;
import com.telnero.hajiubaidraza.e.AudioFragment;
import com.telnero.hajiubaidraza.e.VideoFragment;
import com.telnero.hajiubaidraza.f.ZoomTransformer;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.ImageLoaderFactory;
import com.telnero.hajiubaidraza.view.CustomSwitch;

public class ActivityDownloads extends DownloadActivity{

    LinearLayout tabLayout;
    Button videoButton, audioButton;
    private CustomSwitch tabSwitch;
    private ViewPager viewPager;
    /**
     * True while the video page (index 0) is shown; the tab row tap reads and flips it, and
     * onPageSelected resets it.
     */
    public boolean isVideoSelected=true;

    private void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        // Insertion order fixes the page indices that the rest of this class relies on: video is 0
        // and audio is 1.
        adapter.addFragment(new VideoFragment(), "Video");
        adapter.addFragment(new AudioFragment(), "Audio");
        viewPager.setAdapter(adapter);
    }

    private void setupTabSwitch() {
        tabSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to the audio page and unchecked to the video page.
                viewPager.setCurrentItem(isChecked ? 1 : 0);
            }
        });
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewPagerViewPager);
        tabSwitch = findViewById(R.id.tabs);
        tabLayout= findViewById(R.id.tab_layout);

        videoButton = findViewById(R.id.video_btn);
        audioButton = findViewById(R.id.audio_btn);
        // Only one label is visible at a time, starting with video to match the initial page.
        videoButton.setVisibility(View.VISIBLE);
        audioButton.setVisibility(View.INVISIBLE);

        // Larger button text on devices without a phone radio
        if (hasNoCellularRadio()) {
            // setTextSize with a single float uses scaled pixels, so both labels become 40 sp.
            videoButton.setTextSize(40);
            audioButton.setTextSize(40);
        }

        tabLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Each tap toggles between the pages. Example: while video is shown, a tap moves
                // to page 1, sets the flag to false and swaps the visible label to audio.
                if(isVideoSelected) {
                    isVideoSelected=false;
                    viewPager.setCurrentItem(1);
                    audioButton.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.INVISIBLE);

                } else {
                    isVideoSelected=true;
                    viewPager.setCurrentItem(0);
                    audioButton.setVisibility(View.INVISIBLE);
                    videoButton.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    private void setupPager() {
        setupViewPager(viewPager);
        setupTabSwitch();

        // Passing true draws pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, new ZoomTransformer());
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Index 0 selects the video state and any other index selects audio. This keeps
                // the flag, labels and switch in sync however the page changed.
                if(position==0){
                    isVideoSelected=true;
                    audioButton.setVisibility(View.INVISIBLE);
                    videoButton.setVisibility(View.VISIBLE);
                }else{
                    isVideoSelected=false;
                    audioButton.setVisibility(View.VISIBLE);
                    videoButton.setVisibility(View.INVISIBLE);
                }
                // Setting the switch fires its listener, which requests the page that is already
                // selected.
                tabSwitch.setChecked(position != 0);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public boolean hasNoCellularRadio() {
        // PHONE_TYPE_NONE means the device has no telephony radio, and that is the only case in
        // which this returns true.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return  (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_viewpager);

        // Initialize Database
        if (!com.telnero.hajiubaidraza.database.DatabaseManager.isInitialized()) {
            com.telnero.hajiubaidraza.database.DatabaseManager.init(this);
        }

        new ToolbarSetup("Downloads", this).setUp();

        bindViews();
        // Views must be bound first, because setupPager uses viewPager, tabSwitch and the label
        // buttons.
        setupPager();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.application_menu, menu);
        // Hide some options from the menu
        menu.removeItem(R.id.download);
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.book);
        menu.removeItem(R.id.introduction);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        if (item.getItemId() == R.id.download) {
            i = new Intent(ActivityDownloads.this, ActivityDownloads.class);
            startActivity(i);
        } else if (item.getItemId() == R.id.media) {
            // If MediaCategory is reported as running, going back returns to it instead of
            // starting another copy; finish below still runs for every item.
            if (ImageLoaderFactory.isActivityRunning(getApplicationContext(), MediaCategory.class)) {
                onBackPressed();
            } else {
                i = new Intent(ActivityDownloads.this, MediaCategory.class);
                startActivity(i);
            }
        } else if (item.getItemId() == R.id.radio) {
            i = new Intent(ActivityDownloads.this, ActivityMadaniRadio.class);
            startActivity(i);
        }
        // close activity after menu item selected
        finish();
        return super.onOptionsItemSelected(item);
    }
}
