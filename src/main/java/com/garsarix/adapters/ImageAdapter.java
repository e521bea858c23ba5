/*
 * Backs a list or grid with one image per URL in imageUrls, loading each with Glide into a
 * recycled row view.
 */
package com.garsarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garsarix.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, so getCount and getView read the caller's list as it is at call time.
     */
    ArrayList<String> imageUrls;

    public String getUrl(int position) {
        return imageUrls.get(position);
    }

    public ImageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageViewHolder viewHolder;
        // A row is inflated only when no view can be recycled. A recycled row carries its holder
        // in the tag, which avoids looking up the ImageView again.
        if (convertView == null) {
            viewHolder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_imageas, parent, false);
            viewHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.viewImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }


        // Each call starts a new Glide load into the holder's ImageView, which replaces a load
        // still pending for a recycled row. The header drawable shows until the image arrives.
        Glide
                .with(context)
                .load(imageUrls.get(position))
                .placeholder(context.getResources().getDrawable(
                        R.drawable.mpc_image_header))
                .into(viewHolder.thumbnail);
        return convertView;
    }

    class ImageViewHolder {
        ImageView thumbnail;

    }
}
