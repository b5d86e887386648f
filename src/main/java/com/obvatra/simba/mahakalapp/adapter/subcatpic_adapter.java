/*
 * Shows each wallpaper's image, from pathimg joined to fileName, in a cell of the shared
 * VideoRecyclerAdapter.ViewHolder, and leaves its title untouched. A click shows an interstitial
 * through AdmobAds and then starts FullWallpaperActivity, so the Context must be an Activity.
 */
package com.obvatra.simba.mahakalapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obvatra.simba.mahakalapp.FullWallpaperActivity;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;

import java.util.List;

/**
 * A grid cell per wallpaper. A tap shows an interstitial, then opens FullWallpaperActivity on the
 * whole list ("images", as JSON) at the tapped position ("ID").
 */
public class subcatpic_adapter extends RecyclerView.Adapter<VideoRecyclerAdapter.ViewHolder> {

    private final List<FileList.Datum> wallpapers;
    private final int layout;
    private final Context context;
    private final AdmobAds admobAds;

    public subcatpic_adapter(List<FileList.Datum> wallpapers, int layout, Context context, AdmobAds admobAds) {
        this.wallpapers = wallpapers;
        this.layout = layout;
        this.context = context;
        this.admobAds = admobAds;
    }

    @NonNull
    @Override
    public VideoRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideoRecyclerAdapter.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideoRecyclerAdapter.ViewHolder holder, final int position) {
        FileList.Datum wallpaper = wallpapers.get(position);
        holder.picture.setImageURI(wallpaper.pathimg + wallpaper.fileName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobAds.showInterstitialThen((Activity) context, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, FullWallpaperActivity.class);
                        // The whole list, not just the tapped item, is turned into JSON on each
                        // tap and carried as an Intent extra, so the extra grows with the list.
                        intent.putExtra("images", new Gson().toJson(wallpapers));
                        intent.putExtra("ID", position);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }
}
