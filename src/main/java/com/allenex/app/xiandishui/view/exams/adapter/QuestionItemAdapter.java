/*
 * Pages through the exam: one QuestionFragment per entry of the static ExamActivity.questionlist,
 * then a ScoreCardFragment at the last index unless the exam tag is one of two constants. The tag
 * is read from SharedPrefHelper once in the constructor, while getItem and getCount both read the
 * shared list's current size.
 */
package com.allenex.app.xiandishui.view.exams.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.fragment.QuestionFragment;
import com.allenex.app.xiandishui.view.exams.fragment.ScoreCardFragment;

public class QuestionItemAdapter extends FragmentStatePagerAdapter {
	private FragmentManager fm;
	Context context;
	private int tag = 0;
	private int exam_tag;
	public QuestionItemAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
		exam_tag = SharedPrefHelper.getInstance().getExamTag();
	}

	@Override
	public Fragment getItem(int arg0) {
		Fragment fragment;
		// With 10 questions, positions 0 to 9 are questions and 10 is the answer card; that
		// position exists only when getCount adds the extra page.
		if (arg0 == ExamActivity.questionlist.size()) {
			// 最后一页为答题卡
			fragment = new ScoreCardFragment();
			fragment = ScoreCardFragment.newInstance(tag);
		} else {
			fragment = new QuestionFragment();
			fragment = QuestionFragment.newInstance(arg0);
			// 试题内容;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// 考试标记为20004或20011时不显示答题卡页
		return (exam_tag==Constants.EXAM_TAG_REPORT||exam_tag==Constants.EXAM_ORIGINAL_QUESTION)?ExamActivity.questionlist.size(): (ExamActivity.questionlist.size() + 1);

	}

	/**
	 * Returning POSITION_NONE makes every page get rebuilt on notifyDataSetChanged instead of
	 * being kept.
	 */
	@Override
	public int getItemPosition(Object object) {
		//加载子界面上的内容，才会更新
		return POSITION_NONE;
	}
}
