/*
 * Lists sounds below one header row, showing each sound's title and its length as mm:ss, and
 * reports a tapped sound's index to IClickItem. Position 0 has view type 0 and gets a HeaderHolder
 * with nothing bound. Every other position binds from the list element at the same index.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Sounds;

import java.util.List;

/**
 * Sound list adapter. Position 0 is a header row, so list element 0 is a blank entry for it.
 */
public class AdapterSounds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<Sounds> list;
    private IClickItem iClickItem;
    private Context context;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }


    public AdapterSounds(Context context, List<Sounds> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes only from position 0, so there is exactly one header.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_header_sounds, parent, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_sounds, parent, false);
        return new MyViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int i) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myHolder = (MyViewHolder) holder;
            myHolder.title.setText(list.get(i).getTitle());
            // getTime is in milliseconds. For example, 125000 gives 125 seconds, so the minutes
            // are (125000 / 60000) % 60 = 2 and the seconds 125 % 60 = 5, and the text reads
            // "02:05".
            long totalSeconds = list.get(i).getTime() / 1000;
            // Minutes are taken modulo 60 and hours are not shown, so 3700000 ms reads "01:40".
            String time = String.format("%02d:%02d",
                    (list.get(i).getTime() / (1000 * 60)) % 60,
                    totalSeconds % 60);
            myHolder.time.setText(time + "");

            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time; the listener must be set before
                    // a tap.
                    iClickItem.onClickListener(i);
                }
            });
        } else {
        }


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for the header at position 0 and 1 for every sound row.
        return position == 0 ? 0 : 1;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title, time;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);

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
