// Stand-in for AndroidX's ActivityCompat in this project, written for the members the app calls.
// Calls the framework Activity methods directly.
package androidx.core.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class ActivityCompat {

    private ActivityCompat() {}

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        activity.startActivity(intent, options);
    }
}
