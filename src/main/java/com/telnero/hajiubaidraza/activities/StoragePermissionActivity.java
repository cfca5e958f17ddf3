package com.telnero.hajiubaidraza.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * This activity abstract class provides implementation for requesting
 * storage permissions
 */
public abstract class StoragePermissionActivity extends AppCompatActivity {

    /**
     * Checks whether the permissions for reading and writing external storage have been granted
     * @param context Context of the activity calling this method
     * @return True if both permissions were granted, else false
     */
    public boolean hasStoragePermissions(Context context) {
        int readStatus = ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        int writeStatus = ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");

        return readStatus == PackageManager.PERMISSION_GRANTED && writeStatus == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Called once both permissions are held, either immediately or after the user grants them.
     */
    abstract void onPermissionsGranted();

    /**
     * Requests for storage permissions
     * if the user has already granted the permissions, onPermissionsGranted
     * is called directly
     */
    public void requestStoragePermissions() {
        if (!hasStoragePermissions(this)) {
            String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 1 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        } else
            onPermissionsGranted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result array, such as from an interrupted request, is ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            // Result indexes follow the storagePermissions order: 0 is read, 1 is write.
            boolean readAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean writeAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

            if (readAccepted && writeAccepted) {
                Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_LONG).show();
                onPermissionsGranted();
            } else {
                Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_LONG).show();
                // Denying either permission closes the activity.
                finish();
            }
        }
    }
}
