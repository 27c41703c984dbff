/*
 * Backs the play screen's course list. Each row shows a courseware's name and study time, a play
 * or pause icon that follows the activity's current playback, a highlight for the selected
 * position, and a download status. That status is read from the download database by user ID,
 * course ID, year and video ID. Tapping the play icon or the row content sends message what=1 with
 * the row index to the supplied Handler, and a long press sends what=2, so the handler's owner
 * does the playing. Tapping the download area pauses the item, or checks the network, marks it
 * waiting and starts the download, then refreshes the list.
 */
package com.allenex.app.xiandishui.view.play.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.app.AppConfig;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.DownloadExcutor;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.play.PlayActivity;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.view.setting.update.utils.NetWorkUtils;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {
	
	/**
	 * The caller's list is kept by reference and indexed by getCount and getView, so changes to it
	 * show only after notifyDataSetChanged.
	 */
	private List<CourseWare> arrayList;
	private DownloadDB db ;
	
	private PlayActivity context;
	private Handler handler;
	
	/**
	 * -1 highlights no row, because getView compares it with positions that start at 0.
	 */
	private int playPotision = -1;

	public CourseListAdapter(List<CourseWare> arrayList,PlayActivity context,Handler handler){
		this.arrayList = arrayList;
		this.context = context;
		this.handler = handler;
		db = new DownloadDB(context);
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Rows are recycled: a new view is inflated and its children are cached once in a
		// ViewHolder stored as the tag. Every widget below is set on each bind, so a reused row
		// keeps nothing from the row it showed before.
		ViewHolder viewHolder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.play_couselist_item, viewGroup, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView_download_status = (ImageView) view.findViewById(R.id.play_courselist_item_downloadStatus_img);
			viewHolder.ll_body = (LinearLayout) view.findViewById(R.id.play_courselist_body);
			viewHolder.textView_download_status = (TextView) view.findViewById(R.id.play_courselist_item_downloadStatus_tv);
			viewHolder.textView_progress = (TextView) view.findViewById(R.id.play_courselist_item_downloadprogress_tv);
			viewHolder.textView_courseName = (TextView) view.findViewById(R.id.play_courselist_item_courseName);
			viewHolder.textView_learnTime = (TextView) view.findViewById(R.id.play_courselist_item_learnTime);
			viewHolder.imageView_play = (ImageView) view.findViewById(R.id.play_courselist_item_leftImg);
			viewHolder.ll_download = (LinearLayout)view.findViewById(R.id.play_courselist_download);
			viewHolder.ll_content = (LinearLayout)view.findViewById(R.id.play_courselist_item_content);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		checkStudyTime(arrayList.get(i), viewHolder.textView_learnTime);
		
		// The pause icon appears only on the row whose video ID matches the activity's playing
		// courseware while it is playing; every other row shows the play icon.
		if(context.getPlayingCW()!=null&&context.getPlayingCW().getVideoID().equals(arrayList.get(i).getVideoID())){
		    if(context.isPlaying()){
		        viewHolder.imageView_play.setImageResource(R.drawable.play_course_list_pause_normal);
		    }else{
		        viewHolder.imageView_play.setImageResource(R.drawable.play_course_list_play_normal);
		    }
		}else{
            viewHolder.imageView_play.setImageResource(R.drawable.play_course_list_play_normal);
		}
		
		if(i == playPotision){
			viewHolder.ll_body.setBackgroundColor(context.getResources().getColor(R.color.edit_color));
		}else {
			viewHolder.ll_body.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		viewHolder.textView_courseName.setText(arrayList.get(i).getVideoName());
		// Listeners are reattached on every bind so that a recycled view captures the current
		// index i, not the index of its earlier row.
		viewHolder.imageView_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message m = handler.obtainMessage();
				m.what = 1;
				m.arg1 = i;
				handler.sendMessage(m);
			}
		});
		viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message m = handler.obtainMessage();
				m.what = 1;
				m.arg1 = i;
				handler.sendMessage(m);
			}
		});
		
		// Returns false, so the long press is not reported as handled.
		viewHolder.ll_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Message m = handler.obtainMessage();
				m.what = 2;
				m.arg1 = i;
				handler.sendMessage(m);
				return false;
			}
		});

		CourseWare cw = arrayList.get(i);
		// Percent and state are queried from the database for each row on every bind, using the
		// same four-part key that checkDownState and CheckSettingDownload update.
		int percent = db.getPercent(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(),cw.getVideoID());
		int state = db.getState(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(),cw.getVideoID());
		// Only the downloading and paused states show the percent text. Any state not matched
		// here, including 0, falls to the not-downloaded look.
		if(state == Constants.STATE_DownLoaded){
			viewHolder.textView_progress.setVisibility(View.INVISIBLE);
			viewHolder.textView_download_status.setText("已下载");
			viewHolder.textView_download_status.setTextColor(Color.parseColor("#97a1aa"));
			viewHolder.imageView_download_status.setImageResource(R.drawable.play_course_list_vedio_unoffline_normal);
		}else if(state == Constants.STATE_DownLoading){
			viewHolder.textView_progress.setVisibility(View.VISIBLE);
			viewHolder.textView_download_status.setText("下载中");
			viewHolder.textView_download_status.setTextColor(Color.parseColor("#ff6286"));
			viewHolder.textView_progress.setText(percent+"%");
			viewHolder.imageView_download_status.setImageResource(R.drawable.play_course_list_vedio_downloading_normal);
		}else if(state == Constants.STATE_Pause){
			viewHolder.textView_progress.setVisibility(View.VISIBLE);
			viewHolder.textView_download_status.setText("暂停中");
			viewHolder.textView_download_status.setTextColor(Color.parseColor("#55acee"));
			viewHolder.textView_progress.setText(percent+"%");
			viewHolder.imageView_download_status.setImageResource(R.drawable.play_course_list_vedio_pause_normal);
		}else if(state == Constants.STATE_Waiting){
			viewHolder.textView_progress.setVisibility(View.INVISIBLE);
			viewHolder.textView_download_status.setText("等待下载");
			viewHolder.textView_download_status.setTextColor(Color.parseColor("#54c7fc"));
			viewHolder.imageView_download_status.setImageResource(R.drawable.play_course_list_vedio_waitting_normal);
		}else if(state == Constants.STATE_Error){
			viewHolder.textView_download_status.setText("下载失败");
			viewHolder.textView_progress.setVisibility(View.INVISIBLE);
			viewHolder.textView_download_status.setTextColor(Color.parseColor("#ff9601"));
			viewHolder.imageView_download_status.setImageResource(R.drawable.play_course_list_vedio_downloaderror_normal);
		}else{
			viewHolder.textView_download_status.setText("未下载");
			viewHolder.textView_download_status.setTextColor(Color.parseColor("#66d99f"));
			viewHolder.textView_progress.setVisibility(View.INVISIBLE);
			viewHolder.imageView_download_status.setImageResource(R.drawable.play_course_list_vedio_offlined_normal);
		}
		
		// The item is fetched again by index when the tap happens, not taken from the bind.
		viewHolder.ll_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CourseWare cw = arrayList.get(i);
				checkDownState(cw);
			}
		});
		return view;
	}

	static class ViewHolder {
		LinearLayout ll_body,ll_download,ll_content;
		TextView textView_courseName,textView_download_status,textView_progress,textView_learnTime;
		ImageView imageView_download_status,imageView_play;
	}
	
	/**
	 * Stores the highlighted index and rebinds all rows so that the old highlight is cleared.
	 */
	public void setPlayPotision(int position){
		playPotision = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Both values are parsed as whole seconds and must be integer strings, because parseInt throws
	 * otherwise. Null or empty study time means not yet studied. For example, study time "125"
	 * with length "600" gives 125/60 = 2 minutes and 125%60 = 5 seconds. A study time equal to or
	 * above the length shows the finished text.
	 */
	private void checkStudyTime(CourseWare courseWare,TextView time){
		if(null!=courseWare.getEffectiveStudyTime()&&!courseWare.getEffectiveStudyTime().equals("")){
		    if(Integer.parseInt(courseWare.getEffectiveStudyTime())<Integer.parseInt(courseWare.getVideoLen())){
    			int min = Integer.parseInt(courseWare.getEffectiveStudyTime())/60;
    			int yushu = Integer.parseInt(courseWare.getEffectiveStudyTime())%60;
    			time.setText("已学习"+min+"分"+yushu+"秒");
		    }else{
		        time.setText("该课节已学完");
		    }
		}else {
			time.setText("该课节还未学习");
		}
	}
	
	/**
	 * Acts on the state now stored, not on what the row displays. Downloading leads to a pause.
	 * Waiting also leads to a pause, and the executor is stopped only if its task is this item.
	 * Pause, error or 0 start a new download. Downloaded and any other states do nothing.
	 */
	private void checkDownState(final CourseWare cw){
		int state = db.getState(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(),cw.getVideoID());
		if(state == Constants.STATE_DownLoading){
			// Clears the executor's flag before the row is recorded as paused.
			DownloadExcutor.getInstance(context).setFlag(false);
			db.updateState(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(), cw.getVideoID(), Constants.STATE_Pause);
			notifyDataSetChanged();
		}else if(state == Constants.STATE_Waiting){
			db.updateState(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(), cw.getVideoID(), Constants.STATE_Pause);
			notifyDataSetChanged();
			// The executor flag is cleared only when its current task matches both this video ID
			// and course ID, so pausing one waiting item leaves another running download alone.
			if(DownloadExcutor.getInstance(context).task!=null
					&&DownloadExcutor.getInstance(context).task.getCourseWareId().equals(cw.getVideoID())
							&&DownloadExcutor.getInstance(context).task.getCourseId().equals(cw.getCourseId())){
				DownloadExcutor.getInstance(context).setFlag(false);
			}
		}else if(state == Constants.STATE_Pause||state == Constants.STATE_Error||state == 0){
			CheckSettingDownload(cw);
		}
	}
	/**
	 * Net type 0 shows a message dialog and changes nothing. Type 1 downloads at once. Type 2
	 * downloads at once only if the stored setting allows it, and otherwise asks first. Any other
	 * type does nothing. Each download path marks the item waiting and refreshes before it calls
	 * download, so the row shows waiting at once.
	 */
	private void CheckSettingDownload(final CourseWare cw){
		boolean isDownload = SharedPrefHelper.getInstance().getIsNoWifiDowanloadAndPlay();
		NetWorkUtils type = new NetWorkUtils(context);
		if(type.getNetType() == 0){
			DialogManager.showMsgDialog(context, context.getResources().getString(R.string.dialog_message_vedio), context.getResources().getString(R.string.dialog_title_download), "确定");
		}else if(type.getNetType() == 2){
			if(isDownload==false){
				//用户未允许非WiFi下载时，先弹窗确认
				DialogManager.showNormalDialog(context, context.getResources().getString(R.string.dialog_warnning_vedio), "提示", "取消", "确定",new DialogManager.CustomDialogCloseListener() {
					
					@Override
					public void yesClick() {
						db.updateState(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(), cw.getVideoID(), Constants.STATE_Waiting);
						notifyDataSetChanged();
						AppConfig.getAppConfig(context).download(cw);
					}
					
					@Override
					public void noClick() {
						
					}
				});
			}else{
				db.updateState(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(), cw.getVideoID(), Constants.STATE_Waiting);
				notifyDataSetChanged();
				AppConfig.getAppConfig(context).download(cw);
			}
		}else if(type.getNetType() == 1){
			db.updateState(SharedPrefHelper.getInstance().getUserId(),cw.getCourseId(),cw.getYears(), cw.getVideoID(), Constants.STATE_Waiting);
			notifyDataSetChanged();
			AppConfig.getAppConfig(context).download(cw);
		}
	}
	
}
