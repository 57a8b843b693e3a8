/*
 * Lists ResolveInfo entries, showing for each the owning application's label and icon, both loaded
 * through the package manager. Items arrive as an Object array and are cast to ResolveInfo only
 * when a row is shown, so any other element type throws ClassCastException at that point.
 */
package com.talmeno.ebc.helpers;

import android.app.Activity;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmeno.ebc.R;

public class ShareIntentListAdapter extends ArrayAdapter {

    Activity context;
    Object[] items;
    int layoutId;
    boolean[] arrows;

    public ShareIntentListAdapter(Activity context, int layoutResourceId,
                                  Object[] items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutId = layoutResourceId;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {


        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a new row from layoutId with no parent; that layout must contain
        // views with ids text1 and logo.
        view = inflater.inflate(layoutId, null);

        TextView txtTitle = view.findViewById(R.id.text1);

        txtTitle.setText(((ResolveInfo) items[pos])
                .activityInfo
                .applicationInfo
                .loadLabel(context.getPackageManager())
                .toString());

        ImageView imageView = view.findViewById(R.id.logo);
        imageView.setImageDrawable(((ResolveInfo) items[pos])
                .activityInfo
                .applicationInfo
                .loadIcon(context.getPackageManager()));

        return view;
    }
}
