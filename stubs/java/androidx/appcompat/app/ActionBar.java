// Stand-in for AndroidX's ActionBar in this project, written for the members the app calls.
// Wraps android.app.ActionBar.
package androidx.appcompat.app;

public class ActionBar {

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean homeAsUp) { bar.setDisplayHomeAsUpEnabled(homeAsUp); }

    public void setDisplayShowHomeEnabled(boolean showHome) { bar.setDisplayShowHomeEnabled(showHome); }

    public void setDisplayUseLogoEnabled(boolean useLogo) { bar.setDisplayUseLogoEnabled(useLogo); }

    public void setDisplayShowTitleEnabled(boolean showTitle) { bar.setDisplayShowTitleEnabled(showTitle); }

    public void setHomeAsUpIndicator(int resId) { bar.setHomeAsUpIndicator(resId); }
}
