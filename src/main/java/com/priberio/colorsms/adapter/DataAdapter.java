package com.priberio.colorsms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Background;

import java.util.List;

/**
 * Shows Background images in a list through Glide and reports item taps with the adapter position.
 * The viewType field, set by setViewType and separate from RecyclerView's own view types, picks
 * which preview URL each row loads. Clicks go to the listener set through setOnItemClickListener.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private int viewType;
    private Context context;
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped while no listener is set.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Does not refresh rows; rows already bound keep their image until they are rebound.
     */
    public void setViewType(int viewType)
    {
        this.viewType = viewType;
    }
    private List<Background> list ;
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    public OnItemClickListener onItemClickListener;
    public DataAdapter(Context context,List<Background> list) {
        this.list = list;
        this.context = context;

        list.size();
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, int position) {
        // By default every row shows the first preview.
        String url = list.get(position).getPreview1();
        // In mode 1, position 1 keeps the first preview and every other position shows the second
        // preview.
        if(viewType==1)
        {
            if(position==1)
            {
                url = list.get(position).getPreview1();
            }
            else
            {
                url = list.get(position).getPreview2();
            }
        }
        Glide.with(context).load(url).fitCenter().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters this does not guard against a null list.
        return list.size();
    }
    public void setOnItemClickListener(final OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

}
