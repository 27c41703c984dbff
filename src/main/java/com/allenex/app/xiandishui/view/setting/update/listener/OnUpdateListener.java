/*
 * Callback contract for an update flow: check start and finish with its result, then download
 * start, progress value and download finish.
 */
package com.allenex.app.xiandishui.view.setting.update.listener;

import com.allenex.app.xiandishui.view.setting.update.bean.UpdateInfo;

public interface OnUpdateListener {
	//检查更新
	void onFinishCheck(UpdateInfo info);
	//检查更新开始
	void onStartCheck();
	//开始下载
	void onStartDownload();
	//下载中
	void onDownloading(int value);
	//完成下载
	void onFinshDownload();

}
