/*
 * Reacts to connectivity broadcasts by resuming unfinished downloads for the logged-in user.
 * onReceive loads those downloads from DownloadDB into a field, then, on WiFi or on mobile data
 * with the no-WiFi download setting enabled, restarts them when isStart is 0. On mobile data
 * otherwise it asks through a dialog whose callbacks run later and either call continueDownload,
 * which reads the same list and context fields, or send NETCHANGEPLAY to the play handler.
 */
package com.allenex.app.xiandishui.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.allenex.app.core.app.AppManager;
import com.allenex.app.xiandishui.app.AppConfig;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import java.util.List;
import java.util.Stack;

public class ConnectChange extends BroadcastReceiver {

	private DownloadDB db;
	private Context context;
	private List<CourseWare> list;
	/**
	 * Message code sent to the play handler when the user declines continuing on mobile data.
	 */
	private final static int NETCHANGEPLAY = 44;

	@Override
	public void onReceive(final Context context, Intent intent) {
		this.context = context;
		db = new DownloadDB(context);
		
		Stack<Activity> activityList = AppManager.getAppManager().getStack();
        boolean isLogin = SharedPrefHelper.getInstance().isLogin();
        // Without an activity on the stack (the dialogs need AppManager's current activity) or a
        // logged-in user, the broadcast is ignored.
        if (activityList == null || activityList.size() == 0 || !isLogin) {
            return;
        }
		
		list = db.findAllNotFinish(SharedPrefHelper.getInstance().getUserId());
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		manager.getActiveNetworkInfo();
		// getNetworkInfo returns null on a device that has no radio of that type, e.g. no mobile
		// network info on a WiFi-only tablet.
		if (wifiInfo.isConnected()) { // WiFi连接
			// DownloadTaskManagerThread sets isStart to 1 when constructed and back to 0 when it
			// finds no network, so a restart happens only while it is 0.
			if (AppContext.getInstance().isStart == 0) {
				continueDownload();
			}
		} else if (mobileInfo != null && mobileInfo.isConnected()) { // 3G或4G连接
			boolean isDownload = SharedPrefHelper.getInstance()
					.getIsNoWifiDowanloadAndPlay();
			if (isDownload) { // 2G/3G/4G网络下仍然可以下载、播放视频
				if (AppContext.getInstance().isStart == 0) {
					continueDownload();
				}
			} else {
				// Cases are checked in order: unfinished downloads plus a playing video, only
				// unfinished downloads, only a playing video; with neither, no dialog is shown.
				if (list != null && list.size() > 0
						&& AppContext.getInstance().getPlayHandler() != null) {// 有未完成的下载任务并且正在在播放视频
					DialogManager
							.showNormalDialog(
									AppManager.getAppManager().currentActivity(),
									"您当前连接的3G/4G，有未完成的下载和播放，确定继续吗？",
									"提示",
									"取消",
									"确定",
									new DialogManager.CustomDialogCloseListener() {

										@Override
										public void yesClick() {
											continueDownload();
										}

										@Override
										public void noClick() {
											AppContext.getInstance()
													.getPlayHandler()
													.sendEmptyMessage(NETCHANGEPLAY);
										}
									});
				} else if (list != null && list.size() > 0) {// 只有未完成的下载

					DialogManager
							.showNormalDialog(
									AppManager.getAppManager().currentActivity(),
									"您当前连接的3G/4G，有未完成的下载，确定下载吗？",
									"提示", "取消", "确定",
									new DialogManager.CustomDialogCloseListener() {

										@Override
										public void yesClick() {
											continueDownload();

										}

										@Override
										public void noClick() {
										}
									});

				} else if (AppContext.getInstance().getPlayHandler() != null) { // 只有其他播放视频的页面
					DialogManager
							.showNormalDialog(
									AppManager.getAppManager().currentActivity(),
									"您当前连接的3G/4G，当前正在播放视频，确定继续吗？",
									"提示", "取消", "确定",
									new DialogManager.CustomDialogCloseListener() {

										@Override
										public void yesClick() {

										}

										@Override
										public void noClick() {
											AppContext.getInstance()
													.getPlayHandler()
													.sendEmptyMessage(
															NETCHANGEPLAY);

										}
									});

				}
			}
		}
	}

	/**
	 * 继续下载
	 */
	private void continueDownload() {
		// Empties the shared queue first, then passes every unfinished item to AppConfig.download
		// one by one; a null or empty list changes nothing.
		if (list != null && list.size() > 0) {
			DownloadTaskManager.getInstance().clearList();
			for (int i = 0; i < list.size(); i++) {
				AppConfig.getAppConfig(context).download(list.get(i));
			}
		}
	}

}
