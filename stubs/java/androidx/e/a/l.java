// Stand-in for AndroidX's FragmentPagerAdapter (named androidx.e.a.l in the app's code) in this
// project, written for the members the app and the ViewPager stand-in call.
package androidx.e.a;

public abstract class l {

    private final h manager;

    public l(h manager) {
        this.manager = manager;
    }

    /** getItem. */
    public abstract c a(int position);

    /** getCount. */
    public abstract int b();

    /** getPageTitle. */
    public CharSequence c(int position) { return null; }

    /** The fragment manager the pages are attached to. */
    public h getManager() { return manager; }
}
