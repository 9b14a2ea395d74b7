/*
 * Shows the current song's title, artist, elapsed time and progress, and turns clicks on its
 * buttons into MusicPlayer calls. initView inflates the controls layout, binds its views,
 * registers with EventBus and fetches the database helper. refreshSongInfo then pulls the current
 * song from MusicPlayer and redraws every control. Playback listener callbacks and bus events
 * re-run that refresh. Meanwhile a Handler-posted runnable polls the play position every 250 ms
 * for as long as MusicPlayer reports playing, and onDestroy undoes both the bus registration and
 * the polling.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.events.ItemHolder;
import com.lorvovia.kmmusicplayer.playback.PlayerState;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.listeners.PlaybackListener;
import com.lorvovia.kmmusicplayer.ui.base.views.BaseCustomView;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerView extends BaseCustomView implements PlaybackListener {


    /**
     * Song last read from MusicPlayer. It is null until one is current, and while it is null the
     * favorite button returns without acting.
     */
    private Song currentSong;
    /**
     * Length taken from currentSong; the poller uses it as the total when converting a position to
     * a percentage.
     */
    private long duration;
    private GreenDAOHelper dbHelper;

    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.ll_song_title)
    LinearLayout llSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.ll_song_artist)
    LinearLayout llSongArtist;
    @BindView(R.id.rl_song_info)
    LinearLayout rlSongInfo;

    //1. playback control view
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.ib_play)
    ImageButton ibPlay;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.ib_favorite)
    ImageView ibFavorite;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.ib_repeat)
    ImageView ibRepeat;

    @BindView(R.id.ib_add_song_to_playlist)
    ImageView ivAddSongToPlaylist;
    @BindView(R.id.rl_control_music)
    RelativeLayout rlControlMusic;

    /**
     * Bound to the looper of the thread that constructs this view; it carries the progress poller.
     */
    private Handler handler = new Handler();
    private Context context;
    private View controlsView;

    public PlayingPlayerView(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        // The host activity supplies the context for inflation, colors and toasts.
        context = getBaseActivity();
        // Inflated without a parent and then added to this view, so the layout root's own layout
        // attributes are dropped and addView gives it default params.
        controlsView = LayoutInflater.from(context).inflate(R.layout.subview_playing_player_controls, null);
        this.addView(controlsView);
        // Binding must follow inflation because views are looked up inside controlsView; every
        // bound field is null before this.
        ButterKnife.bind(this, controlsView);
        // Paired with the unregister in onDestroy; without it onMusicEvent and onMessageEvent
        // never fire.
        EventBus.getDefault().register(this);
        // Assigned before setupViews because the refresh it triggers reads favorites through
        // dbHelper.
        dbHelper = DatabaseManager.getInstance().getHelper();
        setupViews();
    }

    private void setupViews() {
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.white), PorterDuff.Mode.MULTIPLY);
        sbProgress.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.green_common), PorterDuff.Mode.SRC_IN);
        // The bar works on a 0 to 100 percent scale, not on milliseconds.
        sbProgress.setProgress(0);
        sbProgress.setMax(100);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromuser) {
                // Only user drags seek. Progress set by the poller also arrives here with fromuser
                // false and is ignored, which keeps the poller from seeking.
                if (fromuser) {
                    // Maps percent back to milliseconds: progress 50 with a 200000 ms duration
                    // seeks to 100000 ms. Multiplying before dividing matters, since progress /
                    // 100 in integer math is 0 for anything under 100.
                    int newposition = progress * MusicPlayer.getDuration() / 100;
                    MusicPlayer.seekTo(newposition);
                    tvPosition.setText(MediaUtils.formatDuration(newposition));
                }
            }

            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            public void onStopTrackingTouch(SeekBar seekbar) {
            }
        });

        refreshSongInfo();

    }


    private void refreshSongInfo() {
        // Always re-reads the song from MusicPlayer, so each callback that calls this picks up a
        // track change.
        currentSong = MusicPlayer.getCurrentSong();
        // With no current song nothing is redrawn and the poller is not started, so the previous
        // texts stay in place.
        if (currentSong != null) {
            duration = currentSong.duration;
            //-- set meta info
            tvSongTitle.setText(currentSong.title);
            // A TextView only runs a marquee ellipsize while selected; this has no visible effect
            // if the layout sets no marquee.
            tvSongTitle.setSelected(true);

            tvSongArtist.setText(currentSong.artistName);
            tvDuration.setText(MediaUtils.formatDuration(duration));

            refreshControls();
            startProgressUpdates();
        }
    }


    /**
     * Poller that redraws the elapsed time and bar, then reposts itself after 250 ms only while
     * playing. Once playback stops the chain ends, and startProgressUpdates must restart it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int position = MusicPlayer.getPosition();
            // Positions under one second show the default_position string instead of a formatted
            // time.
            if (position < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(MediaUtils.formatDuration(position));
            }
            sbProgress.setProgress(MediaUtils.computeProgressPercent(position, duration));
            if (MusicPlayer.isPlaying()) {
                handler.postDelayed(this, 250);
            }
        }
    };


    /**
     * Redraws the favorite, play, shuffle and repeat icons from the database and MusicPlayer
     * state.
     */
    private void refreshControls() {
        // The null checks keep the database lookup from running without a song id; in those cases
        // the inactive icon is shown.
        if (currentSong != null && currentSong.getId() != null
                && dbHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
        }

        if (MusicPlayer.isPlaying())
            ibPlay.setImageResource(R.drawable.ic_pause_max);
        else
            ibPlay.setImageResource(R.drawable.ic_play_max);

        // Shuffle mode 1 is drawn as on; any other value is drawn as off.
        if (MusicPlayer.getShuffleMode() == 1)
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        else
            ibShuffle.setImageResource(R.drawable.ic_no_shuffter);

        // For REPEAT ALL/ONE
        switch (MusicPlayer.getRepeatMode()) {
            // Modes 0, 1 and 2 map to the off, all and one icons; any other value matches no case
            // and keeps the previous icon.
            case 0:
                ibRepeat.setImageResource(R.drawable.ic_no_repeat);
                break;
            case 1:
                ibRepeat.setImageResource(R.drawable.ic_repeat_all);
                break;
            case 2:
                ibRepeat.setImageResource(R.drawable.ic_repeat_one);
                break;
        }
    }

    /**
     * Clears any pending poller before posting a new one, so repeated calls from each refresh and
     * each STARTED event never leave two chains running. The first tick comes 250 ms after the
     * call.
     */
    public void startProgressUpdates() {
        // handler is set at construction, so this branch only matters if it is later set to null.
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(progressRunnable);
        handler.postDelayed(progressRunnable, 250);
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        refreshSongInfo();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        // An exception while removing the callback is logged rather than thrown, so disconnect
        // handling does not crash the view.
        try {
            handler.removeCallbacks(progressRunnable);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Queue, metadata and play-state changes all take the same full refresh path, which also
     * restarts the poller when a song is present.
     */
    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        refreshSongInfo();
    }

    @Override
    public void onPlayingMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        refreshSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        refreshSongInfo();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        // Same mapping as refreshControls: 0, 1 and 2 pick the off, all and one icons, and other
        // values leave the icon unchanged.
        switch (MusicPlayer.getRepeatMode()) {
            case 0:
                ibRepeat.setImageResource(R.drawable.ic_no_repeat);
                break;
            case 1:
                ibRepeat.setImageResource(R.drawable.ic_repeat_all);
                break;
            case 2:
                ibRepeat.setImageResource(R.drawable.ic_repeat_one);
                break;

        }
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        boolean shuffleOn = MusicPlayer.getShuffleMode() == 1;
        if (shuffleOn) {
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        } else {
            ibShuffle.setImageResource(R.drawable.ic_no_shuffter);
        }
    }

    /**
     * Toggles favorite membership of the current song, changing the icon before the database
     * write.
     */
    @OnClick(R.id.ib_favorite)
    void onFavoriteCurrentSong() {
        if (currentSong == null)
            return;
        // Removal writes through dbHelper and shows a toast, while adding goes through
        // MusicPlayer.addToFavorites with no toast here.
        if (dbHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
            dbHelper.removeSongOutFavorite(currentSong.getId());
            MediaUtils.showToast(context, R.string.msg_removed_song_to_favorite);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            MusicPlayer.addToFavorites(currentSong);
        }
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        // The icon is not changed here; onShuffleModeChanged or refreshControls redraws it.
        MusicPlayer.toggleShuffle();
    }

    @OnClick(R.id.ib_repeat)
    void onSetRepeatMode() {
        MusicPlayer.toggleRepeat();
    }

    @OnClick(R.id.ib_add_song_to_playlist)
    void onAddSongToPlaylist() {
        // Only a PlayerActivity host handles this, passing along the button view; under any other
        // activity the click does nothing.
        if (getBaseActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getBaseActivity()).addToPlaylist(ivAddSongToPlaylist);
        }
    }

    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        MusicPlayer.playPrevious();
    }

    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        MusicPlayer.playNext();
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        // Chooses pause or play from the current state; the play icon is not changed here but in
        // refreshControls.
        if (MusicPlayer.isPlaying())
            MusicPlayer.pause();
        else
            MusicPlayer.play();
    }

    //------------------------------------------
    //-- register event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(ItemHolder event) {
        // The three start-up states refresh currentSong so favorite clicks act on the newly loaded
        // track.
        if (event.getItem() == PlayerState.PREPARING
                || event.getItem() == PlayerState.PREPARED
                || event.getItem() == PlayerState.STARTED) {
            currentSong = MusicPlayer.getCurrentSong();
        }
        // STARTED restarts the poller, which stops reposting whenever playback is not running;
        // COMPLETED redraws everything.
        if (event.getItem() == PlayerState.STARTED) {
            startProgressUpdates();
        } else if (event.getItem() == PlayerState.COMPLETED) {
            refreshSongInfo();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // On PLAYLIST_CHANGED, such as the one posted by PlaylistPresenter.addSongToPlaylist, the
        // favorite icon is recomputed from the database. With no current song it shows inactive.
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            if (currentSong == null
                    || !dbHelper.isExistSongInFavorites(currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable.ic_favorite);
            } else {
                ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering stops bus deliveries to a destroyed view, and removing the callback ends
        // the poller so it no longer touches its views.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Media store changes need no redraw in this view.
     */
    @Override
    public void onMediaStoreChanged() {
    }

}
