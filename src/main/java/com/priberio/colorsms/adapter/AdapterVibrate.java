/*
 * Lists vibration options as radio rows whose preview text is drawn in a font chosen by the
 * caller. The checked state on each bind comes only from the model's isCheck flag, so a row tap
 * checks the radio locally and reports the position through IClickItem, and the caller is expected
 * to update the flags and refresh. fontChecked stores the font name and rebinds every row so the
 * new typeface is applied.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Vibrate;

import java.util.List;

public class AdapterVibrate extends RecyclerView.Adapter<AdapterVibrate.MyViewHolder> {

    private Context context;
    private List<Vibrate> list;
    private IClickItem iClickItem;
    private int unCheckPos;
    private String fontName;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public AdapterVibrate(Context context, List<Vibrate> list) {
        this.list = list;
        this.context = context;
    }

    /**
     * Rebinds all rows so each preview picks up the new font name.
     */
    public void fontChecked(String fontName) {
        this.fontName = fontName;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_font, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        Vibrate vibrate = list.get(position);
        // The radio ignores direct taps; the whole row handles selection instead.
        holder.rd_check.setClickable(false);
        if (vibrate.isCheck()) {
            holder.rd_check.setChecked(true);
        } else {
            holder.rd_check.setChecked(false);
        }
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only this holder's radio, while other rows keep their state until they
                // are rebound from their isCheck flags.
                holder.rd_check.setChecked(true);
                iClickItem.onClickListener(position);
            }
        });
        holder.tv_preview.setText(vibrate.getStatus());
        try {
           // The asset path is "fonts/" + name + ".ttf", e.g. "Roboto" gives fonts/Roboto.ttf; a
           // missing asset ends in the catch below, leaving the typeface the view already had.
           holder.tv_preview.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/"+fontName+".ttf".trim()));
           holder.tv_preview.setText(vibrate.getStatus());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rd_check;
        private LinearLayout ll_main;
        private TextView tv_preview;

        public MyViewHolder(View itemView) {
            super(itemView);
            rd_check = (RadioButton) itemView.findViewById(R.id.rd_check);
            tv_preview = (TextView) itemView.findViewById(R.id.tv_preview);
            ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);

        }
    }

    /**
     * Stores a position in unCheckPos.
     */
    public void unCheck(int pos) {
        unCheckPos = pos;
    }

    public interface IClickItem {
        void onClickListener(int position);
    }
}
