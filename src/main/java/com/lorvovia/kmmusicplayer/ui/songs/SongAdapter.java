/*
 * Shows a list of Song objects in a RecyclerView, one row per song, and marks the row that matches
 * MusicPlayer's current song. onCreateViewHolder inflates a row and wraps it in the inner
 * ViewHolder, whose constructor binds its views. onBindViewHolder forwards to the holder's
 * setPosition, which fills title, artist, duration and cover from the song at that index and
 * attaches click handlers that report to the SongClickListener. The adapter keeps the caller's
 * list reference itself, so the owner changes rows by mutating that list and then notifying the
 * adapter. A null listener selects a different row layout and collapses the more button.
 */
package com.lorvovia.kmmusicplayer.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter {

    private List<Song> songs;
    private Context context;
    /**
     * Set as the tag of the more button just before onSongMoreClick fires. It stays 0 until
     * setSelectedId is called.
     */
    private long selectedId = 0;
    private SongClickListener listener;

    public SongAdapter(Context context, List<Song> songs, SongClickListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by newViewHolder is a ViewHolder, which extends BaseViewHolder, so
        // this cast holds for rows this adapter creates.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // A null listener picks item_song_no_press instead of item_song. The ViewHolder
        // constructor also collapses the more button in that case.
        View itemView = LayoutInflater.from(context)
                .inflate(listener == null ? R.layout.item_song_no_press : R.layout.item_song, parent, false);
        return new ViewHolder(itemView);
    }

    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Only forwards the position; the row is filled in ViewHolder.setPosition, which the holder
     * overrides.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size on each call, so it reflects changes the owner made before
        // notifying.
        return songs.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;

        /**
         * Time of the last accepted row tap, kept per holder. A tap arriving less than
         * clickIntervalMs after it is dropped. Example: an accepted tap at 1000 ms followed by one
         * at 1300 ms gives an elapsed time of 300, under 400, so the second is ignored; a tap at
         * 1450 ms passes.
         */
        private long lastClickTime = 0;
        private final long clickIntervalMs = 400;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            if (listener == null) {
                // Zeroing the width in the existing layout params collapses the more button when
                // no listener exists to receive its clicks.
                ibItemSongMore.getLayoutParams().width = 0;
            }
        }

        @Override
        protected void bindData() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
            ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void setPosition(final int position) {
            super.setPosition(position);
            // position must be a valid index into songs. The song captured here is the one both
            // click lambdas below report.
            final Song song = songs.get(position);
            String pathFile = song.getData();
            MediaUtils.loadImageFile(context, pathFile, ivItemSongAvatar);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(MediaUtils.formatDuration(song.getDuration()));
            ivItemNormal.setImageResource(R.drawable.music_wave);

            // Each row ends in one of three states. If this song is playing, matched by file path
            // through getData, Glide loads the animated wave into the visualization view. If it is
            // the current song by cursorId but not playing, the static active wave is shown. Any
            // other song shows only the normal icon.
            if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                DebugLog.loge("Playing : " + song.getTitle());
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else {
                // This branch is also reached when a different song is playing; its cursorId then
                // differs, so the row falls back to the normal icon.
                if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                    DebugLog.loge("Pause : " + song.getTitle());
                    ivItemSongVisualization.setVisibility(View.VISIBLE);
                    ivItemNormal.setVisibility(View.GONE);
                    ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
                } else {
                    ivItemSongVisualization.setVisibility(View.GONE);
                    ivItemNormal.setVisibility(View.VISIBLE);
                }

            }
            // Holders are reused, so each bind sets a new listener that replaces the one captured
            // for the row's previous song.
            ibItemSongMore.setOnClickListener(v -> {
                if (listener != null) {
                    // The tag carries selectedId to the listener together with the button view.
                    v.setTag(selectedId);
                    listener.onSongMoreClick(v, song, position);
                }
            });

            itemView.setOnClickListener(v -> {
                long currentClickTime = System.currentTimeMillis();
                long elapsedTime = currentClickTime - lastClickTime;
                // The first tap on a new holder passes, because lastClickTime starts at 0 and the
                // elapsed time is far above the interval.
                if (elapsedTime < clickIntervalMs) {
                    return;
                }
                lastClickTime = currentClickTime;
                if (listener != null) {
                    listener.onSongClick(song, position);
                }
            });
        }
    }
}
