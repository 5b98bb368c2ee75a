/*
 * Binds each Video of a list to a video_item row showing its name and a thumbnail made from the
 * file, and forwards a tap to the hosting context as an OnPlayListener. The list is held by
 * reference, so changes to it show once the adapter is notified.
 */
package com.zalmefen.fbvideodownloader.Adapters;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmefen.fbvideodownloader.Activities.OnPlayListener;
import com.zalmefen.fbvideodownloader.Models.Video;
import com.zalmefen.fbvideodownloader.R;

import java.util.ArrayList;

/**
 * The strip of other videos under the player. A tap hands the video to the activity's onPlay.
 */
public class PlayVideoAdapter extends RecyclerView.Adapter<PlayVideoAdapter.Holder> {
    private final Context context;
    private final ArrayList<Video> videos;

    public PlayVideoAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Video video = videos.get(position);
        holder.name.setText(video.getName());
        // The thumbnail is decoded from the file on every bind at the small MINI_KIND size. The
        // call returns null when it fails, which leaves the image empty.
        holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnPlayListener) context).onPlay(video);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks the two views up once per row, so binding only sets their content.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView thumbnail;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }
}
