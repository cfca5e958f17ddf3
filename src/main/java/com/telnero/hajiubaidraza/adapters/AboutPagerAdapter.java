/*
 * Feeds a fragment pager from a list of AboutItem entries. Each page is a new AboutFragment whose
 * arguments bundle carries that item as a Serializable under "about_fragment_argument". The tab
 * title comes from the same item, so page count, order and titles all follow the list.
 */
package com.telnero.hajiubaidraza.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telnero.hajiubaidraza.d.a.AboutItem;
import com.telnero.hajiubaidraza.e.AboutFragment;

import java.util.List;

public class AboutPagerAdapter extends FragmentPagerAdapter {

    private List<AboutItem> items;

    public AboutPagerAdapter(FragmentManager fm, List<AboutItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int i) {
        // A new fragment is built on each call, and the pager decides when to call.
        AboutFragment aboutFragment = new AboutFragment();
        AboutItem aboutItem = items.get(i);

        Bundle bundle = new Bundle();
        bundle.putSerializable("about_fragment_argument", aboutItem);

        aboutFragment.setArguments(bundle);
        return aboutFragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
