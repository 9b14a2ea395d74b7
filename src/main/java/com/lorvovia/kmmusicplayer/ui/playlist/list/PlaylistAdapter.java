/*
 * Lays out playlists for a RecyclerView in two sections, each under its own header row: first the
 * leading run of playlists that are favorite or have a negative id, then the rest. getItemViewType
 * recomputes headerPosition, the adapter position of the second header, on every call. Both
 * holders' setPosition read that field to map adapter positions to list indexes and to count each
 * section. The playlists list is held by reference, so the caller can change it and then notify
 * the adapter; clicks go to a listener that may be null.
 */
package com.lorvovia.kmmusicplayer.ui.playlist.list;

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
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Playlist;
import com.lorvovia.kmmusicplayer.pservices.loaders.LastAddedSongs;
import com.lorvovia.kmmusicplayer.pservices.loaders.MostPlayedHelper;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.OnSingleClickListener;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder>
{
	private Context	  context;
	private List<Playlist> playlists;
	private PlaylistItemListener listener;
	// Position of the "user playlists" header; the "system playlists" header is always at 0
	private int headerPosition =0;
	public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistItemListener listener)
	{
		this.context = context;
		this.playlists = playlists;
		this.listener = listener;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// 1: playlist row, 0: section header
		if(viewType==1) {
			return new ViewHolder(LayoutInflater.from(context)
					.inflate(R.layout.item_playlist, parent, false));
		}
		else {
			return new HViewHolder(LayoutInflater.from(context)
					.inflate(R.layout.item_playlist_header, parent, false));
		}
	}
	/**
	 * headerPosition starts at 1 and grows by one for each leading favorite or negative-id
	 * playlist, stopping at the first other one; e.g. [id -1, id -2, favorite, user A] gives 4, so
	 * positions 0 and 4 are headers.
	 */
	@Override
	public int getItemViewType(int position) {
		headerPosition=1;
		for(int i=0;i<playlists.size();i++)
		{
			Playlist playlist=playlists.get(i);
			if(playlist.getFavorite()|| playlist.getId()<0)
			{
				headerPosition++;
			}
			else {
				break;
			}
		}
		if(position ==0 ||position ==headerPosition)
		{
			return 0;
		}
		return 1;
	}
	/**
	 * Binding relies on headerPosition having been set by getItemViewType for the current data,
	 * which RecyclerView calls before binding a position.
	 */
	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position)
	{
		holder.setPosition(position);
	}

	/**
	 * An empty list shows no headers at all; otherwise both headers show even if a section is
	 * empty, e.g. three smart playlists give 5 rows, with an empty user header at position 4.
	 */
	@Override
	public int getItemCount()
	{
		// Two extra rows for the section headers
		return playlists.size() > 0 ? playlists.size() + 2 : 0;
	}
	public class ViewHolder extends BaseViewHolder
	{
		@BindView(R.id.iv_playlist_art)
		ImageView	ivPlaylistArt;
		@BindView(R.id.tv_playlist_name)
		TextView	tvPlaylistName;
		@BindView(R.id.tv_playlist_info)
		TextView	tvPlaylistInfo;
		@BindView(R.id.ib_item_playlist_more)
		ImageButton	ibItemPlaylistMore;

		public ViewHolder(View view)
		{
			super(view);
			ButterKnife.bind(this, view);
		}

		@Override
		protected void bindData()
		{
			tvPlaylistName.setText("");
			tvPlaylistInfo.setText("");
		}

		@Override
		public void setPosition(int position)
		{
			super.setPosition(position);
            Playlist playlist=null;
            // Skip the header rows that precede this position
            if(position>headerPosition) {
                // E.g. with headerPosition 4, position 1 maps to index 0 and position 5 maps to
                // index 3.
                playlist = playlists.get(position - 2);
            }
            else {
                playlist = playlists.get(position - 1);
            }
			int        count;
			// Smart playlists have negative ids
			if (playlist.getId() == -3L) {
				count = LastAddedSongs.getLastAddedSongs(context).size();
			} else if (playlist.getId() == -2L) {
				count = MostPlayedHelper.getMostPlayedSongs(context).size();
			} else if (playlist.getId() == -1L) {
				count = (int) DatabaseManager.getInstance().getHelper().getSongCountInHistory();
			} else {
				count = playlist.getSongShowInPlaylist().size();
			}

			// Zero and one both take the singular string.
			String info = count + " ";
			if (count <= 1) {
				info += context.getString(R.string.info_song_one);
			} else {
				info += context.getString(R.string.info_song_multi);
			}
			// An empty path is passed when the playlist has no song avatar; the default playlist
			// drawable is given as the placeholder.
			MediaUtils.loadImageFileWithPlaceholder(context, (playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : ""), R.drawable.ic_img_playlist_default, ivPlaylistArt);
			tvPlaylistName.setText(playlist.getPlaylistName());
			tvPlaylistInfo.setText(info);
			// playlist is reassigned above, so it is copied into a local the click lambdas can
			// capture; position is the one from this bind.
			Playlist selected = playlist;
			ibItemPlaylistMore.setOnClickListener((v) -> {
				if (listener != null) {
					listener.showPlaylistMenu(v, selected, position);
				}
			});
			itemView.setOnClickListener(new OnSingleClickListener()
			{
				@Override
				public void onSingleClick(View v)
				{
					if (listener != null) {
						listener.openPlaylist(selected);
					}
				}
			});
		}
	}

    public class HViewHolder extends BaseViewHolder
    {
        @BindView(R.id.title)
        TextView tvTitle;
        public HViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void bindData()
        {
            tvTitle.setText("");
        }

        @Override
        public void setPosition(int position)
        {
            super.setPosition(position);
            if (position==0)
            {
                // The system count is headerPosition - 1 and the user count is the rest, e.g.
                // headerPosition 4 with 5 playlists gives 3 and 2.
                tvTitle.setText(context.getString(R.string.s_system_playlists)+" ("+(headerPosition-1)+")");
            }
            else {
                tvTitle.setText(context.getString(R.string.s_user_playlists)+" ("+(playlists.size()-headerPosition+1)+")");
            }
        }
    }
}
