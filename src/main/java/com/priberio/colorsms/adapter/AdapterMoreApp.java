/*
 * Lists apps, with each row showing a name and an image loaded by Glide with fitCenter. A tap on
 * the install button or anywhere on the row reports the same row index to IClickItem, which must
 * be set before any tap. Each position is its own view type, yet every type inflates
 * custom_item_more_app and binds as MyViewHolder.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priberio.colorsms.R;
import com.priberio.colorsms.model.App;

import java.util.List;

public class AdapterMoreApp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<App> list;
    private IClickItem iClickItem;
    private Context context;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }


    public AdapterMoreApp(Context context, List<App> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_more_app, parent, false);
            return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {

            // The cast holds because onCreateViewHolder only creates MyViewHolder.
            final MyViewHolder myHolder = (MyViewHolder) holder;
            final App app = list.get(i);
            myHolder.name.setText(app.getName());
            // The button and the whole row both report index i, which is captured at bind time.
            myHolder.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     iClickItem.onClickListener(i);
                }
            });

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     iClickItem.onClickListener(i);
                }
            });

            // fitCenter scales the whole image to fit inside img_preview without cropping.
            Glide.with(context).load(app.getImage()).fitCenter().into(myHolder.img_preview);

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    @Override
    public int getItemViewType(int position) {

        // Returning the position gives each row its own view type.
        return position;
    }





    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name,btnInstall;
        private ImageView img_preview;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            btnInstall = itemView.findViewById(R.id.btnInstall);
            img_preview = itemView.findViewById(R.id.img_preview);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

    public interface IClickItem {
        void onClickListener(int i);
    }

}
