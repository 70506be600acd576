// Stand-in for the tedcoder video player library: a player is a renderer, so this plain view decodes nothing; it keeps the
// video it was given (URI, name) for anyone to read.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SuperVideoPlayer extends RelativeLayout {

    public interface VideoPlayCallbackImpl {

        void onCloseVideo();

        void onSwitchPageType();

        void onPlayFinish();
    }

    private Uri videoUri;
    private String videoName;
    private boolean playing;

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback is told of the user closing the video or switching page type on the controls, and of
     * the end of playback; this stand-in has no controls and plays nothing to an end, so it never calls it.
     */
    public void setVideoPlayCallback(VideoPlayCallbackImpl callback, Context context) {
    }

    /** There are no controls to hide. */
    public void setAutoHideController(boolean autoHide) {
    }

    /** Starts the video at uri from position (ms). */
    public void loadAndPlay(Uri uri, int position) {
        // The start position is ignored here; the library's player seeks to it before playing.
        videoUri = uri;
        playing = true;
    }

    public void setVideoName(String name) {
        videoName = name;
    }

    /** There are no controls to switch. */
    public void setPageType(MediaController.PageType type) {
    }

    /** Stops the video. */
    public void close() {
        playing = false;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public String getVideoName() {
        return videoName;
    }

    public boolean isPlaying() {
        return playing;
    }
}
