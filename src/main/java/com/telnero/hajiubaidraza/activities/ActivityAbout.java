/*
 * Builds the introduction screen. It makes sure the database is ready, reads the about entries for
 * the app language and picks a matching intro picture. It then adds one bordered, tappable title
 * per entry to a flow layout. Each title carries its index in the entry list as its tag, and that
 * index goes as the "position" extra to ActivityAboutDetails, which runs the same query and so
 * opens on the same entry. Two buttons lead to the web screen keyed "mureed" and, when the network
 * check passes, to the spiritual life screen.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.d.a.AboutItem;
import com.telnero.hajiubaidraza.ui.MessageDialog;
import com.telnero.hajiubaidraza.ui.ToolbarSetup;
import com.telnero.hajiubaidraza.utilities.AppUtils;
import com.telnero.hajiubaidraza.utilities.ConnectionHelper;
import com.telnero.hajiubaidraza.utilities.FontLoader;

import java.util.List;

public class ActivityAbout extends DownloadActivity {

    private final String logTag = this.getClass().getSimpleName();
    Button mureedButton;
    Button spiritualLifeButton;

    /**
     * The position is the tag given to a title in onCreate, so it indexes the same list that
     * ActivityAboutDetails loads for its pages.
     */
    private void openDetails(int position){
        Intent i = new Intent(ActivityAbout.this, ActivityAboutDetails.class);
        i.putExtra("position", position);
        startActivity(i);
    }

    /**
     * Both ids come from activity_about, so this only works after setContentView, and setListeners
     * depends on these fields being set first.
     */
    private void bindViews() {
        mureedButton = findViewById(R.id.mureed);
        spiritualLifeButton = findViewById(R.id.spiritualLife);
    }

    private void setListeners() {
        mureedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMureedWeb();
            }
        });
        spiritualLifeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSpiritualLife();
            }
        });
    }

    private void openSpiritualLife() {
        // When the check fails, no screen is started and a dialog reports the missing connection
        // instead.
        if (ConnectionHelper.isNetworkAvailable(ActivityAbout.this, true)) {
            Intent intent = new Intent(ActivityAbout.this, ActivitySpiritualLife.class);
            startActivity(intent);
        } else {
            MessageDialog.show(ActivityAbout.this, "Error!", "No Internet Connection!");
        }
    }

    private void openMureedWeb() {
        Intent intent = new Intent(ActivityAbout.this, ActivityWeb.class);
        intent.putExtra("key", "mureed");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);


        // getAbouts below reads from the database, so it is set up here if no earlier screen has
        // done it.
        if (DatabaseManager.isInitialized() == false) {
            DatabaseManager.init(this);
        }
        new ToolbarSetup("", this).setUp();

        // for changing intro picture according to language
        String lang = AppUtils.getApplicationLanguage(this);
        // A null language falls back to "en", as on the details screen.
        if(lang == null){
            lang = "en";
        }

        ImageView introText=findViewById(R.id.introText);
        org.apmem.tools.layouts.FlowLayout flowLayout = findViewById(R.id.flowLayout);
        List<AboutItem> aboutItems = DatabaseManager.getAbouts(lang);


        // Only "en" and "ur" change the image; any other language keeps the layout's default
        // picture. Urdu titles flow from the right.
        if(lang.equals("en")){
            introText.setImageResource(R.drawable.about_english);
        }else if(lang.equals("ur")){
            introText.setImageResource(R.drawable.about_urdu);
            flowLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        // Tags follow list order starting at 0: the third entry gets tag 2, and tapping it opens
        // the details screen with position 2.
        int counter=0;
        for(AboutItem item : aboutItems) {

            org.apmem.tools.layouts.FlowLayout.LayoutParams relativeLayoutParams = new org.apmem.tools.layouts.FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins and setPaddingRelative take pixels, so the right and bottom gaps of 15
            // and the side padding of 20 are not scaled by density.
            relativeLayoutParams.setMargins(0, 0, 15, 15);

            TextView textView = new TextView(this);
            textView.setLayoutParams(relativeLayoutParams);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setPaddingRelative(20, 0, 20, 0);
            textView.setBackgroundResource(R.drawable.about_text_view_border);
            if(lang.equals("ur")){
                // The Urdu font is loaded again for each title, inside the loop.
                Typeface aslam = FontLoader.loadTypeface(this, "aslam.ttf");
                textView.setTypeface(aslam);
            }
            textView.setText(item.getTitle());
            textView.setTag(counter++);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag was stored as a boxed int, so the cast unboxes it back to the list
                    // index.
                    int position = (int) view.getTag();
                    openDetails(position);
                }
            });
            flowLayout.addView(textView);
        }

        // The buttons are wired after the titles are added; the two steps do not depend on each
        // other.
        bindViews();
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.application_menu, menu);
        // Three items are taken out of the shared application menu, so only the others are offered
        // on this screen.
        menu.removeItem(R.id.radio);
        menu.removeItem(R.id.introduction);
        menu.removeItem(R.id.book);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        if (item.getItemId() == R.id.download) {
            intent = new Intent(ActivityAbout.this, ActivityDownloads.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.media) {
            intent = new Intent(ActivityAbout.this, ActivityMediaList.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.radio) {
            intent = new Intent(ActivityAbout.this, ActivityMadaniRadio.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.book) {
            intent = new Intent(ActivityAbout.this, ActivityBookList.class);
            startActivity(intent);
        } else if (item.getItemId() == R.id.introduction) {
            intent = new Intent(ActivityAbout.this, ActivityAbout.class);
            startActivity(intent);
        }
        // This screen closes after every item selection, whether or not a branch above started
        // another screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
