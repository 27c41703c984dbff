package com.allenex.app.xiandishui.view.seleccourse.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.allenex.app.xiandishui.view.seleccourse.SelectCourseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with two fixed tabs, both backed by SelectCourseFragment instances created once in the
 * constructor; after a recreation the pager shows the ones the fragment manager restored instead,
 * and instantiateItem puts those in the list, so getFragment always holds the objects it shows.
 */
public class SelectCourseAdapter extends FragmentPagerAdapter {

    private SelectCourseFragment selectCourseFragmentAll;
    private SelectCourseFragment selectCourseFragmentAll_my;
    private static final String titles[]={"我要选课","我的选课"};

    private List<SelectCourseFragment> courseFragmentAlls;
    public SelectCourseAdapter(FragmentManager fm) {
        super(fm);
        this.selectCourseFragmentAll=new SelectCourseFragment();
        this.selectCourseFragmentAll_my=new SelectCourseFragment();
        this.courseFragmentAlls=new ArrayList<>();
        courseFragmentAlls.add(selectCourseFragmentAll);
        courseFragmentAlls.add(selectCourseFragmentAll_my);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 or 1; titles has exactly two entries, matching getCount.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 goes to the second fragment, which receives "type" equal to
        // that position (1 for the second tab).
        if(position==0){
            Bundle bundle=new Bundle();
            bundle.putInt("type",position);
            // setArguments is called on the cached instance each time getItem runs, so the "type"
            // bundle is replaced rather than accumulated.
            selectCourseFragmentAll.setArguments(bundle);
            return selectCourseFragmentAll;
        }else {
            Bundle bundle=new Bundle();
            bundle.putInt("type",position);
            selectCourseFragmentAll_my.setArguments(bundle);
            return selectCourseFragmentAll_my;
        }
    }

    public List<SelectCourseFragment>getFragment(){
        return courseFragmentAlls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        courseFragmentAlls.set(position, (SelectCourseFragment) fragment);
        return fragment;
    }
    /**
     * Return the number of views available.
     */
    @Override
    public int getCount() {
        // Must stay equal to titles.length and the number of fragments created in the constructor.
        return 2;
    }
}
