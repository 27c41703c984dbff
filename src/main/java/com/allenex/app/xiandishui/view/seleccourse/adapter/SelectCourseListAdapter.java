/*
 * Fills an expandable list of course groups, each group's courses shown as rows, and acts by the
 * type given at construction: 0 shows a checkbox for courses whose flag is "1"; 1 hides
 * checkboxes, greys rows whose flag is not "1" and offers delete on long press; 2 tracks checks
 * without touching the activity's selected list. Checking a box adds the course's hours to the
 * total from SelectCourseActivity and undoes the check if the sum passes
 * SelectCourseFragment.limitHours. Results go back through the course objects, changed in place,
 * and through messages on the given handler.
 */
package com.allenex.app.xiandishui.view.seleccourse.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.view.seleccourse.SelectCourseActivity;
import com.allenex.app.xiandishui.view.seleccourse.SelectCourseFragment;
import com.allenex.app.xiandishui.view.seleccourse.SelectCoursePost;
import com.allenex.app.xiandishui.view.seleccourse.bean.SelectCourse;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import java.util.List;

public class SelectCourseListAdapter extends BaseExpandableListAdapter {

    private Activity context;
    /**
     * Group titles; their count is the group count, so index i must match index i of childList.
     */
    private List<String>groupList;
    /**
     * Courses for each group, read and changed in place, so the caller's lists see every selection
     * change.
     */
    private List<List<SelectCourse>>childList;
    private int type;

    /**
     * Receives DELETE_COURSE from the long-press dialog and the hour-recalculation messages sent
     * after each check change.
     */
    private Handler handler;

    public SelectCourseListAdapter(Activity context, List<String> groupList, List<List<SelectCourse>> childList, int type, Handler handler) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        this.type=type;
        this.handler=handler;
    }

    /**
     * 父条目数量
     * @return
     */
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * 单个父条目子条目数量
     * @param i
     * @return
     */
    @Override
    public int getChildrenCount(int i) {
        return childList.get(i).size();
    }

    /**
     * 获取组元素
     * @param i
     * @return
     */
    @Override
    public Object getGroup(int i) {
        return null;
    }

    /**
     * 获取子元素
     * @param i
     * @param i1
     * @return
     */
    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    /**
     * Ids are plain positions, which is why hasStableIds returns false: an id does not follow a
     * course if the lists are reordered.
     */
    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 获取组条目
     * @param i
     * @param b
     * @param view
     * @param viewGroup
     * @return
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        // Views are looked up only when a row is inflated; a recycled view already carries its
        // holder in its tag.
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.select_course_group_item,viewGroup,false);
            holder=new GroupViewHolder();
            holder.textView_name=(TextView)view.findViewById(R.id.select_course_group_item_tv);
            view.setTag(holder);
        }else {
            holder=(GroupViewHolder)view.getTag();
        }
        holder.textView_name.setText(groupList.get(i));
        return view;
    }

    /**
     * 获取子条目
     * @param i
     * @param i1
     * @param b
     * @param view
     * @param viewGroup
     * @return
     */
    @Override
    public View getChildView(final int i, final int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;

        if (view==null){
            view=LayoutInflater.from(context).inflate(R.layout.select_course_child_view,viewGroup,false);
            holder=new ChildViewHolder();

            holder.checkBox=(CheckBox)view.findViewById(R.id.select_course_child_cb);
            holder.imageView_disable=(ImageView)view.findViewById(R.id.select_course_child_studyed_iv);
            holder.textView_courseName=(TextView)view.findViewById(R.id.select_course_child_coursename_tv);
            holder.textView_credit=(TextView)view.findViewById(R.id.select_course_child_coursehours_tv);
            holder.textView_teacher=(TextView)view.findViewById(R.id.select_course_child_courseteacher_tv);
            holder.linearLayout_body=(LinearLayout)view.findViewById(R.id.select_course_child_body_ll);
            holder.linearLayout_longclick=(LinearLayout)view.findViewById(R.id.select_course_child_view_longclickbody_ll);

            view.setTag(holder);
        }else {
            holder=(ChildViewHolder)view.getTag();
        }

        holder.textView_teacher.setText("讲师："+childList.get(i).get(i1).getCourseTeacher());
        holder.textView_credit.setText("课时："+childList.get(i).get(i1).getCourseCredit());
        holder.textView_courseName.setText(childList.get(i).get(i1).getCwName());
        //我的选课页长按删除课程
        if (type==1){
            // Set again on every bind so a recycled view's listener captures the current positions
            // i and i1.
            holder.linearLayout_longclick.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only courses flagged "1" can be deleted; other rows ignore the long press,
                    // and returning false leaves the event unconsumed either way.
                    if (childList.get(i).get(i1).getChooseFlag().equals("1")){
                        DialogManager.showNormalDialog(context, "确定要删除当前课么", "提示", "取消", "确定", new DialogManager.CustomDialogCloseListener() {
                            @Override
                            public void yesClick() {
                                //通知删除该课程
                                Message message=handler.obtainMessage();
                                // arg1 and arg2 carry the group and child positions so the
                                // handler's owner can find the course in its own lists.
                                message.what=SelectCourseFragment.DELETE_COURSE;
                                message.arg1=i;
                                message.arg2=i1;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void noClick() {

                            }
                        });
                    }
                    return false;
                }
            });
        }
        //选课逻辑
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setChecked below fires this too while a row is bound; only a change of the course counts
                if ((childList.get(i).get(i1).getIsSelectNow() == 1) == b) return;
                // Both the running total and this course's credit are stored as text and parsed,
                // so a non-numeric string makes parseDouble throw. Example: total "10" plus credit
                // "2.5" gives 12.5, which fails a limit of 12 but fits a limit of 14.
                double totalHours= Double.parseDouble(SelectCourseActivity.getSelectCwCredit());
                //课时数
                double courseHours=Double.parseDouble(childList.get(i).get(i1).getCourseCredit());
                totalHours=totalHours+courseHours;
                //判断是否超出课时上限
                if(b){
                    // Type 2 leaves the activity's list alone, but the limit check below still
                    // decides its own flag.
                    if (type!=2)
                        if(totalHours<=SelectCourseFragment.limitHours){
                            SelectCourseActivity.addSelectCourse(childList.get(i).get(i1));
                        }
                    if (totalHours<=SelectCourseFragment.limitHours){
                        //主界面数据同步更新
                        childList.get(i).get(i1).setIsSelectNow(1);
                    }else {
                        // Unchecking here calls this listener again with b false, which returns at
                        // once: the course was not added.
                        compoundButton.setChecked(false);
                        // Keeps the flag at 0 so later binds draw the box unchecked.
                        childList.get(i).get(i1).setIsSelectNow(0);
                        DialogManager.showMsgDialog(context, "您所选课时已超出上限，请重新选择", "提示", "确定");
                    }
                }else {
                    // Unchecking always succeeds: types 0 and 1 remove the course from the
                    // activity's list, and every type clears the flag.
                    if (type!=2)
                        SelectCourseActivity.deleteCourse(childList.get(i).get(i1));
                    childList.get(i).get(i1).setIsSelectNow(0);
                }
                // Redraws all rows; rebinding calls setChecked, but the listener returns at once
                // because each flag already matches its box.
                notifyDataSetChanged();
                //handler刷新课时
                if (type==0){
                    // Types 0 and 2 each tell their own host to recompute hours; type 1 sends
                    // nothing.
                    handler.sendEmptyMessage(SelectCourseFragment.CALCULATE_HOURS);
                }else if (type==2){
                    handler.sendEmptyMessage(SelectCoursePost.CALCULATE_HOURS);
                }
            }
        });


        //view初始化逻辑
        if (childList.get(i).get(i1).getIsSelectNow()==1){
            // The new listener is attached before this call, so on a recycled view setChecked
            // reaches this row's listener, which returns because the state already matches. The
            // old listener would act on the row the view last showed.
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        // Each branch sets every visibility and background it touches, because a recycled row
        // keeps the last row's settings.
        if (type==0){
            //隐藏灰色标志
            holder.imageView_disable.setVisibility(View.GONE);
            //选课课程复选框状态
            if (childList.get(i).get(i1).getChooseFlag().equals("1")){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }
        }else if (type==1){
            //添加灰色标志
            holder.checkBox.setVisibility(View.GONE);
            if (childList.get(i).get(i1).getChooseFlag().equals("1")){
                holder.imageView_disable.setVisibility(View.GONE);
                holder.linearLayout_body.setBackgroundColor(Color.WHITE);
            }else{
                holder.imageView_disable.setVisibility(View.VISIBLE);
                holder.linearLayout_body.setBackgroundColor(Color.parseColor("#F2F2F2"));
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return false;
    }

    static class GroupViewHolder{
        TextView textView_name;
    }

    /**
     * Holds one child row's views, found once at inflation and stored as the row's tag.
     */
    static class ChildViewHolder{
        TextView textView_courseName;
        TextView textView_credit;
        TextView textView_teacher;
        CheckBox checkBox;
        LinearLayout linearLayout_body;
        LinearLayout linearLayout_longclick;
        ImageView imageView_disable;
    }
}
