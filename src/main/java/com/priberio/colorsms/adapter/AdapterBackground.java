package com.priberio.colorsms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.priberio.colorsms.R;
import com.priberio.colorsms.manager.ImageDownloadManager;
import com.priberio.colorsms.model.Background;

import java.io.File;
import java.util.List;

public class AdapterBackground extends RecyclerView.Adapter<AdapterBackground.MyViewHolder> {
    private Context context;
    private List<Background> list;
    /**
     * Receives tap results; it must be set through setiClickItem before rows can be tapped,
     * because the click handlers call it directly.
     */
    private IClickItem iClickItem;

    public void setiClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    public AdapterBackground(Context context, List<Background> list) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_item_bg_color, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Position 0 is the camera entry: its image goes into the camera view, and the background
        // view is made INVISIBLE, so it still takes up layout space.
        if (position == 0) {
            holder.camera.setVisibility(View.VISIBLE);
            Glide.with(context).load(list.get(position).getImage()).centerCrop().into(holder.camera);
            holder.background.setVisibility(View.INVISIBLE);
        } else {
            holder.camera.setVisibility(View.GONE);
            holder.background.setVisibility(View.VISIBLE);
            Glide.with(context).load(list.get(position).getImage()).centerCrop().into(holder.background);
        }
        // Both branches set the visibility because holders are recycled, and a check mark left
        // visible by an earlier row would otherwise carry over.
        if (list.get(position).isChoosen()) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There are three outcomes: a downloaded entry reports its stored image value,
                // position 0 reports its value without downloading, and any other entry is fetched
                // first.
                if (list.get(position).isDownload()) {
                    iClickItem.onClickListener(position, list.get(position).getImage());
                } else {
                    // The first item (camera) is never downloaded
                    if (position != 0) {
                        dowloadFile(holder, position);
                    } else {
                        iClickItem.onClickListener(position, list.get(position).getImage());
                    }
                }


            }
        });

    }

    /**
     * Starts the download of the entry's image URL. On completion it writes the bitmap to disk as
     * a PNG, then reports the saved file. Each failure path shows a toast and hides the progress
     * bar.
     */
    private void dowloadFile(MyViewHolder holder, int position) {
        holder.proBar.setVisibility(View.VISIBLE);
        new ImageDownloadManager(new ImageDownloadManager.OnImageLoaderListener() {
            @Override
            public void onError(ImageDownloadManager.ImageError error) {
                error(error, holder);
                holder.proBar.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChange(int percent) {
            }

            @Override
            public void onComplete(Bitmap result) {

                Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.PNG;
                // The file name is the trimmed entry name plus the lower-cased format name; for
                // example, the name " Sunset " becomes <external
                // storage>/color_sms/background/Sunset.png.
                File myImageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "color_sms/background" + File.separator + list.get(position).getName().trim() + "." + bitmapFormat.name().toLowerCase());


                ImageDownloadManager.writeToDisk(myImageFile, result, new ImageDownloadManager.OnBitmapSaveListener() {
                    @Override
                    public void onBitmapSaved() {
                        iClickItem.onClickListener(position, "file://" + myImageFile.getAbsolutePath());
                        holder.proBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onBitmapSaveError(ImageDownloadManager.ImageError error) {
                        error(error, holder);
                        holder.proBar.setVisibility(View.GONE);
                    }
                }, bitmapFormat, true);
            }

        }).download(list.get(position).getImage(), true);
    }

    /**
     * Shows the error code and message as a long toast and prints the stack trace.
     */
    private void error(ImageDownloadManager.ImageError error, MyViewHolder holder) {
        Toast.makeText(context, "Error code " + error.getErrorCode() + ": " + error.getMessage(), Toast.LENGTH_LONG).show();
        error.printStackTrace();
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter shows no rows.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView background, camera;
        private ProgressBar proBar;
        private ImageView checkbox;

        public MyViewHolder(View view) {
            super(view);

            background = (ImageView) view.findViewById(R.id.ll_password);
            camera = (ImageView) view.findViewById(R.id.camera);
            proBar = (ProgressBar) view.findViewById(R.id.proBar);
            checkbox = (ImageView) view.findViewById(R.id.checkbox);
        }
    }

    public interface IClickItem {
        void onClickListener(int position, String name_url);
    }
}
