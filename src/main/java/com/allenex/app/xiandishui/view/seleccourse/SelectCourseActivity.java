/*
 * Hosts a two-tab course-selection screen: a ViewPager whose adapter supplies two fragments, index
 * 0 listing all courses and index 1 the user's selected courses, with a year chooser in the title
 * bar. initData loads the current year and the year list from preferences as JSON, then initView
 * wires the views and setYearShow labels the title. Picking a year saves it and makes both
 * fragments reload, and the public instance methods let callers push data, errors or required
 * hours into tab 1. Pending picks live in a static map keyed by course type name and shared by all
 * instances. Back navigation and year switches ask before discarding those picks.
 */
package com.allenex.app.xiandishui.view.seleccourse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.seleccourse.adapter.SelectCourseAdapter;
import com.allenex.app.xiandishui.view.seleccourse.bean.SeclectCourseType;
import com.allenex.app.xiandishui.view.seleccourse.bean.SelectCourse;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.SelectYearPopupwindow.SelectYearPopwindow;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectCourseActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private ImageView imageView_back;

    private SelectCourseAdapter selectCourseAdapter;
    /**
     * Fragments owned by the adapter; index 0 is the all-courses tab and index 1 the
     * selected-courses tab, and every delegate method below relies on that order.
     */
    private List<SelectCourseFragment>selectCourseFragmentAlls;

    /**
     * Filled only by creatData: getAllTypeList appends the all-courses groups at index 0, then
     * getMyTypeList appends the user's groups at index 1.
     */
    private List<List<SeclectCourseType>>seclectCourseTypeList=new ArrayList<>();
    private SmartTabLayout smartTabLayout;

    private ImageView top_title_right;

    private TextView top_title_year;
    /**
     * Starts empty so the year popup gets a list even when preferences hold none; initData
     * replaces it with the parsed list.
     */
    private ArrayList<YearInfo> yearList = new ArrayList<YearInfo>();

    private SelectYearPopwindow selectYearPopwindow;

    /**
     * Null until initData parses a stored year; setYearShow and the year popup both read it.
     */
    private YearInfo currYear;

    /**
     * Pending picks grouped by course type name. Being static, the map outlives this activity, so
     * it is set to null on a confirmed exit or year switch to keep a later screen from inheriting
     * old picks; addSelectCourse recreates it on demand.
     */
    public static HashMap<String,List<SelectCourse>>selectCourseList;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };

    /**
     * Credit added on top of the pending picks whenever getSelectCwCredit totals them.
     */
    public static double selectedCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_course);

        // initData has to run before setYearShow, which reads currYear, and before any click opens
        // the popup with the year list it loads.
        initData();
        initView();
        setYearShow();
    }

    @Override
    public void initView() {

        // The arrow and the year text both send clicks to onClick, which opens the year popup; the
        // popup is anchored to the arrow and reports a pick through onItemClickListener.
        top_title_right = (ImageView) aq.id(R.id.top_title_right).image(R.drawable.mylesson_top_arrow_down_normal).clicked(this).visible().getView();
        top_title_year = aq.id(R.id.top_title_year).clicked(this).visible().getTextView();
        selectYearPopwindow = new SelectYearPopwindow(this, top_title_right, top_title_right, onItemClickListener);
        ((TextView) findViewById(R.id.top_title_text)).setText("选课中心");

        selectCourseAdapter=new SelectCourseAdapter(getSupportFragmentManager());
        // Kept so the delegate methods below can reach the two tabs by index.
        selectCourseFragmentAlls=selectCourseAdapter.getFragment();

        viewPager=(ViewPager)findViewById(R.id.select_course_vp);

        smartTabLayout=(SmartTabLayout)findViewById(R.id.select_course_viewpagertab);
        // The tab strip builds its tabs from the pager's adapter, so the adapter is attached
        // first.
        viewPager.setAdapter(selectCourseAdapter);
        smartTabLayout.setViewPager(viewPager);

        imageView_back=(ImageView)findViewById(R.id.top_title_left);
        imageView_back.setImageResource(R.drawable.ic_back);
        imageView_back.setVisibility(View.VISIBLE);
        imageView_back.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Both values are stored as JSON strings; an empty string means nothing is stored, and the
        // field defaults remain.
        String curYear = SharedPrefHelper.getInstance().getCurYear();

        if (!curYear.isEmpty()) {
            currYear = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear(), YearInfo.class);
        }

        String yearListG = SharedPrefHelper.getInstance().getYearList();

        if (!yearListG.isEmpty()) {
            yearList = (ArrayList<YearInfo>) JSON.parseArray(yearListG, YearInfo.class);
        }
    }

    @Override
    public void onBackPressed() {
        // With pending picks the user must confirm. Confirming nulls the shared map before
        // finishing, while cancelling keeps the screen open with the picks intact.
        if(isSelectCourse()) {
            DialogManager.showNormalDialog(SelectCourseActivity.this, "您当前还有未保存的选课，确认删除么？", "提示", "取消", "确定",new DialogManager.CustomDialogCloseListener() {
                @Override
                public void yesClick() {
                selectCourseList=null;
                finish();
                }

                @Override
                public void noClick() {

                }
            });
        }
        else{
            finish();
        }
    }


    private void setYearShow(){
        // Prefers the display name when it is non-empty; otherwise appends 年 to the raw name, so a
        // yearName of "X" shows "X年".
        if(currYear.getShowYear()!=null&&!currYear.getShowYear().isEmpty()){
            top_title_year.setText(currYear.getShowYear());
        }
        else {
            top_title_year.setText(currYear.getYearName() + "年");
        }
    }


    /**
     * Builds the two fixed group sets and pushes them into both tabs. Each group adds its name to
     * one list and its course list to a parallel list at the same index, so a fragment can pair
     * name i with courses i; the hours argument is left empty. A second call appends two more
     * group sets, but indices 0 and 1 still hold the first pair.
     */
    public void creatData(){

        getAllTypeList();
        getMyTypeList();
        List<String> strings_all=new ArrayList<>();
        List<List<SelectCourse>> all_course=new ArrayList<>();
        for (SeclectCourseType seclectCourseType : seclectCourseTypeList.get(0)) {
            strings_all.add(seclectCourseType.getCourseTypeName());
            all_course.add(seclectCourseType.getCourseList());
        }
        List<String>strings_my=new ArrayList<>();
        List<List<SelectCourse>>my_course=new ArrayList<>();
        for (SeclectCourseType seclectCourseType : seclectCourseTypeList.get(1)) {
                strings_my.add(seclectCourseType.getCourseTypeName());
                my_course.add(seclectCourseType.getCourseList());
        }

        //设置全部及已选列表的数据

        selectCourseFragmentAlls.get(0).setData(strings_all,all_course,"");
        selectCourseFragmentAlls.get(1).setData(strings_my,my_course,"");

    }

    //设置已选列表数据
     public void setMySelectCourseData(List<String> strings,List<List<SelectCourse>> selecCourses,String selectHours){
        // Replaces tab 1's content; the names and course lists must stay parallel by index, as
        // creatData builds them.
        this.selectCourseFragmentAlls.get(1).setData(strings,selecCourses,selectHours);

    }

    public void mySelectCourseError(String msg){
        this.selectCourseFragmentAlls.get(1).showError(msg);
    }

    public void getMySelectCourseData(){
        // Makes tab 1 reload its own data, as a year change also does.
        this.selectCourseFragmentAlls.get(1).initData();
    }

    public void setRequireHours(double hours){
        selectCourseFragmentAlls.get(1).setRequireHours(hours);
    }

    public void freshData(){
        // Refreshes only the all-courses tab and leaves tab 1 untouched.
        selectCourseFragmentAlls.get(0).getData(true);
    }


    /**
     * 构造全部课程类别的测试数据
     */
    private void getAllTypeList(){

        // Three groups holding one, two and three courses, with codes 11, 21–22 and 31–33, each
        // worth 3 credits; the last course of groups two and three has both flags set to "1".
        List<SeclectCourseType>seclectCourseTypes_all=new ArrayList<>();

        //第一类
        SeclectCourseType seclectCourseType1=new SeclectCourseType();
        seclectCourseType1.setCourseTypeName("企业类");

        List<SelectCourse>selectCourses1=new ArrayList<>();
        SelectCourse selectCourse11=new SelectCourse();
        selectCourse11.setChooseFlag("0");
        selectCourse11.setCwCode("11");
        selectCourse11.setCourseCredit("3");
        selectCourse11.setCourseTeacher("李明");
        selectCourse11.setCourseTypeName("企业类");
        selectCourse11.setCwName("企业类测试数据1");
        selectCourse11.setDeleteFlag("0");

        selectCourses1.add(selectCourse11);

        seclectCourseType1.setCourseList(selectCourses1);

        //第二类

        SeclectCourseType seclectCourseType2=new SeclectCourseType();
        seclectCourseType2.setCourseTypeName("基础类");

        List<SelectCourse>selectCourses2=new ArrayList<>();
        SelectCourse selectCourse21=new SelectCourse();
        selectCourse21.setChooseFlag("0");
        selectCourse21.setCwCode("21");
        selectCourse21.setCourseCredit("3");
        selectCourse21.setDeleteFlag("0");
        selectCourse21.setCourseTeacher("李明");
        selectCourse21.setCourseTypeName("基础类");
        selectCourse21.setCwName("基础类测试数据1");

        SelectCourse selectCourse22=new SelectCourse();
        selectCourse22.setChooseFlag("1");
        selectCourse22.setCwCode("22");
        selectCourse22.setCourseCredit("3");
        selectCourse22.setDeleteFlag("1");
        selectCourse22.setCourseTeacher("李明");
        selectCourse22.setCourseTypeName("基础类");
        selectCourse22.setCwName("基础类测试数据2");

        selectCourses2.add(selectCourse21);
        selectCourses2.add(selectCourse22);

        seclectCourseType2.setCourseList(selectCourses2);

        //第三类

        SeclectCourseType seclectCourseType3=new SeclectCourseType();
        seclectCourseType3.setCourseTypeName("综合类");

        List<SelectCourse>selectCourses3=new ArrayList<>();
        SelectCourse selectCourse31=new SelectCourse();
        selectCourse31.setChooseFlag("0");
        selectCourse31.setCwCode("31");
        selectCourse31.setDeleteFlag("0");
        selectCourse31.setCourseCredit("3");
        selectCourse31.setCourseTeacher("李明");
        selectCourse31.setCourseTypeName("综合类");
        selectCourse31.setCwName("综合类测试数据1");

        SelectCourse selectCourse32=new SelectCourse();
        selectCourse32.setChooseFlag("0");
        selectCourse32.setCwCode("32");
        selectCourse32.setDeleteFlag("0");
        selectCourse32.setCourseCredit("3");
        selectCourse32.setCourseTeacher("李明");
        selectCourse32.setCourseTypeName("综合类");
        selectCourse32.setCwName("综合类测试数据2");

        SelectCourse selectCourse33=new SelectCourse();
        selectCourse33.setChooseFlag("1");
        selectCourse33.setCwCode("33");
        selectCourse33.setCourseCredit("3");
        selectCourse33.setDeleteFlag("1");
        selectCourse33.setCourseTeacher("李明");
        selectCourse33.setCourseTypeName("综合类");
        selectCourse33.setCwName("综合类测试数据3");

        selectCourses3.add(selectCourse31);
        selectCourses3.add(selectCourse32);
        selectCourses3.add(selectCourse33);

        seclectCourseType3.setCourseList(selectCourses3);

        seclectCourseTypes_all.add(seclectCourseType1);
        seclectCourseTypes_all.add(seclectCourseType2);
        seclectCourseTypes_all.add(seclectCourseType3);

        seclectCourseTypeList.add(seclectCourseTypes_all);
    }

    /**
     * Same three group names and 3-credit courses as getAllTypeList. Here no course is given a
     * cwCode, and from the second group on each course's type name is 企业类, while the group keeps
     * its own name.
     */
    private void getMyTypeList(){

        List<SeclectCourseType>seclectCourseTypes_all=new ArrayList<>();

        //第一类
        SeclectCourseType seclectCourseType1=new SeclectCourseType();
        seclectCourseType1.setCourseTypeName("企业类");

        List<SelectCourse>selectCourses1=new ArrayList<>();
        SelectCourse selectCourse11=new SelectCourse();
        selectCourse11.setChooseFlag("0");
        selectCourse11.setCourseCredit("3");

        selectCourse11.setCourseTeacher("李明");
        selectCourse11.setCourseTypeName("企业类");
        selectCourse11.setCwName("企业类测试数据1");
        selectCourse11.setDeleteFlag("0");

        selectCourses1.add(selectCourse11);

        seclectCourseType1.setCourseList(selectCourses1);

        //第二类

        SeclectCourseType seclectCourseType2=new SeclectCourseType();
        seclectCourseType2.setCourseTypeName("基础类");

        List<SelectCourse>selectCourses2=new ArrayList<>();
        SelectCourse selectCourse21=new SelectCourse();
        selectCourse21.setChooseFlag("1");
        selectCourse21.setCourseCredit("3");
        selectCourse21.setDeleteFlag("0");
        selectCourse21.setCourseTeacher("李明");
        selectCourse21.setCourseTypeName("企业类");
        selectCourse21.setCwName("基础类测试数据1");

        SelectCourse selectCourse22=new SelectCourse();
        selectCourse22.setChooseFlag("0");
        selectCourse22.setCourseCredit("3");
        selectCourse22.setDeleteFlag("1");
        selectCourse22.setCourseTeacher("李明");
        selectCourse22.setCourseTypeName("企业类");
        selectCourse22.setCwName("基础类测试数据2");

        selectCourses2.add(selectCourse21);
        selectCourses2.add(selectCourse22);

        seclectCourseType2.setCourseList(selectCourses2);

        //第三类

        SeclectCourseType seclectCourseType3=new SeclectCourseType();
        seclectCourseType3.setCourseTypeName("综合类");

        List<SelectCourse>selectCourses3=new ArrayList<>();
        SelectCourse selectCourse31=new SelectCourse();
        selectCourse31.setChooseFlag("1");
        selectCourse31.setCourseCredit("3");
        selectCourse31.setDeleteFlag("0");
        selectCourse31.setCourseTeacher("李明");
        selectCourse31.setCourseTypeName("企业类");
        selectCourse31.setCwName("综合类测试数据1");

        SelectCourse selectCourse32=new SelectCourse();
        selectCourse32.setChooseFlag("0");
        selectCourse32.setCourseCredit("3");
        selectCourse32.setDeleteFlag("1");
        selectCourse32.setCourseTeacher("李明");
        selectCourse32.setCourseTypeName("企业类");
        selectCourse32.setCwName("综合类测试数据3");

        SelectCourse selectCourse33=new SelectCourse();
        selectCourse33.setChooseFlag("0");
        selectCourse33.setCourseCredit("3");
        selectCourse33.setCourseTeacher("李明");
        selectCourse33.setCourseTypeName("企业类");
        selectCourse33.setCwName("综合类测试数据2");
        selectCourse33.setDeleteFlag("1");

        selectCourses3.add(selectCourse31);
        selectCourses3.add(selectCourse32);
        selectCourses3.add(selectCourse33);

        seclectCourseType3.setCourseList(selectCourses3);

        seclectCourseTypes_all.add(seclectCourseType1);
        seclectCourseTypes_all.add(seclectCourseType2);
        seclectCourseTypes_all.add(seclectCourseType3);

        // Appended after getAllTypeList's set, which makes it index 1 for creatData.
        seclectCourseTypeList.add(seclectCourseTypes_all);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_title_left:
                // Same guard as onBackPressed. Here the confirm callback finishes first and then
                // clears the shared map.
                if(isSelectCourse()) {
                    DialogManager.showNormalDialog(SelectCourseActivity.this, "您当前还有未保存的选课，确认删除么？", "提示", "取消", "确定",new DialogManager.CustomDialogCloseListener() {
                        @Override
                        public void yesClick() {
                            finish();
                            selectCourseList=null;
                        }

                        @Override
                        public void noClick() {

                        }
                    });
                }
                else{
                    this.finish();
                }
                break;
            case R.id.top_title_right: {
                // Both title controls open the popup with the loaded years and the current year.
                selectYearPopwindow.showPop(yearList, currYear);
            }
            break;
            case R.id.top_title_year: {
                selectYearPopwindow.showPop(yearList, currYear);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The position indexes yearList directly, so the popup's rows must follow that list's order;
     * for example, the third row selects yearList.get(2).
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A year change only takes effect when nothing is pending. With pending picks, it
            // asks first; confirming drops them and changes the year.
            if (parent.getItemAtPosition(position) != null) {

                if(!isSelectCourse()) {

                    currYear = yearList.get(position);
                    setYearShow();
                    selectYearPopwindow.dissmissPop();

                    // Saved as JSON, the same form initData parses on the next launch.
                    SharedPrefHelper.getInstance().setCurYear(JSON.toJSONString(currYear));
                    // Both tabs read the year again; the all-courses tab then reloads both lists.
                    selectCourseFragmentAlls.get(1).initData();
                    selectCourseFragmentAlls.get(0).initData();
                }
                else{
                    DialogManager.showNormalDialog(SelectCourseActivity.this, "当前还有为提交的选课，确认放弃吗？", "提示", "取消", "确定",new DialogManager.CustomDialogCloseListener() {
                        @Override
                        public void yesClick() {
                        // Drops the pending picks, then switches the year as above.
                        clearSelectCourseList();
                        // After clearSelectCourseList the map is null, so isSelectCourse is false
                        // on this second pass and the first branch applies the year without asking
                        // again.
                        onItemClick(parent, view, position, id);
                        }

                        @Override
                        public void noClick() {

                        }
                    });
                }
            }
        }
    };

    //添加课程
    public static void addSelectCourse(SelectCourse selectCourse) {
        // Lazy creation covers both the first pick and picks made after clearSelectCourseList.
        if (selectCourseList == null) {
            selectCourseList = new HashMap<>();
        }
        //已有该课程类型时，课程不重复才新增
        if (selectCourseList.containsKey(selectCourse.getCourseTypeName())) {
            List<SelectCourse> courseList = selectCourseList.get(selectCourse.getCourseTypeName());
            if (courseList.size() > 0) {
                boolean isHasThisCourse = false;
                for (int i = 0; i < courseList.size(); i++) {
                    String selecCourseId = courseList.get(i).getCwCode();
                    if (selecCourseId.equals(selectCourse.getCwCode())) {
                        isHasThisCourse = true;
                    }
                }
                if (!isHasThisCourse) {
                    courseList.add(selectCourse);
                }

            } else {
                //如果该类型没有课程，需要新增该课程
                courseList.add(selectCourse);
            }

        } else {
            // The first course of a new type gets its own list under that type name.
            List<SelectCourse> courseList = new ArrayList<>();
            courseList.add(selectCourse);
            selectCourseList.put(selectCourse.getCourseTypeName(), courseList);
        }
    }

    //删除课程
    public static void deleteCourse(SelectCourse selectCourse){

        // A missing map, a missing type or an unknown code makes this a no-op.
        if(selectCourseList!=null&&selectCourseList.size()>0){
            if(selectCourseList.containsKey(selectCourse.getCourseTypeName())){
                List<SelectCourse> selectCourses=selectCourseList.get(selectCourse.getCourseTypeName());
                if(selectCourses!=null&&selectCourses.size()>0){
                    for (int i = 0; i < selectCourses.size(); i++) {
                        // Entries are matched by cwCode, not by object identity.
                        if(selectCourses.get(i).getCwCode().equals(selectCourse.getCwCode()))
                           selectCourses.remove(i);
                    }
                }
                // Dropping an emptied type keeps isSelectCourse and the type list from reporting a
                // group with no courses; for example, deleting the only 综合类 pick removes the 综合类
                // key.
                if(selectCourses==null||selectCourses.size()==0){
                    //如果没有同类型课程
                    selectCourseList.remove(selectCourse.getCourseTypeName());
                }
            }
        }

    }

    //获取课程列表存在的的大分类
    public static List<String> getSelctCourseTypeList(){
        // Returns type names in HashMap iteration order, not the order in which picks were added.
        // getSelectCourseList walks the same map, so while the map is unchanged, name i matches
        // list i.
        List<String> typeList=new ArrayList<>();

        Iterator<Map.Entry<String, List<SelectCourse>>> iter = selectCourseList.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry<String, List<SelectCourse>> entry = iter.next();
            typeList.add(entry.getKey());
        }

        return typeList;
    }

    //获取总的课程列表
    public static List<List<SelectCourse>> getSelectCourseList(){
        List<List<SelectCourse>>listList;
        // Returns null rather than an empty list when no map exists; getSelectCwCredit checks for
        // that.
        if(selectCourseList==null)
            listList=null;
        else{
            listList=new ArrayList<>();
            Iterator<Map.Entry<String, List<SelectCourse>>> iter = selectCourseList.entrySet().iterator();
            while(iter.hasNext()){
                Map.Entry<String, List<SelectCourse>> entry = iter.next();
                // The map's own lists are returned, not copies, so changes made through them reach
                // the map.
                listList.add(entry.getValue());
            }
        }
        return listList;
    }

    //统计选课学分
    public static String getSelectCwCredit(){
        // Only courses whose isSelectNow equals 1 count, with credits parsed from strings and
        // selectedCredit added last. Two such courses at "3" plus a selectedCredit of 1.5 give
        // 7.5, returned as "7.5"; no picks and zero credit give "0.0".
        double hours=0;
        if(getSelectCourseList()!=null){
        for (List<SelectCourse> lists : getSelectCourseList()) {
            for (int i = 0; i <lists.size() ; i++) {
                if(lists.get(i).getIsSelectNow()==1)
                    hours+=Double.parseDouble(lists.get(i).getCourseCredit());
            }
        }
        }

        hours+=selectedCredit;

        // The US symbols force a dot as the decimal separator whatever the device locale. The
        // pattern keeps at least one integer digit and exactly one decimal, so 12.25 becomes
        // "12.2" under the default half-even rounding.
        DecimalFormat df=new java.text.DecimalFormat("##0.0", new DecimalFormatSymbols(Locale.US));
        return df.format(hours);
    }

    //判断是否有课程已选择
    public static boolean isSelectCourse(){
        // True once any type holds at least one course; an existing map whose lists are all empty
        // counts as nothing pending.
        boolean isSelecCourse=false;
        if(selectCourseList!=null&&selectCourseList.size()>0){
            Iterator<Map.Entry<String, List<SelectCourse>>> iter = selectCourseList.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry<String, List<SelectCourse>> entry = iter.next();
                List<SelectCourse>list=entry.getValue();
                if(list!=null&&list.size()>0)
                    isSelecCourse=true;
            }
        }
        return isSelecCourse;
    }

    public static void clearSelectCourseList(){
        // Drops the whole map rather than emptying it; the next addSelectCourse creates a fresh
        // one.
        selectCourseList=null;
    }
}
