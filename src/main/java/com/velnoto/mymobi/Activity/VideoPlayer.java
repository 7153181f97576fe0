/*
 * Plays one ad video full-screen in one of two modes chosen by the IsDownload extra. In download
 * mode, the default when the extra is absent, it streams a remote URL while online, and the action
 * button schedules a background download. In local mode, sent by VideosActivity, it plays a stored
 * file path, and the action button offers to drop the ad from favourites and close. onCreate calls
 * initData before init, because init picks the mode and source from the fields initData fills.
 */
package com.velnoto.mymobi.Activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.velnoto.mymobi.BrodcastReciver.AlarmRecieverDownloadFiles;
import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Base;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.app.BaseActivity;

public class VideoPlayer extends BaseActivity {
    /**
     * Replaced in initData by the "VideoURL" extra, which may be a full URL, a "~/"-relative
     * server path or a local file path.
     */
    String VideoURL = "";
    int AdID;
    VideoView videoview_ad;
    ProgressBar progress;
    Button btnBackVideoView;
    Button btnDoJobVideoView;
    /**
     * Defaults to true in initData, so a caller that omits the extra gets streaming and download,
     * not local playback.
     */
    Boolean IsDownload = false;

    @Override
    public void initView() {
        videoview_ad = findViewById(R.id.videoview_ad);
        progress = findViewById(R.id.progress);
        btnBackVideoView = findViewById(R.id.btnBackVideoView);
        btnDoJobVideoView = findViewById(R.id.btnDoJobVideoView);
    }

    @Override
    public void addListener() {
        btnBackVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnDoJobVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download does not run here. An alarm about one second from now broadcasts to
                // AlarmRecieverDownloadFiles with the ad id, URL and file name, under the ad id as
                // its request code, so neither the file queue nor another ad's button shares it.
                if(IsDownload)
                {
                    showToast(getStringByRID(R.string.StartDownload));
                    // The Base instance is not kept; only the static setAlarm call below uses Base
                    // afterwards.
                    new Base(getApplicationContext());
                    AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent alarmIntent = new Intent(getApplicationContext(), AlarmRecieverDownloadFiles.class);
                    alarmIntent.putExtra("ForDownloadVideo", true);
                    alarmIntent.putExtra("AdId", AdID);
                    // replace swaps every "~/" for the host root, so "~/ads/5.mp4" becomes the
                    // host root followed by "ads/5.mp4"; other URLs pass through unchanged.
                    if (VideoURL.contains("~/")) {
                        alarmIntent.putExtra("Url", VideoURL.replace("~/", "https://www.club-host.example/"));
                    } else {
                        alarmIntent.putExtra("Url", VideoURL);
                    }
                    // The target name is built from the ad id, so ad 12 becomes "12_Video_Ad".
                    alarmIntent.putExtra("FileName",AdID + "_Video_Ad");

                    // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its
                    // extras, so tapping twice for one ad leaves one pending broadcast carrying
                    // the latest URL.
                    PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), AdID, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Base.setAlarm(alarm, System.currentTimeMillis() + 1000, pi);
                }else {

                    // builder is shared from BaseActivity; the button labelled no only clears
                    // IsDoilogOpen and keeps the ad.
                    builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            IsDoilogOpen = false;
                        }
                    });


                    // The button labelled yes clears the favourite flag for this ad and closes, so
                    // VideosActivity, which rebuilds its list on resume, no longer shows it.
                    builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            IsDoilogOpen = false;
                            new DataBase(getApplicationContext());
                            DataBase.setIsSaveToFavorits(AdID, false);
                            finish();
                        }
                    });

                    ShowDialog(getResources().getString(R.string.Quit_club), getResources().getString(R.string.no), false);
                }
            }
        });
    }

    @Override
    public void init() {
        // Local mode sets the delete icon and plays the path directly with no progress bar.
        // Download mode sets the download icon and streams only when online; offline it just shows
        // a toast and the video stays idle.
        if(!IsDownload)
        {
            btnDoJobVideoView.setBackgroundResource(R.drawable.ic_delete_forever_black);
            startPlayingVideoAdByPath(VideoURL);
        }else {
            btnDoJobVideoView.setBackgroundResource(R.drawable.ic_file_download_black);
            if(isOnline())
            {
                // The progress bar stays visible until onPrepared in startPlayingVideoAd hides it.
                progress.setVisibility(View.VISIBLE);
                if (VideoURL.contains("~/")) {
                    startPlayingVideoAd(VideoURL.replace("~/", "https://www.club-host.example/"));
                } else {
                    startPlayingVideoAd(VideoURL);
                }
            }else {
                showToast(getResources().getString(R.string.internet_error));
            }
        }
    }

    private void initData() {
        // getStringExtra gives null when the extra is missing; init then calls contains on it in
        // download mode.
        VideoURL = getIntent().getStringExtra("VideoURL");
        AdID = getIntent().getIntExtra("AdID", 0);
        IsDownload = getIntent().getBooleanExtra("IsDownload", true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        initData();
        initView();
        init();
        addListener();
    }


    /**
     * Streams a URI. The view is resized to the full display pixels, a MediaController is attached
     * for seek and pause, and playback starts only once the player is prepared.
     */
    private void startPlayingVideoAd(String AddressVideo) {
        DisplayMetrics Measure = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(Measure);
        // The cast needs the view to sit in a RelativeLayout; any other parent throws
        // ClassCastException here.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoview_ad.getLayoutParams();

        param.width = Measure.widthPixels;
        param.height = Measure.heightPixels;
        param.leftMargin = 0;
        videoview_ad.setLayoutParams(param);

        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoview_ad);
        mediaController.setAnchorView(videoview_ad);
        videoview_ad.setMediaController(mediaController);
        videoview_ad.setVideoURI(Uri.parse(AddressVideo));
        videoview_ad.requestFocus();
        videoview_ad.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                videoview_ad.start();
            }
        });
    }


    /**
     * Matches startPlayingVideoAd except that setVideoPath takes a local file path instead of a
     * parsed URI.
     */
    private void startPlayingVideoAdByPath(String AddressVideo) {
        DisplayMetrics Measure = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(Measure);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) videoview_ad.getLayoutParams();

        param.width = Measure.widthPixels;
        param.height = Measure.heightPixels;
        param.leftMargin = 0;
        videoview_ad.setLayoutParams(param);

        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoview_ad);
        mediaController.setAnchorView(videoview_ad);
        videoview_ad.setMediaController(mediaController);
        videoview_ad.setVideoPath(AddressVideo);
        videoview_ad.requestFocus();
        videoview_ad.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Close the progress bar and play the video
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                videoview_ad.start();
            }
        });
    }

}
