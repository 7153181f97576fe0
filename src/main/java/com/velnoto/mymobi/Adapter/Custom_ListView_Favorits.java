/*
 * Shows each favorite as a row with a title and a checkbox, using the English title when the
 * language code equals Current.English and the Arabic one otherwise. The checkbox mirrors the
 * item's isSelected flag. A tap flips that flag between 0 and 1 and saves the item right away.
 * getData returns the same list the adapter was built with, so a caller sees the toggled flags
 * without any copy step.
 */
package com.velnoto.mymobi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Current;
import com.velnoto.mymobi.dbModels.TblFavorites;

import java.util.List;

public class Custom_ListView_Favorits extends ArrayAdapter<TblFavorites> {
    Context context;
    /**
     * The same list is handed to super, so ArrayAdapter's count and the positions read here refer
     * to the same items.
     */
    private List<TblFavorites> FavoritList = null;
    /**
     * Only Current.English selects the English title; any other value falls through to the Arabic
     * one.
     */
    int Language;
    //constructor
    public Custom_ListView_Favorits(Context context, List<TblFavorites> gridData  , int language) {
        super(context, 0, gridData);
        this.FavoritList = gridData;
        this.context=context;
        Language=language;
    }
    public class ViewHolder{
        TextView txtFavorit;
        CheckBox CheckBoxFavorit;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TblFavorites  item = FavoritList.get(position);

        // The holder is not kept as the view's tag, so both views are looked up again on every
        // call, reused or not.
        final ViewHolder holder=new ViewHolder();
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_listview_favorits, parent, false);
        }

        holder.txtFavorit = convertView.findViewById(R.id.txtFavorit);

        holder.CheckBoxFavorit = convertView.findViewById(R.id.CheckBoxFavorit);

        if (Language == Current.English) {
            holder.txtFavorit.setText(item.getEnTitle().toString());

        } else {
            holder.txtFavorit.setText(item.getArTitle().toString());

        }
        // a reused row still carries the listener of its previous item
        holder.CheckBoxFavorit.setOnCheckedChangeListener(null);
        // Only the value 1 shows as checked; 0 or any other value leaves the box unchecked.
        if(item.getIsSelected()==1) {
            holder.CheckBoxFavorit.setChecked(true);
        }else{
            holder.CheckBoxFavorit.setChecked(false);
        }
        holder.CheckBoxFavorit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The new value comes from the stored flag, not from isChecked. A flag of 0
                // becomes 1, and any other value, such as 1 or 2, becomes 0.
                if(item.getIsSelected()==0){
                    item.setIsSelected(1);
                }else {
                    item.setIsSelected(0);
                }
                // Each tap is written to storage on its own, so there is no later commit step to
                // call.
                item.save();
            }
        });


        return convertView;
    }
    public List<TblFavorites> getData() {
        return FavoritList;
    }
}
