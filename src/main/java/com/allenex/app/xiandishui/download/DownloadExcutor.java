/*
 * Downloads one HLS video at a time into the app's private files; the singleton is driven by the
 * download loop. download reads the remote playlist and pairs each #EXTINF line with the URI after
 * it. Each segment is fetched through read into a .part file, which is then renamed. After every
 * segment the local playlist is rewritten, the percent is stored in DownloadDB and AppContext's
 * handler is notified. The volatile flag is shared across threads: setFlag(false) makes read
 * return null, and download then ends without changing the record.
 */
package com.allenex.app.xiandishui.download;

import android.content.Context;

import com.allenex.app.core.util.LogUtils;
import com.allenex.app.xiandishui.app.AppContext;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.event.DownloadEvent;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 下载执行者：一次下载一个视频的 HLS 播放列表和分段，放在
 * 下载目录/{userId}_{courseId}_{videoID}_{year}/video/ 下（列表为 vedio.m3u8，分段为 0.ts、1.ts…），
 * 本地服务器从这里播放。每下完一段就改写本地列表，下载中的视频也可以播放已下好的部分。
 * download 在下完、出错或被 setFlag(false) 停下时才返回；停下时状态由停下的一方设置。
 */
public class DownloadExcutor {
    private static DownloadExcutor instance;
    /**
     * Volatile so that a stop requested from another thread is seen by the read loop at its next
     * buffer.
     */
    private volatile boolean flag = true;
    /**
     * Non-null only while download runs and cleared in finally, so other threads can see which
     * task is in progress.
     */
    public volatile DownloadTask task;

    /**
     * The context argument is not used; the singleton keeps no Android references.
     */
    public static synchronized DownloadExcutor getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadExcutor();
        }
        return instance;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public static File downloadRoot(Context context) {
        // Lives under getFilesDir, so the files are private to the app.
        return new File(context.getFilesDir(), "download");
    }

    public static File videoDir(Context context, String userId, String courseId, String videoId, String year) {
        // The folder name joins the four keys with underscores: user u, course c, video v and year
        // y give "u_c_v_y".
        return new File(downloadRoot(context), userId + "_" + courseId + "_" + videoId + "_" + year);
    }

    /**
     * Depth first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory. A path that does not exist just fails without an error.
     */
    public static void deleteFiles(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child);
            }
        }
        file.delete();
    }

    public void download(DownloadTask task) {
        this.task = task;
        // Reset on every run, so a stop from an earlier download does not cancel this one.
        flag = true;
        String userId = SharedPrefHelper.getInstance().getUserId();
        Context context = AppContext.getApp();
        DownloadDB db = new DownloadDB(context);
        File dir = new File(videoDir(context, userId, task.getCourseId(), task.getCourseWareId(), task.getYear()), "video");
        try {
            // mkdirs runs first because getUsableSpace returns 0 for a path that does not exist.
            dir.mkdirs();
            // MIN_SPACE is in megabytes; for example 100 means 104857600 bytes. Below that, the
            // record is marked as a storage error and nothing is fetched.
            if (dir.getUsableSpace() < Constants.MIN_SPACE * 1024L * 1024L) {
                db.updateState(userId, task.getCourseId(), task.getYear(), task.getCourseWareId(), Constants.STATE_STORAGERROR);
                notifyList();
                return;
            }
            URL playlist = new URL(task.getVideo_url());
            List<String> durations = new ArrayList<String>();
            List<URL> segments = new ArrayList<URL>();
            String duration = null;
            // The playlist is read into memory (read with a null file) and split by line; trim
            // also removes the trailing \r of CRLF files.
            for (String line : new String(read(playlist, null), "UTF-8").split("\n")) {
                line = line.trim();
                // Keeps the latest #EXTINF, and the next non-empty line that is not a tag is its
                // segment URI. URIs with no #EXTINF before them are skipped, and other tags in
                // between are ignored.
                if (line.startsWith("#EXTINF:")) {
                    duration = line;
                } else if (duration != null && !line.isEmpty() && !line.startsWith("#")) {
                    durations.add(duration);
                    // Relative URIs are resolved against the playlist URL, so seg1.ts next to
                    // a/b/list.m3u8 gives a/b/seg1.ts.
                    segments.add(new URL(playlist, line));
                    duration = null;
                }
            }
            // An empty list is thrown as an IOException, so the record ends in the error state.
            if (segments.isEmpty()) {
                throw new IOException("播放列表中没有视频分段");
            }
            for (int i = 0; i < segments.size(); i++) {
                File segment = new File(dir, i + ".ts");
                // Segments already present from an earlier run are kept, which lets a restarted
                // download resume where it stopped.
                if (!segment.exists()) {
                    File part = new File(dir, i + ".part");
                    // read returns null on a stop. The partial .part file is removed and download
                    // returns, leaving the state to whoever stopped it. A failed rename ends the
                    // run the same way.
                    if (read(segments.get(i), part) == null || !part.renameTo(segment)) {
                        part.delete();
                        return;
                    }
                }
                // The playlist lists segments 0 to i; ENDLIST is added only after the last one, so
                // with 4 segments it is added when i is 3.
                writePlaylist(dir, durations, i + 1, i + 1 == segments.size());
                // Integer percentage: with 3 segments it is 33 after the first, 66 after the
                // second and 100 after the third.
                db.updatePercent(userId, task.getCourseId(), task.getYear(), task.getCourseWareId(), (i + 1) * 100 / segments.size());
                notifyList();
            }
            db.updateState(userId, task.getCourseId(), task.getYear(), task.getCourseWareId(), Constants.STATE_DownLoaded);
            notifyList();
            // Posted after the record is marked downloaded, so subscribers read the final state.
            EventBus.getDefault().post(new DownloadEvent(task.getCourseId(), task.getCourseWareId()));
        } catch (IOException e) {
            LogUtils.d("下载失败 " + task.getVideo_url() + " " + e);
            db.updateState(userId, task.getCourseId(), task.getYear(), task.getCourseWareId(), Constants.STATE_Error);
            notifyList();
        } finally {
            // Cleared on every exit path, including errors and stops.
            this.task = null;
        }
    }

    /**
     * 读取地址的内容：to 为空时返回内容，否则写入文件；被停下时返回 null
     */
    private byte[] read(URL url, File to) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // Only 200 is accepted, unlike ApiClient's whole 2xx range; any other status, 206
            // included, throws.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = to == null ? new ByteArrayOutputStream() : new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    // Checked once per 8 KB chunk, so a stop takes effect after at most one more
                    // blocking read.
                    if (!flag) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed on every exit, including the stop return.
                out.close();
                in.close();
            }
            // File mode returns an empty array rather than null, so callers can tell a finished
            // write from a stop.
            return to == null ? ((ByteArrayOutputStream) out).toByteArray() : new byte[0];
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Rebuilds the whole playlist each time. TARGETDURATION is the longest duration over all
     * segments, not only the listed ones, rounded up and never below 1.
     */
    private static void writePlaylist(File dir, List<String> durations, int count, boolean complete) throws IOException {
        long target = 1;
        for (String duration : durations) {
            // substring(8) drops "#EXTINF:", and the part before the first comma is the seconds:
            // "#EXTINF:9.97," gives 9.97, which rounds up to 10.
            target = Math.max(target, (long) Math.ceil(Double.parseDouble(duration.substring(8).split(",")[0])));
        }
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + target + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < count; i++) {
            sb.append(durations.get(i)).append('\n').append(i).append(".ts\n");
        }
        if (complete) {
            sb.append("#EXT-X-ENDLIST\n");
        }
        // Written to a .part file and then renamed, so a reader gets either the old list or the
        // new one, never a half-written file.
        File tmp = new File(dir, "vedio.m3u8.part");
        OutputStream out = new FileOutputStream(tmp);
        out.write(sb.toString().getBytes("UTF-8"));
        out.close();
        if (!tmp.renameTo(new File(dir, "vedio.m3u8"))) {
            throw new IOException("无法写入播放列表");
        }
    }

    private static void notifyList() {
        // Message 0 tells the listening screen to refresh; nothing is sent while no handler is
        // set.
        if (AppContext.getInstance().getHandler() != null) {
            AppContext.getInstance().getHandler().sendEmptyMessage(0);
        }
    }
}
