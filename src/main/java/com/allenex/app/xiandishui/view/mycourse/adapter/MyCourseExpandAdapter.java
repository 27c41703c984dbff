/*
 * Adapts the caller's list of course categories for an ExpandableListView. Each MyCourse is a
 * group row showing its type name and course count, and each of its courses is a child row. A
 * child row loads the course image through the shared ImageLoader with placeholders, fills in
 * name, teacher and credit, and shows a state label chosen from the course state when isShowState
 * is true. Positions serve as IDs, and hasStableIds is false.
 */
package com.allenex.app.xiandishui.view.mycourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.mycourse.bean.MyCourse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的课程：组为课程类别，子项为课程（图片、名称、讲师、课时、学习状态）。
 * 持有调用方的列表。点击课程由列表的 OnChildClickListener 处理（其中有学习顺序和随堂练习的判断），
 * 所以行内没有另开播放页的按钮，learnListener 不接到任何控件上。
 */
public class MyCourseExpandAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ArrayList<MyCourse> courseList;
    private final boolean isShowState;
    /**
     * Built once per adapter and reused for every displayImage call.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_picture_loadfailed)
            .showImageForEmptyUri(R.drawable.ic_picture_loadfailed)
            .showImageOnFail(R.drawable.ic_picture_loadfailed)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public interface MyclassLearnListener {
        void myClassLearnListner(int ciPosition, int cPosition);
    }

    public MyCourseExpandAdapter(Context context, ArrayList<MyCourse> courseList, boolean isShowState, MyclassLearnListener learnListener) {
        this.context = context;
        this.courseList = courseList;
        this.isShowState = isShowState;
    }

    @Override
    public int getGroupCount() {
        return courseList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getCourseList must be non-null for every group, because counts and views read it without
        // a check.
        return courseList.get(groupPosition).getCourseList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return courseList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return courseList.get(groupPosition).getCourseList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs restart at 0 in each group; they only need to be unique within their group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Group rows are recycled, and the text is set on every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mycourse_group_item, parent, false);
        }
        MyCourse group = courseList.get(groupPosition);
        ((TextView) view.findViewById(R.id.mycourse_group_name_tv)).setText(group.getCourseTypeName()
                + "（" + group.getCourseList().size() + "门）");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mycourse_child_item, parent, false);
        }
        Course course = courseList.get(groupPosition).getCourseList().get(childPosition);
        // ImageLoader must be initialised before the first child row is drawn, for example through
        // ImageLoaderConfig.
        ImageLoader.getInstance().displayImage(course.getCourseImg(), (ImageView) view.findViewById(R.id.mycourse_child_img_iv), options);
        ((TextView) view.findViewById(R.id.mycourse_child_name_tv)).setText(course.getCwName());
        ((TextView) view.findViewById(R.id.mycourse_child_teacher_tv)).setText("讲师：" + course.getCourseTeacher());
        ((TextView) view.findViewById(R.id.mycourse_child_credit_tv)).setText("课时：" + course.getCourseCredit());
        TextView state = (TextView) view.findViewById(R.id.mycourse_child_state_tv);
        // Text and colour are set even when the label is hidden.
        state.setVisibility(isShowState ? View.VISIBLE : View.GONE);
        // equals is called on the constant, so a null course state falls through to the last
        // branch.
        if (Constants.COURSE_STATE_4.equals(course.getCourseState())) {
            state.setText("待随堂练习");
            state.setTextColor(context.getResources().getColor(R.color.mycourse_state_practice));
        } else if (Constants.COURSE_STATE_3.equals(course.getCourseState())) {
            state.setText("已学完");
            state.setTextColor(context.getResources().getColor(R.color.mycourse_state_done));
        } else if (Constants.COURSE_STATE_2.equals(course.getCourseState())) {
            state.setText("学习中");
            state.setTextColor(context.getResources().getColor(R.color.color_primary));
        } else {
            state.setText("待学习");
            state.setTextColor(context.getResources().getColor(R.color.text_grey));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for the list's OnChildClickListener to receive taps.
        return true;
    }
}
