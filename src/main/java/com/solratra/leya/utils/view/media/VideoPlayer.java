/*
 * Shows a network video in a frame that starts with a cover image and a start button. Tapping the
 * button creates a MediaPlayer for the stored URL, prepares it asynchronously onto the layout's
 * SurfaceView, and swaps the button for a spinner. Once preparation finishes, playback starts and
 * the cover and spinner are hidden. Completion, surface destruction or an outside release() call
 * frees the player and restores the idle view, so it can play again.
 */
package com.solratra.leya.utils.view.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solratra.leya.R;

import java.io.IOException;

public class VideoPlayer extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener {
    private SimpleDraweeView imageCover;
    private View startBtn;
    private ProgressBar progressBar;
    private SurfaceHolder surfaceHolder;

    private Context context;
    private MediaPlayer mediaPlayer;
    private String url;

    /**
     * The URL is kept and read on each play(), so an instance always plays the same source.
     */
    public VideoPlayer(@NonNull Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout as children of this frame, and the
        // returned view is this frame.
        View view = LayoutInflater.from(context).inflate(R.layout.video_player, this);
        imageCover = view.findViewById(R.id.image_cover);
        startBtn = view.findViewById(R.id.iv_start);
        startBtn.setOnClickListener(this);
        progressBar = view.findViewById(R.id.progress_bar);
        SurfaceView surfaceView = view.findViewById(R.id.surface_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    public void setImageCover(String uri) {
        imageCover.setImageURI(Uri.parse(uri));
    }

    private void setImageCoverVisible(boolean visible) {
        if (imageCover == null) {
            return;
        }
        if (visible) {
            imageCover.setVisibility(VISIBLE);
        } else {
            imageCover.setVisibility(GONE);
        }
    }

    private void setStartBtnVisible(boolean visible) {
        if (startBtn == null) {
            return;
        }
        if (visible) {
            startBtn.setVisibility(VISIBLE);
        } else {
            startBtn.setVisibility(GONE);
        }
    }

    private void setProgressBarVisible(boolean visible) {
        if (progressBar == null) {
            return;
        }
        if (visible) {
            progressBar.setVisibility(VISIBLE);
        } else  {
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when no player exists, so a repeated call, such as completion followed by
     * surface destruction, has no effect. Otherwise it restores the idle views, stops and frees
     * the player, and clears the field so the next play() starts fresh.
     */
    public void release() {
        if (mediaPlayer != null) {
            setProgressBarVisible(false);
            setStartBtnVisible(true);
            setImageCoverVisible(true);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * If setDataSource throws, the error is printed, the player is released and the start button
     * stays visible.
     */
    private void play(){
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // 准备
            mediaPlayer.prepareAsync();
            // 设置用于显示视频的SurfaceHolder
            mediaPlayer.setDisplay(surfaceHolder);
            // prepareAsync returns at once, so the button is hidden and the spinner shown while
            // preparation continues.
            setStartBtnVisible(false);
            setProgressBarVisible(true);
            // 监听准备是否完毕
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                setImageCoverVisible(false);
                setProgressBarVisible(false);
            });

            // 监听播放是否完毕
            mediaPlayer.setOnCompletionListener(mp -> {
                release();
            });
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start:
                play();
                break;
        }
    }
}
