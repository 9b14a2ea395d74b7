/*
 * Lists playlists as checkable rows so the user can pick where songs go. Each row shows a default
 * image, the playlist name and a checkbox whose state comes from selectedPlaylistIds. Tapping the
 * row or the checkbox toggles the id in that list and then redraws every row. The playlist with
 * excludedPlaylistId cannot be chosen: its checkbox is disabled and a tap only shows a toast.
 * Callers read the picks through getSelectedPlaylistIds.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.addsong.song;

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
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context                context;

    private List<Playlist>         playlists;
    /**
     * Ids of the checked playlists. This list is the only selection state, since recycled rows are
     * redrawn from it rather than from their checkboxes.
     */
    private List<Long>             selectedPlaylistIds   = new ArrayList<>();
    // Playlist the songs come from; it can't be picked as a target (-1 = none)
    private long                   excludedPlaylistId    = -1L;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long excludedPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.excludedPlaylistId = excludedPlaylistId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.item_playlist_add_song, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All row drawing happens in the ViewHolder's setPosition override.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.tv_item_song_to_pl_name)
        TextView  tvItemSongToPlName;
        @BindView(R.id.cb_item_playlist_selected)
        CheckBox  cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);
            Playlist playlist = playlists.get(position);

            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            tvItemSongToPlName.setText(playlist.getPlaylistName());

            // Set both ways because the holder may be recycled from a row that was checked.
            if (selectedPlaylistIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }

            // Enabled is also reset both ways, so a recycled holder that showed the excluded row
            // doesn't stay disabled.
            if (excludedPlaylistId != -1L && excludedPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }

            cbItemPlaylistSelected.setOnClickListener(view -> {
                if (excludedPlaylistId != -1L && excludedPlaylistId == playlist.getId()) {
                    MediaUtils.showToast(context, R.string.msg_add_playlist_to_self);
                    return;
                }
                if (selectedPlaylistIds.contains(playlist.getId())) {
                    // Removes the id by value, not by index.
                    selectedPlaylistIds.remove(playlist.getId());
                } else {
                    selectedPlaylistIds.add(playlist.getId());
                }
                // Redraws every row so each checkbox matches the list.
                notifyDataSetChanged();
            });
            // Tapping anywhere on the row acts like tapping the checkbox, including the toast for
            // the excluded playlist. The row stays tappable here even though that checkbox is
            // disabled.
            itemView.setOnClickListener(view -> {
                if (excludedPlaylistId != -1L && excludedPlaylistId == playlist.getId()) {
                    MediaUtils.showToast(context, R.string.msg_add_playlist_to_self);
                    return;
                }
                if (selectedPlaylistIds.contains(playlist.getId())) {
                    selectedPlaylistIds.remove(playlist.getId());
                } else {
                    selectedPlaylistIds.add(playlist.getId());
                }
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Hands out the live list, so later taps still change what the caller holds.
     */
    public List<Long> getSelectedPlaylistIds() {
        return selectedPlaylistIds;
    }
}
