/*
 * Feeds the shared album list into a RecyclerView and inflates either a grid or a list item layout
 * for each holder. Each bind is handed to the holder's setPosition. That method fills the name,
 * artist, track count and art, and wires the row and more-button clicks to the AlbumClickListener.
 * The grid flag must be set before holders are created, because it only affects newly inflated
 * views.
 */
package com.lorvovia.kmmusicplayer.ui.album.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.OnSingleClickListener;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Album> albums;

    private AlbumClickListener listener;

    /**
     * Read only in createHolder, so changing it has no effect on holders that already exist until
     * the RecyclerView inflates new ones.
     */
    private boolean gridLayout = false;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseViewHolder) holder, position);
    }

    public AlbumAdapter(Context context, List<Album> albums,
                        AlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    public void setGridLayout(boolean gridLayout) {
        this.gridLayout = gridLayout;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // The choice is made per holder. With gridLayout true a holder gets item_album, otherwise
        // item_album_list, and the views missing from that layout stay null in the holder.
        return new ViewHolder(inflater.inflate(gridLayout ?
                R.layout.item_album : R.layout.item_album_list, parent, false));
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        // Binding is done entirely by the holder's setPosition override, which reads the album
        // from the adapter's list at that index.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        // The list is the same instance the caller passed in, so in-place changes to it show up
        // here once notifyDataSetChanged is called.
        return albums.size();
    }

    //region viewHolder
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_album_art) ImageView ivItemAlbumArt;
        @BindView(R.id.tv_song_count) TextView tvSongCount;
        @BindView(R.id.tv_item_album_name) TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info) TextView tvItemAlbumInfo;
        @BindView(R.id.ib_item_album_more_list) ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData() {
            // Resets the texts to blank values. The song count is reset to "0", and only when the
            // current layout has that view.
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if(tvSongCount != null) tvSongCount.setText("0");
        }

        @Override
        public void setPosition(int position) {
            final Album album = albums.get(position);
            // Falls back to the default album drawable when the album has no usable art.
            MediaUtils.loadImage(context, album.getAlbumArtUri(),
                    R.drawable.ic_img_album_default, ivItemAlbumArt);

            // String.valueOf turns a null name or artist into the text "null" rather than
            // throwing.
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            tvItemAlbumInfo.setText(String.valueOf(album.getArtistName()));
            if(tvSongCount != null) tvSongCount.setText(String.valueOf(album.getNoOfTracks()));

            // A new listener replaces the previous one on every bind, so a recycled row always
            // reports the album it currently shows. The single-click wrapper filters out repeated
            // taps.
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onAlbumItemClick(album);
                    }
                }
            });

            if(ibItemAlbumMore != null) {
                // The lambda captures the album and the position from this bind, and both are
                // passed to onAlbumMenuClick.
                ibItemAlbumMore.setOnClickListener((v) -> {
                    if (listener != null) {
                        listener.onAlbumMenuClick(v, album, position);
                    }
                });
            }
        }
    }
    //endregion
}
