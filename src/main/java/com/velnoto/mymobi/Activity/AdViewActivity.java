/*
 * Shows one ad, read from the local database by the id in the launching intent. It shows the ad's
 * title, image and video preview, an optional long-audio player with a seek bar, and a
 * three-column grid of charities. onCreate resets the per-screen flags and creates DataBase, then
 * calls initData, initView, init and addListener in that order. init reads both the ad and the
 * views, so the first two calls must come before it. Taps on the image, the video button, the
 * audio button and each charity are each logged to the database at most once per activity
 * instance. Playback progress is refreshed by UpdateSongTime, which is posted on hdlr every 100 ms
 * while the audio plays.
 */
package com.velnoto.mymobi.Activity;

import Interface.OnRecyclerItemClickListener;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.velnoto.mymobi.Adapter.MyRecycleAdapter;
import com.velnoto.mymobi.Model.CharityTo;
import com.velnoto.mymobi.Model.CheckCharity;
import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.app.BaseActivity;
import com.velnoto.mymobi.dbModels.TblAd;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AdViewActivity extends BaseActivity {

    RoundedImageView imgMain, imgVideo;

    TextView
            txtTitleMain,
            txtScore,
            txtSponsored, txtScoreTitle;

    Button
            btnMenu, btnShowVideo, btnShowLongAuio;

    ImageView imgShowLongAuio;

    TextView txtIntroApp;

    /**
     * The field shares its name with the widget class; the listener in addListener still names the
     * class through it.
     */
    SeekBar SeekBar;

    RecyclerView recyclerView;

    private TblAd ad;

    /**
     * isPause is true while the long audio is playing, so the next tap on btnShowLongAuio pauses
     * it; the other three flags keep each database counter to one increment per instance.
     */
    private boolean clicked = false, clickedVideo = false, LongAudioHeard = false, isPause = false;

    /**
     * Null when the ad has no long audio, because only init's non-empty branch creates it.
     */
    private MediaPlayer AudioPlayer;

    ArrayList<CharityTo> charity = new ArrayList<>();

    /**
     * Holds one entry per charity, keyed by charity ID, recording whether that charity's click has
     * already been logged for this ad.
     */
    ArrayList<CheckCharity> CheckClicked = new ArrayList<>();

    /**
     * These fields are static, so every instance shares them. sTime and eTime are in milliseconds.
     * seekBarMaxSet stays 0 until the first play sets the bar's maximum, and onCreate resets it to
     * 0.
     */
    private static int seekBarMaxSet = 0, sTime = 0, eTime = 0;

    private Handler hdlr;

    ScrollView svMain;

    PercentRelativeLayout rlPalyLongAuio;

    TextView txtSeekBar;

    private int adID;

    DataBase dataBase;

    @Override
    public void initView() {
        txtScore = findViewById(R.id.txtScore);
        txtScoreTitle = findViewById(R.id.txtScoreTitle);
        txtSponsored = findViewById(R.id.txtSponsored);
        recyclerView = findViewById(R.id.Recycle);


        imgMain = findViewById(R.id.imgMain);
        imgVideo = findViewById(R.id.imgVideo);

        txtTitleMain = findViewById(R.id.txtTitleMain);

        btnShowVideo = findViewById(R.id.btnShowVideo);
        btnShowLongAuio = findViewById(R.id.btnShowLongAuio);

        imgShowLongAuio = findViewById(R.id.imgShowLongAuio);

        btnMenu = findViewById(R.id.btnMenu);

        txtIntroApp = findViewById(R.id.txtIntroApp);

        svMain = findViewById(R.id.svMain);

        SeekBar = findViewById(R.id.SeekBar);
        txtSeekBar = findViewById(R.id.txtSeekBar);
        rlPalyLongAuio = findViewById(R.id.rlPalyLongAuio);
    }

    @Override
    public void addListener() {
        btnShowVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!clickedVideo) {
                    clickedVideo = true;
                    // Counts a video view only on the first tap, but every tap opens VideoPlayer
                    // with the video URL and the ad ID.
                    dataBase.increamentAdVideo(ad);
                }
                Bundle bundle = new Bundle();
                bundle.putString("VideoURL", ad.getVideoUrl());
                bundle.putInt("AdID",ad.getID());
                turn2Activity(VideoPlayer.class, bundle);
            }
        });
        imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The browser opens on every tap; the click counter rises only on the first.
                openBrowser(ad.getTargetUrl());
                if (!clicked) {
                    clicked = true;
                    dataBase.increamentAdClick(ad);
                }
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turn2Activity(MainActivity.class);
                // finish removes this screen, so the back key from MainActivity does not return
                // here.
                finish();
            }
        });
        SeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The bar counts whole seconds, so dragging it to 75 seeks to 75000 ms. The
                // fromUser check keeps the setProgress calls made by UpdateSongTime from seeking
                // the player back.
                if (AudioPlayer != null && b) AudioPlayer.seekTo(i * 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        btnShowLongAuio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPause) {
                    // Both pause paths here and in onPause remove the pending UpdateSongTime,
                    // which otherwise would keep reposting itself.
                    AudioPlayer.pause();
                    hdlr.removeCallbacks(UpdateSongTime);
                    imgShowLongAuio.setImageDrawable(getResources().getDrawable(R.drawable.player_long_audio));
                    isPause = false;
                } else {
                    if (!LongAudioHeard) {
                        dataBase.increamentAdLongHeard(ad);
                        LongAudioHeard = true;
                    }
                    AudioPlayer.start();
                    // The duration is read again on every play, but the bar's maximum is set only
                    // once while seekBarMaxSet is 0; a duration of 185000 ms gives a maximum of
                    // 185.
                    eTime = AudioPlayer.getDuration();
                    sTime = AudioPlayer.getCurrentPosition();
                    if (seekBarMaxSet == 0) {
                        SeekBar.setMax(eTime / 1000);
                        seekBarMaxSet = 1;
                    }
                    // Formats the position as minutes:seconds with no zero padding, so 65000 ms
                    // gives "1:5".
                    txtSeekBar.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(sTime), TimeUnit.MILLISECONDS.toSeconds(sTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sTime))));
                    SeekBar.setProgress(sTime / 1000);
                    // Starts the 100 ms refresh loop, which keeps the label and bar in step with
                    // the playback position.
                    hdlr.postDelayed(UpdateSongTime, 100);
                    imgShowLongAuio.setImageDrawable(getResources().getDrawable(R.drawable.pause_long_audio));
                    isPause = true;
                }
            }
        });
    }

    @Override
    public void init() {

        txtScore.setText(DataBase.GetScore() + "");
        txtScoreTitle.setText(DataBase.GetScoreTitle());

        txtSponsored.setVisibility(ad.isSponsored() ? View.VISIBLE : View.GONE);

        // An empty long-audio URL hides the whole player row; otherwise the player is built from
        // the local file path, not from the URL.
        if (ad.getLongAudioUrl().equals(""))
            rlPalyLongAuio.setVisibility(View.GONE);
        else {
            hdlr = new Handler();
            rlPalyLongAuio.setVisibility(View.VISIBLE);
            AudioPlayer = MediaPlayer.create(this, Uri.parse(new File(ad.getLongAudioPath()).toString()));
            SeekBar.setClickable(false);
            eTime = AudioPlayer.getDuration();
            // Before the first play, the label shows the total length rather than the position.
            txtSeekBar.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(eTime), TimeUnit.MILLISECONDS.toSeconds(eTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(eTime))));
        }
        svMain.setVisibility(View.VISIBLE);
        // Any language other than Current.English gets the getArTitle text.
        if (GetLanguage() == Current.English)
            txtTitleMain.setText(ad.getEnTitle());
        else
            txtTitleMain.setText(ad.getArTitle());

        imgMain.setImageBitmap(BitmapFactory.decodeFile(ad.getImagePath()));

        imgVideo.setImageBitmap(BitmapFactory.decodeFile(ad.getVideoPreviewPath()));

        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 3);

        recyclerView.setLayoutManager(layoutManager);

        charity = DataBase.GetCharitis();
        // Every charity starts unlogged, so the first tap on each one for this ad is recorded.
        for (CharityTo s : charity)
            CheckClicked.add(new CheckCharity(s.getID(), false));

        MyRecycleAdapter adapter = new MyRecycleAdapter(this, charity, GetLanguage());

        recyclerView.setAdapter(adapter);

        adapter.addOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClicked(int position) {

                // Finds the entry whose ID matches the tapped charity. If it is still unlogged,
                // this writes the log row and replaces the entry with a logged copy at the same
                // index.
                for (CheckCharity s : CheckClicked) {
                    if (s.getCharityID() == charity.get(position).getID()) {
                        if (!s.isClick()) {
                            dataBase.setCharityLog(charity.get(position).getID(), ad.getID());
                            CheckClicked.set(CheckClicked.indexOf(s), new CheckCharity(charity.get(position).getID(), true));
                        }
                    }
                }

                // The charity's link opens on every tap, whether or not the tap was logged.
                openBrowser(charity.get(position).getTargetUrl());
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        // A missing "adID" extra falls back to 0, which is passed to getAd unchanged.
        adID = intent.getIntExtra("adID", 0);
        ad = dataBase.getAd(adID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);

        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(getResources().getColor(R.color.Black));

        // The flags are reset here because each new screen counts its own first views.
        // seekBarMaxSet is static, so it must also be cleared, or a new ad's bar would keep the
        // previous audio's maximum.
        clicked = false;
        clickedVideo = false;
        LongAudioHeard = false;
        seekBarMaxSet = 0;

        dataBase = new DataBase(this);

        setSupportActionBar(findViewById(R.id.toolbar));

        initData();

        initView();

        init();

        addListener();

    }

    /**
     * Reposts itself every 100 ms until removeCallbacks is called; it reads AudioPlayer, so it is
     * posted only after the player exists.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            sTime = AudioPlayer.getCurrentPosition();
            txtSeekBar.setText(String.format("%d:%d", TimeUnit.MILLISECONDS.toMinutes(sTime), TimeUnit.MILLISECONDS.toSeconds(sTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(sTime))));
            SeekBar.setProgress(sTime / 1000);
            hdlr.postDelayed(this, 100);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AudioPlayer != null)
            AudioPlayer.release(); // onPause has already stopped the progress updates
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while audio plays pauses it and restores the play icon, so the next
        // tap resumes from the paused position.
        if (isPause) {
            AudioPlayer.pause();
            hdlr.removeCallbacks(UpdateSongTime);
            imgShowLongAuio.setImageDrawable(getResources().getDrawable(R.drawable.player_long_audio));
            isPause = false;
        }
    }
}
