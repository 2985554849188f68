/*
 * Shows the conversation list. Position 0 is a native ad row, and every later position is an SMS
 * row with name or address, initial or placeholder avatar, unread badge, message, date, color,
 * font and a swipe layout with a delete button, so list element 0 is never bound as an SMS.
 * updateSMS, updateList, updateUI and updateTextColor replace state and call notifyDataSetChanged;
 * the ones that replace the list also resize itemsOffset so reads by position stay in range. The
 * ad loads on the first bind of row 0 and not again until updateAds(true).
 */
package com.priberio.colorsms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.priberio.colorsms.R;
import com.priberio.colorsms.manager.AdmodManager;
import com.priberio.colorsms.model.Font;
import com.priberio.colorsms.model.SMS;
import com.priberio.colorsms.view.interfaces.IClickItemListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public class AdapterListChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SMS> list;
    private IClickItemListener listener;
    private Context context;
    /**
     * textColor is parsed on every bind, either as a color string or as a decimal int. icon is the
     * single Glide source used for every row's profile1 avatar.
     */
    private String textColor, icon;
    /**
     * isAnimation is set false by the constructor, updateList and updateTextColor; while it is
     * true, each SMS row plays scale_list when bound. isLoadAdsNative starts true, so the first
     * bind of row 0 loads the ad.
     */
    private boolean isAnimation = true, isLoadAdsNative;
    /**
     * Holds the ad view inflated most recently.
     */
    private UnifiedNativeAdView adView;
    private Typeface custom_font;
    /**
     * ITEM_HEADER is the ad row at position 0, and ITEM_VIEW covers every other row.
     */
    public static final int ITEM_HEADER = 0,
            ITEM_VIEW = 1;
    /**
     * Per-row swipe offsets, read by position in onBindViewHolder. The length is the size of the
     * list last given to the constructor, updateSMS or updateList.
     */
    private int[] itemsOffset;


    public void setListener(IClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * The list must not be null, because its size sets the length of itemsOffset.
     */
    public AdapterListChat(Context context, List<SMS> list) {
        this.list = list;
        this.context = context;
        isAnimation = false;
        itemsOffset = new int[list.size()];


        isLoadAdsNative = true;
    }

    /**
     * Unlike updateList, this leaves isAnimation as it is.
     */
    public void updateSMS(List<SMS> list, String textColor) {
        this.textColor = textColor;
        this.list = list;
        itemsOffset = new int[list.size()];
        notifyDataSetChanged();
    }

    public void updateList(List<SMS> list) {
        this.list = list;
        itemsOffset = new int[list.size()];
        isAnimation = false;
        notifyDataSetChanged();
    }

    /**
     * If the font cannot be loaded, including a null font, the exception is printed and the
     * previous custom_font stays; textColor and icon are still updated.
     */
    public void updateUI(String textColor, String icon, Font font) {

        try {
            custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/" + font.getFont() + ".ttf".trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.textColor = textColor;
        this.icon = icon;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Any type other than ITEM_VIEW gets the native ad layout.
        if (viewType == ITEM_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_sms, parent, false);
            return new MyViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_native_ads, parent, false);
        return new NativeAdsViewHolder(v);


    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        if (holder instanceof MyViewHolder) {

            final MyViewHolder myHolder = (MyViewHolder) holder;
            final SMS sms = list.get(i);
            myHolder.noneRead.setText(sms.getNumNoneRead() + "");
            Log.d("abcde", "" + sms.getAddress());
            // A non-zero unread count shows the badge and bolds the address. Counts above 10 read
            // "10 +", so 11 shows "10 +" and 10 shows "10".
            if (sms.getNumNoneRead() != 0) {
                myHolder.noneRead.setVisibility(View.VISIBLE);
                myHolder.address.setTypeface(null, Typeface.BOLD);
                if (sms.getNumNoneRead() > 10) myHolder.noneRead.setText("10 +");

            } else {
                myHolder.address.setTypeface(null, Typeface.NORMAL);
                myHolder.msg.setTypeface(null, Typeface.NORMAL);
                myHolder.noneRead.setVisibility(View.GONE);
            }
            String firstName;
            // With a contact name, the address view shows the name and name_short shows its
            // upper-cased first trimmed character. Without a name, the raw address and the
            // profile2 placeholder are shown instead.
            if (sms.getName() != null) {
                myHolder.address.setText(sms.getName());
                firstName = sms.getName().trim().charAt(0) + "";
                myHolder.name_short.setText(firstName.toUpperCase());
                myHolder.name_short.setVisibility(View.VISIBLE);
                myHolder.profile2.setVisibility(View.GONE);
            } else {
                myHolder.address.setText(sms.getAddress());
                myHolder.profile2.setVisibility(View.VISIBLE);
                myHolder.name_short.setVisibility(View.GONE);

            }


            try {
                // A source that Glide rejects with IllegalArgumentException is printed, and the
                // row is bound without the icon.
                Glide.with(context).load(icon).centerCrop().into(myHolder.profile1);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }


            myHolder.msg.setText(sms.getMsg());
            // Keeps the unread rows' address bold in the custom font.
            myHolder.address.setTypeface(custom_font, sms.getNumNoneRead() != 0 ? Typeface.BOLD : Typeface.NORMAL);
            myHolder.msg.setTypeface(custom_font);
            myHolder.time.setTypeface(custom_font);
            // textColor may be a color string or a raw integer value
            try {
                myHolder.address.setTextColor(Color.parseColor(textColor));
                myHolder.msg.setTextColor(Color.parseColor(textColor));
                myHolder.time.setTextColor(Color.parseColor(textColor));
            } catch (Exception e) {
                // Reached when parseColor fails, for example on "123", which then becomes the
                // color int 123. If both parses fail, the three views keep their current colors.
                try {
                    myHolder.address.setTextColor(Integer.parseInt(textColor));
                    myHolder.msg.setTextColor(Integer.parseInt(textColor));
                    myHolder.time.setTextColor(Integer.parseInt(textColor));
                } catch (NumberFormatException numberException) {
                    numberException.printStackTrace();
                }
            }

            try {
                // The time must be epoch milliseconds as a decimal string. Anything else is
                // printed, and the time view keeps its current text.
                myHolder.time.setText(DateUtils.formatDateTime(context, Long.parseLong(sms.getTime()), DateUtils.FORMAT_SHOW_DATE));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }


            // Both listeners capture the position at bind time and report it to the listener,
            // which must be set before a tap.
            myHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    listener.onClickItem(i);
                }
            });
            myHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.delete(i);
                }
            });
            if (isAnimation) {

                Animation animation = AnimationUtils
                        .loadAnimation(context, R.anim.scale_list);

                holder.itemView.startAnimation(animation);
            }

            // Restores this row's stored swipe offset so a recycled layout does not carry another
            // row's swipe. Index i stays in range because itemsOffset is sized from the same list
            // that getItemCount uses.
            myHolder.swipeLayout.setOffset(itemsOffset[i]);

        } else {
            NativeAdsViewHolder myHolder = (NativeAdsViewHolder) holder;

            // the native ad is loaded once until updateAds re-enables it
            if (isLoadAdsNative) {
                // Inflated with no parent, then handed to AdmodManager.loadNativeAds together with
                // the fr_ads frame.
                adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.unified_native, null, false);
                AdmodManager.loadNativeAds(context, adView, myHolder.fr_ads);
                isLoadAdsNative = false;

            }
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView msg, time, address, name_short, noneRead;
        private CircleImageView profile1, profile2;
        private RelativeLayout item;
        private LinearLayout btnArchive;
        private SwipeLayout swipeLayout;
        private LinearLayout btnDelete;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            msg = itemView.findViewById(R.id.msg);
            time = itemView.findViewById(R.id.time);
            address = itemView.findViewById(R.id.address);
            name_short = itemView.findViewById(R.id.name_short);
            profile1 = itemView.findViewById(R.id.profile1);
            noneRead = itemView.findViewById(R.id.noneRead);
            profile2 = itemView.findViewById(R.id.profile2);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            item = itemView.findViewById(R.id.item);
            btnDelete = itemView.findViewById(R.id.btnDelete);

        }
    }


    public class NativeAdsViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout fr_ads;

        public NativeAdsViewHolder(@NonNull View itemView) {
            super(itemView);

            fr_ads = itemView.findViewById(R.id.fr_ads);

        }
    }

    public void updateTextColor(String textColor) {
        this.textColor = textColor;
        isAnimation = false;
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag, so the ad reloads on the next bind of row 0.
     */
    public void updateAds(boolean isLoadAdsNative) {
        this.isLoadAdsNative = isLoadAdsNative;

    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) return ITEM_HEADER;
        else return ITEM_VIEW;
    }

    @Override
    public long getItemId(int position) {

        // Ids equal positions, so a row's id changes when rows shift.
        return position;
    }
}
