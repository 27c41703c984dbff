/*
 * Provides one shared instance of this Thread subclass, created on the first getInstance call;
 * later calls return it and ignore their argument.
 */
package com.allenex.app.xiandishui.download;

public class DonwloadThread extends Thread {
	private static DonwloadThread downloadThread;

	private DonwloadThread(DownloadTaskManagerThread managerPhread) {
	}

	public static DonwloadThread getInstance(
			DownloadTaskManagerThread managerPhread) {
		if (downloadThread == null) {
			downloadThread = new DonwloadThread(managerPhread);
		}
		return downloadThread;
	}

}
