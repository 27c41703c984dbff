/*
 * Runs the download loop: while not stopped and isStart is 1, it takes queued tasks from
 * DownloadTaskManager, checks and updates their state in DownloadDB, and hands them to
 * DownloadExcutor. Creating it sets isStart to 1; losing the network pauses downloads in the
 * database, clears isStart and the executor flag, and ends the loop.
 */
package com.allenex.app.xiandishui.download;

import android.content.Context;

import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;

/**
 * 下载Task线程任务，网络断开或停止标识置位时结束
 * 
 */
public class DownloadTaskManagerThread implements Runnable {
	private DownloadTask downloadTask;
	private Context context;
	private final int SLEEP_TIME = 1000;
	private volatile boolean isStop = false;
	private DownloadTaskManager downloadTaskManager;
	DownloadExcutor excutor;
	DownloadDB db;

	public DownloadTaskManagerThread(Context context) {
		this.context = context;
		db = new DownloadDB(context);
		AppContext.getInstance().isStart = 1;
		downloadTaskManager = DownloadTaskManager.getInstance();
		excutor = DownloadExcutor.getInstance(context);
	}

	@Override
	public void run() {
		while (!isStop
				&& AppContext.getInstance().isStart == 1) {
			try {
				if (NetworkUtil.isNetworkAvailable(context)) {// 网络连接状况正常
					downloadTask = downloadTaskManager.getDownloadTask();
					if (downloadTask != null) {
						System.out.println("开始下载");
						int state = db.getState(SharedPrefHelper
								.getInstance().getUserId(), downloadTask
								.getCourseId(), downloadTask.getYear(),
								downloadTask.getCourseWareId());
						// Only a task stored as Waiting is started; any other state (e.g. 2,
						// Pause) skips it, and since getDownloadTask already removed it, it leaves
						// the queue.
						if (state == Constants.STATE_Waiting) {
							int result = db.updateState(SharedPrefHelper
									.getInstance().getUserId(),
									downloadTask.getCourseId(),
									downloadTask.getYear(),
									downloadTask.getCourseWareId(),
									Constants.STATE_DownLoading);
							// A zero result means no row was updated, so the task is marked Pause
							// instead of being downloaded.
							if (result != 0) {
								if (AppContext.getInstance().getHandler() != null) {
									AppContext.getInstance().getHandler()
											.sendEmptyMessage(0);// 改变界面状态
								}
								excutor.download(downloadTask);
							}else{
								db.updateState(SharedPrefHelper
										.getInstance().getUserId(), downloadTask.getCourseId(),
										downloadTask.getYear(), downloadTask.getCourseWareId(),
										Constants.STATE_Pause);
								if(AppContext.getInstance().getHandler()!=null){
									AppContext.getInstance().getHandler().sendEmptyMessage(0);
								}
							}
						}
					} else {
						// Empty queue: poll again after SLEEP_TIME, 1000 ms.
						Thread.sleep(SLEEP_TIME);
					}
				} else {// 网络连接异常，停止下载
					db.updateState(Constants.STATE_Pause);
					if (AppContext.getInstance().getHandler() != null) {
						AppContext.getInstance().getHandler()
								.sendEmptyMessage(0);
					}
					isStop = true;
					// Resetting isStart to 0 lets ConnectChange start downloads again when a
					// connection returns.
					AppContext.getInstance().isStart = 0;
					excutor.setFlag(false);
				}
			} catch (Exception e) {
				// Exceptions are printed and the loop keeps running.
				e.printStackTrace();
			}
		}
		// Clears the executor flag also when setStop(true) ended the loop; if the loop ended
		// because isStart changed elsewhere, the flag is left as is.
		if(isStop){
			excutor.setFlag(false);
		}
		System.out.println("stop*******************");
	}

	public void setStop(boolean stop) {
		// Volatile, so the loop sees a write from another thread at its next check.
		isStop = stop;
	}
}
