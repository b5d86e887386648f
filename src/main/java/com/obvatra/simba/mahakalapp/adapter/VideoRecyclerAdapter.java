/*
 * Base adapter for the video grids. It inflates a given item layout, binds only the description
 * into the title view, and leaves clicks to the screen or to subclasses such as
 * StatusRecycler_adapter. Those subclasses read the package-visible context, list and AdmobAds.
 */
package com.obvatra.simba.mahakalapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obvatra.simba.mahakalapp.R;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;

import java.util.List;

/**
 * A cell per video, titled with its description. Taps are handled by the screen, through a
 * RecyclerListener on the list.
 */
public class VideoRecyclerAdapter extends RecyclerView.Adapter<VideoRecyclerAdapter.ViewHolder> {

    /**
     * Package-private so subclasses in this package use the same context, list and ads object in
     * their own binding.
     */
    final Context context;
    final List<FileList.Datum> videos;
    final AdmobAds admobAds;
    private final int layout;

    /**
     * The layout defaults to wallpaper_list_item here; subclasses pass their own layout through
     * the package-private constructor.
     */
    public VideoRecyclerAdapter(Context context, List<FileList.Datum> videos, AdmobAds admobAds) {
        this(context, videos, R.layout.wallpaper_list_item, admobAds);
    }

    VideoRecyclerAdapter(Context context, List<FileList.Datum> videos, int layout, AdmobAds admobAds) {
        this.context = context;
        this.videos = videos;
        this.layout = layout;
        this.admobAds = admobAds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(videos.get(position).description);
        holder.title.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * A cell of the file grids: a picture with a title over it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;
        final TextView title;

        /**
         * Any layout given to these adapters must contain views with the ids img_wallpaper and
         * txt_title, because both are looked up here.
         */
        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.img_wallpaper);
            title = itemView.findViewById(R.id.txt_title);
        }
    }
}
