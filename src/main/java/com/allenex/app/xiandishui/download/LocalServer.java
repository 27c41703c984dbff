/*
 * Serves downloaded HLS files over HTTP on localhost, so a player can read them during or after
 * the download. startServer creates at most one running instance per process. serve maps the
 * request path onto DownloadExcutor's download root and refuses paths that contain ".." or do not
 * point to a regular file.
 */
package com.allenex.app.xiandishui.download;

import com.allenex.app.core.util.LogUtils;
import com.allenex.app.xiandishui.app.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * 本机的 HTTP 服务器（端口 12335）：播放器从这里播放已下载的视频，
 * 地址 /{userId}_{courseId}_{videoID}_{year}/video/vedio.m3u8 对应下载目录中的文件
 */
public class LocalServer extends NanoHTTPD {
    public static final int PORT = 12335;
    private static LocalServer server;

    private LocalServer() {
        // Bound to localhost, so only connections from this device are accepted.
        super("localhost", PORT);
    }

    /**
     * 应用启动时调用，只启动一次
     */
    public static synchronized void startServer() {
        if (server == null) {
            LocalServer localServer = new LocalServer();
            try {
                // The second argument makes NanoHTTPD's listener a daemon thread, so it does not
                // keep the process alive.
                localServer.start(SOCKET_READ_TIMEOUT, true);
                // Assigned only after start succeeds, so a later call can retry after a failed
                // start.
                server = localServer;
            } catch (IOException e) {
                LogUtils.d("本地服务器启动失败 " + e);
            }
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        File file = new File(DownloadExcutor.downloadRoot(AppContext.getApp()), uri);
        if (uri.contains("..") || !file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
        }
        // Anything that does not end in .m3u8 is sent as an MPEG-TS segment.
        String mime = uri.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t";
        try {
            // The open stream is handed to NanoHTTPD, which sends file.length() bytes from it.
            return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
