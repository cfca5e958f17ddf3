// Stand-in for AndroidX's ActionBar in this project, written for the members the app calls.
// Wraps android.app.ActionBar.
package androidx.appcompat.app;

public class ActionBar {

    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void a(boolean homeAsUp) { bar.setDisplayHomeAsUpEnabled(homeAsUp); }

    public void b(boolean showHome) { bar.setDisplayShowHomeEnabled(showHome); }

    public void c(boolean useLogo) { bar.setDisplayUseLogoEnabled(useLogo); }

    public void d(boolean showTitle) { bar.setDisplayShowTitleEnabled(showTitle); }

    public void a(int resId) { bar.setHomeAsUpIndicator(resId); }
}
