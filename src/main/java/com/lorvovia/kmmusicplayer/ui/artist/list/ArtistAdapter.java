/*
 * Feeds artist rows to a RecyclerView from a list it shares with its owner, so whatever the owner
 * puts in that list shows once the owner notifies the adapter. onBindViewHolder calls setPosition
 * through the BaseViewHolder type, and the row holder overrides it to fill the name and counts
 * itself. Row taps and menu taps go to the listener, and nothing is sent while it is null.
 */
package com.lorvovia.kmmusicplayer.ui.artist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.OnSingleClickListener;

import java.util.List;

/**
 * Adapter over the artist list owned by the fragment; the owner notifies it after refilling.
 */
public class ArtistAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The same list object the owner passes in; getItemCount and setPosition read it at bind time
     * rather than from a snapshot.
     */
    private List<Artist> artists;

    private ArtistItemListener listener;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistItemListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView, not the inflater, adds the
        // row to parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).setPosition(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_item_artist_name) TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info) TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more) ImageButton ibItemArtistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData() {
            // Only blanks both texts; the real values are written in setPosition.
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void setPosition(int position) {
            super.setPosition(position);
            // position must be inside the shared list, so the list must not shrink without the
            // owner notifying the adapter, or get throws.
            final Artist artist = artists.get(position);
            tvItemArtistName.setText(String.valueOf(artist.getArtistName()));
            // e.g. "2 albums, 14 songs"
            tvItemArtistInfo.setText(artist.getNoOfAlbums()
                    + context.getString(artist.getNoOfAlbums() == 1 ? R.string.info_album_one : R.string.info_album_multi)
                    + artist.getNoOfTracks()
                    + context.getString(artist.getNoOfTracks() == 1 ? R.string.info_song_one : R.string.info_song_multi));

            // Listeners are replaced on every bind, so a recycled row reports the artist it now
            // shows, together with the position captured at this bind.
            itemView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        listener.onArtistItemClick(v, artist, position);
                    }
                }
            });
            // Menu taps go straight through, without the OnSingleClickListener wrapper that the
            // row click uses.
            ibItemArtistMore.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onArtistMenuClick(v, artist);
                }
            });
        }
    }
}
