// Stand-in for AndroidX's FragmentManager in this project, written for the members the app and
// the ViewPager stand-in call. One per AppCompatActivity.
package androidx.fragment.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final AppCompatActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Attaches the fragment to this manager's activity and makes (once) and returns its view. */
    public View createView(Fragment fragment, ViewGroup container) {
        if (!fragments.contains(fragment)) fragments.add(fragment);
        fragment.activity = activity;
        if (fragment.view == null) {
            fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        }
        return fragment.view;
    }

    /** Resumes every attached fragment that has a view. */
    public void resumeAll() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            if (fragment.view != null) fragment.onResume();
        }
    }
}
