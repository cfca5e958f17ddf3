// Stand-in for AndroidX's FragmentPagerAdapter in this project, written for the members the app
// and the ViewPager stand-in call.
package androidx.fragment.app;

public abstract class FragmentPagerAdapter {

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) { return null; }

    /** The fragment manager the pages are attached to. */
    public FragmentManager getManager() { return manager; }
}
