/*
 * Full-screen player for one video. It reads the title and URL from the launching intent and
 * starts playback with a media controller.
 */
package com.studio.fullscreen.videostatus.tamilstatus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Plays one video full screen. The fragments start it with the extras videourl, videotitile,
 * videoid and videothumb.
 */
public class PlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar so the video gets the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play);

        TextView title = findViewById(R.id.play_title);
        // The key is spelled "videotitile", as the fragments and tests use it.
        title.setText(getIntent().getStringExtra("videotitile"));

        VideoView videoView = findViewById(R.id.play_video);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // Streams straight from the server's address. The controller anchored to the view gives
        // play and pause.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
        videoView.start();
    }
}
