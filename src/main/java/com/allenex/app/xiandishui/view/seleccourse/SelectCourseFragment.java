/*
 * Shows one year's course list in an expandable list, in one of two modes set by the "type"
 * argument. In type 0 the fragment fetches the catalogue itself; in type 1 it only displays lists
 * that the host SelectCourseActivity pushes in through setData. Requests go out through ApiClient
 * with this fragment's Handler, which dispatches on msg.what: list replies refill groupList and
 * childList, delete replies refresh the activity, and adapter messages recount hours or ask for a
 * deletion. The chosen courses in a list reply are handed to the activity with their summed hours.
 * The fragment registers on EventBus in onCreate and reloads whenever an AddSelectCourseEvent
 * arrives.
 */
package com.allenex.app.xiandishui.view.seleccourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.app.BaseFragment;
import com.allenex.app.xiandishui.event.AddSelectCourseEvent;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.mycourse.db.MyCourseDB;
import com.allenex.app.xiandishui.view.seleccourse.adapter.SelectCourseListAdapter;
import com.allenex.app.xiandishui.view.seleccourse.bean.SelectCourse;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCourseFragment extends BaseFragment {
	/**
	 * Message codes handled in handler, which is given to SelectCourseListAdapter along with the
	 * lists.
	 */
	public static final int DELETE_COURSE = 111;
	public static final int CALCULATE_HOURS = 222;
	private ExpandableListView expandableListView;
	private SelectCourseListAdapter selectCourseListAdapter;
	/**
	 * groupList.get(i) names the group whose courses are childList.get(i); the two must stay
	 * index-aligned because delete messages address courses by group and child index.
	 */
	private List<String> groupList = new ArrayList<String>();
	private List<List<SelectCourse>> childList = new ArrayList<List<SelectCourse>>();
	private TextView textView_require, textView_selected;
	private RelativeLayout relativeLayout_hint;
	private LinearLayout linearLayout_content, linearLayout_goPost;
	private ImageView imageView_close;
	private LinearLayout linearLayout_hint_click;
	private TextView textView_hint;
	private AppContext appContext;
	private YearInfo yearInfo;
	/**
	 * Static, so they are shared by every instance; each successful list reply overwrites them,
	 * and onClick passes require_hours on to SelectCoursePost.
	 */
	public static double require_hours,limitHours;
	private SelectCourseActivity selectCourseActivity;
	private MyCourseDB myCourseDB;
	/**
	 * Allows only one delete request at a time, and makes a failure message 0 show a toast instead
	 * of the error panel.
	 */
	private boolean isDeleteAction = false;
	private int type;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The cast assumes the host activity is SelectCourseActivity; any other host throws
        // ClassCastException here.
        selectCourseActivity=(SelectCourseActivity) getActivity();
		appContext = AppContext.getInstance();
		myCourseDB= new MyCourseDB(getActivity());
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.select_course_fg_all, container, false);
        // initView must run before initData, because getData reads the views it looks up.
        initView();
        initData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
        textView_require=(TextView) view.findViewById(R.id.require_hours);
        textView_selected=(TextView) view.findViewById(R.id.my_hours);
        relativeLayout_hint=(RelativeLayout) view.findViewById(R.id.hint_body);
        linearLayout_hint_click=(LinearLayout) view.findViewById(R.id.hint_click_body);
        textView_hint=(TextView) view.findViewById(R.id.hint_tv);
        linearLayout_hint_click.setOnClickListener(this);
        linearLayout_content=(LinearLayout) view.findViewById(R.id.select_course_fg_all_body_ll);
        expandableListView=(ExpandableListView) view.findViewById(R.id.select_course_exlv);
        linearLayout_goPost=(LinearLayout) view.findViewById(R.id.select_course_goPost);
        linearLayout_goPost.setOnClickListener(this);
        imageView_close=(ImageView) view.findViewById(R.id.select_course_closegroup);
        imageView_close.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 0 makes this fragment load the catalogue itself; 1 makes it wait for setData. With no
		// arguments, getArguments() returns null and this line throws.
		type = getArguments().getInt("type");
		// The current year is kept as JSON in shared preferences; its year name goes into every
		// request URL below.
		yearInfo = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(), YearInfo.class);
        getData(false);
	}
	
	/**
	 * Only type 1 hides the collapse and submit controls and expands every group; in type 0 the
	 * groups stay collapsed.
	 */
	private void openAll() {
		if (type==1) {
            imageView_close.setVisibility(View.GONE);
            linearLayout_goPost.setVisibility(View.GONE);
			for (int i = 0; i < groupList.size(); i++) {
				expandableListView.expandGroup(i);
			}
		}
	}
	
	public void setRequireHours(double hours){
		textView_require.setText(hours+"课时");
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including plain hour recounts.
			selectCourseActivity.dismissProgressDialog();
			switch (msg.what) {
			case 0:
				selectCourseActivity.dismissProgressDialog();
				// A failure that arrives while a deletion is pending counts as a failed delete;
				// otherwise it is a failed list load and is shown both here and in the activity.
				if (isDeleteAction) {
					isDeleteAction = false;
					Toast.makeText(selectCourseActivity, "删除失败", Toast.LENGTH_SHORT).show();
				} else {
					showError("获取数据失败，点击重试");
                    selectCourseActivity.mySelectCourseError("获取数据失败，点击重试");
				}
				break;
			case CALCULATE_HOURS:
				textView_selected.setText(selectCourseActivity.getSelectCwCredit()+"课时");
				break;
			case DELETE_COURSE:
				// arg1 is the group index and arg2 the child index, so arg1=1, arg2=0 deletes the
				// first course of the second group by its cwCode.
				if (!isDeleteAction) {
					isDeleteAction = true;
					Task task = new Task(
							68,
							URLs.deleteSelectCourse(
									SharedPrefHelper.getInstance().getUserId(),
									yearInfo.getYearName(),
									childList.get(msg.arg1).get(msg.arg2)
											.getCwCode()));
					ApiClient.getData(task, handler);
				}
				break;
			case 1:
				// Syncs the activity's selection with the flags: every course with isSelectNow 1
				// is added there and every other course is removed.
				for (int i = 0; i < childList.size(); i++) {
					List<SelectCourse> selectCourses = childList.get(i);
					for (int j = 0; j < selectCourses.size(); j++) {
						if (selectCourses.get(j).getIsSelectNow() == 1) {
							selectCourseActivity.addSelectCourse(selectCourses.get(j));
						} else {
							selectCourseActivity.deleteCourse(selectCourses.get(j));
						}
					}
				}
				break;
			case 68:
				selectCourseActivity.dismissProgressDialog();
				isDeleteAction = false;
				String str_delete = (String)msg.obj;
				try {
					BaseBean baseBean = JSON.parseObject(str_delete, BaseBean.class);
					// Code 1 clears the local MyCourseDB and asks the activity to reload; code 9
					// means the session was logged in elsewhere.
					if (baseBean.getResult().getCode()==1) {
						Toast.makeText(selectCourseActivity, "删除成功", Toast.LENGTH_SHORT).show();
						myCourseDB.deleteAll();
						selectCourseActivity.freshData();
					} else if (baseBean.getResult().getCode()==9) {
						showLoginOtherPlace();
					}else {
						Toast.makeText(selectCourseActivity, "删除失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(selectCourseActivity, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 66://选课列表
				// Cleared before parsing, so a failed parse leaves an empty list rather than stale
				// rows.
				groupList.clear();
				childList.clear();
				if (selectCourseListAdapter != null) {
					selectCourseListAdapter.notifyDataSetChanged();
				}
				selectCourseActivity.dismissProgressDialog();
				String str=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(str);
					JSONObject jsonObject_result=jsonObject.getJSONObject("result");
					if (jsonObject_result.getInt("code")==1) {
						JSONObject jsonObject_body=jsonObject.getJSONObject("body");
                        // creditMinLimit is read as a string and parsed, while creditLimit is read
                        // directly as a double; both go into the static fields.
                        require_hours=Double.parseDouble(jsonObject_body.getString("creditMinLimit"));//最低要求课时
						textView_require.setText(require_hours+"课时");
                        selectCourseActivity.setRequireHours(require_hours);
                        limitHours=jsonObject_body.getDouble("creditLimit");
						JSONArray jsonArray_all=jsonObject_body.getJSONArray("courseTypeList");
						// Each courseTypeList entry becomes one group, and its courseList string
						// is parsed by fastjson into that group's children, keeping both lists
						// aligned.
						for (int i = 0; i < jsonArray_all.length(); i++) {
							groupList.add(jsonArray_all.getJSONObject(i).getString("courseTypeName"));
							List<SelectCourse> selectCourses=JSON.parseArray(jsonArray_all.getJSONObject(i).getString("courseList"), SelectCourse.class);
							childList.add(selectCourses);
						}
						if (selectCourseListAdapter != null) {
							selectCourseListAdapter.notifyDataSetChanged();
						}
						relativeLayout_hint.setVisibility(View.GONE);
						linearLayout_content.setVisibility(View.VISIBLE);
						//获取我的选课
						JSONArray jsonArray_my=jsonObject_body.getJSONArray("chosenList");
						List<String> my_groupList=new ArrayList<String>();
						List<List<SelectCourse>> my_childList=new ArrayList<List<SelectCourse>>();
						for (int i = 0; i < jsonArray_my.length(); i++) {
							my_groupList.add(jsonArray_my.getJSONObject(i).getString("courseTypeName"));
							List<SelectCourse> selectCourses=JSON.parseArray(jsonArray_my.getJSONObject(i).getString("courseList"), SelectCourse.class);
							my_childList.add(selectCourses);
						}
          	          // calculateMyHours is evaluated three times on the same list and yields the
          	          // same string each time; e.g. credits "1.5" and "2" give "3.5".
          	          selectCourseActivity.selectedCredit=Double.parseDouble(calculateMyHours(my_childList));
                        textView_selected.setText(calculateMyHours(my_childList)+"课时");
                        selectCourseActivity.setMySelectCourseData(my_groupList,my_childList,calculateMyHours(my_childList));
					}else if (jsonObject_result.getInt("code")==9) {
                        showLoginOtherPlace();
                    } else if (jsonObject_result.getInt("code")==0) {
                        showError("您当前还没有开通的课");
                        selectCourseActivity.mySelectCourseError("您当前还没有进行选课");
                    } else {
						showError("获取数据失败，点击重试");
                        selectCourseActivity.mySelectCourseError("获取数据失败，点击重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
                    selectCourseActivity.mySelectCourseError("获取数据失败，点击重试");
					showError("获取数据失败，点击重试");
				}
				break;
			}
		}
	};

	/**
	 * Swaps the list for the hint panel; tapping the hint panel reaches onClick's retry branch.
	 */
	public void showError(String msg){
        selectCourseActivity.dismissProgressDialog();
		relativeLayout_hint.setVisibility(View.VISIBLE);
		linearLayout_content.setVisibility(View.GONE);
		textView_hint.setText(msg);
	}
	
	public void setData(List<String> groupList,
			List<List<SelectCourse>> selectCourseList,String selectHours) {
        selectCourseActivity.dismissProgressDialog();
		// In type 1, an empty group or child list shows the hint instead of the list.
		if (type == 1 && (groupList.size() == 0 || selectCourseList.size() == 0)) {
			linearLayout_content.setVisibility(View.GONE);
			relativeLayout_hint.setVisibility(View.VISIBLE);
			textView_hint.setText("您还未选课，快去选课吧！");
		} else {
			linearLayout_content.setVisibility(View.VISIBLE);
			relativeLayout_hint.setVisibility(View.GONE);
			// From here on the fields hold the caller's lists by reference, so a later getData
			// clear() empties the caller's lists too; a new adapter is built over them.
			this.groupList = groupList;
			this.childList = selectCourseList;
			selectCourseListAdapter = new SelectCourseListAdapter(selectCourseActivity,
					groupList, selectCourseList, type, handler);
			expandableListView.setAdapter(selectCourseListAdapter);
			textView_selected.setText(selectHours+"课时");
			openAll();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.hint_click_body:
			// Retry: type 1 asks the activity to reload, type 0 refetches here, and both reload
			// the activity's chosen courses.
			if (type == 1) {
                selectCourseActivity.freshData();
			} else {
				getData(true);
			}
            selectCourseActivity.getMySelectCourseData();
		   break;
		case R.id.select_course_closegroup://折叠
			for (int i = 0; i < groupList.size(); i++) {
				expandableListView.collapseGroup(i);
			}
			break;
		case R.id.select_course_goPost://去提交选课
			// Submitting is allowed only when the activity reports a selection; the minimum hours
			// travel with the intent.
			if (selectCourseActivity.isSelectCourse()) {
				Intent intent=new Intent(getActivity(),SelectCoursePost.class);
				intent.putExtra("requireHours", require_hours);
				getActivity().startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "请先选择您要学习的课", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Clears the lists and hides both panels until a reply arrives. In type 0 it binds a fresh
	 * adapter over the emptied lists so the list reply fills it. A request is sent only when
	 * isClick is true or type is 0, so a type 1 first load sends nothing. Without a network it
	 * shows the error hint.
	 */
	public void getData(boolean isClick){
		groupList.clear();
		childList.clear();
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
            selectCourseActivity.showProgressDialog(getActivity());
			if (type==0) {
				//构建适配器
				selectCourseListAdapter = new SelectCourseListAdapter(selectCourseActivity,
						groupList, childList, type, handler);
				//给expandablelistview关联适配器
				expandableListView.setAdapter(selectCourseListAdapter);
				relativeLayout_hint.setVisibility(View.GONE);
				linearLayout_content.setVisibility(View.GONE);
			}else {
				relativeLayout_hint.setVisibility(View.GONE);
	            linearLayout_content.setVisibility(View.GONE);
			}
			if(isClick){
				Task task = new Task(66,
						URLs.getSelectCourseList(SharedPrefHelper.getInstance()
								.getUserId(), yearInfo.getYearName()));
				ApiClient.getData(task, handler);
			}else if(type==0){
				Task task = new Task(66,
						URLs.getSelectCourseList(SharedPrefHelper.getInstance()
								.getUserId(), yearInfo.getYearName()));
				ApiClient.getData(task, handler);
			}
		}else {
			showError("网络异常，点击重试");
		}
	}
	
	
	/**
	 * greenrobot EventBus calls this on the main thread because of its method name; it resets the
	 * label to 0 and refetches.
	 */
	public void onEventMainThread(AddSelectCourseEvent addSelectCourseEvent) {
		textView_selected.setText("0课时");
        getData(true);
	}

    /**
     * Sums credits of courses flagged isSelectNow 1 as integers; a credit such as "1.5" makes
     * parseInt throw NumberFormatException.
     */
    private int calculateSelectHours(List<List<SelectCourse>> lists){
    	int hours=0;
    	for(List<SelectCourse> listss:lists){
    		for(int i=0;i<listss.size();i++){
    			if (listss.get(i).getIsSelectNow()==1) {
					hours+=Integer.parseInt(listss.get(i).getCourseCredit());
				}
    		}
    	}
    	return hours;
    }

    /**
     * Sums the credits of every course, with no flag check. Locale.US symbols keep '.' as the
     * decimal mark so the result can be fed to Double.parseDouble; "##0.0" gives 12 -> "12.0" and
     * 3.5 -> "3.5".
     */
    private String calculateMyHours(List<List<SelectCourse>> lists){
    	double hours=0;
    	for(List<SelectCourse> listss:lists){
    		for(int i=0;i<listss.size();i++){
    				hours+=Double.parseDouble(listss.get(i).getCourseCredit());
    		}
    	}
    	   DecimalFormat df=new DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
    	return df.format(hours);
    }
	
}
