/*
 * Shows the splash screen, asks for storage permissions and then moves on to the main screen by
 * one of three routes. On first run it subscribes to two messaging topics, creates the
 * notification channel on Android O and later, clears the first-run flag and opens the main screen
 * after 2.5 s. Later runs with a network read a version text file in the background and, when it
 * differs from the saved value, save it and delete the cached mediathumbs folder before opening
 * the main screen at once; without a network they only wait 2.5 s. The scheduler is created in
 * onCreate before permissions are requested, because the delayed routes use it.
 */
package com.telnero.hajiubaidraza.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.telnero.hajiubaidraza.R;
import com.telnero.hajiubaidraza.database.DatabaseManager;
import com.telnero.hajiubaidraza.utilities.AppUtils;
import com.telnero.hajiubaidraza.utilities.ConnectionHelper;
import com.telnero.hajiubaidraza.utilities.FontLoader;
import com.telnero.hajiubaidraza.utilities.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ActivitySplash extends StoragePermissionActivity {

    /**
     * Created once in onCreate and shut down right after its scheduled task is queued, so it can
     * take only one schedule call.
     */
    ScheduledExecutorService scheduler;

    /**
     * Deletes children depth first and stops at the first one that fails, returning false and
     * leaving the rest; a plain file is deleted directly.
     */
    private boolean deleteRecursively(File pathStorage) {
        if (pathStorage.isDirectory()) {
            String[] fileList = pathStorage.list();
            for (int i = 0; i < fileList.length; i++) {
                boolean deleted = deleteRecursively(new File(pathStorage, fileList[i]));
                if (!deleted) {
                    return false;
                }
            }
        }
        return pathStorage.delete();
    }

    /**
     * Empty, so the back key does nothing while the splash shows.
     */
    @Override
    public void onBackPressed() {

    }

    private void initializeApp() {
        subscribeTopics();
        createNotificationChannel();
        scheduleNextScreen();
    }

    private void scheduleNextScreen() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                openMainActivity();
            }
        };

        // Runs after 2500 ms on the scheduler's single thread, which ends after it.
        scheduler.schedule(runnable, 2500, TimeUnit.MILLISECONDS);
        scheduler.shutdown();
    }

    private void createNotificationChannel() {
        // The helper is only constructed on Android 8.0 (O) and later, where notification channels
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationHelper(this);
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
    }

    private void subscribeTopics() {
        FirebaseMessaging.getInstance().subscribeToTopic("hajiubaidupdates");
        FirebaseMessaging.getInstance().subscribeToTopic("hajiubaidnews");
    }

    @Override
    void onPermissionsGranted() {
        // First run skips the version check and takes the delayed route; the flag is cleared after
        // the setup calls.
        if (AppUtils.isFirstRun(this)) {
            initializeApp();
            AppUtils.setFirstRun(this, false);
        } else if (ConnectionHelper.isNetworkAvailable(getApplicationContext(), false)) {
            VersionCheckTask versionCheckTask = new VersionCheckTask();
            versionCheckTask.execute();
        } else {
            scheduleNextScreen();
        }
    }

    private class VersionCheckTask extends AsyncTask<Void, Void, String> {

        boolean failed = false;

        @Override
        protected String doInBackground(Void... voids) {
            // Stays empty when the download fails; failed marks that case for onPostExecute.
            String response = "";
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new URL("https://data2.organization.example/mobile/static/images/apps/66/version.txt").openStream()))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line endings and lines are joined with no separator, so a
                    // multi-line file compares as one string.
                    builder.append(line);
                }
                response = builder.toString();
            } catch (Exception e) {
                failed = true;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String responseVersion) {
            super.onPostExecute(responseVersion);

            Log.d("Kim", responseVersion.trim());

            // A changed server version invalidates the cached thumbnails; a failed download changes
            // nothing.
            if (!failed && !AppUtils.getLoadValue(getApplicationContext()).equals(responseVersion)) {

                // The joined text is saved as read; e.g. saved "3" and server "4" stores "4" and
                // deletes the thumbnails, while a later run that reads "4" again keeps them.
                AppUtils.saveLoadValue(getApplicationContext(), responseVersion);
                File dir = new File(getExternalFilesDir(null), "mediathumbs");
                if (dir.isDirectory()) {
                    deleteRecursively(dir);
                }

            }

            // The main screen opens whether or not the check succeeded.
            openMainActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (!DatabaseManager.isInitialized()) {
            DatabaseManager.init(this);
        }
        DatabaseManager.getMediaByNumber(0);

        FontLoader.preloadFonts(this);

        scheduler = Executors.newScheduledThreadPool(1);
        requestStoragePermissions();
    }

}
