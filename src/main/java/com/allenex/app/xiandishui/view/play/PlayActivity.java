/*
 * Plays one course's videos in a screen with a player fragment on top and a three-page pager below
 * for the course description, the video list and the handout. onCreate reads the course from the
 * intent, builds the views and the player, then loads the course detail. That detail comes from a
 * signed network request, whose reply the handler handles and caches in local tables, or from the
 * cached copy when offline or on failure. The code then chooses a video, feeds the pager adapter
 * and starts playback. While a video plays, checkPlayTime pauses it and shows an anti-cheat dialog
 * according to the current year's pop-up type; closing the dialog resumes playback. currentYear
 * must be loaded before any other step, because nearly every method reads it.
 */
package com.allenex.app.xiandishui.view.play;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.BaseFragmentActivity;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.CryptoUtil;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.allenex.app.xiandishui.view.mycourse.db.MyCourseDB;
import com.allenex.app.xiandishui.view.play.adapter.PlayContentFrameAdapter;
import com.allenex.app.xiandishui.view.play.bean.CourseDetail;
import com.allenex.app.xiandishui.view.play.bean.CourseVedioQuestion;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.play.bean.CwStudyLog;
import com.allenex.app.xiandishui.view.play.db.CourseDetailDb;
import com.allenex.app.xiandishui.view.play.db.CourseWareDB;
import com.allenex.app.xiandishui.view.play.db.CwStudyLogDB;
import com.allenex.app.xiandishui.view.play.fragment.FragmentPlayer;
import com.allenex.app.xiandishui.view.play.widget.AntiCheatDialog;
import com.allenex.app.xiandishui.view.user.bean.YearInfo;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**授课界面
 */
public class PlayActivity extends BaseFragmentActivity{
	/**
	 * Filled either by the network handler or by findDataInDB; most methods after loading assume
	 * it is non-null.
	 */
	private CourseDetail courseDetail;
	private ViewPager viewPager;
	private PlayContentFrameAdapter adapter;
	private FragmentManager fragmentManager;
	private TextView textView_courseDetail;
	private TextView textView_courseList;
	private TextView  textView_courseHandout;
	private View view_courseDetailLine;
	private View view_courseListLine;
	private View view_courseHandoutLine;
	private View view_now_showLine;
	private CourseDetailDb courseDetailDb;
	private MyCourseDB myCourseDB;
	private CourseWareDB courseWareDB;
	/**
	 * Video list in display order; its indexes are the positions that getPlayVideoPosition reports
	 * to the adapter.
	 */
	public ArrayList<CourseWare> arrayListCourseVedio;
	/**
	 * Questions of the video being played; checkPlayTime scans them, and startPlayVideo replaces
	 * them.
	 */
	private List<CourseVedioQuestion> courseVedioQuestionList;
	private CourseVedioQuestion courseVedioQuestion;
	private Course course;
	private boolean isCanDrag = false;
	/**
	 * Playback second of the last timed pop-up, the base from which checkPlayTime measures the
	 * next interval.
	 */
	private long lastTimePopTime = 0;
	private AntiCheatDialog antiCheatDialog;
	private String courseWareId;
	private static final String[] titles = new String[]{"课程介绍", "课程目录", "课程讲义" };
	/**
	 * ID of the last question shown, so a question whose one-second window spans several checks
	 * pops up only once.
	 */
	private String lastQuestionId;
	private YearInfo currentYear;
	private CwStudyLogDB studyLogDB;
	/**
	 * Set by checkPopUpQuestionType; checkPlayTime compares it without a null check, so it must be
	 * loaded first.
	 */
	public String currentYearPopType;
	public boolean isPlayFromLocal;
	public boolean isPlayLocalNow = false;
	private ImageView logo;
	private CourseWare playingCourseWare;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen adds its player and its pages itself and loads its data again, so the
		// fragments a recreation would restore are not taken back.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.play);

		// The course arrives as a JSON string extra; courseWareId is optional and, when given,
		// picks the starting video in checkPlayCourseWare.
		course = JSON.parseObject(getIntent().getStringExtra("course"),Course.class);
		courseWareId = getIntent().getStringExtra("courseWareId");
		courseDetailDb = new CourseDetailDb(this);
		myCourseDB = new MyCourseDB(this);
		courseWareDB = new CourseWareDB(this);
		antiCheatDialog = new AntiCheatDialog(this);
		studyLogDB = new CwStudyLogDB(this);
		// Closing any anti-cheat dialog resumes the paused video and refreshes the list's playing
		// marker.
		antiCheatDialog.setOnAntiCheatDialogClose(new AntiCheatDialog.OnAntiCheatDialogCloseListener() {
			@Override
			public void onClose() {
				startVideo();
				notifyPlayStatus();
			}
		});
		// Order matters: initView creates the adapter and initPlayer creates the player, and both
		// are used by the loading paths that initData starts.
		initView();
		initPlayer();
		initData();
	}

	@Override
	public void initView(){
		fragmentManager = getSupportFragmentManager();
		textView_courseDetail = (TextView)this.findViewById(R.id.play_menu_coursedetail);
		textView_courseDetail.setOnClickListener(this);
		textView_courseList = (TextView)this.findViewById(R.id.play_menu_courselist);
		textView_courseList.setOnClickListener(this);
		textView_courseHandout = (TextView) this.findViewById(R.id.play_menu_coursehandout);
		textView_courseHandout.setOnClickListener(this);
		view_courseDetailLine = this.findViewById(R.id.play_menu_coursedetail_line);
		view_courseListLine =  this.findViewById(R.id.play_menu_courselist_line);
		view_courseHandoutLine = this.findViewById(R.id.play_menu_coursehandout_line);
		view_now_showLine = view_courseDetailLine;

		viewPager = (ViewPager) this.findViewById(R.id.play_viewpger);
		adapter = new PlayContentFrameAdapter(fragmentManager);
		viewPager.setAdapter(adapter);
		// With three pages and a limit of 3, all pages stay created, so the adapter can push data
		// to pages the user has not opened.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes go through the same tab handler, so the underline and text colors follow
				// the page; the setCurrentItem inside targets the page already shown.
				onClick(new View[]{textView_courseDetail, textView_courseList, textView_courseHandout}[position]);
			}
		});
		logo = (ImageView) this.findViewById(R.id.img_logo);
		logo.setBackgroundResource(R.drawable.logo_vert);
	}

	/**
	 * Moves the underline to lineView with out/in animations; does nothing when that line is
	 * already shown.
	 */
	private void setAnimation(View lineView) {
		if(view_now_showLine != lineView) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.play_menu_line_out);
			view_now_showLine.startAnimation(animation);
			view_now_showLine.setVisibility(View.INVISIBLE);
			view_now_showLine = lineView;
			view_now_showLine.setVisibility(View.VISIBLE);
			Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.play_menu_line_in);
			view_now_showLine.startAnimation(animation1);
		}
	}
	
	@Override
	public void initData(){
		// Must run first, because the request parameters and every later step read currentYear.
		getCurrentYear();
		if(NetworkUtil.isNetworkAvailable(this)) {
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("deviceType","1");
			params.put("app","com.allenex.app.jxjy");
			params.put("appName", "da-jxjy-app");
			params.put("version","1.0.0");
			params.put("uniqueId",SharedPrefHelper.getInstance().getUniqureId());
			params.put("mobileAccessToken",SharedPrefHelper.getInstance().getAccessToken());
			params.put("cwCode", course.getCwCode());
			params.put("userCode", SharedPrefHelper.getInstance().getLoginUserCode());
			params.put("year" ,currentYear.getYearName());
			params.put("popUpType", currentYear.getPopUpType());
			// The signature is computed here, before popUpTime is added, so popUpTime is not part
			// of the signed set; moving this line changes the sign.
			params.put("sign", CryptoUtil.sign(params));
			// A null pop-up time is sent as an empty string.
			if (currentYear.getPopUpTime() != null) {
				params.put("popUpTime",currentYear.getPopUpTime());
			} else {
				params.put("popUpTime","");
			}
			// Task id 26 is the msg.what the handler checks for this reply.
			Task task = new Task(26, URLs.getPlayDetail(), params);
			ApiClient.saveData(task, handler);
		} else {
			// Offline, the screen is filled only from the cached detail.
			findDataInDB();
		}
	}


	@Override
	public void onClick(View v) {
		// Each tab moves the underline to itself, colors its own text, blacks out the other two
		// and selects page 0, 1 or 2.
		switch (v.getId()) {
		case R.id.play_menu_coursedetail:
			setAnimation(view_courseDetailLine);
			textView_courseDetail.setTextColor(getResources().getColor(R.color.color_primary));
			textView_courseHandout.setTextColor(Color.parseColor("#000000"));
			textView_courseList.setTextColor(Color.parseColor("#000000"));
			viewPager.setCurrentItem(0);
			break;
		case R.id.play_menu_courselist:
			setAnimation(view_courseListLine);
			textView_courseList.setTextColor(getResources().getColor(R.color.color_primary));
			textView_courseHandout.setTextColor(Color.parseColor("#000000"));
			textView_courseDetail.setTextColor(Color.parseColor("#000000"));
			viewPager.setCurrentItem(1);
			break;
		case R.id.play_menu_coursehandout:
			setAnimation(view_courseHandoutLine);
			textView_courseHandout.setTextColor(getResources().getColor(R.color.color_primary));
			textView_courseDetail.setTextColor(Color.parseColor("#000000"));
			textView_courseList.setTextColor(Color.parseColor("#000000"));
			viewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	private FragmentPlayer player;
	/**
	 * 初始化MediaPlay的Fragment，通过传递参数课件
	 */
	private void initPlayer(){
		// At this point no video has been chosen, so the bundle carries null; the real video
		// reaches the player later through startPlayVideo.
		Bundle bundle = new Bundle();
		bundle.putSerializable("courseWare",playingCourseWare);
		player = FragmentPlayer.getInstance(bundle);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.media_play_fragment, player);
		ft.commit();
	}

	@Override
	public void onBackPressed() {
		// In landscape, Back is handed to the player instead of closing the screen.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			player.onBack();
		} else {
			super.onBackPressed();
		}
	}

	public void webSeekTo(long time) {
		// Before jumping, the study log is written up to the current position; startTime is then
		// reset to the target so the next logged span starts there.
		if(player.mVideoView != null){
			LogUtils.d("jumpTime方法 endTime="+player.mVideoView.getCurrentPosition());
			player.insertStudyLog(player.mVideoView.getCurrentPosition());
			player.mVideoView.seekTo(time);
			player.startTime = time;
		}
	}
	
	/**
	 *播放视频，若已经在播放该视频，则切换暂停/继续
	 */
	public void playVedio(CourseWare courseWare){
		// Videos are compared by video ID; every branch ends with notifyPlayStatus so the list
		// shows the new state.
		if(playingCourseWare != null && playingCourseWare.getVideoID().equals(courseWare.getVideoID())){
			if(isPlaying()){
				pauseVideo();
			}else{
				startVideo();
			}
		}else{
			startPlayVideo(courseWare);
		}
		notifyPlayStatus();
		
	}
	
	/**
	 * 暂停视频
	 */
	public void pauseVideo(){

		player.mVideoView.pause();

	}
	
	/**
	 * 开始继续播放视频
	 */
	public void startVideo(){
		player.mVideoView.start();
	}

	public  void startPlayVideo(CourseWare courseWare){
		// The cached row for this user, course, video and year supplies the effective study time
		// whenever it is non-empty, overriding the value on the passed object.
		CourseWare courseWareInDb = courseWareDB.find(SharedPrefHelper.getInstance().getUserId(),courseDetail.getCwCode(),courseWare.getVideoID(),currentYear.getYearName());
		if(courseWareInDb != null&&!TextUtils.isEmpty(courseWareInDb.getEffectiveStudyTime())){
			courseWare.setEffectiveStudyTime(courseWareInDb.getEffectiveStudyTime());
		}
		// Requires courseDetail and currentYear to be loaded already.
		playingCourseWare = courseWare;
		playingCourseWare.setCourseId(course.getCwCode());
		playingCourseWare.setYears(currentYear.getYearName());
		// 视频播放
		player.playVedio(playingCourseWare);
		// From here, checkPlayTime looks only at this video's questions.
		courseVedioQuestionList = playingCourseWare.getQuestionDtos();//获取题目
		// The handout page gets this video's handout URL and whether dragging the timeline is
		// allowed.
		adapter.setCourseHandOutUrl(playingCourseWare.getJyUrl(),judgeDrag(courseWare));
	}
	private boolean judgeDrag(CourseWare courseWare){
		// Adds the effective study time to the unsynced watched time from the study log, both in
		// seconds; an empty value counts as 0, and a missing log adds nothing.
		String lastTime = courseWare.getEffectiveStudyTime();
		long areadyPlayed = 0;
		long unsync = 0;
		if(!TextUtils.isEmpty(lastTime)){
			areadyPlayed = Long.parseLong(lastTime);
		}
		CwStudyLog cwStudyLog = studyLogDB.query(SharedPrefHelper.getInstance().getLoginUserCode(),courseWare.getVideoID(),courseWare.getYears(),courseWare.getCourseId());
		if(cwStudyLog !=null){
			// watchedAt is divided by 1000 to convert it to seconds before adding.
			unsync = cwStudyLog.getWatchedAt() / 1000;
		}
		// Worked example: EffectiveStudyTime "300" plus an unsynced log of 120 s (120000 ms) gives
		// 420; with VideoLen "400", 420 >= 400, so dragging is allowed whatever the flag says.
		long time = areadyPlayed + unsync;
		long totalTime = Long.parseLong(courseWare.getVideoLen());
		if(time >= totalTime){
			return true;
		}else if (currentYear.getTimeLineDragFlag().equals("0")){
			return false;
		}else {
			return true;
		}
	}
	public void notifyPlayStatus(){
		// Passes the index of the playing video, or -1 when it is not in the list.
		adapter.notifyPlayStatus(getPlayVideoPosition());
	}
	
	public boolean isPortrait(){
		Configuration cf = this.getResources().getConfiguration();
		// Any orientation other than landscape counts as portrait.
		if(cf.orientation != Configuration.ORIENTATION_LANDSCAPE){
			return true;
		}else{
			return false;
		}
	}

	
	public boolean isPlaying(){
		return player.mVideoView.isPlaying();
	}



	private void getCurrentYear(){
		// Parsed again from the stored JSON on each call, so it reflects whatever year is
		// currently saved.
		currentYear = JSON.parseObject(SharedPrefHelper.getInstance().getCurYear() ,YearInfo.class);
	}
	
	private void checkPopUpQuestionType() {
		currentYearPopType = currentYear.getPopUpType();
		// For the two question-based pop-up types, questions are preloaded from the last-played
		// video (the last ID match wins) or from the first video; when the ID matches none, the
		// list is left unchanged.
		if (currentYearPopType.equals(Constants.POP_KNOWLEDGE_POINT) ||currentYearPopType.equals(Constants.POP_REGULAR_TIME)) {
			
			if (courseDetail.getCwLastPlayVideo()!=null && !courseDetail.getCwLastPlayVideo().equals("")) {
				for (int i = 0; i < courseDetail.getVideoDtos().size(); i++) {
					if (courseDetail.getVideoDtos().get(i).getVideoID().equals(courseDetail.getCwLastPlayVideo())) {
						courseVedioQuestionList = courseDetail.getVideoDtos().get(i).getQuestionDtos();
					}
				}
			}else {
				courseVedioQuestionList = courseDetail.getVideoDtos().get(0).getQuestionDtos();
			}
			
		}
		// Only flag "1" sets isCanDrag; other values leave it as it was.
		if (currentYear.getTimeLineDragFlag().equals("1")) {
				isCanDrag = true;
		}
	}
	
	public void checkPlayTime(long timeMill) {
		// Milliseconds are converted to whole seconds. Example: a question at 60 matches positions
		// 59000 through 61999 ms (59, 60, 61), but not 62000.
		long time = timeMill/1000;
		if (currentYearPopType.equals(Constants.POP_KNOWLEDGE_POINT) || currentYearPopType.equals(Constants.POP_REGULAR_TIME)) {
			// Cleared on each call so a question from an earlier check is not reused.
			courseVedioQuestion = null;
			if(courseVedioQuestionList != null){
				for (int i = 0; i < courseVedioQuestionList.size(); i++) {
					// The first question within one second wins; questionTime must parse as an
					// int.
					int questionTime = Integer.parseInt(courseVedioQuestionList.get(i).getQuestionTime());
					if (Math.abs(questionTime - time) <= 1){
						courseVedioQuestion = courseVedioQuestionList.get(i);
						break;
					}
				}
			}

			if (courseVedioQuestion != null) {//更改防作弊状态
				// A match pops up only when its ID differs from the last one shown, so repeated
				// checks inside the window do not stack dialogs.
				if(lastQuestionId == null || (lastQuestionId != null && !lastQuestionId.equals(courseVedioQuestion.getQuestionID()))){
					pauseVideo();
					showAntiDialog(AntiCheatDialog.QUESTION);
				}
			}
			
		}else if (currentYearPopType.equals(Constants.POP_SIMPLE)) {
			// Example: with popUpTime "300" and lastTimePopTime 0, position 300000 ms gives
			// elapsed 300, shows the hint and moves the base to 300, so the next one comes at 600;
			// after seeking backward, elapsed is negative and nothing pops until the base is
			// passed again.
			long elapsed = time - lastTimePopTime;
			if(elapsed >= Integer.parseInt(currentYear.getPopUpTime())){
				pauseVideo();
				showAntiDialog(AntiCheatDialog.HINT);
				lastTimePopTime = time;
			}
		}else if (currentYearPopType.equals(Constants.POP_SIMPLE_CALCULATE)) {
			long elapsed = time - lastTimePopTime;
			if(elapsed >= Integer.parseInt(currentYear.getPopUpTime())){
				pauseVideo();
				showAntiDialog(AntiCheatDialog.CALCULATE);
				lastTimePopTime = time;
			}
		}else if (currentYearPopType.equals("0")) {
			
		}
		
	}

	public void setHandOutTime(long time){
		    // The handout page's progress is given in seconds.
		    adapter.setCourseHandOutFragmentWebviewProgress(time / 1000);
	}
	
	private CourseWare cw;

	public void showAntiDialog(int type) {
		
		switch (type) {
		case AntiCheatDialog.QUESTION:
			// Relies on checkPlayTime having just set courseVedioQuestion; the ID is recorded
			// before showing so the same question is not shown twice.
			lastQuestionId = courseVedioQuestion.getQuestionID();
			antiCheatDialog.showQuestionDialog(courseVedioQuestion);
			break;
		case AntiCheatDialog.CALCULATE:
			antiCheatDialog.showCalculateDialog();
			break;
		case AntiCheatDialog.HINT:
			antiCheatDialog.showHintDialog();
			break;
		default:
			break;
		}
	}


	/**
	 * Handles the course-detail response. Result code 1 stores and plays; code 9 means the account
	 * is logged in elsewhere; any other code, a reply that cannot be read or handled, or msg.what
	 * 0 (connection failure), falls back to the local copy.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 26){
				LogUtils.i("play_detail", (String)msg.obj);
				String result = (String) msg.obj;
				try{
					BaseBean baseBean = JSON.parseObject(result,BaseBean.class);
					if(baseBean.getResult().getCode() == 1){
						courseDetail = JSON.parseObject(baseBean.getBody().toString(),CourseDetail.class);
						// The full detail is saved as JSON on the object; findDataInDB rebuilds
						// the screen from this snapshot when offline.
						courseDetail.setUserId(SharedPrefHelper.getInstance().getUserId());
						courseDetail.setCourseDetailJson(JSON.toJSONString(courseDetail));
						arrayListCourseVedio = courseDetail.getVideoDtos();
						CourseDetail courseDetail_db = courseDetailDb.find(SharedPrefHelper.getInstance().getUserId(),courseDetail.getCwCode());
						// The detail row is inserted only when none exists; an existing row is not
						// overwritten here.
						if(courseDetail_db == null){
							courseDetailDb.insert(courseDetail);
						}else{
							// A non-null last-played video in the local row differing from the
							// server's replaces the server's choice.
							if(courseDetail_db.getCwLastPlayVideo() != null && !courseDetail_db.getCwLastPlayVideo().equals(courseDetail.getCwLastPlayVideo())){
								courseDetail.setCwLastPlayVideo(courseDetail_db.getCwLastPlayVideo());
							}
						}
						for(CourseWare courseWare:arrayListCourseVedio){
							courseWare.setCourseId(courseDetail.getCwCode());
							courseWare.setUserId(SharedPrefHelper.getInstance().getUserId());
							courseWare.setYears(currentYear.getYearName());
							// The snapshot is taken before courseCount and courseBean are set
							// below, so it does not include those two values.
							courseWare.setCourseWareBean(JSON.toJSONString(courseWare));
							courseWare.setCourseCount(courseDetail.getVideoDtos().size());
							// The course stored in the user's course table is preferred over the
							// one from the intent.
							if(myCourseDB.findByCourseId(SharedPrefHelper.getInstance().getUserId(),currentYear.getYearName(),courseDetail.getCwCode()) != null){
								courseWare.setCourseBean(JSON.toJSONString(myCourseDB.findByCourseId(SharedPrefHelper.getInstance().getUserId(),currentYear.getYearName() ,courseDetail.getCwCode())));
							}else{
								courseWare.setCourseBean(JSON.toJSONString(course));
							}
							CourseWare courseWareInDb = courseWareDB.find(SharedPrefHelper.getInstance().getUserId(),courseDetail.getCwCode(),courseWare.getVideoID(),currentYear.getYearName());
							// An existing row is replaced by deleting and re-inserting it, so the
							// row ends up as the server's copy.
							if(courseWareInDb == null){
								courseWareDB.insert(courseWare);
							}else{
								courseWareDB.delete(courseWareInDb);
								courseWareDB.insert(courseWare);
							}
						}
						adapter.setCourseInfoUrl(courseDetail.getCwDesc());
						// The pop-up type and questions are set before the video is chosen;
						// startPlayVideo then reads back the row just written, so the server's
						// study time is used.
						checkPopUpQuestionType();
						checkPlayCourseWare();
						adapter.setCourseListData(arrayListCourseVedio,courseDetail.getCwCode(),currentYear.getYearName());
						startPlayVideo(playingCourseWare);
					}else if(baseBean.getResult().getCode() == 9){
						showLoginOtherPlace();
					}else{
						findDataInDB();
					}
				}catch(Exception e){
					e.printStackTrace();
					findDataInDB();
				}
			}else if(msg.what == 0){
				Toast.makeText(PlayActivity.this,"连接服务器失败",Toast.LENGTH_SHORT).show();
				findDataInDB();
			}
		}
	};
	
	/**
	 * Chooses the video to play: an explicit courseWareId from the intent first, then the course's
	 * last-played video, else the first video. When several videos match, the last match wins;
	 * when none matches, playingCourseWare keeps its previous value, or is the first video when it
	 * has none.
	 */
	private void checkPlayCourseWare() {
		
		// An explicit ID from the intent takes precedence over the last-played video.
		if(courseWareId != null &&!courseWareId.equals("")){
			for (int i = 0; i < arrayListCourseVedio.size(); i++) {
				if(arrayListCourseVedio.get(i).getVideoID().equals(courseWareId)){
					playingCourseWare = arrayListCourseVedio.get(i);
				}
			}
		}else {
			if (courseDetail.getCwLastPlayVideo() != null && !courseDetail.getCwLastPlayVideo().equals("")) {
				for (int i = 0; i < arrayListCourseVedio.size(); i++) {
					if (arrayListCourseVedio.get(i).getVideoID().equals(courseDetail.getCwLastPlayVideo())) {
						playingCourseWare = arrayListCourseVedio.get(i);
					}
				}
			}else {
				playingCourseWare = arrayListCourseVedio.get(0);
			}
		}

		if(playingCourseWare == null){
			playingCourseWare = arrayListCourseVedio.get(0);
		}
		// The course ID is filled only when absent, while the year is always overwritten with the
		// current one.
		if(playingCourseWare.getCourseId() == null){
			playingCourseWare.setCourseId(courseDetail.getCwCode());
		}
		playingCourseWare.setYears(currentYear.getYearName());
	}

	public CourseWare getPlayingCW(){
		return playingCourseWare;
	}
	
	public void findDataInDB(){
		// The cached row is looked up by user and course code; the playable data lives in its JSON
		// snapshot.
		courseDetail = courseDetailDb.find(SharedPrefHelper.getInstance().getUserId(), course.getCwCode());
		if(courseDetail != null){
			String lastPlayVideo = courseDetail.getCwLastPlayVideo();
			// The row's last-played video column is carried over into the object rebuilt from the
			// snapshot.
			courseDetail = JSON.parseObject(courseDetail.getCourseDetailJson(), CourseDetail.class);
			courseDetail.setCwLastPlayVideo(lastPlayVideo);
			arrayListCourseVedio = courseDetail.getVideoDtos();
			for(int i=0;i<arrayListCourseVedio.size();i++){
				arrayListCourseVedio.get(i).setCourseId(courseDetail.getCwCode());
				arrayListCourseVedio.get(i).setYears(currentYear.getYearName());
			}
			checkPopUpQuestionType();
			checkPlayCourseWare();
			// The adapter updates and playback run 500 ms later, posted on this handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.setCourseListData(arrayListCourseVedio,courseDetail.getCwCode(),currentYear.getYearName());
					adapter.setCourseHandOutUrl(playingCourseWare.getJyUrl(),judgeDrag(playingCourseWare));
					adapter.setCourseInfoUrl(courseDetail.getCwDesc());
					startPlayVideo(playingCourseWare);
				}
			}, 500);

		}else{
			// Without a cached copy, the pages are cleared or marked as failed, and the dialog's
			// confirm button closes the screen.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.setCourseListLoadDataError();
					adapter.setCourseHandOutUrl("",false);
					adapter.setCourseInfoUrl("");
				}
			}, 500);

			DialogManager.showMsgWithCloseAction(this, "加载数据失败", "",new DialogManager.CustomDialogCloseListener() {
				@Override
				public void yesClick() {
					finish();
				}

				@Override
				public void noClick() {

				}
			});
		}
	}

	public void setIsPlayFromLocal(boolean flag){
		isPlayFromLocal = flag;
	}

	public int getPlayVideoPosition(){
		// Scans the whole list, so the last matching index wins; returns -1 if none matches. Needs
		// both the list and the playing video to be set.
		int position = -1;
		for(int i=0;i<arrayListCourseVedio.size();i++){
			CourseWare courseWare = arrayListCourseVedio.get(i);
			if(courseWare.getVideoID().equals(playingCourseWare.getVideoID())){
				position = i;
			}
		}
		return position;
	}

	/**
	 * 判断防作弊对话框是否展示
	 * @return
     */
	public boolean isAntiDialogShowing(){
		return antiCheatDialog.isShowing();
	}

	public void refreshPlayTime(String courseWareId){
		adapter.refreshPlayTime(courseWareId);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The logo switches between the horizontal and vertical image; other orientation values
		// leave it unchanged.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			logo.setBackgroundResource(R.drawable.logo_hori);
		}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
			logo.setBackgroundResource(R.drawable.logo_vert);
		}
	}
}
