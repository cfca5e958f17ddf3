// Stand-in for AndroidX's ContextCompat in this project, written for the members the app calls.
package androidx.core.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {}

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
