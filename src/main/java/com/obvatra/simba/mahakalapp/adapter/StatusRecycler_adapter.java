/*
 * Extends VideoRecyclerAdapter with its own item layout and click handling. The base binding sets
 * the title, and each cell's click then runs through AdmobAds.showInterstitialThen before
 * FullVideActivity starts with the status's URL, description, file name and type. The Context must
 * be an Activity for the ad call.
 */
package com.obvatra.simba.mahakalapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.obvatra.simba.mahakalapp.FullVideActivity;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.FileList;

import java.util.List;

/**
 * A cell per status video. A tap shows an interstitial, then plays the status in FullVideActivity
 * with the extras the video list sends.
 */
public class StatusRecycler_adapter extends VideoRecyclerAdapter {

    public StatusRecycler_adapter(List<FileList.Datum> statuses, int layout, Context context, AdmobAds admobAds) {
        super(context, statuses, layout, admobAds);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Keeps the base class's title binding; this override only adds the click behaviour.
        super.onBindViewHolder(holder, position);
        final FileList.Datum status = videos.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                admobAds.showInterstitialThen((Activity) context, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, FullVideActivity.class);
                        // The playable URL is the base path joined directly to the file name, the
                        // same rule the picture cells use.
                        intent.putExtra("videourl", status.pathimg + status.fileName);
                        intent.putExtra("song_name", status.description);
                        intent.putExtra("filename", status.fileName);
                        intent.putExtra("video_view", status.fileType);
                        context.startActivity(intent);
                    }
                });
            }
        });
    }
}
