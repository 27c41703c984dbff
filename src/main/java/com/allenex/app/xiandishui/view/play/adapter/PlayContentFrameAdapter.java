/*
 * Supplies the three pages of the play screen's pager and passes data to them. The fragments are
 * created once as fields, so getItem hands out the same instances each time: position 0 is course
 * info, 1 is the course list, and every other position is the handout. Each public setter forwards
 * to one of those instances.
 */
package com.allenex.app.xiandishui.view.play.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.fragment.CourseHandOutFragment;
import com.allenex.app.xiandishui.view.play.fragment.CourseInfoFragment;
import com.allenex.app.xiandishui.view.play.fragment.CourseListFragment;

import java.util.List;

public class PlayContentFrameAdapter extends FragmentPagerAdapter {

	/**
	 * The setters below call these field instances directly, so data reaches the same fragments
	 * that getItem returns.
	 */
	private CourseListFragment courseListFragment = new CourseListFragment();
	private CourseHandOutFragment courseHandOutFragment = new CourseHandOutFragment();
	private CourseInfoFragment courseInfoFragment = new CourseInfoFragment();
	private String[] titles;

	public PlayContentFrameAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setTitles(String[] titles){
		this.titles = titles;
	}
	
	@Override
	public Fragment getItem(int pos) {
		switch (pos) {
		case 0:
			return courseInfoFragment;
		case 1:
			return courseListFragment;
		default:
			return courseHandOutFragment;
		}
	}

	@Override
	public int getCount() {
		// The page count is fixed at three. A titles array, if set, needs at least three entries,
		// because getPageTitle indexes it by position.
		return 3;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return null != titles ? titles[position].toString() : super.getPageTitle(position);
	}

	public void setCourseInfoUrl(String url){
		courseInfoFragment.setCourseInfoUrl(url);
	}
	
	public void setCourseListData(List<CourseWare> courseListData,String cwCode,String year){
		courseListFragment.setCourseListData(courseListData,cwCode,year);
	}
	
	public void setCourseListLoadDataError(){
		courseListFragment.setLoadDataError();
	}
	
	 /**
	  * The position is set before the change is announced, so the list's refresh sees the new
	  * value.
	  */
	 public void notifyPlayStatus(int position){
	     courseListFragment.setPlayPosition(position);
         courseListFragment.notifyPlayStatusChange();
	 }
	
	public void setCourseHandOutUrl(String courseHandOutUrl,boolean isCanChangeProgress){
		courseHandOutFragment.setCourseHandOutUrl(courseHandOutUrl,isCanChangeProgress);
	}
	
	public void setCourseHandOutFragmentWebviewProgress(long position){
		courseHandOutFragment.setWebViewProgress(position);
	}
	
	public void refreshPlayTime(String courseWareId){
		courseListFragment.refreshStudyTime(courseWareId);
	}
}
