package com.telnero.hajiubaidraza.adapters;

import android.os.Bundle;

import androidx.e.a.c;
import androidx.e.a.h;
import androidx.e.a.l;

import com.telnero.hajiubaidraza.d.a.AboutItem;
import com.telnero.hajiubaidraza.e.AboutFragment;

import java.util.List;

public class AboutPagerAdapter extends l {

    private List<AboutItem> items;

    public AboutPagerAdapter(h fm, List<AboutItem> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public c a(int i) {
        AboutFragment aboutFragment = new AboutFragment();
        AboutItem aboutItem = items.get(i);

        Bundle bundle = new Bundle();
        bundle.putSerializable("about_fragment_argument", aboutItem);

        aboutFragment.b(bundle);
        return aboutFragment;
    }

    @Override
    public int b() {
        return items.size();
    }

    @Override
    public CharSequence c(int position) {
        return items.get(position).getTitle();
    }
}
