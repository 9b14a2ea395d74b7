/*
 * Shows songs as rows with title, artist and artwork, and lets the user toggle any row in or out
 * of a shared selection. Creating a holder inflates the row layout, and binding passes the
 * position to the holder. The holder's setPosition fills the views and sets the check mark from
 * selectedSongs. Clicking either the checkbox or the row toggles the song and refreshes every row,
 * so the marks stay in step. getSelectedSongs returns that same live list, in the order the songs
 * were picked.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.playlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends RecyclerView.Adapter {

    private List<Song> songs;
    /**
     * Holds selected songs in the order they were toggled on; contains and remove match them
     * through Song's equals.
     */
    private List<Song> selectedSongs = new ArrayList<>();
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are made, and it
        // always returns this adapter's ViewHolder.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_song_select, parent, false);
        return new ViewHolder(v);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int pos) {
        holder.setPosition(pos);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.cb_item_song_selected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.iv_item_add_song_chosen)
        ImageView ivSongSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindData() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void setPosition(int pos) {
            super.setPosition(pos);
            final Song song = songs.get(pos);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());

            MediaUtils.loadImageFile(context, song.getData(), ivItemSongAvatar);

            // Both the chosen icon and the checkbox are set in each branch because recycled rows
            // still show the state of the song they held before.
            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
                cbItemSongSelected.setChecked(true);
            } else {
                ivSongSelected.setVisibility(View.GONE);
                cbItemSongSelected.setChecked(false);
            }

            // The listeners are set again on every bind so that they capture this row's song. The
            // checkbox and the whole row share the same toggle, and notifyDataSetChanged rebinds
            // all rows so the icons match the new selection.
            cbItemSongSelected.setOnClickListener((View v) -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                notifyDataSetChanged();
            });

            itemView.setOnClickListener((View v) -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                notifyDataSetChanged();
            });
        }
    }
}
