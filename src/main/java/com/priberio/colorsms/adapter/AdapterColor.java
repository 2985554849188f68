/*
 * Shows one round colour swatch per Background entry, treating each entry's image string as a
 * colour. onBindViewHolder tints a FloatingActionButton with that colour, and a tap passes only
 * the row position to the IClickItem listener. The listener must be set before any swatch is
 * tapped.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Background;

import java.util.List;

public class AdapterColor extends RecyclerView.Adapter<AdapterColor.MyViewHolder> {
    private Context context;
    private List<Background> list;
    private IClickItem iClickItem;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public AdapterColor(Context context, List<Background> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_color, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Here getImage holds a colour string such as "#FF5722". Color.parseColor throws
        // IllegalArgumentException for anything it cannot parse, and that exception is not caught,
        // so every entry must hold a valid colour.
        holder.color.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(list.get(position).getImage())));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller maps the position back to its own list to get the chosen colour.
                iClickItem.onClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * The button serves only as a tinted circle; row taps are handled on itemView.
         */
        private FloatingActionButton color;

        public MyViewHolder(View view) {
            super(view);
            color = view.findViewById(R.id.color);
        }
    }

    public interface IClickItem {
        void onClickListener(int position);
    }
}
