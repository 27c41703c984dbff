/*
 * Runs an exam screen that pages through questions, where a group question holds child questions.
 * onCreate calls initDb, initView and initData in that order. initDb reads identifiers from shared
 * preferences and the intent, initView wires the pager and dialogs, and initData fills the static
 * questionlist from the network, the stored paper or answer-log tables, the collection or mistake
 * tables, or application-wide data, depending on exam_tag. getTotalList flattens the pages into
 * the static totallist, and compMap remembers which child each group page shows. A Handler drives
 * a one-second countdown and receives network replies. EventBus events from the page fragments
 * move the pager and update the numbering, and submitting logs answers locally, copies wrong ones
 * to the mistake table and uploads the answered entries.
 */
package com.allenex.app.xiandishui.view.exams;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.CryptoUtil;
import com.allenex.app.xiandishui.view.exams.adapter.QuestionItemAdapter;
import com.allenex.app.xiandishui.view.exams.bean.AnswerLog;
import com.allenex.app.xiandishui.view.exams.bean.Answers;
import com.allenex.app.xiandishui.view.exams.bean.Collection;
import com.allenex.app.xiandishui.view.exams.bean.ExamPaper;
import com.allenex.app.xiandishui.view.exams.bean.ExamPaperLog;
import com.allenex.app.xiandishui.view.exams.bean.Examination;
import com.allenex.app.xiandishui.view.exams.bean.FaltQuestion;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.db.AnswerLogDB;
import com.allenex.app.xiandishui.view.exams.db.CollectionDB;
import com.allenex.app.xiandishui.view.exams.db.ExamPaperDB;
import com.allenex.app.xiandishui.view.exams.db.FaltQuestionDB;
import com.allenex.app.xiandishui.view.exams.db.QuestionDB;
import com.allenex.app.xiandishui.view.exams.dict.ExamTypeEnum;
import com.allenex.app.xiandishui.view.exams.event.CloseExamActivity;
import com.allenex.app.xiandishui.view.exams.event.Comprehensive;
import com.allenex.app.xiandishui.view.exams.event.ComprehensiveUpdatePage;
import com.allenex.app.xiandishui.view.exams.event.DeleteCompEvent;
import com.allenex.app.xiandishui.view.exams.event.ExamIndexEvent;
import com.allenex.app.xiandishui.view.exams.event.FlushScorecard;
import com.allenex.app.xiandishui.view.exams.event.ShowAnalyzeEvent;
import com.allenex.app.xiandishui.view.exams.event.ShowComprehensiveAnalyzeEvent;
import com.allenex.app.xiandishui.view.exams.fragment.ComprehensiveFragmentTest;
import com.allenex.app.xiandishui.view.exams.fragment.QuestionFragment;
import com.allenex.app.xiandishui.view.exams.utils.CommenUtils;
import com.allenex.app.xiandishui.view.exams.view.ConfirmDialog;
import com.allenex.app.xiandishui.view.exams.view.CustomDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做题中心类
 * 
 */
public class ExamActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Shown from the report page when every entry in totallist has an answer; its submit and
	 * continue buttons are handled in onClick.
	 */
	private CustomDialog dialog_complete;
	/**
	 * Shown by onBackPressed once at least one entry is answered; its buttons are continue, give
	 * up (finish) and save for later (doNextTime).
	 */
	private CustomDialog dialog_complete_unsubmit;
	/**
	 * Shown from the report page while some entries in totallist are still unanswered; it offers
	 * continue, submit and save for later.
	 */
	private CustomDialog dialog_uncomplete;
	/**
	 * Local tables, all created in initDb before initData reads them; every query here is scoped
	 * by userId, examId and subjectId.
	 */
	private CollectionDB collectionDB;
	private QuestionDB questionDB;
	private FaltQuestionDB faltQuestionDB;
	private AnswerLogDB answerLogDB;
	private ExamPaperDB examPaperDB;
	/**
	 * Raw stored collection rows; initDb and the report branch of initData expand them into
	 * listCollQuestion.
	 */
	private List<Collection> collectionList;
	/**
	 * Rebuilt by getTotalList to hold only the group pages of questionlist.
	 */
	private ArrayList<Question> timaoList;

	private ListView lv_loading;
	private ProgressDialog progressDialog;
	private LinearLayout empty_layout;
	private ViewPager vp;
	/**
	 * Created once in initView; initListView and initOriginalQuestion replace it with a fresh
	 * adapter so the pager rebuilds every page.
	 */
	private QuestionItemAdapter mPagerAdapter;
	private String userId;
	private int knowledgeId;
	private int typeId;
	private int examId;
	private int examinationId;
	private int subjectId;

	/**
	 * Child index of the group on the current page, copied from compMap (or 0 when the group is
	 * new) before the center button or analysis toggle uses it.
	 */
	private int timaoIndext;

	/**
	 * Read once from preferences in initDb; it selects the initData branch, the role of the two
	 * bottom buttons, whether the countdown moves, and what back does.
	 */
	private int exam_tag;

	/**
	 * Entries whose analysis the user has toggled on in the collection and mistake modes;
	 * membership only decides whether the center button is highlighted.
	 */
	private ArrayList<Question> showAnswerList;
	/**
	 * When true, the MSG_TIME tick leaves time unchanged but still reschedules itself, so pausing
	 * never stops the tick loop.
	 */
	private boolean isPause = false;

	/**
	 * Exam length in minutes as a string; parsed in initDb and again in getUsedTime, and set to
	 * "0" for every tag except the ability tag.
	 */
	private String examTime;
	/**
	 * These request values come from intent extras only under the ability tag; otherwise they stay
	 * null and connectData puts them into the request as they are.
	 */
	private String ppID;
	private String examYear;
	private String ccID;
	private String examType;
	private String paperUsed;
	private String courseID;
	private String examRule;
	private String quesSource;
	private String passScore;
	private String cwCode;

	/**
	 * One entry per pager page, either a single question or a group; it is static so other classes
	 * can read it, and each initData branch clears or replaces it first.
	 */
	public static List<Question> questionlist = new ArrayList<Question>();
	/**
	 * Flat list of answerable entries built by getTotalList: singles as they are and each group's
	 * children in order; answered counts and sequence labels are measured against it.
	 */
	public static List<Question> totallist = new ArrayList<Question>();
	/**
	 * Mistake rows loaded for the mistake tag; each row's examData becomes one page.
	 */
	private List<FaltQuestion> faltList;
	/**
	 * Collected entries flattened like totallist; each group child carries its parent's id as
	 * groupId, and collected state is checked by comparing question ids against this list.
	 */
	private ArrayList<Question> listCollQuestion;

	/**
	 * Wrapper that saveAnswerLog fills with the examination header and the current questionlist
	 * before serializing it into the answer log.
	 */
	private ExamPaper examPaper;
	/**
	 * Header parsed from a network paper in initListView; its id becomes examinationId.
	 */
	private Examination examination;

	TextView tv_sequence;
	TextView tv_total_count;
	private TextView examination_bottom_right;
	private TextView examination_bottom_left;
	private TextView examination_bottom_center;
	/**
	 * Converts a true/false answer stored locally as "1" or "2" into the upload value:
	 * upLoadResult subtracts one, so "1" gives index 0 ("Y") and "2" gives index 1 ("N").
	 */
	public String[] optionChoice = { "Y", "N" };
	/**
	 * Maps a group page's question id to the child index it shows; page changes,
	 * ComprehensiveUpdatePage events and restored logs write it, and every lookup of "the current
	 * child" reads it.
	 */
	Map<String, Integer> compMap = new HashMap<String, Integer>();
	/**
	 * Log loaded by initData when resuming; saveAnswerLog builds its own local AnswerLog rather
	 * than updating this one.
	 */
	public static AnswerLog answerLog;
	/**
	 * Index of the selected page, set on every page change so other classes can read it.
	 */
	public static int currentIndex = 0;
	// 剩余考试时间（秒）
	public int time = 0;
	String timeStr = "00:00:00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initDb must run before initView and initData because both rely on exam_tag, the DB
		// helpers and listCollQuestion that it sets up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_test_pager);
		// Registering before initData lets this activity receive events from fragments as soon as
		// pages exist; onDestroy unregisters.
		EventBus.getDefault().register(this);
		initDb();

		initView();

		initData();

		// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when the home or recent-apps key is pressed,
		// which mHomeKeyEventReceiver uses to pause the countdown; onDestroy unregisters it.
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

	}

	/**
	 * Loads identifiers and the collected entries before any page is shown. The countdown starts
	 * as examTime minutes converted to seconds.
	 */
	private void initDb() {
		// 获取到做题标记
		exam_tag = SharedPrefHelper.getInstance().getExamTag();
		// Only the ability tag reads the intent extras, so that launch must carry them.
		if (exam_tag == Constants.EXAM_TAG_ABILITY) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			ppID = bundle.getString("ppID");
			examYear = bundle.getString("examYear");
			ccID = bundle.getString("ccID");
			examType = bundle.getString("examType");
			paperUsed = bundle.getString("paperUsed");
			courseID = bundle.getString("courseID");
			examRule = bundle.getString("examRule");
			quesSource = bundle.getString("quesSource");
			passScore = bundle.getString("passScore");
			examTime = bundle.getString("examTime");
			cwCode = bundle.getString("cwCode");
		} else {
			// Every other tag gets a zero-minute exam, so time starts at 0 unless a resumed log
			// overwrites it.
			examTime = "0";
		}
		// examTime must parse as a whole number of minutes, or Integer.valueOf throws; for example
		// "45" gives 2700 seconds.
		time = Integer.valueOf(examTime) * 60;
		userId = SharedPrefHelper.getInstance().getUserId();
		knowledgeId = SharedPrefHelper.getInstance().getKnowledgeId();
		typeId = SharedPrefHelper.getInstance().getMainTypeId();
		examId = SharedPrefHelper.getInstance().getExamId();
		examinationId = SharedPrefHelper.getInstance().getExaminationId();
		// The subject id is written and then read back, so this screen and any later reader of the
		// preference use the same value; rows for different cwCode strings get different hash ids,
		// and rows without a cwCode share 0.
		SharedPrefHelper.getInstance().setSubjectId(cwCode != null && !cwCode.isEmpty() ? cwCode.hashCode() : 0);// 随堂练习的记录按课程分开
		subjectId = SharedPrefHelper.getInstance().getSubjectId();

		collectionDB = new CollectionDB(this);
		questionDB = new QuestionDB(this);
		faltQuestionDB = new FaltQuestionDB(this);
		answerLogDB = new AnswerLogDB(this);
		examPaperDB = new ExamPaperDB(this);

		// 初始化收藏题
		collectionList = new ArrayList<Collection>();
		// findAll may return null, which is replaced by an empty list so the loop below needs no
		// check.
		collectionList = collectionDB.findAll(userId, examId, subjectId);
		if (collectionList == null) {
			collectionList = new ArrayList<Collection>();
		}
		listCollQuestion = new ArrayList<Question>();
		// A stored group row is expanded into its children, each tagged with the group's id; a
		// single row is added as it is. For example, a group "G" with children "a" and "b" adds
		// two entries whose groupId is "G".
		for (int i = 0; i < collectionList.size(); i++) {
			Question question = JSON.parseObject(collectionList
					.get(i).getExamData(), Question.class);
			if (question.getQuestionList() != null
					&& question.getQuestionList().size() != 0) {
				for (int j = 0; j < question.getQuestionList().size(); j++) {
					question.getQuestionList().get(j)
							.setGroupId(question.getQuestionId());
					listCollQuestion.add(question.getQuestionList().get(j));
				}
			} else {
				listCollQuestion.add(question);
			}
		}
		// Analysis toggles are not persisted; every visit starts with none shown.
		showAnswerList = new ArrayList<Question>();
	}

	/**
	 * 初始化做题中心
	 */
	@Override
	public void initView() {
		// The sequence and total labels are cleared at the end of initView and filled once
		// initData knows the list sizes.
		tv_sequence = aq.id(R.id.tv_sequence).getTextView();
		tv_total_count = aq.id(R.id.tv_total_count).getTextView();
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this)
				.visible();
		aq.id(R.id.top_title_text).text("");

		examination_bottom_right = aq.id(R.id.examination_bottom_right)
				.clicked(this).getTextView();
		examination_bottom_center = aq.id(R.id.examination_bottom_center)
				.clicked(this).getTextView();
		examination_bottom_left = aq.id(R.id.examination_bottom_left)
				.clicked(this).getTextView();

		// The report bar stays hidden until the pager moves past the last question.
		aq.id(R.id.exam_pager_bottom_report_layout).clicked(this).gone();

		empty_layout = (LinearLayout) aq.id(R.id.empty_layout).getView();
		// The retry button on the empty layout calls getDataAgain through onClick.
		aq.id(R.id.buttonLoading).clicked(this);
		// 初始化二次弹窗
		dialog_uncomplete = new CustomDialog(ExamActivity.this,
				(R.layout.exam_dialog_uncomplete), R.style.Theme_dialog);
		// Outside touches are disabled on all three dialogs, so they close only through their
		// buttons. Each button reaches onClick, which calls dialogDissmis to close the dialog and
		// resume the countdown.
		dialog_uncomplete.setCanceledOnTouchOutside(false);
		dialog_uncomplete.findViewById(R.id.tv_exam_contiue)
				.setOnClickListener(this);
		dialog_uncomplete.findViewById(R.id.tv_exam_submit)
				.setOnClickListener(this);
		dialog_uncomplete.findViewById(R.id.tv_exam_nextdo)
				.setOnClickListener(this);

		dialog_complete = new CustomDialog(ExamActivity.this,
				(R.layout.exam_dialog_complete), R.style.Theme_dialog);

		dialog_complete.setCanceledOnTouchOutside(false);
		dialog_complete.findViewById(R.id.tv_exam_submit).setOnClickListener(
				this);
		dialog_complete.findViewById(R.id.tv_exam_contiue).setOnClickListener(
				this);

		dialog_complete_unsubmit = new CustomDialog(ExamActivity.this,
				(R.layout.exam_dialog_complete_unsubmit), R.style.Theme_dialog);
		dialog_complete_unsubmit.setCanceledOnTouchOutside(false);
		dialog_complete_unsubmit.findViewById(R.id.tv_exam_contiue)
				.setOnClickListener(this);
		dialog_complete_unsubmit.findViewById(R.id.tv_exam_giveup)
				.setOnClickListener(this);
		dialog_complete_unsubmit.findViewById(R.id.tv_exam_nextdo)
				.setOnClickListener(this);

		// 填充内容
		vp = (ViewPager) findViewById(R.id.vp);
		// The adapter starts with an empty questionlist; initData notifies it once the list is
		// filled.
		mPagerAdapter = new QuestionItemAdapter(getSupportFragmentManager());
		vp.setAdapter(mPagerAdapter);
		// Each page change updates the sequence label, toggles between the question bar and the
		// report bar, and refreshes the center button.
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// arg0为当前页面
				currentIndex = arg0;
				// An index at or beyond questionlist.size() is the page after the last question;
				// with 10 questions that is index 10, where the report bar replaces the question
				// bar.
				if ((arg0 + 1) > questionlist.size()) {
					aq.id(R.id.top_title_right).invisible();
					aq.id(R.id.exam_pager_bottom).gone();
					aq.id(R.id.exam_pager_bottom_report_layout).visible();

					// Collection, mistake and report viewing have nothing to submit, so the report
					// bar is hidden again for them.
					if (exam_tag == Constants.EXAM_TAG_REPORT || exam_tag == Constants.EXAM_TAG_FALT
							|| exam_tag == Constants.EXAM_TAG_COLLECTION) {
						aq.id(R.id.exam_pager_bottom_report_layout).gone();
					}
				} else {
					// For a group page, the label shows the flat position of the remembered child,
					// or child 0 when compMap has no entry. For example, if the group's child 2 is
					// 7th in totallist, the label reads "7".
					if (questionlist.get(arg0).getQuestionList() != null
							&& !(questionlist.get(arg0).getQuestionList()
									.size() == 0)) {
						int ziIndex = 0;
						if (compMap.containsKey(questionlist.get(arg0)
								.getQuestionId())) {
							ziIndex = compMap.get(questionlist.get(arg0)
									.getQuestionId());
						}
						tv_sequence.setText(""
								+ CommenUtils.getPositionAtAll(questionlist
										.get(arg0).getQuestionList()
										.get(ziIndex), totallist));
					} else {
						tv_sequence.setText(""
								+ CommenUtils.getPositionAtAll(
										questionlist.get(arg0), totallist));
					}
					aq.id(R.id.exam_pager_bottom_report_layout).gone();
					aq.id(R.id.top_title_right).visible();
					aq.id(R.id.exam_pager_bottom).visible();

					// Refreshes the center button's collected or analysis state for the newly
					// selected page.
					changListener();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The loading view stays up until an initData branch or a network reply switches to
		// success or an error status.
		progressStatus(Constants.VIEW_STATUS_INIT);
		tv_sequence.setText("");
		tv_total_count.setText("");
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		// The countdown is started for every tag except collection, mistakes, report and original
		// question; after the first message, the handler reschedules itself each second.
		if (exam_tag != Constants.EXAM_TAG_COLLECTION && exam_tag != Constants.EXAM_TAG_FALT && exam_tag != Constants.EXAM_TAG_REPORT
				&& exam_tag != Constants.EXAM_ORIGINAL_QUESTION)
			handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
		// A blank paper is created first so saveAnswerLog always has an object to fill, even when
		// the questions came from the network.
		examPaper = new ExamPaper();
		// Search results always come from the network; without a connection the error view is
		// shown and nothing is loaded.
		if (exam_tag == Constants.EXAM_TAG_SEARCHRESULT) {
			// 从网络加载试卷
			questionlist.clear();
			if (!NetworkUtil.isNetworkAvailable(this)) {
				checkNetwork();
				return;
			}
			startCounter();
			examination_bottom_center.setText("收藏");
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_normal, 0, 0);
			examination_bottom_right.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_timer_normal, 0, 0);
			connectData();
		} else if (exam_tag == Constants.EXAM_TAG_ABILITY) {
			// 读取日志 如果日志未完成，就到指定页，显示日志里面的数据，如果日志完成了，有网络就从网上拉取数据，没网络就读取本地试卷
			questionlist.clear();
			examination_bottom_center.setText("收藏");
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_normal, 0, 0);
			examination_bottom_right.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_timer_normal, 0, 0);
			examination_bottom_center.setVisibility(View.GONE);
			// With no saved log the paper is fetched. A finished log refetches when online, or
			// reloads the paper as first downloaded when offline. An unfinished log restores
			// answers, remaining time and position.
			answerLog = answerLogDB.find(userId, examId, subjectId, typeId);
			if (answerLog == null || "".equals(answerLog)) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					checkNetwork();
					return;
				}
				connectData();
			} else {
				boolean isFinish = answerLog.isFinished();
				if (isFinish) {
					// 判断网络，如果有网络，就从新拉取数据
					// 没网络，直接读取本地数据库里面的试卷数据
					if (!NetworkUtil.isNetworkAvailable(this)) {
						// The offline path expects examPaperDB to hold the paper for the log's
						// examination id; it was saved there when the paper was first downloaded
						// in initListView.
						ExamPaperLog examPaperLog = examPaperDB
								.findByExamination(userId, examId, subjectId,
										typeId, knowledgeId, answerLog.getExaminationId());
						examPaper = JSON.parseObject(
								examPaperLog.getAnswers(), ExamPaper.class);
						SharedPrefHelper.getInstance().setExaminationTittle(
								examPaper.getExamination().getExaminationTitle());
						questionlist = examPaper.getQuestionList();
						getTotalList();
						progressStatus(Constants.VIEW_STATUS_SUCCESS);
						tv_sequence.setText("1");
						changListener();
						aq.id(R.id.top_title_text).text(
								SharedPrefHelper.getInstance()
										.getExaminationTitle());
					} else {
						connectData();
					}
				} else {
					// 日志未完成，显示日志内容并跳到上次的位置
					examPaper = JSON.parseObject(answerLog.getAnswers(),
							ExamPaper.class);
					// The examination id from the log is written to preferences before
					// getTotalList, because getTotalList stamps every entry with the stored id.
					SharedPrefHelper.getInstance().setExaminationTittle(
							examPaper.getExamination().getExaminationTitle());
					SharedPrefHelper.getInstance().setExaminationId(answerLog.getExaminationId());
					questionlist = examPaper.getQuestionList();
					getTotalList();
					// saveAnswerLog stores the remaining seconds, so restoring them resumes the
					// countdown where it stopped.
					time = answerLog.getUseTime();
					// fatherIndex is the page to open and childIndex the child within that page if
					// it is a group.
					int fatherIndex = answerLog.getCurrentIndex();
					int childIndex = answerLog.getChildIndex();
					if (questionlist.get(fatherIndex).getQuestionList() != null
							&& !(questionlist.get(fatherIndex)
									.getQuestionList().size() == 0)) {
						// compMap is filled before the Comprehensive event so changListener and
						// later saves see the restored child; the event asks the group's fragment
						// to show that child.
						compMap.put(questionlist.get(fatherIndex).getQuestionId(), childIndex);
						vp.setCurrentItem(fatherIndex);
						EventBus.getDefault().post(
								new Comprehensive(childIndex, questionlist.get(
										fatherIndex).getQuestionId()));

						// Finds the child's flat position for the label. For example, if page 0 is
						// a group of three and the restored child is child 1 of page 1, it sits at
						// index 4 and the label reads "5".
						for (int i = 0; i < totallist.size(); i++) {
							if (totallist.get(i).getQuestionId()
									.equals(questionlist.get(fatherIndex)
											.getQuestionList().get(childIndex)
											.getQuestionId())) {
								tv_sequence.setText((i + 1) + "");
							}
						}

					} else {
						vp.setCurrentItem(fatherIndex);
						tv_sequence.setText("" + (fatherIndex + 1));
					}
					progressStatus(Constants.VIEW_STATUS_SUCCESS);
					changListener();
					aq.id(R.id.top_title_text).text(
							SharedPrefHelper.getInstance()
									.getExaminationTitle());
				}
			}
		} else if (exam_tag == Constants.EXAM_TAG_KNOWLEDGE || exam_tag == Constants.EXAM_TAG_HIGHFREQUENCY
				|| exam_tag == Constants.EXAM_TAG_EVERY_YEAR) {
			// Knowledge, high-frequency and every-year papers share this branch; the counter is
			// started but the handler only moves time under the ability tag.
			questionlist.clear();
			startCounter();
			examination_bottom_center.setText("收藏");
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_normal, 0, 0);
			examination_bottom_right.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_timer_normal, 0, 0);
			examination_bottom_center.setVisibility(View.GONE);
			Intent intent = getIntent();
			// The "EXAM_KNOWLEDGE" extra chooses between reloading the stored paper from scratch,
			// continuing the saved log, or loading fresh; a missing extra counts as 0 and takes
			// the fresh path.
			int state = intent.getIntExtra("EXAM_KNOWLEDGE", 0);
			// Restart reads the paper as first downloaded, so no earlier answers are shown.
			if (state == Constants.EXAM_KNOWLEDGE_RESTART) {
				// 读取本地保存的试卷
				ExamPaperLog examPaperLog = examPaperDB.findByExamination(
						userId, examId, subjectId, typeId, knowledgeId,
						examinationId);
				examPaper = JSON.parseObject(examPaperLog.getAnswers(),
						ExamPaper.class);
				SharedPrefHelper.getInstance().setExaminationTittle(
						examPaper.getExamination().getExaminationTitle());
				questionlist = examPaper.getQuestionList();
				getTotalList();
				progressStatus(Constants.VIEW_STATUS_SUCCESS);
				tv_sequence.setText("1");
				aq.id(R.id.top_title_text).text(
						SharedPrefHelper.getInstance().getExaminationTitle());
				changListener();

			} else if (state == Constants.EXAM_KNOWLEDGE_CONTINU) {
				// 读取做题日志，并到上次的位置
				answerLog = answerLogDB.findByExamination(userId, examId,
						subjectId, typeId, knowledgeId, examinationId);
				// Continue restores answers, remaining time and position from the log, but the
				// title comes from the log rather than from the paper.
				SharedPrefHelper.getInstance().setExaminationTittle(
						answerLog.getExaminationTitle());
				examPaper = JSON.parseObject(answerLog.getAnswers(),
						ExamPaper.class);
				questionlist = examPaper.getQuestionList();
				getTotalList();
				time = answerLog.getUseTime();
				int fatherIndex = answerLog.getCurrentIndex();
				int childIndex = answerLog.getChildIndex();
				if (questionlist.get(fatherIndex).getQuestionList() != null
						&& !(questionlist.get(fatherIndex).getQuestionList()
								.size() == 0)) {
					vp.setCurrentItem(fatherIndex);
					EventBus.getDefault().post(
							new Comprehensive(childIndex, questionlist.get(
									fatherIndex).getQuestionId()));

					for (int i = 0; i < totallist.size(); i++) {
						if (totallist.get(i).getQuestionId()
								.equals(questionlist.get(fatherIndex)
										.getQuestionList().get(childIndex)
										.getQuestionId())) {
							tv_sequence.setText((i + 1) + "");
						}
					}

				} else {
					vp.setCurrentItem(fatherIndex);
					tv_sequence.setText("" + (fatherIndex + 1));
				}
				progressStatus(Constants.VIEW_STATUS_SUCCESS);
				aq.id(R.id.top_title_text).text(
						SharedPrefHelper.getInstance().getExaminationTitle());
				changListener();
			} else {
				if (NetworkUtil.isNetworkAvailable(this)) {
					if (exam_tag == Constants.EXAM_TAG_EVERY_YEAR) {
						connectData();
					} else {
						connectData();
					}
				} else {
					// Offline, a stored paper is shown from its first question; with no stored
					// paper the network error view is shown instead.
					ExamPaperLog examPaperLog = examPaperDB.findByExamination(
							userId, examId, subjectId, typeId, knowledgeId,
							examinationId);
					if (!NetworkUtil.isNetworkAvailable(this)
							&& examPaperLog != null) {
						examPaper = JSON.parseObject(
								examPaperLog.getAnswers(), ExamPaper.class);
						SharedPrefHelper.getInstance().setExaminationTittle(
								examPaper.getExamination().getExaminationTitle());
						questionlist = examPaper.getQuestionList();
						getTotalList();
						progressStatus(Constants.VIEW_STATUS_SUCCESS);
						tv_sequence.setText("1");
						aq.id(R.id.top_title_text).text(
								SharedPrefHelper.getInstance()
										.getExaminationTitle());
						changListener();
					} else {
						if (!NetworkUtil.isNetworkAvailable(this)) {
							checkNetwork();
							return;
						}
						if (exam_tag == Constants.EXAM_TAG_EVERY_YEAR) {
							connectData();
						} else {
							connectData();
						}
					}
				}
			}
		} else if (exam_tag == Constants.EXAM_TAG_COLLECTION) {
			// 收藏进来的试卷，直接从收藏表中读取数据
			SharedPrefHelper.getInstance().setExaminationTittle("我的收藏");
			// Collection mode shows stored rows as pages: a group row holds only the children that
			// were collected. The center button toggles analysis and the right button removes the
			// collection.
			questionlist.clear();
			examination_bottom_center.setText("查看解析");
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_view_normal, 0, 0);
			examination_bottom_right.setText("收藏");
			examination_bottom_right.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_hover, 0, 0);
			Intent intent = getIntent();
			// A missing "exam_type" extra filters by choice type 0.
			int choiceType = intent.getIntExtra("exam_type", 0);
			List<Collection> CollectionList = collectionDB
					.findAllByChiceTypeId(userId, examId, subjectId, choiceType);
			List<Question> lists = new ArrayList<Question>();
			for (int i = 0; i < CollectionList.size(); i++) {
				Question question = JSON.parseObject(CollectionList
						.get(i).getExamData(), Question.class);
				lists.add(question);
			}
			// No countdown runs here and getTotalList only counts the rows; the first page's label
			// is set to "1" directly.
			questionlist = lists;
			getTotalList();
			progressStatus(Constants.VIEW_STATUS_SUCCESS);
			tv_sequence.setText("1");
			aq.id(R.id.top_title_text).text(
					SharedPrefHelper.getInstance().getExaminationTitle());
		} else if (exam_tag == Constants.EXAM_TAG_REPORT) {
			// 题目列表由应用全局数据提供，跳到指定的位置
			examination_bottom_center.setText("收藏");
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_normal, 0, 0);
			examination_bottom_right.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_timer_normal_unclick, 0, 0);
			examination_bottom_right.setText("00:00:00");
			examination_bottom_right.setVisibility(View.GONE);
			examination_bottom_center.setVisibility(View.GONE);
			// When the scan flag is set, the ids come from the application object instead of
			// preferences, and the collection list is rebuilt for them exactly as in initDb.
			if (appContext.getIsScanTakIn()) {
				examId = Integer.valueOf(appContext.getScanExamId());
				subjectId = Integer.valueOf(appContext.getScanSubjectId());
				examinationId = Integer.valueOf(appContext.getScanExaminationId());
				collectionList = new ArrayList<Collection>();
				collectionList = collectionDB.findAll(userId, examId, subjectId);
				if (collectionList == null) {
					collectionList = new ArrayList<Collection>();
				}
				listCollQuestion = new ArrayList<Question>();
				for (int i = 0; i < collectionList.size(); i++) {
					Question question = JSON.parseObject(collectionList
							.get(i).getExamData(), Question.class);
					if (question.getQuestionList() != null
							&& question.getQuestionList().size() != 0) {
						for (int j = 0; j < question.getQuestionList().size(); j++) {
							question.getQuestionList().get(j)
									.setGroupId(question.getQuestionId());
							listCollQuestion.add(question.getQuestionList().get(j));
						}
					} else {
						listCollQuestion.add(question);
					}
				}
			}
			// The list is replaced before getTotalList so totals and group ids are rebuilt for the
			// report's pages.
			questionlist = appContext.getQuestionlist();
			mPagerAdapter.notifyDataSetChanged();
			getTotalList();
			progressStatus(Constants.VIEW_STATUS_SUCCESS);
			Intent intent = getIntent();
			int fatherPossition = intent.getIntExtra("fatherPosition", 0);
			int childPossition = intent.getIntExtra("childPosition", 0);
			// A position outside the list falls back to the first page; for example fatherPosition
			// 12 with 10 pages opens page 0.
			if (fatherPossition >= questionlist.size()) {
				fatherPossition = 0;
			}
			tv_sequence.setText("" + (fatherPossition + 1));
			// Records the requested child so the group page and the center button start on it.
			compMap.put(questionlist.get(fatherPossition).getQuestionId(),
					childPossition);
			vp.setCurrentItem(fatherPossition);
			aq.id(R.id.top_title_text).text(
					SharedPrefHelper.getInstance().getExaminationTitle());
			changListener();
		} else if (exam_tag == Constants.EXAM_TAG_FALT) {
			// 错题
			questionlist.clear();
			// Mistake mode mirrors collection mode, but the right button deletes the mistake row
			// instead of removing a collection.
			SharedPrefHelper.getInstance().setExaminationTittle("我的错题");
			examination_bottom_center.setText("查看解析");
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_view_normal, 0, 0);
			examination_bottom_right.setText("删除");
			examination_bottom_right.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_del_normal, 0, 0);
			Intent intent = getIntent();
			// A missing "exam_type" extra filters by choice type 0.
			int choiceType = intent.getIntExtra("exam_type", 0);
			faltList = faltQuestionDB.findAllByChiceTypeId(userId, examId,
					subjectId, choiceType);
			List<Question> lists = new ArrayList<Question>();
			for (int i = 0; i < faltList.size(); i++) {
				Question question = JSON.parseObject(faltList.get(i)
						.getExamData(), Question.class);
				lists.add(question);
			}
			questionlist = lists;
			getTotalList();
			progressStatus(Constants.VIEW_STATUS_SUCCESS);
			tv_sequence.setText("1");
			aq.id(R.id.top_title_text).text(
					SharedPrefHelper.getInstance().getExaminationTitle());
		}
		// 继续上次未完成的做题日志
		else if (exam_tag == Constants.EXAM_TAG_CONTINU) {
			// Loads the unfinished log and copies its type, knowledge and examination ids into the
			// fields and preferences so later saves target the same log.
			answerLog = answerLogDB.find(userId, examId, subjectId, false);
			typeId = answerLog.getTypeId();
			knowledgeId = answerLog.getKnowledgeId();
			examinationId = answerLog.getExaminationId();
			SharedPrefHelper.getInstance().setMainTypeId(typeId);
			SharedPrefHelper.getInstance().setKnowledgeId(knowledgeId);
			SharedPrefHelper.getInstance().setExaminationId(examinationId);
			// Rewrites only the stored tag from the log's type id: 4, 33, 34 and 35 map to the
			// listed tags, and any other value stores the knowledge tag. The exam_tag field of
			// this screen stays the continue tag.
			switch (answerLog.getTypeId()) {
			case 4:
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
				break;
			case 33:
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_ABILITY);
				break;
			case 34:
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_KNOWLEDGE);
				break;
			case 35:
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_HIGHFREQUENCY);
				break;
			default:
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_KNOWLEDGE);
				break;
			}

			// The log's answers hold the whole serialized paper, including the local answers saved
			// by saveAnswerLog.
			examPaper = JSON.parseObject(answerLog.getAnswers(),
					ExamPaper.class);
			questionlist = examPaper.getQuestionList();
			getTotalList();

			SharedPrefHelper.getInstance().setExaminationTittle(
					examPaper.getExamination().getExaminationTitle());
			SharedPrefHelper.getInstance().setExaminationId(
					examPaper.getExamination().getExaminationId());

			// Restores the remaining seconds and the saved page and child, as in the ability
			// branch.
			time = answerLog.getUseTime();
			int fatherIndex = answerLog.getCurrentIndex();
			int childIndex = answerLog.getChildIndex();
			if (questionlist.get(fatherIndex).getQuestionList() != null
					&& !(questionlist.get(fatherIndex).getQuestionList().size() == 0)) {
				vp.setCurrentItem(fatherIndex);
				EventBus.getDefault().post(
						new Comprehensive(childIndex, questionlist.get(
								fatherIndex).getQuestionId()));
				getTotalList();
				for (int i = 0; i < totallist.size(); i++) {
					if (totallist
							.get(i)
							.getQuestionId()
							.equals(questionlist.get(fatherIndex)
									.getQuestionList().get(childIndex)
									.getQuestionId())) {
						tv_sequence.setText((i + 1) + "");
					}
				}

			} else {
				vp.setCurrentItem(fatherIndex);
				tv_sequence.setText("" + (fatherIndex + 1));
			}
			progressStatus(Constants.VIEW_STATUS_SUCCESS);
			aq.id(R.id.top_title_text).text(
					SharedPrefHelper.getInstance().getExaminationTitle());
			changListener();
		} else if (exam_tag == Constants.EXAM_DO_CONTINUE) {
			questionlist.clear();
			startCounter();
			examination_bottom_center.setText("收藏");
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_normal, 0, 0);
			examination_bottom_right.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_timer_normal, 0, 0);
			answerLog = answerLogDB.find(userId, examId, subjectId, typeId);
			if (!answerLog.isFinished()) {
				SharedPrefHelper.getInstance().setExaminationTittle(
						answerLog.getExaminationTitle());
				examPaper = JSON.parseObject(answerLog.getAnswers(),
						ExamPaper.class);
				questionlist = examPaper.getQuestionList();
				getTotalList();
				time = answerLog.getUseTime();
				int fatherIndex = answerLog.getCurrentIndex();
				int childIndex = answerLog.getChildIndex();
				if (questionlist.get(fatherIndex).getQuestionList() != null
						&& !(questionlist.get(fatherIndex).getQuestionList()
								.size() == 0)) {
					vp.setCurrentItem(fatherIndex);
					EventBus.getDefault().post(
							new Comprehensive(childIndex, questionlist.get(
									fatherIndex).getQuestionId()));

					for (int i = 0; i < totallist.size(); i++) {
						if (totallist.get(i).getQuestionId()
								.equals(questionlist.get(fatherIndex)
										.getQuestionList().get(childIndex)
										.getQuestionId())) {
							tv_sequence.setText((i + 1) + "");
						}
					}

				} else {
					vp.setCurrentItem(fatherIndex);
					tv_sequence.setText("" + (fatherIndex + 1));
				}
				progressStatus(Constants.VIEW_STATUS_SUCCESS);
				aq.id(R.id.top_title_text).text(
						SharedPrefHelper.getInstance().getExaminationTitle());
				changListener();
			} else {
				// The log's knowledge and examination ids locate the matching stored paper.
				knowledgeId = answerLog.getKnowledgeId();
				examinationId = answerLog.getExaminationId();
				ExamPaperLog examPaperLog = examPaperDB.findByExamination(
						userId, examId, subjectId, typeId, knowledgeId,
						examinationId);
				if (!NetworkUtil.isNetworkAvailable(this)
						&& examPaperLog != null) {
					examPaper = JSON.parseObject(
							examPaperLog.getAnswers(), ExamPaper.class);
					SharedPrefHelper.getInstance().setExaminationTittle(
							examPaper.getExamination().getExaminationTitle());
					questionlist = examPaper.getQuestionList();
					getTotalList();
					progressStatus(Constants.VIEW_STATUS_SUCCESS);
					tv_sequence.setText("1");
					aq.id(R.id.top_title_text).text(
							SharedPrefHelper.getInstance()
									.getExaminationTitle());
					changListener();
				} else {
					if (!NetworkUtil.isNetworkAvailable(this)) {
						checkNetwork();
						return;
					}
					if (exam_tag == Constants.EXAM_TAG_EVERY_YEAR) {
						connectData();
					} else {
						connectData();
					}
				}
			}
		} else if (exam_tag == Constants.EXAM_ORIGINAL_QUESTION) {
			// 答疑原题
			questionlist.clear();
			// A single original question has no timer, collect or submit controls, so the bottom
			// bar and right title are hidden.
			aq.id(R.id.exam_pager_bottom).visibility(View.GONE);
			aq.id(R.id.top_title_right).visibility(View.INVISIBLE);
			Intent intent = getIntent();
			String questionId = intent.getStringExtra("questionId");
			if (!NetworkUtil.isNetworkAvailable(this)) {
				checkNetwork();
				return;
			}
			// Requests the question by the "questionId" extra; the reply arrives as
			// MSG_GET_QUESTION_LIST and is handled by initOriginalQuestion.
			Task ts_message = new Task(MSG_GET_QUESTION_LIST,
					URLs.examOriginalQuestion(questionId));
			ApiClient.getData(ts_message, handler); // 回调函数handler接收数据处理

		}
		// Lets the pager pick up lists filled synchronously above; network replies install a new
		// adapter of their own.
		mPagerAdapter.notifyDataSetChanged();
	}

	int[] iTime = { 0, 0, 0, 0 };
	/**
	 * Message codes handled by handler: MSG_TIME is the self-rescheduling one-second tick, the
	 * other three are task ids given to ApiClient, and 0 is handled as an upload failure.
	 */
	final static int MSG_TIME = 1;
	final static int MSG_CONNECTION_LIST = 1008; // 网络加载考试列表
	final static int MSG_GET_QUESTION_LIST = 10021;
	final static int MSG_SUBMIT_10020 = 10020;

	/**
	 * Builds the paper request from the ability-tag extras plus device and session values, signs
	 * it, and queues it. The reply is handled by initListView.
	 */
	private void connectData() {
		// 网络上来
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceType", "1");
		params.put("app", "com.allenex.app.xiandishui");
		params.put("appName", "da-xiandishui-app");
		params.put("version", "1.0.0");
		params.put("uniqueId", SharedPrefHelper.getInstance().getUniqureId());
		params.put("mobileAccessToken",
				SharedPrefHelper.getInstance().getAccessToken());
		params.put("ppID", ppID);
		params.put("studentID", userId);
		params.put("examYear", examYear);

		// A missing or empty ccID is sent as "1".
		if (ccID == null || ccID.isEmpty()) {
			params.put("ccID", "1");
		} else {
			params.put("ccID", ccID);
		}
		params.put("examType", examType);
		params.put("paperUsed", paperUsed);

		// courseID and returnParam are only sent when present, so the signature covers exactly the
		// parameters that are sent.
		if (courseID != null && !courseID.isEmpty())
			params.put("courseID", courseID);
		params.put("examRule", examRule);
		params.put("quesSource", quesSource);
		params.put("passScore", passScore);
		params.put("examTime", examTime);

		if (cwCode != null && !cwCode.isEmpty()) {
			params.put("returnParam", cwCode);
		}

		// The signature is computed over every parameter already in the map, so sign must be added
		// last; any parameter put after this line would be sent but not covered by it.
		String sign = CryptoUtil.sign(params);
		params.put("sign", sign);

		Task ts_message = new Task(MSG_CONNECTION_LIST,
				URLs.examPageList1_4(), params);
		// The reply comes back through handler as MSG_CONNECTION_LIST.
		ApiClient.saveData(ts_message, handler); // 回调函数handler接收数据处理

	}

	/**
	 * Created as a field, so it runs on the main thread; it drives the countdown and receives
	 * ApiClient replies as strings in msg.obj.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIME:
				// Only the ability tag counts down, and only while not paused; every other tag
				// ticks without changing time.
				if (exam_tag == Constants.EXAM_TAG_ABILITY && !isPause) {
					// When time reaches zero, the paper is submitted and the break skips the
					// reschedule below, so the tick loop ends.
					if (time <= 0) {
						// 时间到，自动交卷并停止计时
						stopCounter();
						submit();
						break;
					}
					// For example, time 3661 becomes 3660 and the right button reads "01:01:00".
					time--;
					examination_bottom_right.setText(getHour(time) + ":"
							+ getMin(time) + ":" + getSec(time));
				}

				// Reschedules the next tick; onDestroy removes pending ticks so the loop stops
				// with the screen.
				handler.sendEmptyMessageDelayed(MSG_TIME, 1000);
				break;
			// Network paper reply; initListView parses it and rebuilds the pager.
			case MSG_CONNECTION_LIST:
				String list_str = (String) msg.obj;
				initListView(list_str);
				break;
			case MSG_GET_QUESTION_LIST:
				String list_original = (String) msg.obj;
				initOriginalQuestion(list_original);
				break;
			case MSG_SUBMIT_10020:
				String sub1 = (String) msg.obj;
				initSubmit(sub1);
				break;
			// Failure code: reports the upload error and removes the loading overlay.
			case 0:
				showAppMsg("上传服务器失败，请检查网络重试！");
				progressStatus(Constants.VIEW_STATUS_SUCCESS);
				break;
			}
		}

	};

	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Advances to the next page. From the last question it first posts FlushScorecard(true), then
	 * moves to the page past the end, where the report bar appears.
	 */
	public void jumpToNext() {
		int i = vp.getCurrentItem();
		if (i == questionlist.size() - 1) {
			EventBus.getDefault().post(new FlushScorecard(true));
		}
		vp.setCurrentItem(i + 1);
	}

	/**
	 * 根据当前题目的收藏或解析状态刷新底部中间按钮
	 */
	public void changListener() {
		// Resets the center button and then lights it if the current entry, or a group's
		// remembered child, is found: practice modes look in listCollQuestion (collected), and
		// review modes look in showAnswerList (analysis shown).
		if (questionlist.get(vp.getCurrentItem()) != null) {
			// These practice tags use the center button as a collect toggle.
			if (exam_tag == Constants.EXAM_TAG_ABILITY || exam_tag == Constants.EXAM_TAG_KNOWLEDGE || exam_tag == Constants.EXAM_TAG_HIGHFREQUENCY
					|| exam_tag == Constants.EXAM_TAG_EVERY_YEAR || exam_tag == Constants.EXAM_TAG_SEARCHRESULT
					|| exam_tag == Constants.EXAM_TAG_REPORT || exam_tag == Constants.EXAM_TAG_CONTINU) {
				examination_bottom_center.setTextColor(getResources().getColor(
						R.color.black));
				examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.exam_button_favor_normal, 0, 0);
				// A group page not yet in compMap is registered with child 0, so the lookup below
				// always has an index.
				if ((questionlist.get(vp.getCurrentItem()).getQuestionList() != null)
						&& (questionlist.get(vp.getCurrentItem()).getQuestionList()
								.size() != 0)) {
					if (compMap.containsKey(questionlist.get(vp.getCurrentItem())
							.getQuestionId())) {
						timaoIndext = compMap.get(questionlist.get(vp
								.getCurrentItem()).getQuestionId());
					} else {
						timaoIndext = 0;
						compMap.put(questionlist.get(vp.getCurrentItem())
								.getQuestionId(), 0);
					}
					// Matching is by question id of the remembered child, so a child collected
					// from another screen still shows as collected here.
					for (int i = 0; i < listCollQuestion.size(); i++) {
						if (listCollQuestion
								.get(i)
								.getQuestionId()
								.equals(questionlist.get(vp.getCurrentItem())
										.getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())).getQuestionId())) {
							examination_bottom_center.setTextColor(getResources()
									.getColor(R.color.color_primary));
							examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.exam_button_favor_hover, 0, 0);
						}
					}
				} else {
					for (int i = 0; i < listCollQuestion.size(); i++) {
						if (listCollQuestion.get(i).getQuestionId()
								.equals(questionlist.get(vp.getCurrentItem())
										.getQuestionId())) {
							examination_bottom_center.setTextColor(getResources()
									.getColor(R.color.color_primary));
							examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.exam_button_favor_hover, 0, 0);
						}
					}
				}
			} else if (exam_tag == Constants.EXAM_TAG_FALT || exam_tag == Constants.EXAM_TAG_COLLECTION) {
				// Collection and mistake views use the center button as an analysis toggle,
				// highlighted when the remembered child or single entry is in showAnswerList.
				examination_bottom_center.setTextColor(getResources().getColor(
						R.color.black));
				examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.exam_button_view_normal, 0, 0);
				if ((questionlist.get(vp.getCurrentItem()).getQuestionList() != null)
						&& (questionlist.get(vp.getCurrentItem()).getQuestionList()
								.size() != 0)) {
					if (compMap.containsKey(questionlist.get(vp.getCurrentItem())
							.getQuestionId())) {
						timaoIndext = compMap.get(questionlist.get(vp
								.getCurrentItem()).getQuestionId());
					} else {
						timaoIndext = 0;
						compMap.put(questionlist.get(vp.getCurrentItem())
								.getQuestionId(), 0);
					}
					for (int i = 0; i < showAnswerList.size(); i++) {
						if (showAnswerList
								.get(i)
								.getQuestionId()
								.equals(questionlist.get(vp.getCurrentItem())
										.getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())).getQuestionId())) {
							examination_bottom_center.setTextColor(getResources()
									.getColor(R.color.color_primary));
							examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.exam_button_view_hover, 0, 0);
						}
					}
				} else {
					for (int i = 0; i < showAnswerList.size(); i++) {
						if (showAnswerList.get(i).getQuestionId()
								.equals(questionlist.get(vp.getCurrentItem())
										.getQuestionId())) {
							examination_bottom_center.setTextColor(getResources()
									.getColor(R.color.color_primary));
							examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.exam_button_view_hover, 0, 0);
						}
					}
				}
			}
		}
	}

	/**
	 * Posted when a group fragment switches children. If it concerns the group on the current
	 * page, the label shows the child's flat position and compMap records the child; events for
	 * other groups change neither.
	 */
	public void onEventMainThread(ComprehensiveUpdatePage event) {
		int index = 0;
		if (questionlist.get(vp.getCurrentItem()).getQuestionId()
				.equals(event.questionId)) {

			// Position is 1-based; if the child is not in totallist, index stays 0.
			for (int i = 0; i < totallist.size(); i++) {
				if (totallist.get(i).getQuestionId()
						.equals(event.question.getQuestionId())) {
					index = i + 1;
				}
			}
			tv_sequence.setText("" + index);
			compMap.put(event.questionId, event.childIndex);

		}
		// The button refresh runs for any event: review modes check showAnswerList and practice
		// modes check listCollQuestion against the event's child.
		if (exam_tag == Constants.EXAM_TAG_FALT || exam_tag == Constants.EXAM_TAG_COLLECTION) {
			examination_bottom_center.setTextColor(getResources().getColor(
					R.color.black));
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_view_normal, 0, 0);
			for (int i = 0; i < showAnswerList.size(); i++) {
				if (showAnswerList.get(i).getQuestionId()
						.equals(event.question.getQuestionId())) {
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_view_hover, 0, 0);

				}
			}
		} else {
			examination_bottom_center.setTextColor(getResources().getColor(
					R.color.black));
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_normal, 0, 0);

			for (int i = 0; i < listCollQuestion.size(); i++) {
				if (listCollQuestion.get(i).getQuestionId()
						.equals(event.question.getQuestionId())) {
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_favor_hover, 0, 0);
					// One match is enough to light the button.
					break;

				}
			}
		}
	}

	/**
	 * Also posted by initSubmit after a successful upload.
	 */
	public void onEventMainThread(CloseExamActivity event) {
		finish();
	}

	/**
	 * Type 1 jumps to a given page, showing totalIndex when non-zero and otherwise currentIndex +
	 * 1; any other type just advances one page.
	 */
	public void onEventMainThread(ExamIndexEvent event) {
		if (event.type == 1) {
			if (event.totalIndex != 0) {
				tv_sequence.setText("" + event.totalIndex);
			} else {
				tv_sequence.setText("" + (event.currentIndex + 1));
			}
			jumpToPage(event.currentIndex);
		} else {
			jumpToNext();
		}

	}

	/**
	 * Toggles collection of the current entry, or of a group's remembered child. Collected
	 * children of one group are stored as a single row holding the group with only those children,
	 * so adding or removing one child deletes and rewrites that row.
	 */
	private void judgeCollection() {
		Question insideQuestion;
		boolean isNoCollection = true;
		int i;
		// The search stops at the first id match; for a group page the match is against the
		// remembered child from compMap.
		search: for (i = 0; i < listCollQuestion.size(); i++) {

			if ((questionlist.get(vp.getCurrentItem()).getQuestionList() != null)
					&& (questionlist.get(vp.getCurrentItem()).getQuestionList()
					.size() != 0)) {
				if (listCollQuestion
						.get(i)
						.getQuestionId()
						.equals(questionlist.get(vp.getCurrentItem())
								.getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())).getQuestionId())) {
					isNoCollection = false;
					break search;
				}
			} else {
				if ((listCollQuestion.get(i).getQuestionId()).equals(questionlist
						.get(vp.getCurrentItem()).getQuestionId())) {
					isNoCollection = false;
					break search;
				}
			}
		}

		// 未收藏，加入收藏
		if (isNoCollection) {
			// Not yet collected: the button lights up, and the entry is added to listCollQuestion
			// and stored.
			examination_bottom_center.setTextColor(getResources().getColor(
					R.color.color_primary));
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_hover, 0, 0);
			// For a group, compMap must already hold the page's child index; changListener ensures
			// this whenever a group page is shown.
			if ((questionlist.get(vp.getCurrentItem()).getQuestionList() != null)
					&& (questionlist.get(vp.getCurrentItem()).getQuestionList()
					.size() != 0)) {
				insideQuestion = questionlist.get(vp.getCurrentItem())
						.getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId()));
				insideQuestion.setGroupId(questionlist.get(vp.getCurrentItem())
						.getQuestionId());
				if (insideQuestion != null) {
					listCollQuestion.add(insideQuestion);
					Collection collection = new Collection();
					collection.setUserId(userId);
					collection.setSubjectId(subjectId);
					collection.setExamId(examId);
					collection.setTypeId(typeId);
					collection.setExaminationId(examinationId);
					collection.setQuestionId(questionlist.get(vp
							.getCurrentItem()).getQuestionId());
					collection.setChoiceType(insideQuestion.getChoiceType());

					// Gathers every collected child of this group, including the one just added.
					// For example, if "a" was collected earlier and "b" is added now, the list is
					// [a, b].
					ArrayList<Question> timaotiList = new ArrayList<Question>();
					for (i = 0; i < listCollQuestion.size(); i++) {
						if (insideQuestion.getGroupId()
								.equals(listCollQuestion.get(i).getGroupId())) {
							timaotiList.add(listCollQuestion.get(i));
						}
					}

					// More than one child means a row for this group already exists; it is deleted
					// so the insert below leaves one row per group.
					if (timaotiList.size() > 1) {
						collectionDB.deleteByQuestionId(userId, examId,
								subjectId, questionlist.get(vp.getCurrentItem())
										.getQuestionId());
					}

					// A fresh group object carries only the collected children, leaving the page's
					// own child list unchanged.
					Question zi = new Question();
					CommenUtils.newQuestion(questionlist.get(vp.getCurrentItem()), zi);
					zi.setQuestionList(timaotiList);
					collection.setExamData("" + JSON.toJSONString(zi,
							SerializerFeature.DisableCircularReferenceDetect));
					collectionDB.insert(collection);
				}
			} else {
				listCollQuestion.add(questionlist.get(vp.getCurrentItem()));
				Collection collection = new Collection();
				collection.setUserId(userId);
				collection.setSubjectId(subjectId);
				collection.setExamId(examId);
				collection.setTypeId(typeId);
				collection.setExaminationId(examinationId);
				collection.setQuestionId(questionlist.get(vp.getCurrentItem())
						.getQuestionId());
				collection.setChoiceType(questionlist.get(vp
						.getCurrentItem()).getChoiceType());
				collection
						.setExamData(""
								+ JSON.toJSONString(
										questionlist.get(vp.getCurrentItem()),
										SerializerFeature.DisableCircularReferenceDetect));
				// Any earlier row for the same question id is removed first so the insert does not
				// duplicate it.
				Collection oldCollection = collectionDB.findAllByQuestionId(
						userId, examId, subjectId,
						questionlist.get(vp.getCurrentItem()).getQuestionId());

				if (oldCollection != null) {
					collectionDB.deleteByQuestionId(userId, examId, subjectId,
							questionlist.get(vp.getCurrentItem())
									.getQuestionId());
				}
				collectionDB.insert(collection);

			}
		}

		// 已收藏，取消收藏
		else {
			// Already collected: the button returns to normal and the entry is removed from memory
			// and the table.
			examination_bottom_center.setTextColor(getResources().getColor(
					R.color.black));
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_favor_normal, 0, 0);
			// A single entry removes its first match from listCollQuestion and deletes its row.
			if ((questionlist.get(vp.getCurrentItem()).getQuestionList() == null)
					|| (questionlist.get(vp.getCurrentItem()).getQuestionList()
					.size() == 0)) {
				for (i = 0; i < listCollQuestion.size(); i++) {
					if (listCollQuestion.get(i).getQuestionId()
							.equals(questionlist.get(vp.getCurrentItem())
									.getQuestionId())) {
						listCollQuestion.remove(i);
						break;
					}
				}
				String questionId = questionlist.get(vp.getCurrentItem())
						.getQuestionId();
				collectionDB.deleteByQuestionId(userId, examId, subjectId,
						questionId);

			} else {
				// 组ID存在
				Question ziQuestion = questionlist.get(vp.getCurrentItem())
						.getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId()));
				// The group id is set on the child so the sibling scan below compares against this
				// page's group.
				ziQuestion.setGroupId(questionlist.get(vp.getCurrentItem()).getQuestionId());
				if (ziQuestion != null) {
					Collection collection = new Collection();
					collection.setUserId(userId);
					collection.setSubjectId(subjectId);
					collection.setExamId(examId);
					collection.setTypeId(typeId);
					collection.setExaminationId(examinationId);
					collection.setQuestionId(questionlist
							.get(vp.getCurrentItem()).getQuestionId());
					collection
							.setChoiceType(questionlist.get(vp
									.getCurrentItem()).getChoiceType());

					// The group's row is always deleted, then rewritten with the remaining
					// collected siblings, or dropped when none remain.
					ArrayList<Question> timaotiList = new ArrayList<Question>();
					for (i = 0; i < listCollQuestion.size(); i++) {
						if ((listCollQuestion.get(i).getGroupId() != null)
								&& (!"".equals(listCollQuestion.get(i)
										.getGroupId()))
								&& (listCollQuestion.get(i).getGroupId()
										.equals(ziQuestion.getGroupId()))) {

							if (listCollQuestion.get(i).getQuestionId()
									.equals(ziQuestion.getQuestionId())) {
								listCollQuestion.remove(i);
								// After a removal, the next element has moved into slot i, so i
								// steps back to avoid skipping it.
								i--;
							} else {
								timaotiList.add(listCollQuestion.get(i));
							}
						}

					}
					String queId = questionlist.get(vp.getCurrentItem())
							.getQuestionId();
					collectionDB
							.deleteByQuestionId(userId, examId, subjectId,
									queId);

					if (timaotiList.size() != 0) {
						Question zi = new Question();
						CommenUtils.newQuestion(questionlist.get(vp.getCurrentItem()), zi);
						zi.setQuestionList(timaotiList);
						collection.setExamData(JSON.toJSONString(zi,
								SerializerFeature.DisableCircularReferenceDetect));
						collectionDB.insert(collection);

					}
				}
			}
		}

	}

	/**
	 * Handles the submit reply. Result code 1 closes exam screens through CloseExamActivity and
	 * opens the report. A null bean, any other code or a parse exception shows the failure message
	 * and removes the overlay.
	 */
	private void initSubmit(String obj) {
		try {
			BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
			if (baseBean == null) {
				showAppMsg("上传服务器失败，请检查网络重试！");
				progressStatus(Constants.VIEW_STATUS_SUCCESS);
			} else {
				int code = baseBean.getResult().getCode();

				if (code == 1) {
					EventBus.getDefault().post(new CloseExamActivity(true));
					goIntent();
				} else {

					showAppMsg("上传服务器失败，请检查网络重试！");
					progressStatus(Constants.VIEW_STATUS_SUCCESS);
				}
			}

		} catch (Exception e) {
			showAppMsg("上传服务器失败，请检查网络重试！");
			progressStatus(Constants.VIEW_STATUS_SUCCESS);
		}
	}

	/**
	 * Both counter methods only flip isPause; the tick loop in handler keeps running either way.
	 */
	public void startCounter() {
		isPause = false;
	}

	public void stopCounter() {
		isPause = true;
	}

	@Override
	public void onClick(View v) {

		// Dialog buttons share ids across the three dialogs, so one case serves each id wherever
		// it appears.
		switch (v.getId()) {
		case R.id.buttonLoading:
			getDataAgain();
			break;
		case R.id.tv_exam_contiue:
			dialogDissmis();
			break;
		case R.id.tv_exam_submit:
			dialogDissmis();
			submitQuestion();
			break;
		case R.id.tv_exam_giveup:
			dialogDissmis();
			finish();
			break;
		case R.id.tv_exam_nextdo:
			dialogDissmis();
			doNextTime();
			break;
		case R.id.examination_bottom_left:
			Intent intent = new Intent(ExamActivity.this,
					ScoreCardActivity.class);
			// The score card receives the used seconds as an Integer extra.
			intent.putExtra("time", Integer.valueOf(getUsedTime()));
			startActivity(intent);
			break;
		case R.id.examination_bottom_center:
			// Practice tags toggle collection. Collection and mistake tags toggle analysis, also
			// updating the static question sets read by the fragments and posting an event so the
			// page shows or hides its analysis.
			if (exam_tag == Constants.EXAM_TAG_ABILITY || exam_tag == Constants.EXAM_TAG_KNOWLEDGE || exam_tag == Constants.EXAM_TAG_HIGHFREQUENCY
					|| exam_tag == Constants.EXAM_TAG_EVERY_YEAR || exam_tag == Constants.EXAM_TAG_SEARCHRESULT
					|| exam_tag == Constants.EXAM_TAG_REPORT
					|| exam_tag == Constants.EXAM_TAG_CONTINU) {
				judgeCollection();
			} else if (exam_tag == Constants.EXAM_TAG_COLLECTION || exam_tag == Constants.EXAM_TAG_FALT) {
				analysisQuestion();

				// A group page uses the comprehensive fragment's set and its remembered child; a
				// single page uses QuestionFragment's set and the page entry.
				if ((questionlist.get(vp.getCurrentItem()).getQuestionList() != null)
						&& (questionlist.get(vp.getCurrentItem())
								.getQuestionList().size() != 0)) {
					if (ComprehensiveFragmentTest.questions.contains(questionlist
							.get(vp.getCurrentItem()).getQuestionList()
							.get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())))) {
						ComprehensiveFragmentTest.questions.remove(questionlist
								.get(vp.getCurrentItem()).getQuestionList()
								.get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())));
						EventBus.getDefault().post(
								new ShowComprehensiveAnalyzeEvent(false));
					} else {
						ComprehensiveFragmentTest.questions.add(questionlist
								.get(vp.getCurrentItem()).getQuestionList()
								.get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())));
						EventBus.getDefault().post(
								new ShowComprehensiveAnalyzeEvent(true));
					}
				} else {
					if (QuestionFragment.questions.contains(questionlist
							.get(vp.getCurrentItem()))) {
						QuestionFragment.questions.remove(questionlist.get(vp
								.getCurrentItem()));
						EventBus.getDefault()
								.post(new ShowAnalyzeEvent(false));
					} else {
						QuestionFragment.questions.add(questionlist.get(vp
								.getCurrentItem()));
						EventBus.getDefault().post(new ShowAnalyzeEvent(true));
					}
				}

			}
			break;
		case R.id.examination_bottom_right:
			// In practice modes the timer pauses while a dialog shows the unanswered count. For
			// example, 20 entries with 12 right and 3 wrong reads "还剩5道题未做"; proceeding resumes
			// the timer.
			if (exam_tag == Constants.EXAM_TAG_ABILITY || exam_tag == Constants.EXAM_TAG_KNOWLEDGE || exam_tag == Constants.EXAM_TAG_EVERY_YEAR
					|| exam_tag == Constants.EXAM_TAG_SEARCHRESULT || exam_tag == Constants.EXAM_TAG_HIGHFREQUENCY
					|| exam_tag == Constants.EXAM_TAG_CONTINU) {
				// 暂停计时，提示剩余未做题数

				stopCounter();
				ConfirmDialog confirmDialog = new ConfirmDialog(
						ExamActivity.this, "共" + totallist.size() + "道题，还剩"
								+ (totallist.size() - CommenUtils.getRightNum(questionlist) - CommenUtils.getErrorNum(questionlist))
								+ "道题未做");
				confirmDialog.setCancelable(false);
				confirmDialog.show();
				confirmDialog
						.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
							@Override
							public void doProceed() {
								confirmDialog.dismiss();
								startCounter();
							}

						});
			} else if (exam_tag == Constants.EXAM_TAG_FALT) {
				deleteFaltQuestion();
			} else if (exam_tag == Constants.EXAM_TAG_COLLECTION) {
				deleteCollection();
			}
			break;
		case R.id.exam_pager_bottom_report_layout:
			// Every entry being answered (right plus wrong equals the flat total) decides whether
			// the complete or the incomplete dialog opens.
			if ((CommenUtils.getErrorNum(questionlist)
					+ CommenUtils.getRightNum(questionlist)) == totallist.size()) {
				dialog_complete.show();
			} else {
				dialog_uncomplete.show();
			}
			break;
		case R.id.top_title_left:
			onBackPressed();
			break;

		}
	}

	/**
	 * Retry shows the loading view and then requests the paper again, or for tag 20011 the
	 * original question.
	 */
	public void getDataAgain() {
		// The loading view is shown first; checkNetwork replaces it with the network error view
		// when still offline, but the request is sent in either case.
		progressStatus(Constants.VIEW_STATUS_INIT);
		checkNetwork();
		if (exam_tag == Constants.EXAM_TAG_ABILITY) {
			connectData();
		} else if (exam_tag == Constants.EXAM_TAG_EVERY_YEAR) {
			connectData();
		} else if (exam_tag == Constants.EXAM_TAG_SEARCHRESULT) {
			connectData();
		} else if (exam_tag == Constants.EXAM_ORIGINAL_QUESTION) {
			Task ts_message = new Task(MSG_GET_QUESTION_LIST,
					URLs.examOriginalQuestion(getIntent().getStringExtra("questionId")));
			ApiClient.getData(ts_message, handler);
		} else {
			connectData();
		}
	}

	/**
	 * Puts up the submitting overlay, runs submit, then switches back to the pager view.
	 */
	private void submitQuestion() {
		int i = CommenUtils.getErrorNum(questionlist)
				+ CommenUtils.getRightNum(questionlist);
		progressStatus(Constants.VIEW_STATUS_SUBMIT);
		submit();
		progressStatus(Constants.VIEW_STATUS_SUCCESS);
	}

	private void submit() {
		// Under the ability tag the total score is kept per subject in preferences before anything
		// else is saved.
		if (exam_tag == Constants.EXAM_TAG_ABILITY) {
			SharedPrefHelper.getInstance().setCapScore(subjectId,
					CommenUtils.getAllScore(questionlist));
		}

		// The finished log and the mistake rows are written before the network check, so results
		// persist locally even when the upload cannot start.
		saveAnswerLog(true);
		saveError();
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showAppMsg(this.getResources().getString(R.string.net_error));
			progressStatus(Constants.VIEW_STATUS_SUCCESS);
		} else {
			upLoadResult();
		}
	}

	/**
	 * Records wrong answers in the mistake table: one row per single question, or one row per
	 * group holding only its wrong children. Unanswered entries are never recorded, and an
	 * existing row for the same question id is replaced.
	 */
	private void saveError() {
		// 进行错题逻辑判断
		for (Question question : questionlist) {
			// For example, a group whose children are a (right), b (wrong) and c (unanswered)
			// produces a row holding only b.
			if ((question.getQuestionList() != null)
					&& (!(question.getQuestionList().size() == 0))) {
				List<Question> errlist = new ArrayList<Question>();
				for (int i = 0; i < question.getQuestionList().size(); i++) {
					if (question.getQuestionList().get(i).getAnswerLocal() != null
							&& !"".equals(question.getQuestionList().get(i)
									.getAnswerLocal())
							&& !CommenUtils.isRight(question.getQuestionList().get(i))) {
						errlist.add(question.getQuestionList().get(i));
					}
				}
				// Groups with no wrong children write nothing, so an earlier row for that group
				// stays in place.
				if (errlist.size() != 0) {
					Question zi = new Question();
					CommenUtils.newQuestion(question, zi);
					zi.setQuestionList(errlist);
					FaltQuestion faltQuestion = new FaltQuestion();
					faltQuestion.setUserId(userId);
					faltQuestion.setSubjectId(subjectId);
					faltQuestion.setExamId(examId);
					faltQuestion.setTypeId(typeId);
					faltQuestion.setExaminationId(examinationId);
					faltQuestion.setQuestionId(zi.getQuestionId());
					// The row's choice type comes from the first wrong child.
					int choiceType = errlist.get(0).getChoiceType();
					faltQuestion.setChoiceType(choiceType);
					faltQuestion.setExamData("" + JSON.toJSONString(zi));
					FaltQuestion falt = faltQuestionDB.findAllByQuestionId(
							userId, examId, subjectId, zi.getQuestionId());
					if (falt != null) {
						faltQuestionDB.deleteByQuestionId(userId, examId,
								subjectId, zi.getQuestionId());
					}
					faltQuestionDB.insert(faltQuestion);
				}

			} else {
				if (question.getAnswerLocal() != null
						&& !"".equals(question.getAnswerLocal())
						&& !CommenUtils.isRight(question)) {
					FaltQuestion faltQuestion = new FaltQuestion();
					faltQuestion.setUserId(userId);
					faltQuestion.setSubjectId(subjectId);
					faltQuestion.setExamId(examId);
					faltQuestion.setTypeId(typeId);
					faltQuestion.setExaminationId(examinationId);
					faltQuestion.setQuestionId(question.getQuestionId());
					faltQuestion.setChoiceType(question.getChoiceType());
					faltQuestion.setExamData("" + JSON.toJSONString(question));
					FaltQuestion falt = faltQuestionDB.findAllByQuestionId(
							userId, examId, subjectId, question.getQuestionId());
					if (falt != null) {
						faltQuestionDB.deleteByQuestionId(userId, examId,
								subjectId, question.getQuestionId());
					}
					faltQuestionDB.insert(faltQuestion);
				}
			}
		}
	}

	/**
	 * Opens the report screen with right and wrong counts, used time and score, and hands the full
	 * and wrong lists to the application object; finishing removes this screen from the back
	 * stack.
	 */
	private void goIntent() {
		Intent intent_report = new Intent(ExamActivity.this,
				ExamReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("error_num", CommenUtils.getErrorNum(questionlist));
		bundle.putInt("right_num", CommenUtils.getRightNum(questionlist));
		StringBuffer sb = new StringBuffer();
		// Used time is split into hours, minutes and seconds; for example 3725 seconds gives
		// "01小时02分钟05秒".
		sb.append(getHour(Integer.valueOf(getUsedTime()))).append("小时")
				.append(getMin(Integer.valueOf(getUsedTime())))
				.append("分钟").append(getSec(Integer.valueOf(getUsedTime())))
				.append("秒");
		bundle.putString("time", sb.toString());
		bundle.putString("score", ""
				+ CommenUtils.getAllScore(questionlist));
		appContext.setAllList(questionlist);
		appContext.setErrorList(CommenUtils.getErrorList(questionlist));
		intent_report.putExtras(bundle);
		startActivity(intent_report);
		finish();
	}

	/**
	 * Builds one Answers entry per answered item in the flat list, serializes the list as
	 * userAnswer, signs the request and queues it; the reply arrives as MSG_SUBMIT_10020.
	 */
	private void upLoadResult() {
		List<Answers> list = new ArrayList<Answers>();
		// The children of a group are answered one by one, so the flat list is sent.
		List<Question> questionlist = totallist;
		// The local questionlist shadows the static field, so the loop walks totallist.
		for (int i = 0; i < questionlist.size(); i++) {
			// Only entries with a non-empty local answer are sent. Entries left unanswered are
			// not included in the upload.
			if (questionlist.get(i).getAnswerLocal() != null
					&& !questionlist.get(i).getAnswerLocal().isEmpty()) {
				Answers answer = new Answers();
				// True/false answers are converted through optionChoice; every other type sends
				// the local answer text as it is.
				if (questionlist.get(i).getChoiceType() == ExamTypeEnum.EXAM_TYPE_PANDUAN
						.getId()) {
					if (questionlist.get(i).getAnswerLocal().isEmpty()) {
						answer.setAnswer("");
					} else {
						// The stored value must be "1" or "2"; for example "2" gives index 1, "N".
						answer.setAnswer(optionChoice[Integer
								.valueOf(
										questionlist.get(i).getAnswerLocal()
												.toString().trim()).intValue() - 1]);
					}
				} else {
					answer.setAnswer(questionlist.get(i).getAnswerLocal());
				}

				answer.setPaperQuestionId(questionlist.get(i)
						.getPaperQuestionId());
				answer.setQuestionId(questionlist.get(i).getQuestionId());
				list.add(answer);
			}
		}

		// Circular reference detection is disabled so shared objects are written in full instead
		// of as references.
		String datas = JSON
				.toJSONString(
						list,
						new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect });
		HashMap<String, String> pms = new HashMap<String, String>();
		pms.put("deviceType", "1");
		pms.put("app", "com.allenex.app.xiandishui");
		pms.put("appName", "da-xiandishui-app");
		pms.put("version", "1.0.0");
		pms.put("uniqueId", SharedPrefHelper.getInstance().getUniqureId());
		pms.put("mobileAccessToken",
				SharedPrefHelper.getInstance().getAccessToken());

		// Spend time and the examination id from preferences go with the answers.
		pms.put("spendTime", "" + getUsedTime());
		pms.put("examinationId",
				"" + SharedPrefHelper.getInstance().getExaminationId());
		pms.put("studentID", "" + userId);
		pms.put("userAnswer", datas);
		// The signature is computed after every other parameter is in place, and added last.
		pms.put("sign", CryptoUtil.sign(pms));
		Task ts_post = new Task(MSG_SUBMIT_10020, URLs.examPageSave(), pms);
		ApiClient.saveData(ts_post, handler); // 回调函数handler接收数据处理
	}

	/**
	 * Used seconds are the exam length minus the remaining time; for example a 45-minute exam with
	 * 1500 seconds left gives 2700 − 1500 = 1200.
	 */
	private String getUsedTime() {
		return "" + (Integer.valueOf(examTime) * 60 - time);
	}

	/**
	 * 下次继续
	 */
	private void doNextTime() {
		// Save for later: the log is stored as unfinished and mistakes are recorded, but nothing
		// is uploaded before the screen closes.
		dialogDissmis();
		progressStatus(Constants.VIEW_STATUS_SAVE_DATA);
		saveAnswerLog(false);
		saveError();
		progressStatus(Constants.VIEW_STATUS_SUCCESS);
		finish();
	}

	/**
	 * Serializes the whole paper, with local answers, into an answer log together with counts,
	 * position, remaining time and finished flag. Any log with the same user, exam, subject, type,
	 * knowledge and examination ids is replaced.
	 */
	private void saveAnswerLog(boolean isFinish) {
		String title = SharedPrefHelper.getInstance().getExaminationTitle();
		Examination examination = new Examination();
		examination.setExaminationId(examinationId);
		examination.setQuestionCount(questionlist.size());
		examination.setExaminationTitle(title);
		AnswerLog answerLog = new AnswerLog();
		answerLog.setUserId(userId);
		answerLog.setExamId(examId);
		answerLog.setSubjectId(subjectId);
		answerLog.setTypeId(typeId);
		answerLog.setKnowledgeId(knowledgeId);
		answerLog.setExaminationId(examinationId);
		answerLog.setExaminationTitle(examination.getExaminationTitle());
		answerLog.setTotalQuestions(examination.getQuestionCount());

		int rightDone = CommenUtils.getRightNum(questionlist);
		int errorDone = CommenUtils.getErrorNum(questionlist);
		int totalDone = rightDone + errorDone;

		answerLog.setFinishedQuestions(totalDone);
		answerLog.setAnswerErrorNums(errorDone);
		answerLog.setAnswerRightNums(rightDone);
		examPaper.setExamination(examination);
		// Called on the list just before it is placed in examPaper and serialized.
		CommenUtils.setAllQuestionHeight(questionlist);
		examPaper.setQuestionList(questionlist);
		String answers = JSON
				.toJSONString(
						examPaper,
						new SerializerFeature[] { SerializerFeature.DisableCircularReferenceDetect });
		answerLog.setAnswers(answers);
		// On the page past the end, the last question is stored as the position; for example with
		// 10 pages and the pager on 10, currentIndex becomes 9, and a group there gets child 0.
		if (vp.getCurrentItem() >= questionlist.size()) {
			if ((questionlist.get(vp.getCurrentItem() - 1).getQuestionList() != null)
					&& !(questionlist.get(vp.getCurrentItem() - 1)
							.getQuestionList().size() == 0)) {
				answerLog.setCurrentIndex(questionlist.size() - 1);
				answerLog.setChildIndex(0);
			} else {
				answerLog.setCurrentIndex(questionlist.size() - 1);
			}
		} else {
			if ((questionlist.get(vp.getCurrentItem()).getQuestionList() != null)
					&& !(questionlist.get(vp.getCurrentItem())
							.getQuestionList().size() == 0)) {
				answerLog.setCurrentIndex(vp.getCurrentItem());
				answerLog.setChildIndex(compMap.get(questionlist.get(vp
						.getCurrentItem()).getQuestionId()));
			} else {
				answerLog.setCurrentIndex(vp.getCurrentItem());
			}
		}
		// The update time is the current epoch time in milliseconds, as a string.
		String nowTime = "" + System.currentTimeMillis();
		answerLog.setUpdateTime(nowTime);
		answerLog.setIsFinished(isFinish);
		// The remaining seconds are stored, which the resume branches of initData copy back into
		// time.
		answerLog.setUseTime(time);
		// Deleting the earlier log before inserting keeps one row per examination.
		AnswerLog historyAnswer = answerLogDB.findByExamination(userId, examId,
				subjectId, typeId, knowledgeId, examinationId);
		if (historyAnswer != null) {
			answerLogDB.deleteByExamination(historyAnswer);
		}
		answerLogDB.insert(answerLog);
		// Marks the logs as changed in preferences so other readers of that flag can pick up the
		// new log.
		SharedPrefHelper.getInstance().setAnswerLogIsChange(true);
	}

	/**
	 * Switches between the loading/empty overlay and the pager. The error and empty statuses also
	 * pause the countdown, and save and submit show their progress text over the pager.
	 */
	private void progressStatus(int status) {
		switch (status) {
		// Initial loading hides the pager and the retry button.
		case Constants.VIEW_STATUS_INIT:
			empty_layout.setVisibility(View.VISIBLE);
			vp.setVisibility(View.GONE);
			aq.id(R.id.textViewMessage).text("加载中");
			aq.id(R.id.imageViewLoading1).visibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading).visibility(View.GONE);
			aq.id(R.id.buttonLoading).visibility(View.INVISIBLE);
			break;
		case Constants.VIEW_STATUS_SUCCESS:
			empty_layout.setVisibility(View.GONE);
			vp.setVisibility(View.VISIBLE);
			break;
		// A network failure offers retry with "再试一次"; empty results hide the retry button, while
		// other errors leave it visible.
		case Constants.VIEW_STATUS_ERROR_NET:
			isPause = true;
			aq.id(R.id.imageViewLoading).visibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading1).visibility(View.GONE);
			aq.id(R.id.imageViewLoading).image(R.drawable.ic_no_data);
			aq.id(R.id.textViewMessage).text("网络连接失败，请检查您的网络~");
			aq.id(R.id.buttonLoading).text("再试一次");
			aq.id(R.id.buttonLoading).visibility(View.VISIBLE);
			empty_layout.setVisibility(View.VISIBLE);
			break;
		case Constants.VIEW_STATUS_ERROR_OTHER:
			isPause = true;
			aq.id(R.id.imageViewLoading).visibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading1).visibility(View.GONE);
			aq.id(R.id.imageViewLoading).image(R.drawable.ic_no_data);
			aq.id(R.id.textViewMessage).text("没有数据哦");
			aq.id(R.id.buttonLoading).visibility(View.VISIBLE);
			empty_layout.setVisibility(View.VISIBLE);
			break;
		case Constants.VIEW_STATUS_EMPTY:
			isPause = true;
			aq.id(R.id.imageViewLoading).visibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading1).visibility(View.GONE);
			aq.id(R.id.imageViewLoading).image(R.drawable.ic_no_data);
			aq.id(R.id.textViewMessage).text("服务器暂时还没有数据哦~");
			aq.id(R.id.buttonLoading).visibility(View.GONE);
			empty_layout.setVisibility(View.VISIBLE);
			break;
		// The save and submit statuses keep the pager's visibility as it was and only show the
		// overlay with its message.
		case Constants.VIEW_STATUS_SAVE_DATA:
			empty_layout.setVisibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading1).visibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading).visibility(View.GONE);
			aq.id(R.id.textViewMessage).text("正在保存数据，请稍后...");
			break;
		case Constants.VIEW_STATUS_SUBMIT:
			empty_layout.setVisibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading1).visibility(View.VISIBLE);
			aq.id(R.id.imageViewLoading).visibility(View.GONE);
			aq.id(R.id.textViewMessage).text("正在提交数据，请稍后...");
			break;
		}
	}

	/**
	 * Only the first showing dialog, checked in a fixed order, is dismissed, and the countdown
	 * resumes with it.
	 */
	public void dialogDissmis() {
		if (dialog_complete.isShowing()) {
			dialog_complete.dismiss();
			startCounter();
		} else if (dialog_uncomplete.isShowing()) {
			dialog_uncomplete.dismiss();
			startCounter();
		} else if (dialog_complete_unsubmit.isShowing()) {
			dialog_complete_unsubmit.dismiss();
			startCounter();
		}
	}

	/**
	 * 跳转到指定页
	 * 
	 * @param index
	 */
	public void jumpToPage(int index) {
		vp.setCurrentItem(index);
	}

	/**
	 * Removes the current single entry, or a group's remembered child, from the collection. A
	 * single entry or a group's last child drops its page. Otherwise the group row is rewritten
	 * without the child. The screen finishes when the flat list becomes empty.
	 */
	public void deleteCollection() {
		if ((questionlist.get(vp.getCurrentItem()).getQuestionList() == null)
				|| (questionlist.get(vp.getCurrentItem()).getQuestionList()
						.size() == 0)) {
			collectionDB.deleteByQuestionId(userId, examId, subjectId,
					questionlist.get(vp.getCurrentItem()).getQuestionId());
			// A non-group item is removed from the flat list as itself and from the page list by
			// page index.
			totallist.remove(questionlist.get(vp.getCurrentItem()));
			questionlist.remove(vp.getCurrentItem());
			// Removing the last flat entry closes the screen before the pager is touched again.
			if (totallist.size() == 0) {
				finish();
				return;
			}
			mPagerAdapter.notifyDataSetChanged();
			// With one entry left the pager returns to page 0; if the removed page was the last
			// one, it steps back one page.
			if (totallist.size() == 1) {
				// 当只有一道题的时候
				vp.setCurrentItem(0);
			} else if (questionlist.size() == vp.getCurrentItem()) {
				tv_sequence.setText(vp.getCurrentItem() - 1 + "");
				vp.setCurrentItem(vp.getCurrentItem() - 1);
			}

			tv_total_count.setText("/" + totallist.size());

		} else {
			// With nothing remembered, the group's child 0 is the one removed.
			if (compMap.size() == 0) {
				compMap.put(questionlist.get(vp.getCurrentItem()).getQuestionId(), 0);
			}
			// Removed from totallist by object, so the child must be the same instance that
			// getTotalList added.
			totallist.remove(questionlist.get(vp.getCurrentItem()).getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())));
			if (totallist.size() == 0) {
				collectionDB.deleteByQuestionId(userId, examId, subjectId,
						questionlist.get(vp.getCurrentItem()).getQuestionId());
				finish();
				return;
			}
			// A group with one child loses its whole page and row.
			if (questionlist.get(vp.getCurrentItem()).getQuestionList().size() == 1) {
				collectionDB.deleteByQuestionId(userId, examId, subjectId,
						questionlist.get(vp.getCurrentItem()).getQuestionId());
				questionlist.remove(vp.getCurrentItem());
				mPagerAdapter.notifyDataSetChanged();
				if (totallist.size() == 1) {
					// 当只有一道题的时候
					vp.setCurrentItem(0);
				} else if (questionlist.size() == vp.getCurrentItem()) {
					vp.setCurrentItem(vp.getCurrentItem() - 1);
				}

			} else {
				// Otherwise the row is rewritten: the ids are copied from the stored row when one
				// exists, and the choice type is set to the group type.
				Collection collection = new Collection();
				Collection deleteCollection = collectionDB
						.findAllByQuestionId(userId, examId, subjectId,
								questionlist.get(vp.getCurrentItem())
										.getQuestionId());
				if (deleteCollection != null) {
					collection.setUserId(deleteCollection.getUserId());
					collection.setSubjectId(deleteCollection.getSubjectId());
					collection.setExamId(deleteCollection.getExamId());
					collection.setTypeId(deleteCollection.getTypeId());
					collection.setExaminationId(deleteCollection
							.getExaminationId());
					collection.setQuestionId(deleteCollection
							.getQuestionId());
					collectionDB.deleteByQuestionId(userId, examId, subjectId,
							questionlist.get(vp.getCurrentItem())
									.getQuestionId());
				} else {
					collection = new Collection();
				}
				collection
						.setChoiceType(ExamTypeEnum.EXAM_TYPE_BUDINGXIANG
								.getId());

				// Keeps every child except the remembered one. For example, with children [a, b,
				// c] and child 1 remembered, the list is [a, c].
				ArrayList<Question> ziList = new ArrayList<Question>();
				for (int i = 0; i < questionlist.get(vp.getCurrentItem())
						.getQuestionList().size(); i++) {
					if (!questionlist
							.get(vp.getCurrentItem()).getQuestionList().get(i)
							.getQuestionId()
							.equals(questionlist.get(vp.getCurrentItem())
									.getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())).getQuestionId())) {
						ziList.add(questionlist.get(vp.getCurrentItem())
								.getQuestionList().get(i));
					}
				}
				Question ziQuestion = new Question();
				// This is the page's own group object, so its in-memory child list is replaced too
				// before DeleteCompEvent tells the fragments.
				ziQuestion = questionlist.get(vp.getCurrentItem());
				ziQuestion.setQuestionList(ziList);
				collection
						.setExamData(""
								+ JSON.toJSONString(
										ziQuestion,
										SerializerFeature.DisableCircularReferenceDetect));
				collectionDB.insert(collection);
				EventBus.getDefault().post(new DeleteCompEvent());
			}
			tv_total_count.setText("/" + totallist.size());
		}

		// After any deletion, the center button is recomputed for whatever page is now current.
		Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
		Question cuQuestion = questionlist.get(vp.getCurrentItem());
		examination_bottom_center.setTextColor(getResources().getColor(
				R.color.black));
		examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.exam_button_view_normal, 0, 0);
		if ((cuQuestion.getQuestionList() != null)
				&& (cuQuestion.getQuestionList().size() != 0)) {
			if (compMap.containsKey(cuQuestion.getQuestionId())) {
				timaoIndext = compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId());
			} else {
				timaoIndext = 0;
				compMap.put(questionlist.get(vp.getCurrentItem())
						.getQuestionId(), 0);
			}
			for (int i = 0; i < showAnswerList.size(); i++) {
				if (showAnswerList
						.get(i)
						.getQuestionId()
						.equals(cuQuestion.getQuestionList()
								.get(compMap.get(cuQuestion.getQuestionId())).getQuestionId())) {
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_view_hover, 0, 0);

				}
			}
		} else {
			// 判断是否有解析
			for (int i = 0; i < showAnswerList.size(); i++) {
				if (showAnswerList.get(i).getQuestionId()
						.equals(cuQuestion.getQuestionId())) {
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_view_hover, 0, 0);
				}
			}
		}
	}

	/**
	 * Same steps as deleteCollection, applied to the mistake table.
	 */
	public void deleteFaltQuestion() {
		if ((questionlist.get(vp.getCurrentItem()).getQuestionList() == null)
				|| (questionlist.get(vp.getCurrentItem()).getQuestionList()
						.size() == 0)) {
			faltQuestionDB.deleteByQuestionId(userId, examId, subjectId,
					questionlist.get(vp.getCurrentItem()).getQuestionId());
			totallist.remove(questionlist.get(vp.getCurrentItem()));
			questionlist.remove(vp.getCurrentItem());
			if (totallist.size() == 0) {
				finish();
				return;
			}
			mPagerAdapter.notifyDataSetChanged();
			if (totallist.size() == 1) {
				// 当只有一道题的时候
				vp.setCurrentItem(0);
			} else if (questionlist.size() == vp.getCurrentItem()) {
				tv_sequence.setText(vp.getCurrentItem() - 1 + "");
				vp.setCurrentItem(vp.getCurrentItem() - 1);
			}

			tv_total_count.setText("/" + totallist.size());

		} else {
			// With nothing remembered, the group's child 0 is the one deleted.
			if (compMap.size() == 0) {
				compMap.put(questionlist.get(vp.getCurrentItem()).getQuestionId(), 0);
			}
			totallist.remove(questionlist.get(vp.getCurrentItem()).getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())));
			if (totallist.size() == 0) {
				faltQuestionDB.deleteByQuestionId(userId, examId, subjectId,
						questionlist.get(vp.getCurrentItem()).getQuestionId());
				finish();
				return;
			}
			// A group with one child loses its whole page and mistake row.
			if (questionlist.get(vp.getCurrentItem()).getQuestionList().size() == 1) {
				faltQuestionDB.deleteByQuestionId(userId, examId, subjectId,
						questionlist.get(vp.getCurrentItem()).getQuestionId());
				questionlist.remove(vp.getCurrentItem());
				mPagerAdapter.notifyDataSetChanged();
				if (totallist.size() == 1) {
					// 当只有一道题的时候
					vp.setCurrentItem(0);
				} else if (questionlist.size() == vp.getCurrentItem()) {
					vp.setCurrentItem(vp.getCurrentItem() - 1);
				}

			} else {
				// Otherwise the mistake row is rewritten without the child, copying ids from the
				// stored row when present.
				FaltQuestion sholdDelete = faltQuestionDB.findAllByQuestionId(
						userId, examId, subjectId, questionlist
								.get(vp.getCurrentItem()).getQuestionId());
				FaltQuestion faltQuestion = new FaltQuestion();
				if (sholdDelete != null) {
					faltQuestion.setUserId(sholdDelete.getUserId());
					faltQuestion.setSubjectId(sholdDelete.getSubjectId());
					faltQuestion.setExamId(sholdDelete.getExamId());
					faltQuestion.setTypeId(sholdDelete.getTypeId());
					faltQuestion.setExaminationId(sholdDelete
							.getExaminationId());
					faltQuestion.setQuestionId(sholdDelete.getQuestionId());
					faltQuestionDB.deleteByQuestionId(userId, examId,
							subjectId, questionlist.get(vp.getCurrentItem())
									.getQuestionId());
				}
				faltQuestion
						.setChoiceType(ExamTypeEnum.EXAM_TYPE_BUDINGXIANG
								.getId());

				ArrayList<Question> ziList = new ArrayList<Question>();
				for (int i = 0; i < questionlist.get(vp.getCurrentItem())
						.getQuestionList().size(); i++) {
					if (!questionlist
							.get(vp.getCurrentItem()).getQuestionList().get(i)
							.getQuestionId()
							.equals(questionlist.get(vp.getCurrentItem())
									.getQuestionList().get(compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId())).getQuestionId())) {
						ziList.add(questionlist.get(vp.getCurrentItem())
								.getQuestionList().get(i));
					}
				}
				Question ziQuestion = new Question();
				// The page's own group object receives the shortened child list as well.
				ziQuestion = questionlist.get(vp.getCurrentItem());
				ziQuestion.setQuestionList(ziList);
				faltQuestion
						.setExamData(""
								+ JSON.toJSONString(
										ziQuestion,
										SerializerFeature.DisableCircularReferenceDetect));
				faltQuestionDB.insert(faltQuestion);
				EventBus.getDefault().post(new DeleteCompEvent());
			}
			tv_total_count.setText("/" + totallist.size());
		}

		// The center button is recomputed for the page that is now current.
		Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		Question cuQuestion = questionlist.get(vp.getCurrentItem());
		examination_bottom_center.setTextColor(getResources().getColor(
				R.color.black));
		examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.exam_button_view_normal, 0, 0);
		if ((cuQuestion.getQuestionList() != null)
				&& (cuQuestion.getQuestionList().size() != 0)) {
			if (compMap.containsKey(cuQuestion.getQuestionId())) {
				timaoIndext = compMap.get(questionlist.get(vp.getCurrentItem()).getQuestionId());
			} else {
				timaoIndext = 0;
				compMap.put(questionlist.get(vp.getCurrentItem())
						.getQuestionId(), 0);
			}
			for (int i = 0; i < showAnswerList.size(); i++) {
				if (showAnswerList
						.get(i)
						.getQuestionId()
						.equals(cuQuestion.getQuestionList()
								.get(compMap.get(cuQuestion.getQuestionId())).getQuestionId())) {
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_view_hover, 0, 0);

				}
			}
		} else {
			// 判断是否有解析
			for (int i = 0; i < showAnswerList.size(); i++) {
				if (showAnswerList.get(i).getQuestionId()
						.equals(cuQuestion.getQuestionId())) {
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_view_hover, 0, 0);
				}
			}
		}
	}

	/**
	 * Toggles analysis for the current entry or the remembered child: a match in showAnswerList is
	 * removed and the button stays normal; no match adds the entry and lights the button.
	 */
	private void analysisQuestion() {
		if (exam_tag == Constants.EXAM_TAG_COLLECTION || exam_tag == Constants.EXAM_TAG_FALT) {
			examination_bottom_center.setTextColor(getResources().getColor(
					R.color.black));
			examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.exam_button_view_normal, 0, 0);
			if ((questionlist.get(vp.getCurrentItem()).getQuestionList() != null)
					&& (questionlist.get(vp.getCurrentItem()).getQuestionList()
							.size() != 0)) {
				if (compMap.containsKey(questionlist.get(vp.getCurrentItem())
						.getQuestionId())) {
					timaoIndext = compMap.get(questionlist.get(vp
							.getCurrentItem()).getQuestionId());
				} else {
					timaoIndext = 0;
					compMap.put(questionlist.get(vp.getCurrentItem())
							.getQuestionId(), 0);
				}

				// The first id match is removed, so each entry appears in the list at most once.
				if (showAnswerList.size() != 0) {
					boolean isNoShow = true;
					for (int i = 0; i < showAnswerList.size(); i++) {
						if (questionlist
								.get(vp.getCurrentItem())
								.getQuestionList()
								.get(timaoIndext)
								.getQuestionId()
								.equals(showAnswerList.get(i).getQuestionId())) {
							showAnswerList.remove(i);
							isNoShow = false;
							break;
						}
					}

					// No match was found, so the entry is added and the button highlighted.
					if (isNoShow) {
						showAnswerList.add(questionlist.get(vp.getCurrentItem())
								.getQuestionList().get(timaoIndext));
						examination_bottom_center.setTextColor(getResources()
								.getColor(R.color.color_primary));
						examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.exam_button_view_hover, 0, 0);
					}
				} else {
					showAnswerList.add(questionlist.get(vp.getCurrentItem())
							.getQuestionList().get(timaoIndext));
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_view_hover, 0, 0);
				}

			} else {
				if (showAnswerList.size() != 0) {
					boolean isNoShow = true;
					for (int i = 0; i < showAnswerList.size(); i++) {
						if (questionlist
								.get(vp.getCurrentItem())
								.getQuestionId()
								.equals(showAnswerList.get(i).getQuestionId())) {
							showAnswerList.remove(i);
							isNoShow = false;
							break;
						}
					}

					if (isNoShow) {
						showAnswerList.add(questionlist.get(vp.getCurrentItem()));
						examination_bottom_center.setTextColor(getResources()
								.getColor(R.color.color_primary));
						examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.exam_button_view_hover, 0, 0);
					}
				} else {
					showAnswerList.add(questionlist.get(vp.getCurrentItem()));
					examination_bottom_center.setTextColor(getResources()
							.getColor(R.color.color_primary));
					examination_bottom_center.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.exam_button_view_hover, 0, 0);
				}

			}
		}
	}

	@Override
	public void onDestroy() {
		// Pausing and removing pending MSG_TIME messages stops the tick loop before teardown, so
		// no tick runs against a destroyed screen.
		isPause = true;
		handler.removeMessages(MSG_TIME);
		super.onDestroy();
		unregisterReceiver(mHomeKeyEventReceiver);
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Viewing modes close directly; practice modes close only if nothing is answered, and
		// otherwise pause and ask through dialog_complete_unsubmit.
		if (exam_tag == Constants.EXAM_TAG_COLLECTION || exam_tag == Constants.EXAM_TAG_FALT
				|| exam_tag == Constants.EXAM_TAG_REPORT
				|| exam_tag == Constants.EXAM_ORIGINAL_QUESTION) {
			stopCounter();
			finish();
		} else {
			int errorNum = CommenUtils.getErrorNum(questionlist);
			int rightNum = CommenUtils.getRightNum(questionlist);
			if ((errorNum + rightNum) == 0) {
				finish();
			} else {
				dialog_complete_unsubmit.show();
				stopCounter();
			}
		}
	}

	/**
	 * Parses a paper reply. On success it stores the examination id, replaces the stored copy of
	 * the paper, installs a new adapter and list, and refreshes labels and the center button. A
	 * null bean, a non-1 code or any exception leads to an empty or error view.
	 */
	private void initListView(String obj) {
		try {

			// A null bean clears the pages and shows the "no data" view with retry.
			BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
			if (baseBean == null)// 网络数据返回不正常
			{
				progressStatus(Constants.VIEW_STATUS_ERROR_OTHER);
				questionlist.clear();
			} else {
				// Any result code other than 1 shows the empty view without retry.
				int code = baseBean.getResult().getCode();
				if (code != 1)// 无信息或者错误信息
				{
					progressStatus(Constants.VIEW_STATUS_EMPTY);
					questionlist.clear();
				} else {
					// The countdown is unpaused before the pages appear.
					isPause = false;

					progressStatus(Constants.VIEW_STATUS_SUCCESS);
					String body = baseBean.getBody().toString();

					JSONObject content = JSON.parseObject(body);
					String examinationString = content
							.getString("examination");
					// The examination id goes to preferences first because getTotalList reads it
					// from there.
					examination = JSON.parseObject(examinationString,
							Examination.class);
					SharedPrefHelper.getInstance().setExaminationId(
							examination.getExaminationId());
					examinationId = examination.getExaminationId();
					String questionLi = content.getString("questionList");
					List<Question> interList = JSON.parseArray(questionLi,
							Question.class);
					// The raw body is stored under this examination so offline paths can reload
					// the paper as first received.
					ExamPaperLog examPaperLog = examPaperDB
							.findByExamination(userId, examId, subjectId,
									typeId, knowledgeId, examinationId);
					ExamPaperLog newExamPaper = new ExamPaperLog(userId,
							examId, subjectId, typeId, knowledgeId,
							examinationId, body);
					if (examPaperLog != null) {
						// 覆盖已保存的同一试卷
						examPaperDB.deleteByExamPaperLog(examPaperLog);
					}
					examPaperDB.insert(newExamPaper);
					// questionlist must be set before the new adapter is attached so the pager
					// builds pages from the new list.
					questionlist = interList;
					mPagerAdapter = new QuestionItemAdapter(
							getSupportFragmentManager());
					vp.setAdapter(mPagerAdapter);
					// getTotalList runs after setExaminationId so every entry gets the new id.
					getTotalList();

					// The stored title is only replaced when the paper has a non-empty one;
					// otherwise the previous title stays.
					if (examination.getExaminationTitle() != null
							&& !examination.getExaminationTitle().isEmpty()) {
						SharedPrefHelper.getInstance().setExaminationTittle(
								examination.getExaminationTitle());
					}
					aq.id(R.id.top_title_text)
							.text(SharedPrefHelper.getInstance()
									.getExaminationTitle());
					tv_sequence.setText("1");
					tv_total_count.setText("/" + totallist.size());
					changListener();
					startCounter();
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
			progressStatus(Constants.VIEW_STATUS_ERROR_OTHER);
		}
	}

	/**
	 * 进来一道原题
	 */
	private void initOriginalQuestion(String obj) {
		// Parses one original question. A group keeps only the child whose id matches the
		// "questionId" extra; for example children [x, y, z] with questionId y leaves [y]. Errors
		// lead to the empty or error view as in initListView.
		try {

			BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
			if (baseBean == null)// 网络数据返回不正常
			{
				progressStatus(Constants.VIEW_STATUS_ERROR_OTHER);
				questionlist.clear();
			} else {
				int code = baseBean.getResult().getCode();
				if (code != 1)// 无信息或者错误信息
				{
					progressStatus(Constants.VIEW_STATUS_EMPTY);
					questionlist.clear();
				} else {
					progressStatus(Constants.VIEW_STATUS_SUCCESS);
					String body = baseBean.getBody().toString();

					JSON.parseObject(body);
					List<Question> interList = new ArrayList<Question>();
					// The body is one question, wrapped in a one-element list so it fills a single
					// page.
					Question que = JSON.parseObject(body,
							Question.class);
					interList.add(que);
					// If no child matches, the group is left with an empty child list.
					if (((interList.get(0).getQuestionList() != null) && (!(interList
							.get(0).getQuestionList().size() == 0)))) {
						// 组合题只保留指定的小题
						String questionId = getIntent().getStringExtra("questionId");
						List<Question> originalList = new ArrayList<Question>();
						for (int i = 0; i < interList.get(0).getQuestionList()
								.size(); i++) {
							if (questionId.equals(interList.get(0)
									.getQuestionList().get(i).getQuestionId())) {
								originalList.add(interList.get(0)
										.getQuestionList().get(i));
							}
						}
						interList.get(0).setQuestionList(originalList);
						questionlist = interList;
					} else {
						questionlist = interList;
					}
					// A new adapter is installed so the pager builds its page from the replaced
					// list.
					mPagerAdapter = new QuestionItemAdapter(
							getSupportFragmentManager());
					vp.setAdapter(mPagerAdapter);

					getTotalList();
					SharedPrefHelper.getInstance().setExaminationTittle(
							"答疑原题");
					aq.id(R.id.top_title_text)
							.text(SharedPrefHelper.getInstance()
									.getExaminationTitle());
					tv_sequence.setText("1");
					tv_total_count.setText("/" + totallist.size());
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
			progressStatus(Constants.VIEW_STATUS_ERROR_OTHER);
		}
	}

	/**
	 * 返回补零的两位秒数
	 */
	private String getSec(int time) {
		// For example 3725 seconds gives 5, returned as "05".
		int sec = time % 60;
		return sec < 10 ? "0" + sec : "" + sec;
	}

	/**
	 * 返回补零的两位分钟数
	 */
	private String getMin(int time) {
		// For example 3725 seconds is 62 whole minutes, 62 % 60 = 2, returned as "02".
		int min = time / 60 % 60;
		return min < 10 ? "0" + min : "" + min;
	}

	/**
	 * 返回补零的两位小时数
	 */
	private String getHour(int time) {
		// Hours are taken modulo 24; for example 3725 seconds gives 1, returned as "01".
		int hour = time / 60 / 60 % 24;
		return hour < 10 ? "0" + hour : "" + hour;
	}

	/**
	 * Rebuilds totallist from questionlist: singles are added as they are, and each group
	 * contributes its children in order, tagged with the group id. Every entry is stamped with the
	 * examination id from preferences. For example, pages [A, G(b, c), D] give [A, b, c, D] and
	 * the label "/4".
	 */
	private void getTotalList() {
		timaoList = new ArrayList<Question>();
		totallist = new ArrayList<Question>();
		examinationId = SharedPrefHelper.getInstance().getExaminationId();
		// The lists are new objects each call, so totallist never keeps entries from an earlier
		// paper.
		for (int i = 0; i < questionlist.size(); i++) {
			if ((questionlist.get(i).getQuestionList() == null)
					|| (questionlist.get(i).getQuestionList().size() == 0)) {
				questionlist.get(i).setExaminationId(examinationId);
				totallist.add(questionlist.get(i));

			} else {
				timaoList.add(questionlist.get(i));
				for (int j = 0; j < questionlist.get(i).getQuestionList().size(); j++) {
					questionlist.get(i).getQuestionList().get(j)
							.setGroupId(questionlist.get(i).getQuestionId());
					questionlist.get(i).getQuestionList().get(j)
							.setExaminationId(examinationId);
					totallist.add(questionlist.get(i).getQuestionList().get(j));
				}
			}
		}
		// The total label always reflects the flat count, not the page count.
		tv_total_count.setText("/" + totallist.size());
	}

	/**
	 * Only switches the overlay to the network error view when offline; it does not stop the
	 * caller from continuing.
	 */
	public void checkNetwork() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			progressStatus(Constants.VIEW_STATUS_ERROR_NET);
		}
	}

	/**
	 * 按下HOME键或最近任务键时暂停计时
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// Values of the "reason" extra that accompany a home-key or recent-apps press.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Either reason pauses the countdown; onResume clears the pause when the screen
			// returns.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					isPause = true;

				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					isPause = true;
				}
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Unpausing here restarts the countdown whenever the screen comes back to the foreground,
		// including after a home-key pause.
		isPause = false;
		super.onResume();
	}
}
