/*
 * Shows the available chat-bubble styles as preview tiles. Each tile's background drawable comes
 * from BubbleManager.getStyle for the item's trimmed style name. On API 21 and above every tile is
 * tinted the same light grey, and a tap passes only the row position to the IClickItem listener,
 * which must be set before tapping.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.manager.BubbleManager;
import com.priberio.colorsms.model.Bubble;

import java.util.List;

public class AdapterBubble extends RecyclerView.Adapter<AdapterBubble.MyViewHolder> {
    private Context context;
    private List<Bubble> list;
    private IClickItem iClickItem;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public AdapterBubble(Context context, List<Bubble> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_bubble, parent, false);
        return new MyViewHolder(view);
    }

    @Override

    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The style string is trimmed before the lookup, so stray spaces around a stored name
        // still map to the same resource id.
        holder.bubble.setBackgroundResource(BubbleManager.getStyle(list.get(position).getStyle().trim()));

        // setBackgroundTintList needs API 21 (LOLLIPOP); on older devices the preview keeps the
        // drawable's own colours. The fixed #dddddd gives every preview the same grey, whatever
        // colours the user has picked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.bubble.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#dddddd")));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed, so the caller reads the chosen Bubble from its own
                // copy of the list.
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
        private TextView bubble;

        public MyViewHolder(View view) {
            super(view);

            bubble = (TextView) view.findViewById(R.id.bubble);
        }
    }

    public interface IClickItem {
        void onClickListener(int position);
    }
}
