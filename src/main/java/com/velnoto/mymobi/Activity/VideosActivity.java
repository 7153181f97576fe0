/*
 * Lists the user's favourite ads as a two-column grid of videos from DataBase.getFavoritsAd, or a
 * "no video" text when the list is empty. Tapping a cell opens VideoPlayer in local mode with that
 * ad's stored path and id. onResume reruns init, and the activity lifecycle resumes right after
 * onCreate, so init runs twice on launch and again after each return, which picks up ads removed
 * in VideoPlayer.
 */
package com.velnoto.mymobi.Activity;

import Interface.OnRecyclerItemClickListener;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnoto.mymobi.Adapter.MyRecycleAdapterVideo;
import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.DataBase;
import com.velnoto.mymobi.SKM.ItemOffsetDecoration;
import com.velnoto.mymobi.app.BaseActivity;
import com.velnoto.mymobi.dbModels.TblAd;

import java.util.ArrayList;
import java.util.List;

public class VideosActivity extends BaseActivity {
    Button btnBackVideos;
    RecyclerView RecycleVideos;

    TextView txtNoVideo;
    /**
     * Replaced on each init by a fresh query; the click listener indexes this same list, so cell
     * positions match entries.
     */
    List<TblAd> tblAds = new ArrayList<>();


    @Override
    public void initView() {
        RecycleVideos = findViewById(R.id.RecycleVideos);
        btnBackVideos = findViewById(R.id.btnBackVideos);
        txtNoVideo = findViewById(R.id.txtNoVideo);
    }

    @Override
    public void addListener() {
        btnBackVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    @Override
    public void init() {
        // The DataBase instance is not kept; getFavoritsAd is then called statically.
        new DataBase(this);
        tblAds = DataBase.getFavoritsAd();

        // With no favourites the grid is hidden, but the adapter is still attached with the empty
        // list.
        if (tblAds.size() == 0) {
            txtNoVideo.setVisibility(View.VISIBLE);
            RecycleVideos.setVisibility(View.GONE);
        } else {
            txtNoVideo.setVisibility(View.GONE);
            RecycleVideos.setVisibility(View.VISIBLE);
        }


        RecycleVideos.setHasFixedSize(true);
        GridLayoutManager layoutManager =
                new GridLayoutManager(getApplicationContext(), 2);
        RecycleVideos.setLayoutManager(layoutManager);
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getApplicationContext(), R.dimen.recycle_celll_margin);
        if (RecycleVideos.getItemDecorationCount() == 0) // init runs again on every resume
            RecycleVideos.addItemDecoration(itemDecoration);

        // A new adapter and listener are attached on every init, replacing the previous ones, so
        // the grid reflects the latest query.
        MyRecycleAdapterVideo recycleAdapterVideo = new MyRecycleAdapterVideo(VideosActivity.this, tblAds, GetLanguage());
        RecycleVideos.setAdapter(recycleAdapterVideo);
        recycleAdapterVideo.addOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClicked(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("VideoURL", tblAds.get(position).getVideoPath());
                bundle.putInt("AdID", tblAds.get(position).getID());
                // false selects local mode in VideoPlayer: play the stored path and offer removal
                // instead of download.
                bundle.putBoolean("IsDownload", false);
                turn2Activity(VideoPlayer.class, bundle);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        initView();
        init();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
    }
}
