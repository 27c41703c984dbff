/*
 * Stand-in for the Vitamio player library (no registry serves it): the play position of a
 * prepared stream, which advances with the clock (SystemClock.uptimeMillis) while started and
 * stops at the end of the stream. No picture or sound is decoded.
 */
package io.vov.vitamio;

import android.os.SystemClock;

public class MediaPlayer {
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void start() {
        if (!playing && getCurrentPosition() < duration) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void seekTo(long msec) {
        position = Math.max(0, Math.min(msec, duration));
        startedAt = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (playing) {
            long now = SystemClock.uptimeMillis();
            position = Math.min(duration, position + now - startedAt);
            startedAt = now;
            if (position >= duration) {
                playing = false;
            }
        }
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isPlaying() {
        getCurrentPosition();
        return playing;
    }

    public void reset() {
        duration = 0;
        position = 0;
        playing = false;
    }
}
