/*
 * Binds each MyExamBean in the inherited models list to a row inflated from exam_myexam_item,
 * reusing the row's ViewHolder when the list hands back a recycled view. getView first resets the
 * score title, then branches on type: a formal exam row shows the remaining-attempts area, the
 * pass badge and the explanation, and picks one of three states from the score, the result code
 * and the pass mark, while any other type hides those parts. The score text and the explanation
 * are then set for every row.
 */
package com.allenex.app.xiandishui.view.exams.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.view.exams.activity.bean.MyExamBean;
import com.allenex.app.xiandishui.view.main.adapter.MBaseAdapter;

import java.util.ArrayList;

/**
 * 
 * Description：Exam模块 MyExamAdapter
 * 
 * 
 */
public class MyExamAdapter extends MBaseAdapter<MyExamBean> {

	public MyExamAdapter(Context context) {
		super(context);
	}

	public MyExamAdapter(Context context, ArrayList<MyExamBean> models) {
		super(context, models);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Lookups run only when a fresh row is inflated; a recycled row brings its holder back
		// through its tag.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.exam_myexam_item, null);
			holder.myeam_line = convertView.findViewById(R.id.myeam_line);
			holder.myexam_isthrough = (ImageView) convertView.findViewById(R.id.myexam_isthrough);
			holder.myexam_examtype = (ImageView) convertView.findViewById(R.id.myexam_examtype);
			holder.myexam_title = (TextView) convertView.findViewById(R.id.myexam_title);
			holder.myexam_score_title = (TextView) convertView.findViewById(R.id.myexam_score_title);
			holder.myexam_score = (TextView) convertView.findViewById(R.id.myexam_score);
			holder.myexam_resttime_title = (TextView) convertView.findViewById(R.id.myexam_resttime_title);
			holder.myexam_resttime = (TextView) convertView.findViewById(R.id.myexam_resttime);
			holder.myexam_shuoming = (TextView) convertView.findViewById(R.id.myexam_shuoming);
			holder.myexam_rest_ll = (LinearLayout) convertView.findViewById(R.id.myexam_rest_ll);// 剩余次数的显示隐藏根据模拟考试屏蔽处理
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows are reused, so this title is reset on every call; only the passed branch below
		// changes it.
		holder.myexam_score_title.setText("最近考试成绩：");// 初始状态为最近考试成绩
		// type must be non-null; any value other than "1" is handled as a mock exam.
		if (models.get(position).getType().equals("1")) {
			// 正式考试
			holder.myexam_examtype.setBackgroundResource(R.drawable.exam_myexam_zhengshi);
			holder.myexam_title.setText("正式考试");
			
			holder.myexam_rest_ll.setVisibility(View.VISIBLE);
			holder.myexam_isthrough.setVisibility(View.VISIBLE);
			holder.myexam_shuoming.setVisibility(View.VISIBLE);
			holder.myeam_line.setVisibility(View.VISIBLE);
			// No score, or a result code of "1" or "3", counts as no valid result; resultCode is
			// read only when score is non-empty, so it must be non-null then.
			if (models.get(position).getScore() == null || models.get(position).getScore().isEmpty()
					|| models.get(position).getResultCode().equals("1")
					|| models.get(position).getResultCode().equals("3")) {
				// 无有效成绩时，显示剩余考试次数
				holder.myexam_isthrough.setVisibility(View.GONE);
				holder.myexam_resttime_title.setVisibility(View.VISIBLE);
				holder.myexam_resttime.setText(models.get(position).getMaxExamNum() + "次");
			} else if (models.get(position).getScore() != null && !models.get(position).getScore().isEmpty()) {
				// 1.成绩及格时显示考试成绩，不显示剩余考试次数
				// 2.成绩不及格时显示最近考试成绩，并显示剩余考试次数
				if (Float.valueOf(models.get(position).getExamPassScore()) > Float.valueOf(models.get(position).getScore())) {
					holder.myexam_resttime_title.setVisibility(View.VISIBLE);
					holder.myexam_isthrough.setBackgroundResource(R.drawable.exam_myexam_isthrough_no);
					holder.myexam_resttime.setText(models.get(position).getMaxExamNum() + "次");
				} else {
					holder.myexam_isthrough.setBackgroundResource(R.drawable.exam_myexam_isthrough_yes);
					holder.myexam_resttime_title.setVisibility(View.GONE);
					holder.myexam_score_title.setText("考试成绩：");
					holder.myexam_resttime.setText("您已经通过考试");
				}
			}
		} else {
			// 模拟考试
			holder.myexam_examtype.setBackgroundResource(R.drawable.exam_myexam_moni);
			holder.myexam_title.setText("模拟考试");
			holder.myexam_rest_ll.setVisibility(View.GONE);
			
			holder.myexam_isthrough.setVisibility(View.GONE);
			holder.myexam_shuoming.setVisibility(View.GONE);
			holder.myeam_line.setVisibility(View.GONE);
		}

		// 消息为固定文字
		holder.myexam_shuoming.setText("根据您所在地区要求，您需要完成正式考试，本次考试总分" + models.get(position).getExamTotalScore()
				+ "分，考试" + models.get(position).getExamPassScore() + "分及以上通过");
		if (models.get(position).getScore() == null || models.get(position).getScore().isEmpty()) {
			holder.myexam_score.setText("暂无");
		} else {
			holder.myexam_score.setText(models.get(position).getScore()+"分");
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView myexam_isthrough;
		ImageView myexam_examtype;
		TextView myexam_title;
		TextView myexam_score_title;
		TextView myexam_score;
		TextView myexam_resttime_title;
		TextView myexam_resttime;
		TextView myexam_shuoming;
		LinearLayout myexam_rest_ll;
		
		View myeam_line;
	}

}
