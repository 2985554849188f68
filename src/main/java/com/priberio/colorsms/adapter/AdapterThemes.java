/*
 * Shows a row of color-SMS themes with one native ad row in front, and downloads a theme on
 * request. onCreateViewHolder picks the ad or theme layout from getItemViewType, and
 * onBindViewHolder either fills the ad container once or binds a theme card with its preview, name
 * and download state. A download tap runs dowloadFile, which fetches the theme's images, saves the
 * main one as a PNG on external storage, plays a done animation and hands the file URI to the
 * IClickItem callback. The error helper puts the card back into its downloadable state when a
 * download or save fails.
 */
package com.priberio.colorsms.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.priberio.colorsms.R;
import com.priberio.colorsms.manager.AdmodManager;
import com.priberio.colorsms.manager.ConnectionManager;
import com.priberio.colorsms.manager.ImageDownloadManager;
import com.priberio.colorsms.model.Background;

import java.io.File;
import java.util.List;

import org.welrolia.roundedlayout.RoundedLayout;

public class AdapterThemes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Folder under external storage where downloaded themes are written, joined with the theme
     * name in onComplete.
     */
    public static final String MY_FOLDER = "color_sms/themes";
    private Context context;
    private List<Background> list;
    private IClickItem iClickItem;
    /**
     * Reset to 0 by error.
     */
    private int t = 0;
    /**
     * Starts true, and the first bind of the ad row sets it false, so later binds leave the ad
     * container as it was.
     */
    private boolean isLoadAdsNative;
    private AnimatedVectorDrawableCompat adv;

    public AdapterThemes(Context context, List<Background> list) {
        this.list = list;
        this.context = context;
        this.isLoadAdsNative = true;
    }

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a theme card and any other value gets the native ad layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_themes, parent, false);
            return new MyViewHolder(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_native_ads, parent, false);
            return new NativeAdsViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdsViewHolder) {
            NativeAdsViewHolder holders = (NativeAdsViewHolder) holder;
            // the native ad is only loaded once per adapter
            if (isLoadAdsNative) {
                isLoadAdsNative = false;
                // Inflated without a parent because AdmodManager receives it along with fr_ads as
                // the container to use.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.unified_native, null);
                AdmodManager.loadNativeAds(context, adView, holders.fr_ads);
            }
        } else {
            final MyViewHolder holders = (MyViewHolder) holder;
            // The list is read with the adapter position itself, so list entry 0 falls under the
            // ad row and is never bound as a theme card.
            final Background item = list.get(position);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Each card is half the screen width; on a 1080 px wide display that is 1080 * 50 /
            // 100 = 540 px.
            int width = displayMetrics.widthPixels * 50 / 100;
            holders.itemView.getLayoutParams().width = width;
            holders.itemView.requestLayout();
            // The spinner is hidden only once Glide reports the image ready, and returning false
            // in both callbacks lets Glide still set the image or error drawable itself.
            Glide.with(context).load(item.getPreview2()).centerCrop().listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    holders.progView.setVisibility(View.GONE);

                    return false;
                }
            }).into(holders.img_preview);
            holders.name.setText(item.getName());
            holders.img_preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the adapter position, which counts the ad row, not a list index with
                    // it removed.
                    iClickItem.onClickListener(position);
                    Log.d("tttttttttttt", item.getImage());
                }
            });

            // Holders are recycled, so progress, the progress ring, the done mark and the download
            // button are reset on every bind to drop state left from another row.
            holders.pbImageLoading.setProgress(0);
            holders.progress_circular.setVisibility(View.GONE);
            holders.tvPercent.setVisibility(View.VISIBLE);
            holders.done.setVisibility(View.GONE);
            // Provisional: the isChoosen branch below decides the final visibility of the download
            // button.
            holders.btnDownload.setVisibility(View.VISIBLE);
            // Downloaded themes get the down_sc icon and others the download icon.
            if (item.isDownload()) {
                holders.btnDownload.setImageResource(R.drawable.down_sc);

            } else {
                holders.btnDownload.setImageResource(R.drawable.download);
            }

            // A chosen theme swaps the download button for the choose mark.
            if (item.isChoosen()) {
                holders.btnDownload.setVisibility(View.GONE);
                holders.btnChoose.setVisibility(View.VISIBLE);


            } else {
                holders.btnDownload.setVisibility(View.VISIBLE);
                holders.btnChoose.setVisibility(View.GONE);

            }
            holders.btnDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps on an already downloaded theme do nothing.
                    if (!item.isDownload()) {
                        try {
                            if (ConnectionManager.checkInternetConnection(context)) {
                                holders.pbImageLoading.setProgress(0);
                                dowloadFile(holders, position);
                            } else {
                                Toast.makeText(context, "" + context.getString(R.string._no_internet), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "" + context.getString(R.string._no_internet), Toast.LENGTH_SHORT).show();
                        }

                    }


                }
            });


        }

    }

    /**
     * Switches the card to its progress state, starts three image downloads for the theme, and on
     * completion saves a PNG, animates the done mark and then reports the file through uploadBG.
     */
    private void dowloadFile(MyViewHolder holder, final int position) {
        holder.btnDownload.setVisibility(View.GONE);
        holder.progress_circular.setVisibility(View.VISIBLE);
        // Seeds the percentage text and bar so the card shows movement before the first progress
        // callback.
        holder.tvPercent.setText("1%");
        holder.pbImageLoading.setProgress(2);
        ImageDownloadManager imageDownloadManager = new ImageDownloadManager(new ImageDownloadManager.OnImageLoaderListener() {
            // The listener keeps the holder passed in, so every callback updates that view holder.
            MyViewHolder adapterViewHolder = holder;

            @Override
            public void onError(ImageDownloadManager.ImageError error) {
                error(error, adapterViewHolder);
            }

            @Override
            public void onProgressChange(int progress) {
                Log.d("abcdef", progress + "");
                adapterViewHolder.tvPercent.setText(progress + "%");
                adapterViewHolder.pbImageLoading.setProgress(progress);
            }

            @Override
            public void onComplete(Bitmap result) {

                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                // The path is external storage, MY_FOLDER and the trimmed theme name with the
                // lower-cased format name; a theme named " Ocean " gives
                // .../color_sms/themes/Ocean.png.
                final File myImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + MY_FOLDER + File.separator + list.get(position).getName().trim() + "." + compressFormat.name().toLowerCase());
                ImageDownloadManager.writeToDisk(myImageFile, result, new ImageDownloadManager.OnBitmapSaveListener() {
                    @Override
                    public void onBitmapSaved() {

                        // The 1500 ms delay comes before the done mark appears; a second 1000 ms
                        // delay then precedes uploadBG, so the callback fires about 2.5 s after
                        // the save.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                adapterViewHolder.done.setVisibility(View.VISIBLE);
                                adapterViewHolder.tvPercent.setVisibility(View.INVISIBLE);
                                adapterViewHolder.pbImageLoading.setProgress(0);
                                Drawable drawable = adapterViewHolder.done.getDrawable();
                                // The done drawable may be the support-library compat type or, on
                                // Lollipop and later, the platform AnimatedVectorDrawable; each is
                                // started through its own type, and a cast failure is only logged.
                                if (drawable instanceof AnimatedVectorDrawableCompat) {
                                    AnimatedVectorDrawableCompat animatedVectorDrawable = (AnimatedVectorDrawableCompat) drawable;
                                    animatedVectorDrawable.start();

                                } else {
                                    try {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            ((AnimatedVectorDrawable) drawable).start();
                                        }
                                    } catch (ClassCastException e) {
                                        e.printStackTrace();
                                    }
                                }
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        iClickItem.uploadBG(position, "file://" + myImageFile.getAbsolutePath());
                                    }
                                }, 1000);

                            }
                        }, 1500);
                    }

                    @Override
                    public void onBitmapSaveError(ImageDownloadManager.ImageError error) {
                        error(error, adapterViewHolder);
                    }
                }, compressFormat, true);
            }
        });
        // All three requests go through the one manager instance built with the listener above;
        // the icon and second preview are given names prefixed with "ic_" and "p2_".
        imageDownloadManager.download(list.get(position).getImage(), true);
        imageDownloadManager.download(list.get(position).getIcon(), "ic_" + list.get(position).getName());
        imageDownloadManager.download(list.get(position).getPreview2(), "p2_" + list.get(position).getName());

    }

    /**
     * Shows the error code and message, then returns the card to its downloadable look: download
     * button visible with the download icon and progress ring hidden.
     */
    private void error(ImageDownloadManager.ImageError error, MyViewHolder adapterViewHolder) {
        Toast.makeText(context, "Error code " + error.getErrorCode() + ": " + error.getMessage(), Toast.LENGTH_LONG).show();
        error.printStackTrace();
        adapterViewHolder.btnDownload.setVisibility(View.VISIBLE);
        adapterViewHolder.btnDownload.setImageResource(R.drawable.download);
        adapterViewHolder.progress_circular.setVisibility(View.GONE);
        t = 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    // the first position holds the native ad, all others are themes
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * Holds the views of one theme card; the fields are read directly by the adapter's bind and
     * download code.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView done, img_preview, btnDownload, btnChoose;
        private ProgressBar pbImageLoading;
        private TextView name, tvPercent;
        private RelativeLayout progress_circular;
        private SpinKitView progView;
        private RoundedLayout roundedLayout;


        public MyViewHolder(View itemView) {
            super(itemView);

            progress_circular = (RelativeLayout) itemView.findViewById(R.id.progress_circular);
            img_preview = (ImageView) itemView.findViewById(R.id.img_preview);
            btnDownload = (ImageView) itemView.findViewById(R.id.btnDownload);
            pbImageLoading = (ProgressBar) itemView.findViewById(R.id.pbImageLoading);
            name = (TextView) itemView.findViewById(R.id.name);
            tvPercent = (TextView) itemView.findViewById(R.id.tvPercent);
            done = (ImageView) itemView.findViewById(R.id.done);
            progView = (SpinKitView) itemView.findViewById(R.id.spin_kit);
            btnChoose = (ImageView) itemView.findViewById(R.id.btnChoose);
            roundedLayout = itemView.findViewById(R.id.roundedLayout);


        }


    }

    /**
     * Holds only the frame that receives the native ad view.
     */
    public class NativeAdsViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout fr_ads;

        public NativeAdsViewHolder(@NonNull View itemView) {
            super(itemView);
            fr_ads = itemView.findViewById(R.id.fr_ads);
        }
    }

    /**
     * Callbacks to the host screen: a preview tap gives the adapter position, and uploadBG gives
     * the position and the file URI of a saved theme.
     */
    public interface IClickItem {

        void uploadBG(int pos, String uri);

        void onClickListener(int position);

        void chooseTheme(int position);
    }

}
