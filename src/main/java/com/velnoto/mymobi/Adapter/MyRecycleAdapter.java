/*
 * Binds a list of charities into grid cells, each showing an image decoded from a local file path
 * and a title in English or Arabic. Binding a cell gives its holder a click handler that remembers
 * the bound position. When the cell's layout is tapped, the adapter passes that position to each
 * listener registered through addOnItemClickListener, in the order they were added. The charity
 * list lives in a static field that each constructor overwrites. Every instance therefore binds
 * and counts whichever list was passed last.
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

import com.velnoto.mymobi.Model.CharityTo;
import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Current;

import java.util.ArrayList;

/**
 * Grid of charities. A row click is passed to every listener registered through
 * addOnItemClickListener.
 */
public class MyRecycleAdapter extends RecyclerView.Adapter<MyRecycleAdapter.ViewHolder>
{
    /**
     * Static and reassigned by each new adapter; both onBindViewHolder and getItemCount read it,
     * so it must not be null when the grid lays out.
     */
    public  static ArrayList<CharityTo> CharityList;
    private Context context;
    private int Language;
    /**
     * Filled only through addOnItemClickListener. With no listeners a tap does nothing.
     */
    private ArrayList<OnRecyclerItemClickListener> mRecyclerItemClickListeners;
    public MyRecycleAdapter(Context   context , ArrayList<CharityTo> Charities, int language  ) {
        CharityList = Charities;
        this.context=context;
        Language=language;
        mRecyclerItemClickListeners = new ArrayList<>();

    }

    public class ViewHolder  extends RecyclerView.ViewHolder {
        private  RelativeLayout rlCharity ;
        private ImageView img;
        private TextView txtCharity;

        public ViewHolder(View view) {
            super(view);
            img = view.findViewById(R.id.imgCharity);
            txtCharity = view.findViewById(R.id.txtCharity);
            rlCharity = view.findViewById(R.id.rlCharity);
        }
        /**
         * Setting a new View.OnClickListener replaces the old one, so a recycled holder reports
         * only the position from its latest bind.
         */
        public void setOnClickListener(final int position ,final OnRecyclerItemClickListener listener) {
            rlCharity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClicked(position);
                }
            });
        }
    }
    @Override
    public  MyRecycleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_recycle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRecycleAdapter.ViewHolder holder, final int i) {
        final CharityTo model =CharityList.get(i);
        // FIT_XY stretches the bitmap to the cell's bounds without keeping its aspect ratio.
        holder.img.setScaleType(ImageView.ScaleType.FIT_XY);

        // The file is decoded on every bind. decodeFile returns null when the file is missing or
        // cannot be decoded, and passing null then clears the image.
        Bitmap bmp=BitmapFactory.decodeFile(model.getImagePath());
        holder.img.setImageBitmap(bmp);

        if (Language == Current.English) {
            holder.txtCharity.setText(model.getEnTitle());

        } else {
            holder.txtCharity.setText(model.getArTitle());

        }
        // A new wrapper is created per bind. It reads mRecyclerItemClickListeners only when
        // tapped, so listeners added after binding still receive clicks.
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
        return CharityList.size();
    }
    public void addOnItemClickListener(OnRecyclerItemClickListener listener) {
        // contains compares with equals, so registering the same listener twice still delivers one
        // call per tap.
        if (!mRecyclerItemClickListeners.contains(listener)) {
            mRecyclerItemClickListeners.add(listener);
        }
    }
}
