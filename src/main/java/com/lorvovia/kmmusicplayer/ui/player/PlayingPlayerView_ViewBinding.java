/*
 * Wires PlayingPlayerView's annotated fields and click handlers to views found under a given root.
 * The constructor looks up each view by id and casts it into the target's field. Each clickable
 * view also gets a debouncing listener that forwards to the matching handler method, and is kept
 * in a private field. unbind reverses this by clearing the target's fields and the listeners, and
 * it may be called only once.
 */
package com.lorvovia.kmmusicplayer.ui.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;

public class PlayingPlayerView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  private PlayingPlayerView target;

  /**
   * These hold each clicked view so unbind can remove its listener, including prev and next, which
   * have no field on the target.
   */
  private View viewPlay;

  private View viewFavorite;

  private View viewShuffle;

  private View viewRepeat;

  private View viewAddSongToPlaylist;

  private View viewPrev;

  private View viewNext;

  /**
   * source is the root searched for each id; PlayingPlayerView passes its inflated controls
   * layout. A missing id or a view of the wrong type throws, and the quoted description names the
   * field or method in the error message.
   */
  public PlayingPlayerView_ViewBinding(final PlayingPlayerView target, View source) {
    this.target = target;

    // Reused for each clickable view: found once, cast into the field, stored, then given a
    // listener.
    View view;
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.llSongTitle = Utils.findRequiredViewAsType(source, R.id.ll_song_title, "field 'llSongTitle'", LinearLayout.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.llSongArtist = Utils.findRequiredViewAsType(source, R.id.ll_song_artist, "field 'llSongArtist'", LinearLayout.class);
    target.rlSongInfo = Utils.findRequiredViewAsType(source, R.id.rl_song_info, "field 'rlSongInfo'", LinearLayout.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, R.id.ib_play, "field 'ibPlay'", ImageButton.class);
    viewPlay = view;
    // The debouncing listener drops further clicks until the re-enable it posts to the view has
    // run, so a rapid double tap calls onPlayCurrentSong once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayCurrentSong();
      }
    });
    // progressBar and rlControlMusic are looked up only as fields; no click handler is attached to
    // them.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ib_favorite, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
    target.ibFavorite = Utils.castView(view, R.id.ib_favorite, "field 'ibFavorite'", ImageView.class);
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavoriteCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.ib_shuffle, "field 'ibShuffle'", ImageView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
    target.ibRepeat = Utils.castView(view, R.id.ib_repeat, "field 'ibRepeat'", ImageView.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRepeatMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist' and method 'onAddSongToPlaylist'");
    target.ivAddSongToPlaylist = Utils.castView(view, R.id.ib_add_song_to_playlist, "field 'ivAddSongToPlaylist'", ImageView.class);
    viewAddSongToPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    target.rlControlMusic = Utils.findRequiredViewAsType(source, R.id.rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
    // Prev and next have no target field; only their listeners are set, so the description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.ib_prev, "method 'onPlayPrevSong'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_next, "method 'onPlayNextSong'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNextSong();
      }
    });
  }

  /**
   * Clears fields in the same order the constructor set them. The target reference is dropped
   * first, so a repeat call fails at the null check.
   */
  @Override
  public void unbind() {
    PlayingPlayerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSongTitle = null;
    target.llSongTitle = null;
    target.tvSongArtist = null;
    target.llSongArtist = null;
    target.rlSongInfo = null;
    target.tvPosition = null;
    target.sbProgress = null;
    target.tvDuration = null;
    target.rlProgress = null;
    target.ibPlay = null;
    target.progressBar = null;
    target.ibFavorite = null;
    target.ibShuffle = null;
    target.ibRepeat = null;
    target.ivAddSongToPlaylist = null;
    target.rlControlMusic = null;

    // Detaching listeners stops the views from calling into the target after unbinding.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewAddSongToPlaylist.setOnClickListener(null);
    viewAddSongToPlaylist = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
