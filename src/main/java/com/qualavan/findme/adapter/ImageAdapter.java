/*
 * Feeds a ViewPager: each position gets a new center-cropped ImageView, filled by a Picasso
 * instance shared by all adapters, added to the container on instantiate and removed on destroy.
 * The view itself is the page key, so isViewFromObject compares identity.
 */
package com.qualavan.findme.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.qualavan.findme.services.APIClient;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pager adapter with one page an image. With fromServer, each path is resolved against the
 * server's base URL; otherwise it is loaded as given.
 */
public class ImageAdapter extends PagerAdapter {

    /**
     * Static and built once from the application context, so it outlives any single activity
     * without holding one.
     */
    private static Picasso picasso;

    private final Context context;
    private final List<String> urls;
    private final boolean fromServer;

    public ImageAdapter(Context context, List<String> urls, boolean fromServer) {
        this.context = context;
        this.urls = urls;
        this.fromServer = fromServer;
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = urls.get(position);
        picasso.load(fromServer ? APIClient.BASE_URL + url : url).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
