package com.torvirex.campus.uveg.uveg.Presenters.fragment;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of the staff classrooms tab, in the order of its tabs: Formales, Educación continua and
 * Idiomas (the classroom sections 1, 2 and 3).
 */
@SuppressWarnings("deprecation")
public class ItemsFragment extends FragmentPagerAdapter {

    public ItemsFragment(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentFormales();
            case 1:
                return new FragmentEducacion();
            default:
                return new FragmentIdiomas();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
