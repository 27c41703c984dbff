/*
 * Shows one of three modal prompts over the PlayActivity: a course question (single choice,
 * multiple choice, or true/false), a random addition problem, or an idle notice. Only a passed
 * check or a deliberate close dismisses it, and the listener's onClose is called first. Each show
 * method sets dialogType, and for questions the question, then calls initDialog. initDialog builds
 * a fresh Dialog, initView binds the shared views, and initDialogView fills the body for that
 * type. The click handlers then compare the user's input with the expected answer. They share
 * state through the result field, the questionSelections list and the bottom button's label.
 */
package com.allenex.app.xiandishui.view.play.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.adapter.AnitCheatingAdapter;
import com.allenex.app.xiandishui.view.play.bean.CourseVedioQuestion;
import com.allenex.app.xiandishui.view.play.bean.CourseVedioQuestion.VedioQuestionSelection;
import com.allenex.app.xiandishui.view.play.widget.AdaptScrollViewListView.OnMeasureDoneListener;

import java.util.List;
import java.util.Random;

import org.sufficientlysecure.htmltextview.HtmlTextView;
import org.sufficientlysecure.htmltextview.HtmlTextView.RemoteImageGetter;

/**
 * Handles clicks for the bottom button only; the per-type inputs use their own anonymous listeners
 * created in initDialogView.
 */
public class AntiCheatDialog implements OnClickListener {

	/**
	 * @name 对话框的类型（题目、计算、提示）
	 */
	public static final int QUESTION = 1, CALCULATE = 2, HINT = 3;

	/**
	 * MIME type and charset passed to WebView.loadDataWithBaseURL when rendering choice-question
	 * HTML.
	 */
	private final static String mimeType = "text/html";
	private final static String encoding = "utf-8";


	/**
	 * Operands of the addition problem, each in 1..10, drawn by creatCalculateQuestion.
	 */
	private int firstNum,secendNum;

	/**
	 * Holds whichever answer the current dialog checks: the expected sum for CALCULATE, the tapped
	 * "Y"/"N" for true/false, or the comma-joined chosen option values for choice questions.
	 */
	private String result;

	private PlayActivity playActivity;

	private LayoutInflater layoutInflater;


	/**
	 * @name 对话框弹出的类型
	 */
	private int dialogType;
	/**
	 * Replaced with a new instance on every show; isShowing reads it to block overlapping dialogs.
	 */
	private Dialog dialog;

	/**
	 * Bottom button whose label doubles as state: once it reads "关闭", the next tap closes instead
	 * of grading.
	 */
	private TextView textView_bt;

	private LinearLayout linearLayout_body;
	private TextView textView_title;
	private TextView textView_realAnswer;

	private CourseVedioQuestion courseVedioQuestion;

	/**
	 * Set only by the choice-question branch; onClick treats null as "no options to grade" and
	 * simply closes.
	 */
	private List<VedioQuestionSelection> questionSelections;

	private AnitCheatingAdapter anitCheatingAdapter;

	private OnAntiCheatDialogCloseListener onAntiCheatDialogClose;

	private ScrollView scrollView;
	
	private TextView textView_noquestion_hint;

	public AntiCheatDialog(PlayActivity playActivity) {
		this.playActivity = playActivity;
		layoutInflater = LayoutInflater.from(playActivity);
	}

	public void setOnAntiCheatDialogClose(
			OnAntiCheatDialogCloseListener onAntiCheatDialogClose) {
		this.onAntiCheatDialogClose = onAntiCheatDialogClose;
	}

	private void initDialog() {

		// A new layout is inflated per show, so views and listeners never carry over from an
		// earlier dialog.
		View baseView = layoutInflater.inflate(R.layout.anitcheat, null);
		dialog = new Dialog(playActivity, R.style.customDialog);
		dialog.setContentView(baseView);
		// Back and outside taps cannot dismiss it; only the answer and close paths below do.
		dialog.setCancelable(false);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		WindowManager wm = (WindowManager) playActivity
				.getSystemService(Context.WINDOW_SERVICE);
		int width_screen = wm.getDefaultDisplay().getWidth();
		int height_screen = wm.getDefaultDisplay().getHeight();

		// Window takes 80% by 60% of the screen in portrait and 70% by 80% in landscape; e.g. a
		// 1080x1920 portrait screen gives 864x1152.
		if (playActivity.isPortrait()) {
			lp.width = (int) (width_screen * 0.8);
			lp.height = (int) (height_screen * 0.6);
		} else {
			lp.width = (int) (width_screen * 0.7);
			lp.height = (int) (height_screen * 0.8);
		}

		dialogWindow.setAttributes(lp);

		// initView must run before initDialogView, which writes to the view fields it binds;
		// dialogType must already be set by the caller.
		initView(baseView);
		initDialogView();

		dialog.show();

	}

	private void initView(View parentView) {

		linearLayout_body = (LinearLayout) parentView
				.findViewById(R.id.anitcheat_question_body);
		linearLayout_body.removeAllViews();

		textView_realAnswer = (TextView) parentView
				.findViewById(R.id.anitcheat_realAnswer_tv);

		textView_bt = (TextView) parentView.findViewById(R.id.anitcheat_bt);
		textView_bt.setOnClickListener(this);

		scrollView = (ScrollView) parentView
				.findViewById(R.id.anitcheat_question_sv);

		textView_title = (TextView) parentView
				.findViewById(R.id.anitcheat__title_tv);

		textView_noquestion_hint = (TextView) parentView
				.findViewById(R.id.anitcheat_noquestion_hint_tv);

	}

	private void initDialogView() {
		View view;

		// dialogType selects the body; values other than the three constants leave the body empty
		// and the button unwired to any grading.
		switch (dialogType) {
		case QUESTION:

			// Choice questions are graded by the bottom button; any other question type falls to
			// the true/false layout with its own Y/N buttons.
			if (courseVedioQuestion.getQuestionType().equals(Constants.QUESTION_SINGLE_SELECT)
					|| courseVedioQuestion.getQuestionType().equals(Constants.QUESTION_MULTI_SELECT)) {

				textView_realAnswer.setText("正确答案："
						+ courseVedioQuestion.getQuestionAnswer());

				questionSelections = courseVedioQuestion
						.getQuestionOptionDtos();
				anitCheatingAdapter = new AnitCheatingAdapter(playActivity,
						questionSelections, null);

				view = layoutInflater.inflate(
						R.layout.anitcheat_question_select, null);

				final WebView webView = (WebView) view
						.findViewById(R.id.anitcheat_question_selct_content);
				// Empty base URL and history URL; the content string is rendered as UTF-8 HTML.
				webView.loadDataWithBaseURL("", courseVedioQuestion
						.getQuestionCotent(), mimeType, encoding, "");

				final AdaptScrollViewListView listView = (AdaptScrollViewListView) view
						.findViewById(R.id.anitcheat_question_selct_opption_lv);
				listView.setOnMeasureDoneListener(new OnMeasureDoneListener() {
					@Override
					public void onMeasureDone() {
						// Resets the outer scroll to the top each time the option list reports a
						// finished measure.
						scrollView.scrollTo(0, 0);
					}
				});

				listView.setAdapter(anitCheatingAdapter);

				listView.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						listView.setFirstMeasure(false);
						// Multiple choice toggles only the tapped option.
						if (courseVedioQuestion.getQuestionType().equals(Constants.QUESTION_MULTI_SELECT)) {
							if (questionSelections.get(position)
									.getIsChecked() == 0) {
								questionSelections.get(position)
										.setIsChecked(1);
							} else {
								questionSelections.get(position)
										.setIsChecked(0);
							}
						} else {

							// Single choice clears every other option and toggles the tapped one,
							// so tapping a checked option leaves none checked.
							for (int i = 0; i < questionSelections.size(); i++) {
								if (i != position) {
									questionSelections.get(i).setIsChecked(0);
								} else {
									if (questionSelections.get(i)
											.getIsChecked() == 0) {
										questionSelections.get(i).setIsChecked(
												1);
									} else {
										questionSelections.get(i).setIsChecked(
												0);
									}
								}
							}
						}
						anitCheatingAdapter.notifyDataSetChanged();
						// Recolours the bottom button to signal whether grading is possible.
						checkIsSelectOne();
					}
				});
				linearLayout_body.addView(view);
			} else {
				textView_realAnswer.setText("正确答案："
						+ courseVedioQuestion.getQuestionAnswer());

				// True/false answers are graded immediately on tap, so the bottom button stays
				// hidden until a wrong answer reveals it as "关闭".
				textView_bt.setVisibility(View.GONE);

				view = layoutInflater.inflate(
						R.layout.anitcheat_question_judge, null);

				HtmlTextView htmlTextView1 = (HtmlTextView) view
						.findViewById(R.id.anitcheat_question_judge_content);
				htmlTextView1.setHtmlFromString(
						"<font color='#000000' style='font-size:15px;'>"
								+ courseVedioQuestion.getQuestionCotent()
								+ "</font>", new RemoteImageGetter());

				final LinearLayout linearLayout_bt_body = (LinearLayout) view
						.findViewById(R.id.anitcheat_question_judge_selectBody_ll);

				ImageView button_y = (ImageView) view
						.findViewById(R.id.anitcheat_question_judge_selectRight_bt);

				ImageView button_n = (ImageView) view
						.findViewById(R.id.anitcheat_question_judge_selectWrong_bt);

				button_n.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						result = "N";
						checkJudge(linearLayout_bt_body);

					}
				});

				button_y.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						result = "Y";
						checkJudge(linearLayout_bt_body);

					}
				});

				linearLayout_body.addView(view);

			}

			break;

		case CALCULATE:

			// The sum is confirmed by its own button, so the shared bottom button is hidden.
			textView_bt.setVisibility(View.GONE);

			creatCalculateQuestion();

			view = layoutInflater.inflate(
					R.layout.anitcheat_question_calculate, null);

			TextView textView_content = (TextView) view
					.findViewById(R.id.anitcheat_question_calculate_content_tv);

			TextView textView_confirm = (TextView) view
					.findViewById(R.id.anitcheat_question_calculate_confirm_tv);

			final EditText editText = (EditText) view
					.findViewById(R.id.anitcheat_question_calculate_result_et);

			textView_content.setText("请输入正确答案：" + firstNum + "+" + secendNum + "=?");

			textView_confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Empty input is ignored and the dialog stays open.
					if (editText.getText().toString() != null
							&& !editText.getText().toString().equals("")) {

						// Exact text match, so input like " 10" or "010" for 10 is treated as
						// wrong.
						if (editText.getText().toString().equals(result)) {

							if (onAntiCheatDialogClose != null)
								onAntiCheatDialogClose.onClose();

							dialog.dismiss();

						} else {
							// Reuses the answer view to show an error; the dialog stays open so
							// the user can retry.
							textView_realAnswer.setVisibility(View.VISIBLE);
							textView_realAnswer.setText("答案错误！");
						}

					}

				}
			});
			linearLayout_body.addView(view);

			break;

		case HINT:
			
			textView_noquestion_hint.setVisibility(View.VISIBLE);
			// No question body is shown, only the notice text and the bottom button.
			scrollView.setVisibility(View.GONE);
			
			SpannableStringBuilder builder = new SpannableStringBuilder("你已有一段时间没有操作了，为保证听课质量，请点击确定后继续听课。");
			
			ForegroundColorSpan blueSpan = new ForegroundColorSpan(
					playActivity.getResources().getColor(
							R.color.blue_normal));
			
			// Characters 22 to 25 ("点击确定") are coloured blue to match the blue "确定" button set
			// below.
			builder.setSpan(blueSpan, 22, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			textView_noquestion_hint.setText(builder);
			
			textView_bt.setTextColor(playActivity.getResources().getColor(
					R.color.blue_normal));
			textView_bt.setText("确定");
			
			break;
		default:
			break;
		}
	}

	public void showQuestionDialog(CourseVedioQuestion courseVedioQuestion) {

		// Calls made while a dialog is visible are ignored, including their question argument.
		if (!isShowing()) {
			this.courseVedioQuestion = courseVedioQuestion;
			dialogType = QUESTION;
			initDialog();
		}

	}

	public void showCalculateDialog() {

		if (!isShowing()) {
			dialogType = CALCULATE;
			initDialog();
		}
	}

	public void showHintDialog() {

		if (!isShowing()) {
			dialogType = HINT;
			initDialog();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.anitcheat_bt:

			// The idle notice closes on any tap of the button.
			if (dialogType == HINT) {
				
				if (onAntiCheatDialogClose != null)
					onAntiCheatDialogClose.onClose();
				
				dialog.dismiss();
				
				return;
			}
			
			if (dialogType == QUESTION && questionSelections != null) {

				boolean isSelectOne = false;

				// With nothing checked the tap does nothing; the button is also greyed by
				// checkIsSelectOne.
				for (int i = 0, l = questionSelections.size(); i < l; i++) {

					if (questionSelections.get(i).getIsChecked() == 1) {
						isSelectOne = true;
						break;
					}
				}

				if (isSelectOne) {

					if (!textView_bt.getText().equals("关闭")) {
						result = "";
						// Joins checked option values in list order; if values "A" and "C" were
						// checked, result becomes "A,C", which must equal the stored answer
						// exactly.
						for (int i = 0, l = questionSelections.size(); i < l; i++) {

							if (questionSelections.get(i).getIsChecked() == 1) {
								if (!result.equals("")) {
									result = result + ","
											+ questionSelections.get(i)
													.getOptionValue();
								} else {
									result = result
											+ questionSelections.get(i)
													.getOptionValue();
								}

							}
						}

						if (result.equals(courseVedioQuestion
								.getQuestionAnswer())) {
							if (onAntiCheatDialogClose != null)
								onAntiCheatDialogClose.onClose();

							dialog.dismiss();
						} else {
							// A wrong choice reveals the correct answer and turns the button into
							// "关闭"; the next tap takes the else branch and closes.
							textView_realAnswer.setVisibility(View.VISIBLE);
							textView_bt.setText("关闭");

						}

					} else {
						if (onAntiCheatDialogClose != null)
							onAntiCheatDialogClose.onClose();

						dialog.dismiss();
					}

				}

			} else if (dialogType == QUESTION && questionSelections == null) {

				if (onAntiCheatDialogClose != null)
					onAntiCheatDialogClose.onClose();

				dialog.dismiss();

			}

			break;

		default:
			break;
		}
	}

	/**
	 * Scans every option without stopping early and colours the button blue if any is checked,
	 * grey (#808080) otherwise.
	 */
	public void checkIsSelectOne() {

		boolean isCheck = false;

		for (int i = 0, l = questionSelections.size(); i < l; i++) {

			if (questionSelections.get(i).getIsChecked() == 1) {
				isCheck = true;
			}

		}
		
		if (isCheck) {
			textView_bt.setTextColor(playActivity.getResources().getColor(
					R.color.blue_normal));
		} else {
			textView_bt.setTextColor(Color.parseColor("#808080"));
		}

	}

	/**
	 * A correct "Y"/"N" closes at once. Otherwise the Y/N buttons are hidden, the correct answer
	 * is shown, and the bottom button appears as "关闭". An answer other than "N" is displayed as
	 * "正确".
	 */
	public void checkJudge(LinearLayout linearLayout_bt_body) {

		if (result.equals(courseVedioQuestion.getQuestionAnswer())) {

			if (onAntiCheatDialogClose != null)
				onAntiCheatDialogClose.onClose();

			dialog.dismiss();

		} else {
			// INVISIBLE rather than GONE keeps the layout from shifting while preventing a second
			// guess.
			linearLayout_bt_body.setVisibility(View.INVISIBLE);

			if (courseVedioQuestion.getQuestionAnswer().equals("N")) {
				textView_realAnswer.setVisibility(View.VISIBLE);
				textView_realAnswer.setText("正确答案：错误");
			} else {
				textView_realAnswer.setVisibility(View.VISIBLE);
				textView_realAnswer.setText("正确答案：正确");
			}

			textView_bt.setVisibility(View.VISIBLE);

			textView_bt.setTextColor(playActivity.getResources().getColor(
					R.color.blue_normal));
			textView_bt.setText("关闭");
		}

	}

	private void creatCalculateQuestion() {
		Random random = new Random();
		// nextInt(10) yields 0..9, so each operand is 1..10 and the sum 2..20; e.g. 4 and 9 store
		// result "13".
		firstNum = random.nextInt(10) + 1;
		secendNum = random.nextInt(10) + 1;

		result = firstNum + secendNum + "";
	}

	public boolean isShowing() {

		// False before the first show and after dismissal.
		if (dialog != null && dialog.isShowing()) {

			return true;
		}

		return false;
	}

	public interface OnAntiCheatDialogCloseListener {
		public void onClose();
	}

}
