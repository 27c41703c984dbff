/*
 * Shows one exam question on a page and records the user's choice in it. The Question comes from
 * the fragment arguments. onCreateView does most of the work: it fills in default options, binds
 * views, sizes the option list and renders the title, answer, solution and analysis. It then calls
 * initData and hideAnalyze to decide which blocks are visible. Visibility depends on the question
 * type and on the exam tag read from shared preferences. In the COLLECTION and FALT tag modes it
 * also depends on the static questions list. HTML with table cells or images goes to a WebView,
 * other HTML to an HtmlTextView. The fragment listens on EventBus from onCreateView until
 * onDestroy.
 */
package com.allenex.app.xiandishui.view.exams.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.adapter.OptionAdapter;
import com.allenex.app.xiandishui.view.exams.adapter.RelevantPointAdapter;
import com.allenex.app.xiandishui.view.exams.bean.Option;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.dict.ExamTypeEnum;
import com.allenex.app.xiandishui.view.exams.event.ShowComprehensiveAnalyzeEvent;
import com.allenex.app.xiandishui.view.exams.view.NoScrollListview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Create instances through newInstance so the arguments carry the Question, because onCreateView
 * reads it unconditionally.
 */
public class ComprehensiveFragmentTest extends Fragment {

    /**
     * 试题集合
     */
    public static ArrayList<Question> questions = new ArrayList<Question>();
    /**
     * Key under which newInstance stores the serialized Question and onCreateView reads it back.
     */
    private static String ARG_POSITION = "ARG_POSITION";

    /**
     * 对应的界面布局文件
     */
    private View rootView;
    /**
     * 视图
     */
    private ViewGroup parentView;

    /**
     * Mime type and charset passed to every loadDataWithBaseURL call in this class.
     */
    private static final String mimeType = "text/html";
    private static final String encoding = "utf-8";

    private int questionType;

    private int currentIndex;

    /**
     * Paired by index with optionAnswer: the auto-built PANDUAN options get content 对 with name
     * "1" and 错 with name "2".
     */
    public String[] optionJudge = new String[]{"对", "错"};
    public int[] optionAnswer = new int[]{1, 2};
    /**
     * Letters chosen by checked item id in the letter-based listeners: id 0 gives A, up to id 6
     * giving G.
     */
    public String[] optionChoice = new String[]{"A", "B", "C", "D", "E", "F", "G"};

    //试题
    private HtmlTextView tv_question_answer;
    private HtmlTextView tv_question_name;
    //选项
    private NoScrollListview lv;
    /**
     *知识点
     */
    private NoScrollListview lv_exam_question_relate_knowledge;
    /**
     * 解题思路
     */
    private WebView solution_thinking_wv;
    TextView exam_question_real_answer;
    TextView exam_question_local_answer;
    HtmlTextView exam_question_quiz_analyze;

    private OptionAdapter adapter;
    private RelevantPointAdapter relevantPointAdapter;

    private LinearLayout ll_all_analysis;
    private LinearLayout ll_point;
    private LinearLayout ll_answer_normal;
    private LinearLayout ll_relevant_point;
    private LinearLayout ll_relevant_answer;
    private LinearLayout exam_question_my_ll;

    private LinearLayout ll_solution_thinking;

    private LinearLayout exam_pager_quiz_analyze_layout;

    private LinearLayout empty_layout;

    private WebView wv_question_answer_wv;
    private WebView wv_question_name;
    private WebView exam_question_quiz_analyze_wv;

    private TextView tv_questionType;

    private LinearLayout ll_answer;
    private RelativeLayout rl_answer_htwv;

    private ScrollView sv_examination;

    /**
     * The Question is stored serializable in the arguments, so it comes back with the fragment
     * when the system recreates it.
     */
    public static ComprehensiveFragmentTest newInstance(Question question) {
        ComprehensiveFragmentTest fragment = new ComprehensiveFragmentTest();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POSITION, question);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read from the arguments in onCreateView. The option listeners write the user's answer into
     * it through setAnswerLocal, so the selection lives on the shared Question object.
     */
    Question question;
    int index;
    private StringBuffer sb;

    /**
     * Turns true when any option is flagged "1" for WebView display, and is then passed on to the
     * option list.
     */
    private boolean isShowWebView = false;
    /**
     * Last content height computed by setListViewHeightBasedOnChildren, before dividers and the
     * extra 50 are added.
     */
    private int lvHeight = 0;
    /**
     * Display mode read from shared preferences on each onCreateView; hideAnalyze branches on it.
     */
    int exam_tag = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Recreated for each new view so row heights measured for an earlier view are not summed
        // again.
        heightList = new HashMap<Integer, Integer>();
        exam_tag = SharedPrefHelper.getInstance().getExamTag();

        // Registered here and unregistered in onDestroy; events posted in between reach
        // onEventMainThread.
        EventBus.getDefault().register(this);

        rootView = inflater.inflate(R.layout.exam_test_pager_item_yuan_comprehensive, container, false);

        question = (Question) getArguments().getSerializable(ARG_POSITION);

        // If the inflated view already has a parent, that parent's children are removed without
        // requesting a layout pass.
        parentView = (ViewGroup) rootView.getParent();

        if (parentView != null) {

            parentView.removeAllViewsInLayout();
        }
        // When there are no options or only one, a default list is built so later code never meets
        // a null list. PANDUAN questions get the two options 对 and 错, named "1" and "2". All other
        // types get an empty list, and a single existing option is replaced as well.
        if (question.getOptionList() == null || question.getOptionList().size() <= 1) {

            if (question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {

                List<Option> opList = new ArrayList<>();
                for(int i = 0;i < 2;i++){
                    Option option = new Option();
                    option.setOptionContent(optionJudge[i]);
                    option.setName("" + optionAnswer[i]);
                    opList.add(option);
                }
                question.setOptionList(opList);
            }else{
                List<Option> opList = new ArrayList<>();
                question.setOptionList(opList);
            }
        }

        ll_answer = (LinearLayout) rootView.findViewById(R.id.ll_answer);
        rl_answer_htwv = (RelativeLayout) rootView.findViewById(R.id.rl_answer_htwv);
        ll_answer_normal = (LinearLayout) rootView.findViewById(R.id.ll_answer_normal);
    	tv_question_answer = (HtmlTextView) rootView.findViewById(R.id.tv_question_answer);
        wv_question_answer_wv = (WebView) rootView.findViewById(R.id.wv_question_answer_wv);

        ll_all_analysis = (LinearLayout) rootView.findViewById(R.id.ll_all_analysis);
        ll_point = (LinearLayout) rootView.findViewById(R.id.ll_point);

        sv_examination = (ScrollView) rootView.findViewById(R.id.sv_examination);
        sv_examination.smoothScrollTo(0, 20);

        lv = (NoScrollListview) rootView.findViewById(R.id.lv_options);
        lv.setFocusable(false);
        // If any option asks for WebView display (getShowWebView equals "1"), the whole list
        // switches to WebView mode. Otherwise it stays in text mode.
        if(question.getOptionList() != null && question.getOptionList().size() != 0){
            for (int i = 0; i < question.getOptionList().size(); i++) {

                if (question.getOptionList().get(i).getShowWebView() != null && question.getOptionList().get(i).getShowWebView().equals("1")) {

                    isShowWebView = true;
                }
            }
        }
        if(isShowWebView){
            lv.setIsWebView(true);
        }else{
            lv.setIsWebView(false);
        }
        /**
         * 解题思路显示
         */
        getSolutionThinking(rootView);
        /**
         *我的答案(本地答案)
         */
        exam_question_my_ll = (LinearLayout) rootView.findViewById(R.id.exam_question_my_ll);
        // The my-answer block appears only for a non-empty local answer; a null or empty answer
        // hides it.
        if (exam_question_my_ll != null) {

            if (question.getAnswerLocal() != null && !question.getAnswerLocal().isEmpty()) {

                exam_question_my_ll.setVisibility(View.VISIBLE);
            } else{

                exam_question_my_ll.setVisibility(View.GONE);
            }
        }

        lv_exam_question_relate_knowledge = (NoScrollListview) rootView.findViewById(R.id.lv_exam_question_relate_knowledge);
        ll_relevant_point = (LinearLayout) rootView.findViewById(R.id.ll_relevant_point);
        // The knowledge list only displays items: it is disabled and cannot take focus.
        lv_exam_question_relate_knowledge.setEnabled(false);
        lv_exam_question_relate_knowledge.setFocusable(false);

    	tv_question_name =(HtmlTextView) rootView.findViewById(R.id.tv_question_name);
        wv_question_name = (WebView) rootView.findViewById(R.id.wv_question_name);
        wv_question_name.setFocusable(false);
        tv_questionType = (TextView) rootView.findViewById(R.id.tv_questionType);
        // Hidden here, though its text is still set below, so showing it later displays the type
        // name.
        tv_questionType.setVisibility(View.GONE);

        empty_layout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        // The empty-state layout is hidden and the scroll view shown, since a Question is always
        // present at this point.
        empty_layout.setVisibility(View.GONE);
        sv_examination.setVisibility(View.VISIBLE);

        /**
         * 答案及解析
         * 使用view.findView方法寻找布局ID.
         */
        exam_pager_quiz_analyze_layout = (LinearLayout) rootView.findViewById(R.id.exam_pager_quiz_analyze_layout);
        exam_question_local_answer = (TextView) rootView.findViewById(R.id.exam_question_local_answer);
        exam_question_real_answer =  (TextView) rootView.findViewById(R.id.exam_question_real_answer);

        /**
         * 答案及解析
         * 使用view.findView方法寻找布局ID.
         */
        exam_pager_quiz_analyze_layout = (LinearLayout) rootView.findViewById(R.id.exam_pager_quiz_analyze_layout);
        exam_question_local_answer = (TextView) rootView.findViewById(R.id.exam_question_local_answer);
        exam_question_real_answer =  (TextView) rootView.findViewById(R.id.exam_question_real_answer);
        exam_question_quiz_analyze = (HtmlTextView) rootView.findViewById(R.id.exam_question_quiz_analyze);
        exam_question_quiz_analyze_wv=(WebView) rootView.findViewById(R.id.exam_question_quiz_analyze_wv);
        // These WebViews load without cache and default to UTF-8, matching the encoding passed to
        // loadDataWithBaseURL.
        exam_question_quiz_analyze_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        exam_question_quiz_analyze_wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv_question_answer_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_question_answer_wv.getSettings().setDefaultTextEncodingName("UTF-8");

        ll_relevant_answer = (LinearLayout) rootView.findViewById(R.id.ll_relevant_answer);
        // An empty listener still makes the layout clickable, so taps on it are consumed with no
        // effect. The block itself is hidden right after.
        ll_relevant_answer.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            }
        });
        ll_relevant_answer.setVisibility(View.GONE);

        //初始化适配器
        if (question.getRelevantPointList() == null || question.getRelevantPointList().size() == 0) {

            question.setRelevantPointList(new ArrayList<String>());
        }
        relevantPointAdapter = new RelevantPointAdapter(getActivity(), question.getRelevantPointList());
        lv_exam_question_relate_knowledge.setAdapter(relevantPointAdapter);

        //显示内容
        if(question == null){

            question = QuestionFragment.comprehensiveList.get(QuestionFragment.currentIndex);
        }

        // The listener collects each row's measured height by position. It ignores reports once
        // more than four heights are stored. It also ignores the first report when the Question
        // already carries a cached height. When a new or changed height leaves exactly four
        // entries, the list is re-sized. A fifth position is still stored but triggers nothing.
        adapter = new OptionAdapter(getActivity(), question.getOptionList(), lv, index, question, new OptionAdapter.heightListener() {

            @Override
            public void onheightChange(int height,int position) {
                if(heightList.size() > 4 || (heightList.size() == 0 && question.getLvHeight() != 0)){
                    return;
                }
                if (heightList.get(position) == null || height != heightList.get(position)){

                    heightList.put(position, height);
                    if(heightList.size() == 4){

                        setListViewHeightBasedOnChildren(lv);
                    }
                }
            }
        });

        lv.setAdapter(adapter);

        // First sizing pass, made while heightList is empty, so the computed height is 0 + 140 =
        // 140. With no cached height nothing changes. With a cached height of, say, 600 the cache
        // is larger and sizes the list at once.
        setListViewHeightBasedOnChildren(lv);

        // initData sets blocks by question type, then hideAnalyze overrides the analysis and point
        // blocks by exam tag, so this order decides what finally shows.
        initData();
        hideAnalyze();

        questionType = question.getChoiceType();
        // Titles containing table cells or images render in the WebView, and the type label gets
        // two leading spaces. Other titles render as HTML in the text view. Only one of the two
        // views is visible.
        if (question.getTitle().contains("</td>") || question.getTitle().contains("<img")) {

        	tv_questionType.setText("  "+ExamTypeEnum.getValue(questionType));
            wv_question_name.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>" + question.getTitle() + "</font>", mimeType, encoding, "");
            wv_question_name.setVisibility(View.VISIBLE);
            tv_question_name.setVisibility(View.GONE);
        } else {
            tv_questionType.setText(ExamTypeEnum.getValue(questionType));
            tv_question_name.setHtmlFromString("<font color='#808080' style='font-size:18px;'>" + question.getTitle() + "</font>", new HtmlTextView.RemoteImageGetter());
            tv_question_name.setVisibility(View.VISIBLE);
            wv_question_name.setVisibility(View.GONE);
        }
        sb = new StringBuffer();

        // DANXUAN and JISUANDANXUANMOSHI use single-choice mode and one letter per checked id.
        // Checking the item with id 2 stores "C". The ids come from the adapter through
        // getCheckedItemIds.
        if(questionType == ExamTypeEnum.EXAM_TYPE_DANXUAN.getId() || questionType == ExamTypeEnum.EXAM_TYPE_JISUANDANXUANMOSHI.getId()) {

            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long[] ids = lv.getCheckedItemIds();
                    sb = new StringBuffer();
                    for(int i = 0;i < ids.length;i++){

                        long id_item = ids[i];
                        sb.append("" + optionChoice[(int) id_item] + "");
                    }

                    question.setAnswerLocal("" + sb.toString());
                    adapter.notifyDataSetChanged();
                }

            } );
        }else if (questionType == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId()) {

            // DUOXUAN stores the names of all checked options, each followed by a comma. Checking
            // options named A and C stores "A,C,".
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long[] ids=lv.getCheckedItemIds();
                    sb = new StringBuffer();
                    for (int i=0;i<ids.length;i++){

                        long id_item =ids[i];
                        sb.append(question.getOptionList().get((int) id_item).getName() + ",");
                    }

                    question.setAnswerLocal(sb.toString());
                    adapter.notifyDataSetChanged();
                }
            });
        }else if  (questionType == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) {

            // PANDUAN stores the checked option's name, which with the default options is "1" for
            // 对 or "2" for 错.
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long[] ids = lv.getCheckedItemIds();
                    sb = new StringBuffer();
                    for(int i = 0;i < ids.length;i++){

                        long id_item = ids[i];
                        sb.append(question.getOptionList().get((int) id_item).getName() + "");
                    }

                    question.setAnswerLocal("" + sb.toString());
                    adapter.notifyDataSetChanged();
                }
            });
        } else {

            // Every other type falls back to multiple choice with letters joined by ", ". Ids 0
            // and 3 give "A, D, ", and an empty selection stores an empty answer.
            lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    sb = new StringBuffer();
                    long[] ids=lv.getCheckedItemIds();
                    for (int i = 0; i < ids.length; i++){

                        long id_item =ids[i];
                        sb.append(optionChoice[(int) id_item] + ", ");
                    }

                    if (sb.toString().equals("") || sb.toString().length() == 1 || sb.toString().length() == 0) {

                        question.setAnswerLocal("");
                    } else {

                        question.setAnswerLocal(sb.toString());
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // The local answer text is set only when one exists; a null answer leaves the inflated
        // text as it is.
        if(question.getAnswerLocal() != null){

            exam_question_local_answer.setText(""+ question.getAnswerLocal());
        }
        exam_question_real_answer.setText(question.getRealAnswer());
        // The analysis follows the same rule as the title: table cells or images use the WebView,
        // anything else, or no analysis (its block is hidden by initData), uses the HtmlTextView.
        if (question.getQuizAnalyze() != null && (question.getQuizAnalyze().contains("</td>") || question.getQuizAnalyze().contains("<img"))) {

            exam_question_quiz_analyze_wv.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>" + question.getQuizAnalyze() + "</font>", mimeType, encoding, "");
            exam_question_quiz_analyze_wv.setVisibility(View.VISIBLE);
            exam_question_quiz_analyze.setVisibility(View.GONE);
        } else {

            exam_question_quiz_analyze.setHtmlFromString("<font color='#808080' style='font-size:18px;'>" + question.getQuizAnalyze() + "</font>", new HtmlTextView.RemoteImageGetter());
            exam_question_quiz_analyze.setVisibility(View.VISIBLE);
            exam_question_quiz_analyze_wv.setVisibility(View.GONE);
        }

        return rootView;
    }
    /**
     * Refreshes the local answer, real answer and analysis texts from the current Question without
     * changing any visibility. It relies on rootView and the knowledge list bound in onCreateView,
     * so it only works after the view exists. The analysis always goes to the text view through
     * Html.fromHtml, never to the WebView.
     */
    public void showAnalysis() {

        /**
         * 答案及解析
         * 使用view.findView方法寻找布局ID.
         */
        exam_pager_quiz_analyze_layout = (LinearLayout) rootView.findViewById(R.id.exam_pager_quiz_analyze_layout);
        exam_question_local_answer = (TextView) rootView.findViewById(R.id.exam_question_local_answer);
        exam_question_real_answer =  (TextView) rootView.findViewById(R.id.exam_question_real_answer);

        /**
         * 答案及解析
         * 使用view.findView方法寻找布局ID.
         */
        exam_pager_quiz_analyze_layout = (LinearLayout) rootView.findViewById(R.id.exam_pager_quiz_analyze_layout);
        exam_question_local_answer = (TextView) rootView.findViewById(R.id.exam_question_local_answer);
        exam_question_real_answer =  (TextView) rootView.findViewById(R.id.exam_question_real_answer);
        ll_relevant_answer = (LinearLayout) rootView.findViewById(R.id.ll_relevant_answer);
        ll_relevant_answer.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
            }
        });

        //初始化适配器
        if (question.getRelevantPointList() == null || question.getRelevantPointList().size() == 0) {

            question.setRelevantPointList(new ArrayList<String>());
        }
        relevantPointAdapter = new RelevantPointAdapter(getActivity(), question.getRelevantPointList());
        lv_exam_question_relate_knowledge.setAdapter(relevantPointAdapter);

        //显示内容
        if (question.getAnswerLocal() != null) {

            exam_question_local_answer.setText("" + question.getAnswerLocal());
        }
        exam_question_real_answer.setText(question.getRealAnswer());
        exam_question_quiz_analyze.setText(Html.fromHtml("<font color='#808080' style='font-size:18px;'>" + question.getQuizAnalyze() + "</font>"));
    }

    /**
     * Decides blocks from the question's own data. The relevant-point block is computed and then
     * hidden regardless of its contents. An empty or null analysis hides the whole analysis block.
     */
    private void initData() {

        if (question.getRelevantPointList() != null && question.getRelevantPointList().size() != 0) {

            ll_relevant_point.setVisibility(View.VISIBLE);
        } else {

            ll_relevant_point.setVisibility(View.GONE);
        }
        //屏蔽关联知识点
        ll_relevant_point.setVisibility(View.GONE);

        // The six choice-style types show the normal answer block and hide the point block. Every
        // other type shows the point block and renders the real answer by the same table or image
        // rule used for titles.
        if (question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId() ||
                question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_DANXUAN.getId() ||
                question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId() ||
                question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId() ||
                question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_JISUANDANXUANMOSHI.getId() ||
                question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_ZHONGHEFENXI.getId()) {

            rl_answer_htwv.setVisibility(View.GONE);
            ll_answer_normal.setVisibility(View.VISIBLE);
            ll_point.setVisibility(View.GONE);
        }else{

            ll_point.setVisibility(View.VISIBLE);
            rl_answer_htwv.setVisibility(View.VISIBLE);
            ll_answer_normal.setVisibility(View.GONE);
            // The real answer is searched without a null check, so these types need a non-null
            // real answer.
            if (question.getRealAnswer().contains("</td>") || question.getRealAnswer().contains("<img")) {

                wv_question_answer_wv.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>" + question.getRealAnswer() + "</font>", mimeType, encoding, "");
                wv_question_answer_wv.setVisibility(View.VISIBLE);
                tv_question_answer.setVisibility(View.GONE);
            } else {

                tv_question_answer.setHtmlFromString("<font color='#808080' style='font-size:18px;'>" + question.getRealAnswer() + "</font>", new HtmlTextView.RemoteImageGetter());
                tv_question_answer.setVisibility(View.VISIBLE);
                wv_question_answer_wv.setVisibility(View.GONE);
            }
        }

        if (question.getQuizAnalyze() == null || "".equals(question.getQuizAnalyze())) {

            ll_all_analysis.setVisibility(View.GONE);
        }
    }
    /**
     * Applies the display rules for exam_tag. For REPORT the options are locked and the analysis
     * shown. For EXAM_ORIGINAL_QUESTION the options are locked, the analysis shown and the
     * related-answer block hidden. Any other tag keeps options usable and hides the analysis.
     */
    public void hideAnalyze() {

        if (exam_tag == Constants.EXAM_TAG_REPORT) {

            lv.setEnabled(false);
            exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
            ll_point.setVisibility(View.GONE);
        }else if(exam_tag == Constants.EXAM_TAG_COLLECTION || exam_tag == Constants.EXAM_TAG_FALT) {

            lv.setEnabled(true);
            // In COLLECTION and FALT modes the analysis shows only for questions in the static
            // list. Otherwise the point block is hidden for PANDUAN, DANXUAN, DUOXUAN and
            // BUDINGXIANG but shown for the rest. So for JISUANDANXUANMOSHI and ZHONGHEFENXI, the
            // point block that initData hid reappears here.
            if (questions.contains(question)) {

                exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
                ll_point.setVisibility(View.GONE);
            } else {

                exam_pager_quiz_analyze_layout.setVisibility(View.GONE);
                if (question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN.getId() ||
                        question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_DANXUAN.getId() ||
                        question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId() ||
                        question.getChoiceType() == ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId()) {

                    ll_point.setVisibility(View.GONE);
                } else {

                    ll_point.setVisibility(View.VISIBLE);
                }
            }
        }else if(exam_tag == Constants.EXAM_ORIGINAL_QUESTION){

            lv.setEnabled(false);
            exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
            ll_point.setVisibility(View.GONE);
            //答案和解析页面屏蔽关联知识点
            ll_relevant_answer.setVisibility(View.GONE);
        } else {

            lv.setEnabled(true);
            exam_pager_quiz_analyze_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Either flag value re-applies hideAnalyze, whose result depends only on exam_tag and the
     * questions list. In COLLECTION and FALT modes, adding this question to questions before
     * posting is what makes the analysis appear.
     */
    public void onEventMainThread(ShowComprehensiveAnalyzeEvent event) {


        if (event.flag) {

            hideAnalyze();
        } else {

            hideAnalyze();
        }
    }

    /**
     * Binds the solution WebView and shows its block only when the Question has non-empty
     * solutions, loaded as grey 18px HTML; null or empty solutions hide the block. It reads
     * question, so it must run after the arguments are read.
     */
    private void getSolutionThinking(View rootView) {

        ll_solution_thinking = (LinearLayout) rootView.findViewById(R.id.ll_solution_thinking);
        solution_thinking_wv=(WebView) rootView.findViewById(R.id.solution_thinking_wv);
        solution_thinking_wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        solution_thinking_wv.getSettings().setDefaultTextEncodingName("UTF-8");
        if (ll_solution_thinking != null) {

            if (question.getSolutions() != null && !question.getSolutions().isEmpty()) {

                solution_thinking_wv.loadDataWithBaseURL("", "<font color='#808080' style='font-size:18px;'>" + question.getSolutions() + "</font>", mimeType, encoding, "");
                ll_solution_thinking.setVisibility(View.VISIBLE);
            } else{

                ll_solution_thinking.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Pairs with the EventBus registration made in onCreateView.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Measured row height by option position. Four entries trigger sizing, and their sum drives
     * the list height.
     */
    private Map<Integer,Integer> heightList;
    /**
     * Sets the option list height from the measured rows and caches it on the Question so later
     * views can reuse it. Content height is the sum of row heights plus 140; the layout height
     * then adds the dividers between rows and 50 more. Example: rows 100, 120, 80 and 100 sum to
     * 400, giving 540. With a 2px divider and four items the list becomes 540 + 6 + 50 = 596.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null){

            int totalHeight = 0;
            // big_height starts at 0, so it ends up equal to the plain sum of the stored heights.
            int big_height = 0;

            for (Integer i : heightList.keySet())
            {
                totalHeight = totalHeight + heightList.get(i);
            }
            if ( totalHeight > big_height ) {

                big_height = totalHeight;
            }
            big_height = big_height+140;
            lvHeight = big_height;

            // With no cached height, sizing waits until all four heights are known. The result is
            // then cached on the Question and the scrollbar turned off.
            if( !(question.getLvHeight() !=0)) {

                if (heightList.size() ==4) {

                    question.setLvHeight(big_height);

                    ViewGroup.LayoutParams params = listView.getLayoutParams();
                    params.height = (big_height + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 50);
                    listView.setLayoutParams(params);
                    listView.setVerticalScrollBarEnabled(false);
                }
            }else{

                // With a cached height, the larger of cached and computed wins. A smaller computed
                // value is replaced by the cache, and a larger one overwrites the cache. Equal
                // values leave the layout untouched.
                if (lvHeight != question.getLvHeight()) {

                    if (lvHeight < question.getLvHeight()) {

                        lvHeight = question.getLvHeight();
                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = question.getLvHeight() + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 50;
                        listView.setLayoutParams(params);
                    } else {

                        question.setLvHeight(lvHeight);

                        ViewGroup.LayoutParams params = listView.getLayoutParams();
                        params.height = question.getLvHeight() + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 50;
                        listView.setLayoutParams(params);
                    }
                }
            }

        }

    }
}
