/*
 * Binds video ads into cells, each showing a preview image decoded from the ad's preview file path
 * and an English or Arabic title chosen by the language code. A tap on a cell's layout sends the
 * position captured at bind time to every registered click listener, in registration order. The ad
 * list is a static field that each new adapter replaces. Every instance binds and counts the most
 * recently supplied list.
 */
package com.velnoto.mymobi.Adapter;

import Interface.OnRecyclerItemClickListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.dbModels.TblAd;

import java.util.ArrayList;
import java.util.List;

public class MyRecycleAdapterVideo extends RecyclerView.Adapter<MyRecycleAdapterVideo.ViewHolder>
{
    /**
     * Static: constructing another video adapter swaps the list under any adapter already showing,
     * and getItemCount reads it directly.
     */
    public  static List<TblAd> AdList;
    private Context context;
    /**
     * Compared with Current.English in onBindViewHolder; any other value shows the Arabic title.
     */
    private int Language;
    private ArrayList<OnRecyclerItemClickListener> mRecyclerItemClickListeners;
    public MyRecycleAdapterVideo(Context   context , List<TblAd> Ads, int language  ) {
        this.context=context;
        Language=language;
        AdList=Ads;
        mRecyclerItemClickListeners = new ArrayList<>();
    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        private  RelativeLayout rlVideo ;
        private ImageView img;
        private TextView txt;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.imgVideoPreview);
            txt = view.findViewById(R.id.txtVideoPreview);
            rlVideo = view.findViewById(R.id.rlVideo);
        }
        /**
         * Called on every bind. It overwrites the layout's previous click handler, so a reused
         * holder never reports an older position.
         */
        public void setOnClickListener(final int position ,final OnRecyclerItemClickListener listener) {
            rlVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClicked(position);
                }
            });
        }
    }
    @Override
    public  MyRecycleAdapterVideo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_video_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRecycleAdapterVideo.ViewHolder holder, final int i) {
        final TblAd model =AdList.get(i);
        // FIT_XY fills the cell and may distort the preview.
        holder.img.setScaleType(ImageView.ScaleType.FIT_XY);

        // A missing or unreadable preview file makes decodeFile return null, which leaves the cell
        // without an image.
        Bitmap bmp=BitmapFactory.decodeFile(model.getVideoPreviewPath());
        holder.img.setImageBitmap(bmp);

        if (Language == Current.English) {
            holder.txt.setText(model.getEnTitle());

        } else {
            holder.txt.setText(model.getArTitle());

        }
        // The fan-out loop reads the listener list at click time, not at bind time.
        holder.setOnClickListener(i, new OnRecyclerItemClickListener() {
            @Override
            public void onClicked(int position) {
                for (OnRecyclerItemClickListener listener : mRecyclerItemClickListeners) {
                    listener.onClicked(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return AdList.size();
    }
    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        // An equal listener is skipped, so it is called once per tap however often it is added.
        if (!mRecyclerItemClickListeners.contains(listener)) {
            mRecyclerItemClickListeners.add(listener);
        }
    }
}
