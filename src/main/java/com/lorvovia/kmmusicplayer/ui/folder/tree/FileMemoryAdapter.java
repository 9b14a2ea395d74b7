/*
 * Shows the entries of a folder as RecyclerView rows, using one of two layouts for each entry.
 * getItemViewType picks the song layout when an entry's song is set and the plain file layout
 * otherwise. createHolder inflates the matching holder, and binding calls that holder's
 * setPosition, which reads the entry from the shared files list and fills the row. Plain rows
 * report taps to the FileItemListener and song rows to the SongClickListener; song rows also ask
 * MusicPlayer whether they hold the current song, to mark it as playing or paused.
 */
package com.lorvovia.kmmusicplayer.ui.folder.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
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
import com.lorvovia.kmmusicplayer.data.models.FileInfo;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.base.BaseViewHolder;
import com.lorvovia.kmmusicplayer.ui.songs.SongClickListener;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;

public class FileMemoryAdapter extends RecyclerView.Adapter {
    /**
     * Both holder types read this list by position, so it must match what the RecyclerView was
     * last told through notifyDataSetChanged.
     */
    private List<FileInfo> files;
    private FileItemListener fileListener;
    private SongClickListener songListener;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder returns only ViewHolder or SongViewHolder, both
        // BaseViewHolder subclasses.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public FileMemoryAdapter(Context context, List<FileInfo> files, FileItemListener fileListener, SongClickListener songListener) {
        this.context = context;
        this.files = files;
        this.songListener = songListener;
        this.fileListener = fileListener;
    }

    /**
     * Stores the given list reference as is and redraws every row, since no finer change
     * information is passed.
     */
    public void updateFiles(List<FileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    // 1 marks entries that carry a song, 0 folders and other files
    @Override
    public int getItemViewType(int position) {
        FileInfo file = this.files.get(position);
        if (file.song != null)
            return 1;
        return 0;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 1 falls through to the plain file layout, matching
        // getItemViewType's 0.
        if (viewType == 1) {
            return new SongViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_song,
                    parent, false));
        }
        return new ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_media_list,
                parent, false));
    }

    public void bindViewHolder(BaseViewHolder holder, final int position) {
        // Both holder subclasses override setPosition, calling super first and then filling their
        // views for this position.
        holder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.item_size)
        TextView itemSizeCount;
        @BindView(R.id.item_more_option)
        ImageView moreOption;
        @BindView(R.id.item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.item_create_time)
        TextView timeCreate;
        @BindView(R.id.item_name_folder)
        TextView title;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * timeCreate and itemSizeCount are optional bindings and may be null in this layout, so
         * they are checked here and in setPosition.
         */
        @Override
        protected void bindData() {
            this.title.setText("");
            if (this.timeCreate != null) {
                this.timeCreate.setText("");
            }
            if (this.itemSizeCount != null) {
                this.itemSizeCount.setText("");
            }
        }

        @Override
        public void setPosition(final int position) {
            super.setPosition(position);
            // The entry and position are captured by the click lambdas below, so each tap reports
            // the data of the most recent bind.
            FileInfo item = FileMemoryAdapter.this.files.get(position);
            String path = item.getPath();
            this.title.setText(item.getName());
            // An entry counts as a folder if either its flag or the file system says so. Non-audio
            // files get no thumbnail, and a recycled row's previous image is cleared.
            if (!item.isDirectory && !new File(item.getPath()).isDirectory()) {
                if (DocumentUtils.isAudioFile(path)) {
                    Glide.with(FileMemoryAdapter.this.context).load(R.drawable.ic_music_default).into(this.thumbnail);
                } else {
                    Glide.clear(this.thumbnail);
                }
            } else {
                Glide.with(FileMemoryAdapter.this.context).load(R.drawable.ic_folder).into(this.thumbnail);
            }
            if (this.timeCreate != null) {
                this.timeCreate.setText(DocumentUtils.getFileDate(path, DocumentUtils.getDateFormat(FileMemoryAdapter.this.context)));
            }
            // A folder shows how many entries it holds, a file its size.
            if (this.itemSizeCount != null) {
                // File.list() returns null for a path that is not a directory or can't be read. A
                // folder with 3 entries shows "3", while a plain file gets null here and shows its
                // byte length formatted by Formatter.
                String[] children = new File(path).list();
                this.itemSizeCount.setText(children != null ? String.valueOf(children.length) : Formatter.formatFileSize(FileMemoryAdapter.this.context, new File(path).length()));
            }
            // Listeners are set again on every bind so that a recycled row never reports the entry
            // it showed before.
            this.moreOption.setOnClickListener(view -> {
                // With no FileItemListener given, taps on the row are ignored.
                if (FileMemoryAdapter.this.fileListener != null) {
                    FileMemoryAdapter.this.fileListener.onMoreOptionClick(view, item, position);
                }
            });
            this.itemView.setOnClickListener(view -> {
                if (FileMemoryAdapter.this.fileListener != null) {
                    FileMemoryAdapter.this.fileListener.onItemClick(view, item, position);
                }
            });
        }
    }

    /**
     * Row for an entry whose song is set. setPosition reads song without a null check, so this holder
     * relies on the view type routing.
     */
    public class SongViewHolder extends BaseViewHolder {
        @BindView(R.id.ib_item_song_more)
        ImageButton ibItemSongMore;
        @BindView(R.id.iv_item_normal)
        ImageView ivItemNormal;
        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.iv_item_song_visualization)
        ImageView ivItemSongVisualization;
        @BindView(R.id.rl_song)
        RelativeLayout rlSong;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;

        public SongViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void bindData() {
            // Blanks the text fields and resets the icon to the normal wave drawable.
            this.tvItemSongTitle.setText("");
            this.tvItemSongArtist.setText("");
            this.tvItemSongDuration.setText("");
            this.ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void setPosition(final int position) {
            super.setPosition(position);
            Song song = FileMemoryAdapter.this.files.get(position).song;
            // The song's data value is passed to MediaUtils.loadImageFile to fill the avatar
            // image.
            String data = song.getData();
            MediaUtils.loadImageFile(FileMemoryAdapter.this.context, data, this.ivItemSongAvatar);
            this.tvItemSongTitle.setText(song.getTitle());
            this.tvItemSongArtist.setText(song.getArtistName());
            this.tvItemSongDuration.setText(MediaUtils.formatDuration(song.getDuration()));
            this.ivItemNormal.setImageResource(R.drawable.music_wave);
            // There are three cases, matched on cursorId against MusicPlayer's current song.
            // Current and playing shows the animated R.raw.wave through Glide. Current but not
            // playing shows the static active wave. Any other song shows the normal icon.
            if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Playing : " + song.getTitle());
                // Both visibilities are set in every branch because a recycled row may still show
                // the other state.
                this.ivItemNormal.setVisibility(View.GONE);
                this.ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(FileMemoryAdapter.this.context).load(R.raw.wave).into(this.ivItemSongVisualization);
            } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
                DebugLog.loge("Pause : " + song.getTitle());
                this.ivItemSongVisualization.setVisibility(View.VISIBLE);
                this.ivItemNormal.setVisibility(View.GONE);
                this.ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                this.ivItemSongVisualization.setVisibility(View.GONE);
                this.ivItemNormal.setVisibility(View.VISIBLE);
            }
            this.ibItemSongMore.setOnClickListener(v -> {
                if (FileMemoryAdapter.this.songListener != null) {
                    // The button is tagged with -1L before it is handed to the listener as v.
                    v.setTag(-1L);
                    FileMemoryAdapter.this.songListener.onSongMoreClick(v, song, position);
                }
            });
            this.itemView.setOnClickListener(v -> {
                // With no SongClickListener given, taps on a song row are ignored.
                if (FileMemoryAdapter.this.songListener != null) {
                    FileMemoryAdapter.this.songListener.onSongClick(song, position);
                }
            });
        }
    }
}
