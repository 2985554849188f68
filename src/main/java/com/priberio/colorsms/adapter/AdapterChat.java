/*
 * Renders a conversation's SMS list as chat bubbles. Type "1" uses the left (received) layout, and
 * every other type uses the right layout. The look comes from state set on the adapter: setBubble
 * chooses the left and right frame drawables, setStyleColor supplies the text and tint colours,
 * and setFont, setFontSize and setIcon set the typeface, text size and avatar shared by all rows.
 * Each colour string is tried first as a colour string and then as a raw integer. The right-hand
 * time label also names the SIM carrier the message was sent through.
 */
package com.priberio.colorsms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priberio.colorsms.R;
import com.priberio.colorsms.manager.BubbleManager;
import com.priberio.colorsms.model.Bubble;
import com.priberio.colorsms.model.SMS;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class AdapterChat extends RecyclerView.Adapter<AdapterChat.MyViewHolder> {
    /**
     * getItemViewType returns these two values, and onCreateViewHolder uses them to pick
     * custom_chat_left or custom_chat_right.
     */
    private final int VIEW_TYPE_LEFT = 0;
    private final int VIEW_TYPE_RIGHT = 1;
    private Context context;
    private List<SMS> list;
    /**
     * Index 0 holds the left frame and index 1 the right frame. Both stay 0 until setBubble fills
     * them, and setBackgroundResource(0) removes the background.
     */
    private int[] chat_frame = new int[2];
    private Typeface custom_font;
    private String icon;
    /**
     * Zero means the layout's text size is not overridden; TextView.setTextSize(float) reads the
     * value as scaled pixels (sp).
     */
    private int dimensionPixelSize;
    private Bubble bubble;

    public AdapterChat(Context context, List<SMS> list) {
        this.list = list;
        this.context = context;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LEFT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_chat_left, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_chat_right, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        SMS sms = list.get(position);

        // Messages whose type is "3" get no binding at all here.
        if (!sms.getType().equals("3")) {

            String time = "";

            try {
                // The stored time is parsed as epoch milliseconds and formatted with the year, the
                // date and an abbreviated time. If it is not numeric, the label shows an empty
                // time.
                time = DateUtils.formatDateTime(context, Long.parseLong(sms.getTime()), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_TIME);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.msg.setText(sms.getMsg());

            if (getItemViewType(position) == VIEW_TYPE_LEFT) {
                holder.time.setText(time);
                holder.msg.setBackgroundResource(chat_frame[0]);
                try {
                    // Color.parseColor handles strings such as "#RRGGBB". If it throws, the value
                    // is parsed as a packed int; for example, "-1" gives 0xFFFFFFFF, which is
                    // white. If neither parse works, the text keeps its current colour.
                    holder.msg.setTextColor(Color.parseColor(bubble.getTextColorReciver()));

                } catch (Exception e) {
                    try {
                        holder.msg.setTextColor(Integer.parseInt(bubble.getTextColorReciver()));
                    } catch (NumberFormatException numberFormatException) {
                        numberFormatException.printStackTrace();
                    }
                    e.printStackTrace();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        // The tint follows the same two-step parse. StringIndexOutOfBounds and
                        // NullPointer exceptions from a malformed or null colour are swallowed,
                        // which leaves the tint unchanged.
                        holder.msg.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bubble.getColorStyleReceiver())));
                    } catch (IllegalArgumentException e) {
                        // Color may be stored as a raw integer value
                        try {
                            holder.msg.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(bubble.getColorStyleReceiver())));
                        } catch (NumberFormatException numberFormatException) {
                            numberFormatException.printStackTrace();
                        }
                        e.printStackTrace();
                    } catch (StringIndexOutOfBoundsException | NullPointerException ee) {
                    }
                }


            } else {
                // Sent messages show the time plus " to " and the carrier name for the message's
                // SIM index, which is parsed from its stored string.
                holder.time.setText(time + " to "
                        + getNameSim(Integer.parseInt(sms.getIndex_on_sim())));
                holder.msg.setBackgroundResource(chat_frame[1]);
                try {
                    holder.msg.setTextColor(Color.parseColor(bubble.getTextColorSender()));

                } catch (Exception e) {
                    try {
                        holder.msg.setTextColor(Integer.parseInt(bubble.getTextColorSender()));
                    } catch (NumberFormatException numberFormatException) {
                        numberFormatException.printStackTrace();
                    }
                    e.printStackTrace();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        holder.msg.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(bubble.getColorStyleSender())));
                    } catch (IllegalArgumentException e) {
                        try {
                            holder.msg.setBackgroundTintList(ColorStateList.valueOf(Integer.parseInt(bubble.getColorStyleSender())));
                        } catch (NumberFormatException numberFormatException) {
                            numberFormatException.printStackTrace();
                        }
                        e.printStackTrace();
                    } catch (StringIndexOutOfBoundsException | NullPointerException ee) {
                    }
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The font and size are applied only once they have been set; otherwise the layout's
            // defaults stay.
            if (custom_font != null) {
                holder.msg.setTypeface(custom_font);
            }
            if (dimensionPixelSize != 0) {
                holder.msg.setTextSize(dimensionPixelSize);
            }
            try {
                // The same avatar image from setIcon is loaded into every row, and any exception
                // from the load is caught and printed.
                Glide.with(context).load(icon).centerCrop().into(holder.imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a SIM index to an upper-case, trimmed carrier name. An index above 1 gives "", and
     * below API 22 the result is null. A null or empty subscription list gives "", and more than
     * two subscriptions gives null. If the index is past the list, for example index 1 with only
     * one active SIM, the first subscription's name is used. Reading subscriptions requires the
     * READ_PHONE_STATE permission, and the lint check for it is suppressed.
     */
    @SuppressLint("MissingPermission")
    private String getNameSim(int index_on_sim) {
        if (index_on_sim > 1) {
            return "";
        }

        String text_carrier1 = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

            SubscriptionManager localSubscriptionManager = SubscriptionManager.from(context);
            List<SubscriptionInfo> activeSubscriptionInfoList = localSubscriptionManager.getActiveSubscriptionInfoList();
            if (activeSubscriptionInfoList == null || activeSubscriptionInfoList.size() == 0)
                return "";
            else if (activeSubscriptionInfoList.size() <= 2) {
                try {
                    text_carrier1 = activeSubscriptionInfoList.get(index_on_sim).getCarrierName().toString().trim().toUpperCase();
                } catch (IndexOutOfBoundsException e) {
                    text_carrier1 = activeSubscriptionInfoList.get(0).getCarrierName().toString().trim().toUpperCase();
                    e.printStackTrace();
                }
            }
        }
        return text_carrier1;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type "1" is left-aligned; every other type, including "3", gets the right layout.
        if (list.get(position).getType().equals("1")) return VIEW_TYPE_LEFT;
        return VIEW_TYPE_RIGHT;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imageView;
        private TextView msg, time;

        public MyViewHolder(View view) {
            super(view);

            imageView = (CircleImageView) view.findViewById(R.id.imageView);
            msg = (TextView) view.findViewById(R.id.msg);
            time = (TextView) view.findViewById(R.id.time);
            imageView = (CircleImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * Stores the size and rebinds every row so it takes effect at once.
     */
    public void setFontSize(int size) {
        dimensionPixelSize = size;
        this.notifyDataSetChanged();
    }

    public void setFont(String name_font) {
        // Loads the typeface from assets/fonts/<name>.ttf; for example, "roboto" resolves to
        // fonts/roboto.ttf. All rows are then rebound.
        custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/" + name_font + ".ttf".trim());
        this.notifyDataSetChanged();
    }

    /**
     * Replaces only the colour source and rebinds; the frame drawables from setBubble are kept.
     */
    public void setStyleColor(Bubble bubble) {
        this.bubble = bubble;
        this.notifyDataSetChanged();
    }

    /**
     * Sets both the colours and the frames, using the lower-cased and trimmed style name. It does
     * not call notifyDataSetChanged, so it takes effect on the next bind or refresh.
     */
    public void setBubble(Bubble bubble) {
        this.bubble = bubble;
        chat_frame = BubbleManager.getBubble(bubble.getStyle().toLowerCase().trim());
    }
}
