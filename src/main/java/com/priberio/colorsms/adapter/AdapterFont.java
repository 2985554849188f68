/*
 * Lists fonts as radio rows, each previewing its own name in that font loaded from assets. A row
 * is checked when its font equals the name last given to fontChecked. fontChecked must be called
 * before the first bind, because binding compares against that name. Tapping a row checks its
 * radio at once and reports the row index to IClickItem.
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priberio.colorsms.R;
import com.priberio.colorsms.model.Font;

import java.util.List;

public class AdapterFont extends RecyclerView.Adapter<AdapterFont.MyViewHolder> {


    private List<Font> list;
    private IClickItem iClickItem;
    private String fontName;
    private Context context;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }


    public AdapterFont(Context context, List<Font> list) {
        this.list = list;
        this.context = context;
    }


    /**
     * Stores the selected name and rebinds every row, so matching rows show checked and all others
     * are cleared.
     */
    public void fontChecked(String fontName) {
        this.fontName = fontName;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_font, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int i) {
        final Font font = list.get(i);
        // The radio ignores taps of its own, so ll_main handles every tap on the row.
        holder.rd_check.setClickable(false);
        if (fontName.equals(font.getFont())) {
            holder.rd_check.setChecked(true);
        } else {
            holder.rd_check.setChecked(false);
        }
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the tapped radio at once. A previously checked radio stays checked until
                // fontChecked rebinds the rows.
                holder.rd_check.setChecked(true);
                iClickItem.onClickListener(i);


            }
        });
        holder.tv_preview.setText(font.getFont());

        // createFromAsset throws a RuntimeException when the font file is missing from assets. It
        // is logged, and the preview keeps whatever typeface the view already had.
        try {
            holder.tv_preview.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + font.getFont() + ".ttf".trim()));
        } catch (RuntimeException e) {
            Log.d("abcde", font.getFont() + "");
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rd_check;
        private TextView tv_preview;
        private LinearLayout ll_main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rd_check = itemView.findViewById(R.id.rd_check);
            tv_preview = itemView.findViewById(R.id.tv_preview);
            ll_main = itemView.findViewById(R.id.ll_main);



        }
    }

    public interface IClickItem {
        void onClickListener(int i);
    }
}
