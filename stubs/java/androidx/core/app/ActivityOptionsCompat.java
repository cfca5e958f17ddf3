// Stand-in for AndroidX's ActivityOptionsCompat in this project, written for the members the app
// calls. Built on android.app.ActivityOptions.
package androidx.core.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Bundle;
import android.view.View;

import androidx.core.util.Pair;

public class ActivityOptionsCompat {

    private final ActivityOptions options;

    private ActivityOptionsCompat(ActivityOptions options) {
        this.options = options;
    }

    @SafeVarargs
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ActivityOptionsCompat makeSceneTransitionAnimation(Activity activity,
            Pair<View, String>... pairs) {
        android.util.Pair<View, String>[] shared = new android.util.Pair[pairs == null ? 0 : pairs.length];
        for (int i = 0; i < shared.length; i++) {
            shared[i] = android.util.Pair.create(pairs[i].first, pairs[i].second);
        }
        return new ActivityOptionsCompat(ActivityOptions.makeSceneTransitionAnimation(activity, shared));
    }

    public Bundle toBundle() { return options.toBundle(); }
}
