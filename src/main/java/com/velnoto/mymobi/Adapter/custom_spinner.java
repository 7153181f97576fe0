/*
 * Spinner adapter that shows each key-value item as one text row. The title is English when the
 * language code equals Current.English and Arabic otherwise. The drop-down rows reuse the same
 * layout and binding as the closed spinner.
 */
package com.velnoto.mymobi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velnoto.mymobi.Model.KeyValueTo;
import com.velnoto.mymobi.R;
import com.velnoto.mymobi.SKM.Current;

import java.util.List;

public class custom_spinner extends ArrayAdapter<KeyValueTo> {
    Context mContext;
    /**
     * Any value other than Current.English selects the Arabic title.
     */
    int Language;

    public custom_spinner(Context context, List<KeyValueTo> items, int language) {
        super(context, 0, items);
        mContext=context;
        Language=language;
    }


    public class ViewHolder {
        TextView txtSp;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // getItem reads from the list given to super in the constructor.
        final KeyValueTo item = getItem(position);
        // The holder is not stored on the view, so the text view is found again on each call.
        final ViewHolder holder=new ViewHolder();
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner, parent, false);
        }

        // The same lookup works for both a reused and a freshly inflated row, since both come from
        // R.layout.custom_spinner.
        holder.txtSp = convertView.findViewById(R.id.txtSp);

        if (Language == Current.English) {
            holder.txtSp.setText(item.getEnTitle());

        } else {
            holder.txtSp.setText(item.getArTitle());

        }


        return convertView;
    }

    // The opened spinner's rows are the same as its closed row.
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

}
