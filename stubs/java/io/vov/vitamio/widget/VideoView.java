/*
 * Stand-in for the Vitamio player library (no registry serves it): a plain view in place of the
 * video surface. setVideoURI fetches the HLS playlist (.m3u8) and its first segment over HTTP
 * on a worker thread; once they have arrived the stream is prepared (its length is the sum of
 * the playlist's #EXTINF durations) and MEDIA_INFO_BUFFERING_END is reported. The position is
 * kept by MediaPlayer; pausing tells the MediaController, which logs the time watched.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoView extends View {
    private final MediaPlayer player = new MediaPlayer();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaController mediaController;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private Uri uri;
    private boolean prepared;
    private int generation;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaController(MediaController controller) {
        mediaController = controller;
        controller.setAnchorView(this);
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setVideoURI(final Uri uri) {
        stopPlayback();
        this.uri = uri;
        final int current = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long duration = prepare(uri.toString());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current == generation && duration > 0) {
                            player.setDuration(duration);
                            prepared = true;
                            if (onBufferingUpdateListener != null) {
                                onBufferingUpdateListener.onBufferingUpdate(player, 100);
                            }
                            if (onInfoListener != null) {
                                onInfoListener.onInfo(player, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                            }
                        }
                    }
                });
            }
        }, "VideoView-prepare").start();
    }

    /**
     * The stream's length in ms from its playlist, after its first segment has arrived; 0 when
     * the stream cannot be read.
     */
    private static long prepare(String address) {
        try {
            String playlist = new String(fetch(address), "UTF-8");
            double seconds = 0;
            String firstSegment = null;
            for (String line : playlist.split("\n")) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8).split(",")[0]);
                } else if (firstSegment == null && !line.isEmpty() && !line.startsWith("#")) {
                    firstSegment = line;
                }
            }
            if (firstSegment == null) {
                return 0;
            }
            fetch(new URL(new URL(address), firstSegment).toString());
            return Math.round(seconds * 1000);
        } catch (IOException | RuntimeException e) {
            Log.w("VideoView", "cannot open " + address + ": " + e);
            return 0;
        }
    }

    private static byte[] fetch(String address) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        boolean wasPlaying = player.isPlaying();
        player.pause();
        if (wasPlaying && mediaController != null) {
            mediaController.onPaused(player.getCurrentPosition());
        }
    }

    public void seekTo(long msec) {
        if (prepared) {
            player.seekTo(msec);
        }
    }

    public void stopPlayback() {
        generation++;
        prepared = false;
        uri = null;
        player.reset();
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }
}
