/*
 * Shows background images, each loaded by Glide with centerCrop from its getImage source. The
 * index of a tapped image goes to IClickItem, which must be set before any tap.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Background;

import java.util.List;

public class AdapterPhoto extends RecyclerView.Adapter<AdapterPhoto.MyViewHolder> {


    private List<Background> list;
    private IClickItem iClickItem;
    private Context context;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }


    public AdapterPhoto(Context context, List<Background> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_photo, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {

        // Logs each image source as it is bound.
        Log.d("fffffffff",list.get(i).getImage());

        // centerCrop fills the photo view and trims whatever overflows.
        Glide.with(context).load(list.get(i).getImage()).centerCrop().into(holder.photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                iClickItem.onClickListener(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView photo;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo);

        }
    }

    public interface IClickItem {
        void onClickListener(int i);
    }
}
