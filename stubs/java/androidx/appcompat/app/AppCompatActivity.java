// Stand-in for AndroidX's AppCompatActivity in this project, written for the members the app calls.
// Built on android.app.Activity: the toolbar becomes the framework action bar.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private FragmentManager fragments;
    private ActionBar supportBar;

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The framework action bar, wrapped; null when the activity has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        if (bar == null) return null;
        if (supportBar == null || supportBar.bar != bar) supportBar = new ActionBar(bar);
        return supportBar;
    }

    /** This activity's fragment manager, made on first use. */
    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) fragments = new FragmentManager(this);
        return fragments;
    }

    /** Finishing step after back on a screen opened with a shared-element transition. */
    public void supportFinishAfterTransition() {
        if (!isFinishing()) finishAfterTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragments != null) fragments.resumeAll();
    }
}
