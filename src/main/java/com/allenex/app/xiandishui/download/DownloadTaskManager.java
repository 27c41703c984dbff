/*
 * Keeps a process-wide FIFO queue of DownloadTask objects: producers append with addDownloadTask,
 * which skips a task whose video URL is already queued, and DownloadTaskManagerThread removes from
 * the front with getDownloadTask.
 */
package com.allenex.app.xiandishui.download;

import java.util.Iterator;
import java.util.LinkedList;

// 下载管理器，每次取一个下载任务出来
public class DownloadTaskManager {
	/**
	 * Every access locks on this list.
	 */
	private LinkedList<DownloadTask> downloadTasks=new LinkedList<DownloadTask>();
	private static DownloadTaskManager downloadTaskMananger;
	private static final String TAG = "DownloadTaskManager";

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized DownloadTaskManager getInstance() {
		if (downloadTaskMananger == null) {
			downloadTaskMananger = new DownloadTaskManager();
		}
		return downloadTaskMananger;
	}

	private DownloadTaskManager() {
	}

	// 添加下载任务到链表的末尾
	public void addDownloadTask(DownloadTask downloadTask) {
		synchronized (downloadTasks) {
			if (!isTaskRepeat(downloadTask)) {
				downloadTasks.addLast(downloadTask);
				System.out.println("添加成功");
			}else{
				System.out.println("已经存在列表中");
			}
		}
	}

	// 添加下载任务进行重复校验
	private boolean isTaskRepeat(DownloadTask downloadTask) {
		// Linear scan comparing video URLs with equals; it takes no lock itself, so it relies on
		// its caller holding the list lock, as addDownloadTask does.
		if (downloadTasks != null) {
			Iterator<DownloadTask> iterator = downloadTasks.iterator();
			DownloadTask task;
			while (iterator.hasNext()) {
				task = iterator.next();
				if (task.getVideo_url().equals(downloadTask.getVideo_url())) {
					return true;
				}
			}
		}
		return false;
	}
	public void delete(){
	}
	// 取一个下载任务，每次都从链表的前面取一个
	public DownloadTask getDownloadTask() {
		// Returns null when the queue is empty; the manager thread then sleeps and polls again.
		synchronized (downloadTasks) {
			DownloadTask downloadTask = null;
			if (downloadTasks.size() > 0) {
				System.out.println("下载管理器增加下载任务：取出任务");
				downloadTask = downloadTasks.removeFirst();
			}
			return downloadTask;
		}
	}
	
	public void clearList(){
		synchronized (downloadTasks) {
			if (downloadTasks.size() > 0) {
				downloadTasks.clear();
			}
		}
	}
	

}
