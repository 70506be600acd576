/*
 * Plays one video whose URL and title come in as Intent extras, using a SuperVideoPlayer that
 * fills the screen as soon as the activity opens. The player's callback handles close, which
 * finishes the activity, and the expand/shrink switch, which flips the requested orientation. When
 * that orientation change reaches onConfigurationChanged, the player is resized to full screen in
 * landscape, or to full width and 200dp high in portrait. The play button calls playVideo again,
 * which hides the button and reloads the video from the start.
 */
package com.obbelor.central.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.obbelor.central.R;

public class VideoPlayActivity extends Activity implements View.OnClickListener {

    private SuperVideoPlayer mSuperVideoPlayer;
    private View mPlayBtnView;
    private String path = "http://baobab.wdjcdn.com/145076769089714.mp4";
    private String videoName = "";
    private String videoUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        Intent intent = getIntent();
        videoName = intent.getStringExtra("videoName");
        videoUrl = intent.getStringExtra("videoUrl");
        mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player_item_1);
        mPlayBtnView = findViewById(R.id.play_btn);
        mPlayBtnView.setOnClickListener(this);
        // The callback must be registered before playback starts, so close and page switches
        // coming from the player's controller reach this activity.
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback, VideoPlayActivity.this);
        Log.i("videoUrl", videoUrl);
        // The activity opens in full-screen mode, sized to the screen, before the video loads.
        setScreenLayoutParams(true);
        playVideo();
    }

    //封装一下  设置 全屏和取消全屏的方法
    private void setScreenLayoutParams(boolean fullScreen) {
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float width = DensityUtil.getWidthInPx(this);
            float height = DensityUtil.getHeightInPx(this);
            // Sets the player's layout params straight to the screen size in pixels, so the player
            // covers the whole display.
            mSuperVideoPlayer.getLayoutParams().height = (int) height;
            mSuperVideoPlayer.getLayoutParams().width = (int) width;
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears only the full-screen bit and leaves the other window flags as they are, then
            // applies the changed attributes.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float width = DensityUtil.getWidthInPx(this);
            // In portrait the player is 200dp high, converted to pixels for this screen's density.
            float height = DensityUtil.dip2px(this, 200.f);
            mSuperVideoPlayer.getLayoutParams().height = (int) height;
            mSuperVideoPlayer.getLayoutParams().width = (int) width;
        }
    }

    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {

        @Override
        public void onCloseVideo() {
            mSuperVideoPlayer.close();
            VideoPlayActivity.this.finish();
        }

        @Override
        public void onSwitchPageType() {
            // Toggles between the two orientations: landscape becomes portrait with the SHRINK
            // controller, and any other orientation becomes landscape with EXPAND.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {

        }
    };

    private void playVideo() {
        // Hides the play button, since the player itself is shown and starts right away.
        mPlayBtnView.setVisibility(View.GONE);
        mSuperVideoPlayer.setVisibility(View.VISIBLE);

        //设置自动隐藏控制栏
        mSuperVideoPlayer.setAutoHideController(true);
        Uri uri = Uri.parse(videoUrl);
        // Starts from position 0, so each call, including one from the play button, plays from the
        // beginning.
        mSuperVideoPlayer.loadAndPlay(uri, 0);
        mSuperVideoPlayer.setVideoName(videoName);
    }

    @Override
    public void onClick(View v) {
        playVideo();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Returns early if the player view has not been looked up yet, so the resize code below
        // never runs on null.
        if (mSuperVideoPlayer == null) {
            return;
        }
        // Repeats the full-screen branch of setScreenLayoutParams for the orientation the system
        // now reports; other orientations leave the layout unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float width = DensityUtil.getWidthInPx(this);
            float height = DensityUtil.getHeightInPx(this);
            mSuperVideoPlayer.getLayoutParams().height = (int) height;
            mSuperVideoPlayer.getLayoutParams().width = (int) width;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float width = DensityUtil.getWidthInPx(this);
            float height = DensityUtil.dip2px(this, 200.f);
            mSuperVideoPlayer.getLayoutParams().height = (int) height;
            mSuperVideoPlayer.getLayoutParams().width = (int) width;
        }
    }

    /**
     * 重置为竖屏
     */
    private void resetPageToPortrait() {
        // Acts only when landscape was requested, then returns to portrait and the SHRINK
        // controller; otherwise it changes nothing.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            VideoPlayActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }
}
