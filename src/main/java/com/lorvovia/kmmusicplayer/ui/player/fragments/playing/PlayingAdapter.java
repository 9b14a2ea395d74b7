/*
 * Shows the player's queue as a list, one row per song, and marks the song MusicPlayer reports as
 * current. That row shows the raw playing_icon while playing and a still icon while paused. The
 * adapter keeps the list it is given by reference, so the owner can refill that list and call
 * notifyDataSetChanged. setSongs instead swaps in a new list. Binding goes through
 * BaseViewHolder.setPosition, which the ViewHolder overrides to fill in the title, artist, cover
 * and indicator, and to make a tap play that row's song.
 */
package com.lorvovia.kmmusicplayer.ui.player.fragments.playing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.List;

/**
 * Queue
 */
public class PlayingAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Kept by reference. The owner may clear and refill this same list and then notify. setSongs
     * replaces the reference and notifies by itself.
     */
    private List<Song> songs;


    public PlayingAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it; the RecyclerView adds the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_playing_song, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Call bind() method of ViewHolder class
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Inner rather than static, so each holder reads the adapter's current songs and context when
     * it binds.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.iv_item_song_playing)
        ImageView ivItemSongPlaying;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindData() {
            // Blanks only the three text fields; the cover and the playing indicator keep whatever
            // they last showed.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);

            // Set current song on view
            final Song song = songs.get(position);

            tvItemSongTitle.setText(song.title);
            tvItemSongArtist.setText(song.artistName);

            String path = song.data;
            // The cover is loaded from the song's file path, song.data.
            MediaUtils.loadImageFile(context, path, ivItemSongAvatar);

            // Show the playing indicator on the current song
            if (MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
                // Rows are matched to the current song by data path. If the same file is queued
                // twice, for example at positions 2 and 7, both rows show the indicator.
                ivItemSongPlaying.setVisibility(View.VISIBLE);
                if (MusicPlayer.isPlaying()) {
                    // Runs on every bind, so a refresh after a play-state change swaps between
                    // this raw resource and the still music2 drawable.
                    Glide.with(context).load(R.raw.playing_icon).into(ivItemSongPlaying);
                } else {
                    ivItemSongPlaying.setImageResource(R.drawable.music2);
                }
            } else {
                // Holders are reused, so a row that earlier showed the current song must hide its
                // indicator here.
                ivItemSongPlaying.setVisibility(View.GONE);
            }

            // The listener is set again on each bind so that it captures this row's Song object,
            // and a tap plays that object directly.
            itemView.setOnClickListener(view ->
                    MusicPlayer.playSong(song));

        }
    }
}
