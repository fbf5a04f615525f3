/*
 * Feeds a ViewPager from a fixed list of fragments, one page per entry, with tab titles taken from
 * a second list at the same index. getCount returns 0 for a null or empty fragment list. getItem
 * and getPageTitle index straight into the lists, so the title list must be at least as long as
 * the fragment list.
 */
package com.solratra.leya.my_leya.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solratra.leya.base.base_fragment.BaseFragment;

import java.util.List;

public class TabViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragments;
    private List<String> subjectTagList;


    public TabViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);

        mFragments = fragments;


    }

    /**
     * Only this constructor sets titles; with the two-argument one, subjectTagList stays null.
     */
    public TabViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> subjectTagList) {
        super(fm);

        mFragments = fragments;
        this.subjectTagList = subjectTagList;


    }

    @Override
    public int getCount() {
        return (mFragments != null && mFragments.size() > 0) ? mFragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {

       // A null title entry shows as an empty tab label.
       return subjectTagList.get(position)==null?"":subjectTagList.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
