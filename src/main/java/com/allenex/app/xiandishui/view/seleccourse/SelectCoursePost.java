/*
 * Confirmation screen for saving a course selection. It copies the pending groups and courses from
 * SelectCourseActivity's static lists, shows them fully expanded through an adapter in mode 2, and
 * updates the selected-hours label when the adapter posts CALCULATE_HOURS. Submitting gathers the
 * codes of courses still flagged isSelectNow 1 and sends one save request. On success it posts
 * AddSelectCourseEvent, which the list fragment reloads on, closes, and clears the activity's
 * pending selection. Leaving by back resets every shown course's flag to 1.
 */
package com.allenex.app.xiandishui.view.seleccourse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.app.BaseActivity;
import com.allenex.app.xiandishui.event.AddSelectCourseEvent;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.seleccourse.adapter.SelectCourseListAdapter;
import com.allenex.app.xiandishui.view.seleccourse.bean.SelectCourse;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectCoursePost extends BaseActivity {
	/**
	 * Same value as the fragment's DELETE_COURSE, but this handler treats it only as a recount.
	 */
	public static final int CALCULATE_HOURS = 111;
	private ImageView imageView_back;
	private SelectCourseListAdapter selectCourseListAdapter;
	private List<String> groupList = new ArrayList<String>();
	/**
	 * addAll copies references, so these are the same SelectCourse objects held by
	 * SelectCourseActivity, and flag changes made here show there.
	 */
	private List<List<SelectCourse>> childList = new ArrayList<List<SelectCourse>>();
	private TextView textView_require, textView_selected;
	private LinearLayout linearLayout_post;
	private ExpandableListView expandableListView;
	private YearInfo yearInfo;
	/**
	 * Blocks a second submit while one is pending; cleared when nothing is selected or by any
	 * reply other than 111.
	 */
	private boolean isPostNow=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.select_course_post);
		// initData must come first, since the adapter built in initView wraps the lists it fills,
		// and openAllGroup needs that adapter in place.
		initData();
		initView();
		openAllGroup();
	}
	
	@Override
	public void initView() {
		 ((TextView) findViewById(R.id.top_title_text)).setText("我要选课");
		textView_require=(TextView) findViewById(R.id.require_hours);
		// Uses the default locale, unlike the fragment; the text is only shown, never parsed.
		DecimalFormat df=new DecimalFormat("##0.0");
		textView_require.setText(df.format(getIntent().getDoubleExtra("requireHours", 0))+"课时");
		textView_selected=(TextView) findViewById(R.id.my_hours);
         textView_selected.setText(SelectCourseActivity.getSelectCwCredit()+"课时");
		linearLayout_post=(LinearLayout) findViewById(R.id.select_course_goPost);
		linearLayout_post.setOnClickListener(this);
		// 构建适配器
		selectCourseListAdapter = new SelectCourseListAdapter(SelectCoursePost.this,
				 groupList, childList, 2, handler);
		expandableListView=(ExpandableListView) findViewById(R.id.select_course_exlv);
		// 给expandablelistview关联适配器
		expandableListView.setAdapter(selectCourseListAdapter);
		
		imageView_back=(ImageView) findViewById(R.id.top_title_left);
		imageView_back.setImageResource(R.drawable.ic_back);
		imageView_back.setVisibility(View.VISIBLE);
		imageView_back.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		yearInfo=JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(), YearInfo.class);
		groupList.addAll(SelectCourseActivity.getSelctCourseTypeList());
		childList.addAll(SelectCourseActivity.getSelectCourseList());
	}
	
	private void openAllGroup() {
			for (int i = 0; i < groupList.size(); i++) {
				expandableListView.expandGroup(i);
			}
	}
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A selection change (111) can come while a save is pending; only its reply ends it.
			if (msg.what != CALCULATE_HOURS) {
				isPostNow=false;
			}
			switch (msg.what) {
			case 0:
				Toast.makeText(SelectCoursePost.this, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			case CALCULATE_HOURS:
                setSelectHours();
				break;
			case 67://正在提交
				String str=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(str);
					JSONObject jsonObject_result=jsonObject.getJSONObject("result");
					// The code is compared as a string; org.json's getString turns a numeric 1
					// into "1".
					if (jsonObject_result.getString("code").equals("1")) {
						EventBus.getDefault().post(new AddSelectCourseEvent());
						// The event is posted before clearing the activity's static selection and
						// before the toast.
						finish();
						SelectCourseActivity.clearSelectCourseList();
						Toast.makeText(SelectCoursePost.this, "提交成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(SelectCoursePost.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SelectCoursePost.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	
	@Override
	public void onBackPressed() {
		// super finishes the screen, then resumList restores the flags on the shared objects.
		super.onBackPressed();
		resumList();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_title_left:
			resumList();
			finish();
			break;
		case R.id.select_course_goPost:
			if (!isPostNow) {
				isPostNow=true;
				List<String> selectCourseCode=new ArrayList<String>();
				// Only courses still flagged 1 are sent; an empty result stops the request and
				// shows a toast instead.
				for(List<SelectCourse> selectCourses:childList){
					for (int i = 0; i < selectCourses.size(); i++) {
						if (selectCourses.get(i).getIsSelectNow()==1) {
							selectCourseCode.add(selectCourses.get(i).getCwCode());
						}
					}
				}
				if (selectCourseCode.size()==0) {
					isPostNow=false;
					Toast.makeText(this, "至少选择一门课", Toast.LENGTH_SHORT).show();
				} else {
					Task task=new Task(67, 
							URLs.saveSelectCourse(SharedPrefHelper.getInstance().getUserId(), yearInfo.getYearName(), selectCourseCode));
					ApiClient.getData(task, handler);
				}
			}
			break;
		}
		
	}
	
	/**
	 * Sets every shown course back to selected, undoing deselections made on this screen.
	 */
	public void resumList(){
		for(List<SelectCourse> courseLists:childList){
			for (int i = 0; i < courseLists.size(); i++) {
				courseLists.get(i).setIsSelectNow(1);
			}
		}
	}
	
	/**
	 * Adds the flagged pending credits to the already chosen credits; e.g. pending 2.0 and 1.5
	 * with selectedCredit 3.0 show "6.5课时".
	 */
	private void setSelectHours(){
		double hours=0;
		if (childList!=null) {
			for(List<SelectCourse> lists:childList){
				for(int i=0;i<lists.size();i++){
					if (lists.get(i).getIsSelectNow()==1) {
						hours+=Double.parseDouble(lists.get(i).getCourseCredit());
					}
				}
			}
		}
		hours+=SelectCourseActivity.selectedCredit;
		DecimalFormat df=new DecimalFormat("##0.0");
		textView_selected.setText(df.format(hours)+"课时");
	}
}
