/*
 * Shows the about entries as swipeable pages under sliding tabs, starting at the entry whose index
 * arrives as the "position" extra. The entries come from the same database query as ActivityAbout,
 * with the same fallback to "en", so an index from that list selects the same page here. The pager
 * must be bound, given its adapter and attached to the tabs before the start page is chosen.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.adapters.AboutPagerAdapter;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.d.a.AboutItem;
import com.telnero.hajiubaidraza.f.ZoomTransformer;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.AppUtils;
import com.telnero.hajiubaidraza.view.SlidingTabLayout;

import java.util.List;

public class ActivityAboutDetails extends DownloadActivity {

    private ViewPager viewPager;
    private SlidingTabLayout slidingTabs;

    private void bindViews() {
        viewPager = findViewById(R.id.viewPagerViewPager);
        slidingTabs = findViewById(R.id.sliding_tabs);
    }

    /**
     * Needs bindViews first, since it uses both view fields. The adapter is set before the tabs
     * are attached, so the tabs have pages to read.
     */
    private void setupPager() {
        String lang = AppUtils.getApplicationLanguage(this);
        if(lang == null){
            lang = "en";
        }
        List<AboutItem> models = DatabaseManager.getAbouts(lang);
        AboutPagerAdapter infoAdapter = new AboutPagerAdapter(getSupportFragmentManager(), models);

        viewPager.setAdapter(infoAdapter);
        slidingTabs.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new ZoomTransformer());
        // Starts on the first page; onCreate then moves on to the requested position.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_details);

        if (DatabaseManager.isInitialized() == false) {
            DatabaseManager.init(this);
        }

        new ToolbarSetup("Introduction", this).setUp();

        // The intent must carry extras, or getExtras() returns null and this throws. If "position"
        // is missing, getInt returns 0 and the first page is shown.
        int position = this.getIntent().getExtras().getInt("position");

        bindViews();
        setupPager();

        // Runs after setupPager, so the adapter already holds the pages that the position indexes.
        viewPager.setCurrentItem(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.application_menu, menu);
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.book);
        menu.removeItem(R.id.introduction);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.download) {
            intent = new Intent(ActivityAboutDetails.this, ActivityDownloads.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.media) {
            intent = new Intent(ActivityAboutDetails.this, ActivityMediaList.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.radio) {
            intent = new Intent(ActivityAboutDetails.this, ActivityMadaniRadio.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.book) {
            intent = new Intent(ActivityAboutDetails.this, ActivityBookList.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.introduction) {
            intent = new Intent(ActivityAboutDetails.this, ActivityAbout.class);
            startActivity(intent);
        }
        // Unlike the list screen, this one does not call finish, so it stays on the back stack
        // when another screen opens.
        return super.onOptionsItemSelected(item);
    }
}
