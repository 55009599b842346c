/*
 * Shows a thumbnail for each image URL in phoNa and, when a row is tapped, a full-size copy in a
 * borderless dialog. Picasso reads each thumbnail from its cache first and goes to the network
 * only if that fails.
 */
package com.tech.chamberofchibasa;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CustomAdapter extends BaseAdapter {

    Context context;
    List<String> phoNa;
    /**
     * Static, so every instance shares it and each construction replaces it.
     */
    private static LayoutInflater inflater = null;

    public CustomAdapter(Context mainActivity, CopyOnWriteArrayList<String> phoNa) {
        context = mainActivity;
        // Keeps the caller's list rather than a copy, so getCount and getView read its current
        // contents.
        this.phoNa = phoNa;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return phoNa.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the URL at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView;

        // The recycled view v is not used; each call inflates a new row with its own holder.
        rowView = inflater.inflate(R.layout.gallary_image, null);

        holder.img =  rowView.findViewById(R.id.thumbnail);

        // Try the cached copy first and fall back to the network if it is missing
        Picasso.with(context).load(phoNa.get(position)).networkPolicy(NetworkPolicy.OFFLINE).into(holder.img, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError() {
                // Second attempt under the normal network policy; if it fails too, the system
                // error icon is shown.
                Picasso.with(context)
                        .load(phoNa.get(position)).error(android.R.drawable.stat_notify_error)
                        .into(holder.img);

            }
        });

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new dialog with no title and a transparent background, so only
                // the image shows.
                final Dialog builder = new Dialog(context);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        //nothing;
                    }
                });

                ImageView imageView = new ImageView(context);
                Picasso.with(context).load(phoNa.get(position)).into(imageView);
                // The image view fills the dialog in both directions.
                builder.addContentView(imageView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                builder.show();

            }
        });
        return rowView;
    }


    public class Holder {
        ImageView img;
    }

}
