/*
 * Pages through a combined question's sub-questions, building a new ComprehensiveFragmentTest from
 * the list entry at each position. setList only swaps the reference, so notifyDataSetChanged must
 * follow; because getItemPosition answers POSITION_NONE, that call recreates every page instead of
 * keeping old fragments.
 */
package com.allenex.app.xiandishui.view.exams.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.fragment.ComprehensiveFragmentTest;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合题的小题页：每道小题一页
 */
public class ComprehensiveItemAdapterTest extends FragmentStatePagerAdapter {
    /**
     * Empty until setList, so getCount is 0; a null list passed in would make getCount throw.
     */
    private List<Question> list = new ArrayList<Question>();

    public ComprehensiveItemAdapterTest(FragmentManager fm) {
        super(fm);
    }

    public void setList(List<Question> list) {
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return ComprehensiveFragmentTest.newInstance(list.get(position));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 小题删减后重建所有页
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
