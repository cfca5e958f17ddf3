package com.telnero.hajiubaidraza.adapters;

import androidx.e.a.c;
import androidx.e.a.h;
import androidx.e.a.l;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends l {

    private final List<c> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(h fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public c a(int i) {
        return fragments.get(i);
    }

    public void addFragment(c fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
