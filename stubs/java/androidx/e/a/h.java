// Stand-in for AndroidX's FragmentManager (named androidx.e.a.h in the app's code) in this project,
// written for the members the app and the ViewPager stand-in call. One per AppCompatActivity.
package androidx.e.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class h {

    private final AppCompatActivity activity;
    private final List<c> fragments = new ArrayList<>();

    public h(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Attaches the fragment to this manager's activity and makes (once) and returns its view. */
    public View createView(c fragment, ViewGroup container) {
        if (!fragments.contains(fragment)) fragments.add(fragment);
        fragment.activity = activity;
        if (fragment.view == null) {
            fragment.view = fragment.a(LayoutInflater.from(activity), container, null);
        }
        return fragment.view;
    }

    /** Resumes (q()) every attached fragment that has a view. */
    public void resumeAll() {
        for (c fragment : new ArrayList<>(fragments)) {
            if (fragment.view != null) fragment.q();
        }
    }
}
