/*
 * Builds one page of the exam pager for the question at the given index in
 * ExamActivity.questionlist. A page is either a plain question with an option list, or a
 * comprehensive question whose sub-questions sit in a nested ViewPager under a draggable divider.
 * onCreateView reads the exam mode from SharedPrefHelper, picks the sub-question page to resume
 * on, fills the answer and analysis views through initData, then wires option clicks that write
 * the chosen letters or judge codes back into the Question with setAnswerLocal. hideAnalyze
 * decides per mode whether analysis shows and whether options are clickable, and EventBus handlers
 * re-run it or refresh and move the nested pager. Measured option-list height and divider position
 * are stored on the Question, so a recreated page restores them.
 */
package com.allenex.app.xiandishui.view.exams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.DensityUtil;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.adapter.ComprehensiveItemAdapterTest;
import com.allenex.app.xiandishui.view.exams.adapter.OptionAdapter;
import com.allenex.app.xiandishui.view.exams.adapter.RelevantPointAdapter;
import com.allenex.app.xiandishui.view.exams.bean.Option;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.dict.ExamTypeEnum;
import com.allenex.app.xiandishui.view.exams.event.Comprehensive;
import com.allenex.app.xiandishui.view.exams.event.ComprehensiveAdapterNotify;
import com.allenex.app.xiandishui.view.exams.event.ComprehensiveUpdatePage;
import com.allenex.app.xiandishui.view.exams.event.DeleteCompEvent;
import com.allenex.app.xiandishui.view.exams.event.ExamIndexEvent;
import com.allenex.app.xiandishui.view.exams.event.ShowAnalyzeEvent;
import com.allenex.app.xiandishui.view.exams.view.CustomRelativeLayout;
import com.allenex.app.xiandishui.view.exams.view.NoScrollListview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class QuestionFragment extends Fragment {
    /**
     * Encoding and MIME type passed to every loadDataWithBaseURL call that renders HTML in this
     * page's WebViews.
     */
    private static final String encoding = "utf-8";
    private static final String mimeType = "text/html";
    /**
     * Static, so it is shared by every page: it holds the sub-question position last selected in
     * any comprehensive pager, written in onPageSelected.
     */
    public static int currentIndex = 0;
    /**
     * Static, shared by every page, and replaced with the sub-question list each time a
     * comprehensive page is built, so it reflects the most recently created comprehensive page.
     */
    public static List<Question> comprehensiveList=new ArrayList<>();
    private static String ARG_POSITION="ARG_POSITION";
    /**
     * Static list consulted by hideAnalyze in collection and wrong-question modes: a question
     * contained here gets its analysis area shown.
     */
    public static ArrayList<Question> questions=new ArrayList<>();
    private CustomRelativeLayout liner;
    private RelativeLayout.LayoutParams lp;
    int x;
    int y;
    private Intent scardIntent;
    private WebView solution_thinking_wv;
    private LinearLayout ll_solution_thinking;
    /**
     * Contents of the two options synthesized for a judge question that arrives with at most one
     * option.
     */
    public String[] optionJudge={"对","错"};
    /**
     * Judge answers are stored as these codes rather than letters: checked position 0 is saved as
     * "1", position 1 as "2", and initData turns the code back into a letter by subtracting 1.
     */
    public int[] optionAnswer={1,2};
    /**
     * Maps a checked item id to its letter, so ids must be in the range 0 to 6; id 2 becomes "C".
     */
    public String[] optionChoice={"A","B","C","D","E","F","G"};
    private ViewPager vp_examination_comprehensive;
    private LinearLayout ll_relevant_answer;
    /**
     * Top margin in pixels of the draggable divider in a comprehensive page. It starts at 600, is
     * halved screen height on screens shorter than 1280 pixels, and is replaced by any height
     * saved on the question.
     */
    private int compreHeight =600;
    private ScrollView sv_examination;
    private ArrayList<ComprehensiveFragmentTest> compList;
    private LinearLayout ll_all_analysis;
    private WebView wv_question_name1;
    private OptionAdapter adapter;
    private NoScrollListview lv;//答案
    private TextView tv_questionType;//题型
    private WebView wv_question_name;
    private HtmlTextView tv_question_name;//题目
    private LinearLayout ll_relevant_point;
    private HtmlTextView tv_question_name1;
    private TextView tv_questionType1;
    private HtmlTextView tv_question_answer;
    private StringBuffer sb;
    private View rootView;
    private LinearLayout ll_point;
    private DisplayMetrics dm;
    private ScrollView sv_content;
    TextView exam_question_local_answer;
    TextView exam_question_real_answer;
    HtmlTextView exam_question_quiz_analyze;
    private WebView exam_question_quiz_analyze_wv;
    private LinearLayout exam_pager_quiz_analyze_layout;
    int defaultHeight;
    Question question;
    private LinearLayout exam_question_my_ll;
    private RelativeLayout relativeLayout_myP;
    private RelativeLayout.LayoutParams contentParams;
    private RelativeLayout ll_comprehensive_show;
    private WebView wv_question_answer_wv;
    private NoScrollListview lv_exam_question_relate_knowledge;
    private RelativeLayout rl_answer_htwv;
    private LinearLayout ll_answer_normal;
    int exam_tag;
    /**
     * Per-position item heights reported by OptionAdapter, keyed by list position.
     * setListViewHeightBasedOnChildren sums them, and only the first four positions are ever
     * recorded.
     */
    public Map<Integer,Integer> heightList;
    private RelevantPointAdapter relevantPointAdapter;
    private ComprehensiveItemAdapterTest comprehensiveItemAdapterTest;
    private LinearLayout ll_answer;
    /**
     * Passes the page position through the arguments Bundle so onCreateView can read it back and
     * look the question up in ExamActivity.questionlist.
     */
    public static QuestionFragment newInstance(int index) {
        QuestionFragment f = new QuestionFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, index);
        f.setArguments(b);
        return f;
    }
    private int buttonHeight;          //滑条高度
    private int rl_maxHeight;
    private boolean isShowWebView=false;
    private LinearLayout ll_sv_content;
    /**
     * Last total option-list height computed by setListViewHeightBasedOnChildren, before the
     * divider and padding are added.
     */
    private int lvHeight = 0;
    int index;
    int screenWidth;
    int screenHeight;
    /**
     * Sub-question page to open first in a comprehensive page. It stays 0, the pager's default,
     * unless onCreateView finds a resume point for this question.
     */
    private int childPossition;
    /**
     * Builds the whole page. It registers for events, resolves the resume position, fills the
     * shared answer and analysis views, then takes either the plain-question branch or the
     * comprehensive branch depending on whether the question has sub-questions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
            heightList = new HashMap<Integer, Integer>();
            // Registration is paired with unregister in onDestroy; the onEventMainThread methods
            // below only receive events while registered.
            EventBus.getDefault().register(this);
            // Converts 20 dp to pixels for the divider's handle height; it is added to the upper
            // scroll area's height so the handle stays visible below the content.
            buttonHeight= DensityUtil.dip2px(getActivity(),20);
            exam_tag = SharedPrefHelper.getInstance().getExamTag();
            rootView = inflater.inflate(R.layout.exam_test_pager_item_yuan, container, false);
            index = getArguments().getInt(ARG_POSITION);
            // The question is read from the activity's static list, so that list must already hold
            // at least index + 1 entries when the page is created.
            question=ExamActivity.questionlist.get(index);
            // In report mode the resume position comes from the launching intent, and only when
            // this question's id equals the "compreQuestionId" extra; other pages keep position 0.
            if(exam_tag ==Constants.EXAM_TAG_REPORT){
                scardIntent = getActivity().getIntent();
                if(question.getQuestionId().equals(scardIntent.getStringExtra("compreQuestionId"))) {
                    childPossition = scardIntent.getIntExtra("childPosition", 0);
                }
            }else if(exam_tag ==Constants.EXAM_TAG_ABILITY){
                // In ability mode the child index is taken from the answer log only when the log
                // is unfinished and this page is the one the log was on.
                if(ExamActivity.answerLog != null && !ExamActivity.answerLog.isFinished() && index == ExamActivity.answerLog.getCurrentIndex()){
                    childPossition = ExamActivity.answerLog.getChildIndex();
                }
            }else if(exam_tag ==Constants.EXAM_TAG_COLLECTION || exam_tag ==Constants.EXAM_TAG_FALT){

            }else{
                // Any other mode resumes from the answer log's child index unless the
                // EXAM_KNOWLEDGE extra asks for a restart; a missing extra reads as 0.
                scardIntent = getActivity().getIntent();
                int exam_knowledge = scardIntent.getIntExtra("EXAM_KNOWLEDGE", 0) ;
                if(exam_knowledge !=Constants.EXAM_KNOWLEDGE_RESTART){
                    if(ExamActivity.answerLog != null){
                        childPossition = ExamActivity.answerLog.getChildIndex();
                    }
                }
            }
            //解题思路
            getSolutionThinking(rootView);
            // The "my answer" row shows only after the user has stored a non-empty local answer
            // for this question.
            exam_question_my_ll = (LinearLayout) rootView.findViewById(R.id.exam_question_my_ll);
            if(exam_question_my_ll != null){
                if(question.getAnswerLocal() != null && !question.getAnswerLocal().isEmpty()){
                    exam_question_my_ll.setVisibility(View.VISIBLE);
                }else{
                    exam_question_my_ll.setVisibility(View.GONE);
                }
            }
            //这两种模式下不实时改变答题卡
            if(exam_tag ==Constants.EXAM_TAG_COLLECTION || exam_tag ==Constants.EXAM_TAG_FALT){
                // Collection and wrong-question modes clear the score card change flag. Other
                // modes set it only when the last page is built, and never clear it here.
                SharedPrefHelper.getInstance().setScoreCardIsChange(false);
            }else{
                //做到最后一题时
                if(index==ExamActivity.questionlist.size()-1){
                    SharedPrefHelper.getInstance().setScoreCardIsChange(true);
                }
            }

            ll_answer = (LinearLayout)rootView.findViewById(R.id.ll_answer);
            rl_answer_htwv = (RelativeLayout)rootView.findViewById(R.id.rl_answer_htwv);
            ll_answer_normal = (LinearLayout)rootView.findViewById(R.id.ll_answer_normal);
            tv_question_answer = (HtmlTextView)rootView.findViewById(R.id.tv_question_answer);
            wv_question_answer_wv = (WebView)rootView.findViewById(R.id.wv_question_answer_wv);
            ll_all_analysis = (LinearLayout) rootView.findViewById(R.id.ll_all_analysis);
            ll_point = (LinearLayout)rootView.findViewById(R.id.ll_point);
            sv_examination = (ScrollView) rootView.findViewById(R.id.sv_examination);
            // Scrolls slightly below the top of the plain-question scroll view as the page opens.
            sv_examination.smoothScrollTo(0, 20);
            ll_comprehensive_show = (RelativeLayout) rootView.findViewById(R.id.ll_comprehensive_show);
            lv = (NoScrollListview) rootView.findViewById(R.id.lv_options);
            lv.setFocusable(false);

            // isShowWebView becomes true if any option has showWebView equal to "1", and stays
            // true once set. The flag is then handed to the option list.
            if(question.getOptionList() != null && question.getOptionList().size() !=0){
                for(int i = 0; i< question.getOptionList().size(); i++){
                    if(question.getOptionList().get(i).getShowWebView() !=null && question.getOptionList().get(i).getShowWebView().equals("1")){
                        isShowWebView = true;
                    }
                }
            }
            if(isShowWebView){
                lv.setIsWebView(true);
            }else{
                lv.setIsWebView(false);
            }

            lv_exam_question_relate_knowledge = (NoScrollListview)rootView.findViewById(R.id.lv_exam_question_relate_knowledge);
            ll_relevant_point = (LinearLayout)rootView.findViewById(R.id.ll_relevant_point);
            lv_exam_question_relate_knowledge.setEnabled(false);
            tv_question_name = (HtmlTextView) rootView.findViewById(R.id.tv_question_name);
            tv_question_name1 = (HtmlTextView) rootView.findViewById(R.id.tv_question_name1);
            wv_question_name = (WebView) rootView.findViewById(R.id.wv_question_name);
            wv_question_name.setFocusable(false);
            exam_pager_quiz_analyze_layout = (LinearLayout) rootView.findViewById(R.id.exam_pager_quiz_analyze_layout);
            exam_question_local_answer = (TextView) rootView.findViewById(R.id.exam_question_local_answer);
            exam_question_real_answer = (TextView) rootView.findViewById(R.id.exam_question_real_answer);
            exam_question_quiz_analyze = (HtmlTextView) rootView.findViewById(R.id.exam_question_quiz_analyze);
            exam_question_quiz_analyze_wv = (WebView) rootView.findViewById(R.id.exam_question_quiz_analyze_wv);
            relativeLayout_myP = (RelativeLayout) rootView.findViewById(R.id.ll_comprehensive_show);
            tv_questionType = (TextView) rootView.findViewById(R.id.tv_questionType);
            ll_relevant_answer = (LinearLayout) rootView.findViewById(R.id.ll_relevant_answer);
            // The empty click listener makes the relevant answer block consume taps without doing
            // anything.
            ll_relevant_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ll_relevant_answer.setVisibility(View.GONE);
            tv_questionType1 = (TextView) rootView.findViewById(R.id.tv_questionType1);
            wv_question_name1= (WebView) rootView.findViewById(R.id.wv_question_name1);
            wv_question_name1.setFocusable(false);
            vp_examination_comprehensive = (ViewPager) rootView.findViewById(R.id.vp_examination_comprehensive);
            // The title, sub-question title, analysis and answer WebViews all skip the cache and
            // default to UTF-8 text, matching the encoding used when HTML is loaded into them.
            wv_question_name.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv_question_name.getSettings().setDefaultTextEncodingName("UTF-8");
            wv_question_name1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv_question_name1.getSettings().setDefaultTextEncodingName("UTF-8");

            exam_question_quiz_analyze_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            exam_question_quiz_analyze_wv.getSettings().setDefaultTextEncodingName("UTF-8");
            wv_question_answer_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            wv_question_answer_wv.getSettings().setDefaultTextEncodingName("UTF-8");
            //清除父布局中的视图
            ViewGroup parent = (ViewGroup) rootView.getParent();
            // An inflated root normally has no parent because attachToRoot is false; this only
            // clears views if it already has one.
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            // initData runs before the branches below. For plain questions, hideAnalyze runs
            // afterwards, so its choice of visibility for ll_point overrides the one initData
            // made.
            initData();

            //相关知识点
            if(question.getRelevantPointList() == null || question.getRelevantPointList().size() ==0){
                // An empty list replaces a null or empty list so RelevantPointAdapter always
                // receives a list.
                question.setRelevantPointList(new ArrayList<>());
            }
            relevantPointAdapter = new RelevantPointAdapter(getActivity(),question.getRelevantPointList());
            lv_exam_question_relate_knowledge.setAdapter(relevantPointAdapter) ;
            // A question without sub-questions takes the plain branch: the option list in a scroll
            // view. Otherwise it takes the comprehensive branch with the nested pager.
            if(question.getQuestionList() == null ||question.getQuestionList().size() ==0){
                //非综合题目
                sv_examination.setVisibility(View.VISIBLE);
                ll_comprehensive_show.setVisibility(View.GONE);
                // Questions with zero or one option get their option list replaced. A judge
                // question gets two options named "A" and "B" with the optionJudge contents; any
                // other type gets an empty list.
                if(question.getOptionList() == null || question.getOptionList().size()<=1){
                    //答案为空且为判断题时
                    if(question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()){
                        List<Option> opList=new ArrayList<Option>();
                        for(int i=0;i<2;i++){
                            Option option=new Option();
                            option.setOptionContent(optionJudge[i]);
                            option.setName(optionChoice[i]+"");
                            opList.add(option);
                        }
                        question.setOptionList(opList);
                    }else {
                        //非判断题答案为空
                        List<Option> opList=new ArrayList<Option>();
                         question.setOptionList(opList);
                    }
                }
                // The height callback is how the list learns its real size. Heights are recorded
                // per position while the map holds at most four entries, and a change is stored
                // only when the value is new. Reaching exactly four entries triggers a resize.
                // When nothing has been recorded yet and the question already has a saved height,
                // the report is ignored, so the saved height is used instead of re-measuring.
                adapter = new OptionAdapter(getActivity(),question.getOptionList(),lv, index, question, new OptionAdapter.heightListener() {
                    @Override
                    public void onheightChange(int height, int position) {
                        if(heightList.size() <=4){
                            if(heightList.size() ==0 && question.getLvHeight() !=0){

                            }else{
                                if((heightList.get(position) ==null) || (height != heightList.get(position))){
                                    heightList.put(position, height);
                                    if(heightList.size() ==4){
                                        setListViewHeightBasedOnChildren(lv);
                                    }
                                }
                            }
                        }
                    }
                });
                lv.setAdapter(adapter) ;
                // Called once right away with an empty height map. The sum is then 0 plus 140, so
                // it only resizes when a saved height exists. For example, with a saved height of
                // 500, 140 is below it, so the saved 500 is applied.
                setListViewHeightBasedOnChildren(lv);
                hideAnalyze();
                int questionType=question.getChoiceType();
                // Titles containing a table cell or an image go to the WebView; anything else
                // renders in the HtmlTextView, which fetches remote images itself. In the WebView
                // case the type label gets two leading spaces.
                if(!question.getTitle().contains("</td>") && !question.getTitle().contains("<img")){
                    if(question.getQuestionList() !=null && question.getQuestionList().size() !=0) {
                        tv_questionType.setText(ExamTypeEnum.getValue(question.getQuestionList().get(0).getChoiceType()));
                    }else{
                        tv_questionType.setText(ExamTypeEnum.getValue(questionType));
                    }
                    tv_question_name.setHtmlFromString("<font color='#808080' style='font-size:18px;'>" + question.getTitle() + "</font>", new HtmlTextView.RemoteImageGetter());
                    tv_question_name.setVisibility(View.VISIBLE);
                    wv_question_name.setVisibility(View.GONE);
                }else{
                    if(question.getQuestionList() !=null && question.getQuestionList().size() !=0) {
                        tv_questionType.setText("  "+ExamTypeEnum.getValue(question.getQuestionList().get(0).getChoiceType()));
                    }else{
                        tv_questionType.setText("  "+ExamTypeEnum.getValue(questionType));
                    }
                    wv_question_name.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>"+ question.getTitle() + "</font>", mimeType, encoding, "");
                    wv_question_name.setVisibility(View.VISIBLE);
                    tv_question_name.setVisibility(View.GONE);
                }
                // sb is rebuilt from scratch in each click handler below, so this instance only
                // holds an empty answer until the first click.
                sb = new StringBuffer();

                // Single choice and the calculation single-choice mode store one letter. Checking
                // position 1 stores "B", and ExamIndexEvent is posted with the clicked position
                // and 2.
                if(questionType == ExamTypeEnum.EXAM_TYPE_DANXUAN.getId() || questionType == ExamTypeEnum.EXAM_TYPE_JISUANDANXUANMOSHI.getId()){
                    lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // getCheckedItemIds reads ids from the adapter, and each id is used
                            // directly as an index into optionChoice.
                            long[] ids = lv.getCheckedItemIds();
                            sb = new StringBuffer();
                            for (int i=0; i<ids.length; i++) {
                                long id = ids[i];
                                sb.append(optionChoice[(int) id]).append("");
                            }
                            question.setAnswerLocal(""+sb.toString());
                            adapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new ExamIndexEvent(arg2,2));
                        }
                    });
                }else if(questionType == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId() || questionType == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId()){
                    // Multiple choice stores every checked letter, each followed by a comma.
                    // Checked ids 0 and 2 store "A,C,"; with nothing checked an empty string is
                    // stored. No ExamIndexEvent is posted for this type.
                    lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> view, View arg1, int arg2, long arg3) {
                            sb = new StringBuffer();
                            long[] ids = lv.getCheckedItemIds();
                            for (int i=0; i<ids.length; i++) {
                                long id = ids[i];
                                sb.append(optionChoice[(int) id]).append(",");
                            }

                            // Each checked id adds two characters, so the length test only
                            // separates the empty case from one or more letters.
                            if(sb.toString().equals("") ||sb.toString().length() ==1 ||sb.toString().length() ==0){
                                question.setAnswerLocal(""+"");
                            }else{
                                question.setAnswerLocal(""+sb.toString());
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }else if(questionType == ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId() || questionType == ExamTypeEnum.EXAM_TYPE_ZHONGHEFENXI.getId()){
                    // Indefinite choice and comprehensive analysis join letters with ", " and cut
                    // the final two characters. Ids 0 and 2 build "A, C, " and store "A, C".
                    lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            sb = new StringBuffer();
                            long[] ids = lv.getCheckedItemIds();
                            for (int i=0; i<ids.length; i++) {
                                long id = ids[i];
                                sb.append(optionChoice[(int) id]).append(", ");
                            }
                            if(sb.toString().equals("") ||sb.toString().length() ==1 ||sb.toString().length() ==0){
                                question.setAnswerLocal(""+"");
                            }else{
                                question.setAnswerLocal(""+sb.toString().substring(0,sb.toString().length()-2));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }else if(questionType == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()){
                    lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            sb = new StringBuffer();
                            //先清空
                            long[] ids = lv.getCheckedItemIds();
                            for (int i=0; i<ids.length; i++) {
                                long id = ids[i];
                                //答案是下标加1
                                sb.append(optionAnswer[(int) id]).append("");
                            }
                            question.setAnswerLocal(""+sb.toString());
                            adapter.notifyDataSetChanged();
                            EventBus.getDefault().post(new ExamIndexEvent(arg2,2));
                        }
                    });
                }


            }else {
                //综合题目
                sv_examination.setVisibility(View.GONE);
                ll_comprehensive_show.setVisibility(View.VISIBLE);
                // Publishes this page's sub-questions through the static field, which overwrites
                // whatever an earlier comprehensive page put there.
                comprehensiveList=question.getQuestionList();
                //综合题题目
                if(question.getTitle().contains("</td>") || question.getTitle().contains("<img")){
                    tv_questionType1.setText("  "+ExamTypeEnum.getValue(( question.getQuestionList().get(0).getChoiceType())));
                    wv_question_name1.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>"+ question.getTitle() + "</font>", mimeType, encoding, "");
                    wv_question_name1.setVisibility(View.VISIBLE);
                    tv_question_name1.setVisibility(View.GONE);
                }else{
                    tv_questionType1.setText(ExamTypeEnum.getValue(( question.getQuestionList().get(0).getChoiceType())));
                    tv_question_name1.setHtmlFromString("<font color='#808080' style='font-size:18px;'>" + question.getTitle() + "</font>", new HtmlTextView.RemoteImageGetter());
                    tv_question_name1.setVisibility(View.VISIBLE);
                    wv_question_name1.setVisibility(View.GONE);
                }
                //综合
                comprehensiveItemAdapterTest = new ComprehensiveItemAdapterTest(getChildFragmentManager());
                comprehensiveItemAdapterTest.setList(question.getQuestionList());
                vp_examination_comprehensive.setAdapter(comprehensiveItemAdapterTest);
                // ViewPager raises an offscreen limit below 1 to 1, so neighbouring sub-questions
                // are still created.
                vp_examination_comprehensive.setOffscreenPageLimit(0);
                vp_examination_comprehensive.setVisibility(View.VISIBLE);
                // Position 0 is the pager's starting item, so only a non-zero resume position
                // needs setCurrentItem.
                if(childPossition !=0){
                    vp_examination_comprehensive.setCurrentItem(childPossition);
                }
                vp_examination_comprehensive.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {//当前的第i项
                        // Records the selected sub-question in the static field, then announces
                        // the sub-question, its position and the parent question id.
                        currentIndex=i;
                        EventBus.getDefault().post(new ComprehensiveUpdatePage(question.getQuestionList().get(i),i,question.getQuestionId()));
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                //获取屏幕分辨率
                dm = getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                // A 1080-pixel-high screen gives a divider at 540 pixels. Taller screens keep 600.
                // A height saved by a previous drag replaces either value just below.
                if(screenHeight < 1280){
                    compreHeight = screenHeight /2;
                }
                sv_content = (ScrollView) rootView.findViewById(R.id.sv_content);
                liner=(CustomRelativeLayout) rootView.findViewById(R.id.liner);
                if(question.getCompreHeight() > 0){
                    compreHeight = question.getCompreHeight();
                }
                // The divider layout spans the screen width and is pushed down by compreHeight, so
                // the sub-question pager area starts below the title area.
                lp = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.topMargin = compreHeight;
                liner.setLayoutParams(lp);
                //准备完成后执行方法
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        defaultHeight = compreHeight + buttonHeight;
                        contentParams = new RelativeLayout.LayoutParams(screenWidth,defaultHeight);
                        sv_content.setLayoutParams(contentParams);
                    }
                });
                liner.setTouchListener(new CustomRelativeLayout.TouchListener() {
                    @Override
                    public void skateboardDownOrUp(boolean downOrup) {
                    }
                    @Override
                    public void backTouchState(int left, int top, int right, int bottom) {
                        // On each drag report, the upper area's height becomes the divider's top
                        // plus the handle height, and the divider's top margin becomes top.
                        contentParams = new RelativeLayout.LayoutParams(screenWidth,top + buttonHeight);
                        sv_content.setLayoutParams(contentParams);
                        liner=(CustomRelativeLayout)rootView.findViewById(R.id.liner);
                        lp = new RelativeLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.topMargin = top ;
                        liner.setLayoutParams(lp);
                        // Saving top on the question makes a recreated page open with the divider
                        // where the user left it, through the getCompreHeight check above.
                        question.setCompreHeight(top);
                    }
                });

            }
            return rootView;
    }
    /****
     * 获取解题思路
     * @param rootView
     */
    private void getSolutionThinking(View rootView) {
        // The solutions block shows only for a non-empty solutions string, wrapped in the same
        // grey 18px font used for the other HTML content. If the container is missing from the
        // layout, nothing is loaded.
        ll_solution_thinking = (LinearLayout)rootView.findViewById(R.id.ll_solution_thinking);
        solution_thinking_wv = (WebView)rootView.findViewById(R.id.solution_thinking_wv);
        solution_thinking_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        solution_thinking_wv.getSettings().setDefaultTextEncodingName("UTF-8");
        if(ll_solution_thinking != null){
            if(question.getSolutions() != null && !question.getSolutions().isEmpty()){
                solution_thinking_wv.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>"+ question.getSolutions() + "</font>", mimeType, encoding, "");
                ll_solution_thinking.setVisibility(View.VISIBLE);
            }else{
                ll_solution_thinking.setVisibility(View.GONE);
            }
        }
    }
    public void getData(){

    }



    /**
     * Fills the static answer and analysis views for the question. It is called once from
     * onCreateView, before the option adapter exists.
     */
    private void initData() {
        //拿到答案显示
        if( question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()){
            // For judge questions a real answer of "Y" is shown as "A" and any other value as "B".
            if(question.getRealAnswer().toString().equals("Y")){
                exam_question_real_answer.setText(optionChoice[0]);
            }else{
                exam_question_real_answer.setText(optionChoice[1]);
            }

            if(question.getAnswerLocal() != null && !"".equals(question.getAnswerLocal())){
                // The stored judge code is trimmed, parsed as an integer and shifted down by one.
                // A stored "1" shows "A" and "2" shows "B", so the stored value must be a number
                // from 1 to 7.
                exam_question_local_answer.setText("" + optionChoice[Integer.valueOf(question.getAnswerLocal().toString().trim()) - 1]);
            }
        }else{
            if(question.getAnswerLocal() !=null){
                exam_question_local_answer.setText(""+ question.getAnswerLocal());
            }
            exam_question_real_answer.setText(question.getRealAnswer());
        }
        //查阅解析
        if(question.getQuizAnalyze() == null || (!question.getQuizAnalyze().contains("</td>") &&  !question.getQuizAnalyze().contains("<img"))){
            exam_question_quiz_analyze.setHtmlFromString("<font color='#808080' style='font-size:18px;'>"+ question.getQuizAnalyze() + "</font>",  new HtmlTextView.RemoteImageGetter());
            exam_question_quiz_analyze.setVisibility(View.VISIBLE);
            exam_question_quiz_analyze_wv.setVisibility(View.GONE);
        }else{
            exam_question_quiz_analyze_wv.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>"+ question.getQuizAnalyze() + "</font>", mimeType, encoding, "");
            exam_question_quiz_analyze_wv.setVisibility(View.VISIBLE);
            exam_question_quiz_analyze.setVisibility(View.GONE);
        }

        //知识点
        if(question.getRelevantPointList() ==null || question.getRelevantPointList().size() ==0){
            // The relevant-point visibility set here is followed by an unconditional GONE, so this
            // section ends up hidden.
            ll_relevant_point.setVisibility(View.GONE);
        }else{
            ll_relevant_point.setVisibility(View.VISIBLE);
        }
        ll_relevant_point.setVisibility(View.GONE);
        //分析要点
        if( question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId() || question.getChoiceType() ==ExamTypeEnum.EXAM_TYPE_DANXUAN.getId()||
                question.getChoiceType() ==ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId() ||question.getChoiceType()==ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId()){
            //选择题和判断题显示普通答案，无分析要点
            rl_answer_htwv.setVisibility(View.GONE);
            ll_answer_normal.setVisibility(View.VISIBLE);
            ll_point.setVisibility(View.GONE);
        }else {
            ll_point.setVisibility(View.VISIBLE);
            rl_answer_htwv.setVisibility(View.VISIBLE);
            ll_answer_normal.setVisibility(View.GONE);
            if(!question.getRealAnswer().contains("</td>") && !question.getRealAnswer().contains("<img")){
                tv_question_answer.setHtmlFromString("<font color='#808080' style='font-size:18px;'>"+ question.getRealAnswer() + "</font>", new HtmlTextView.RemoteImageGetter());
                tv_question_answer.setVisibility(View.VISIBLE);
                wv_question_answer_wv.setVisibility(View.GONE);
            }else{
                wv_question_answer_wv.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>"+ question.getRealAnswer() + "</font>", mimeType, encoding, "");
                wv_question_answer_wv.setVisibility(View.VISIBLE);
                tv_question_answer.setVisibility(View.GONE);
            }
        }
        //综合分析要点的隐藏
        if( question.getQuizAnalyze() ==null || "".equals(question.getQuizAnalyze())){
            ll_all_analysis.setVisibility(View.GONE);
        }
    }

    //按考试类型控制解析区域的显示和选项是否可点
    public void hideAnalyze(){
        // Report mode locks the options and always shows the analysis with the points section
        // hidden.
        if(exam_tag ==Constants.EXAM_TAG_REPORT){
            lv.setEnabled(false);
            if(SharedPrefHelper.getInstance().getIsAbility()){
                exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
                ll_point.setVisibility(View.GONE);
            }else{
                exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
                ll_point.setVisibility(View.GONE);
            }
        }else if(exam_tag ==Constants.EXAM_TAG_COLLECTION ||exam_tag ==Constants.EXAM_TAG_FALT){
            // Collection and wrong-question modes keep options clickable. The analysis appears
            // only for questions in the static questions list; otherwise the points section shows
            // only for non-choice types.
            lv.setEnabled(true);
            if(questions.contains(question)){
                exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
                ll_point.setVisibility(View.GONE);
            }else{
                exam_pager_quiz_analyze_layout.setVisibility(View.GONE);
                //选择题和判断题无分析要点
                if(question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId() || question.getChoiceType() ==ExamTypeEnum.EXAM_TYPE_DANXUAN.getId()||
                        question.getChoiceType() ==ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId() ||question.getChoiceType()==ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId()){
                  ll_point.setVisibility(View.GONE);
                }else{
                    ll_point.setVisibility(View.VISIBLE);
                }

            }

        }else if(exam_tag ==Constants.EXAM_ORIGINAL_QUESTION){
            // Original-question mode locks the options, shows the analysis, and hides both the
            // points section and the relevant answer block.
            lv.setEnabled(false);
            exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
            ll_point.setVisibility(View.GONE);
            ll_relevant_answer.setVisibility(View.GONE);
        }else{
            // Any other mode only enables the options; the analysis visibility set by the layout
            // and initData is left as it is.
            lv.setEnabled(true);
        }


    }
    /**
     * Re-applies the per-mode analysis and clickability rules, whatever the event's flag holds.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(ShowAnalyzeEvent event) {
        if(event.flag){
            hideAnalyze();
        }else{
            hideAnalyze();

        }
    }

    /****
     * 保持动态改变答案
     * @param event
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(ComprehensiveAdapterNotify event) {
        // The adapter exists only on comprehensive pages, so plain pages ignore this event.
        if(vp_examination_comprehensive !=null &&comprehensiveItemAdapterTest !=null ){
            comprehensiveItemAdapterTest.notifyDataSetChanged();
        }
    }
    /**
     * Reloads the sub-question list into the nested pager's adapter when the question still has
     * sub-questions, so the pager reflects the current list.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(DeleteCompEvent event) {
            if(question.getQuestionList() !=null && question.getQuestionList().size() !=0){
                comprehensiveItemAdapterTest.setList(question.getQuestionList());
                comprehensiveItemAdapterTest.notifyDataSetChanged();
            }
    }

    /**
     * Moves the nested pager to the requested sub-question, but only on the page whose question id
     * matches the event.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEventMainThread(Comprehensive event) {
            if(question.getQuestionId().equals(event.questionId)){
                vp_examination_comprehensive.setCurrentItem(event.index);

            }
    }
    /**
     * Lets a caller move the nested pager directly without an event; the check covers calls made
     * before onCreateView has found the pager.
     */
    public void postEvent(int index){
        if(vp_examination_comprehensive !=null){
            vp_examination_comprehensive.setCurrentItem(index);
        }
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }



    /**
     * Unregisters from EventBus here rather than when the view is destroyed, so the handlers stay
     * registered for the fragment's whole life.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

    }



    //说明ListView的条目的高度是由item中的控件高度总和决定的。想让ListView内嵌到ScrollView中，就必须对其Item的高度总和进行控制。
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Computes the list height from the recorded item heights instead of measuring the
        // children. The sum of the map values plus 140 is the content height; the final height
        // adds divider height times count minus 1, plus 50. With no saved height, it applies only
        // once four heights are known. For example, 100+120+90+110 = 420 gives 560; with a 2-pixel
        // divider and 4 items the height is 6 + 560 + 50 = 616, and 560 is saved on the question.
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter !=null){
            int totalHeight = 0;
            int h =0;
            Iterator it = heightList.keySet().iterator();
            while(it.hasNext()) {
                Integer integer = (Integer) it.next();
                h += heightList.get(integer);

            }
            if(h >totalHeight){
                totalHeight = h ;
            }
            totalHeight = totalHeight + 140;
            lvHeight = totalHeight;
            // With a saved height, the list never shrinks. A smaller computed total keeps the
            // saved value, and a larger one replaces it. An equal total changes nothing, so the
            // layout params are left as they were.
            if(question.getLvHeight() !=0){
                //动态改变高度
                if(lvHeight != question.getLvHeight()){
                    if(lvHeight < question.getLvHeight()){

                        lvHeight = question.getLvHeight();
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = question.getLvHeight() + listView.getDividerHeight() * (listAdapter.getCount() - 1) + 50 ;
                        listView.setLayoutParams(params);
                    }else {
                        question.setLvHeight(lvHeight);
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = question.getLvHeight() + listView.getDividerHeight() * (listAdapter.getCount() - 1) + 50;
                        listView.setLayoutParams(params);
                    }

                }

            }else {
                if(heightList.size() ==4) {
                    question.setLvHeight(totalHeight);
                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = listView.getDividerHeight() * (listAdapter.getCount() - 1) + totalHeight + 50;
                    listView.setLayoutParams(params);
                }
            }
        }
        //listView.getDividerHeight()获取子项间分隔符占用的高度
        //params.height最后得到整个ListView完整显示需要的高度

    }
}
