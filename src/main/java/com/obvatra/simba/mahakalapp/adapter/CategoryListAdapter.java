/*
 * Binds the category list into RecyclerView rows, each showing the title and the image found at
 * pathimg joined to categoryPic. A row's click goes through AdmobAds.showInterstitialThen, so the
 * next screen opens only after the interstitial is closed or skipped. The Context passed in must
 * be an Activity, because it is cast for the ad call; it also starts the next screen.
 */
package com.obvatra.simba.mahakalapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obvatra.simba.mahakalapp.R;
import com.obvatra.simba.mahakalapp.admobads.AdmobAds;
import com.obvatra.simba.mahakalapp.gsonclass.CategoryList;
import com.obvatra.simba.mahakalapp.wallpapersActivity;

import java.util.List;

/**
 * A row per category with its picture and title. A tap shows an interstitial, then opens the
 * category's files in wallpapersActivity.
 */
public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    private final List<CategoryList.Datum> categoryList;
    private final Context context;
    private final AdmobAds admobAds;

    public CategoryListAdapter(List<CategoryList.Datum> categoryList, Context context, AdmobAds admobAds) {
        this.categoryList = categoryList;
        this.context = context;
        this.admobAds = admobAds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CategoryList.Datum category = categoryList.get(position);
        holder.title.setText(category.title);
        // The image address is a plain string join of base path and file name, so a pathimg ending
        // in "/" plus "shiva.jpg" gives the full URL; no separator is added here.
        holder.picture.setImageURI(category.pathimg + category.categoryPic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category is held in a final local, so the listener set in this bind opens
                // the row that was bound, even after the holder is reused for another position.
                admobAds.showInterstitialThen((Activity) context, new Runnable() {
                    @Override
                    public void run() {
                        // The title goes out under both "category" and "category_title". The
                        // category id and the same image URL the row shows go with it, and "from"
                        // is set to "Category".
                        Intent intent = new Intent(context, wallpapersActivity.class)
                                .putExtra("category", category.title)
                                .putExtra("category_id", category.mahadevGodsCategoryId)
                                .putExtra("category_title", category.title)
                                .putExtra("category_img_url", category.pathimg + category.categoryPic)
                                .putExtra("from", "Category");
                        context.startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.img_category);
            title = itemView.findViewById(R.id.txt_category_title);
        }
    }
}
