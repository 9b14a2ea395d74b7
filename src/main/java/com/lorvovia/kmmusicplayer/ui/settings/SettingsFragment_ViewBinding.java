/*
 * Looks up every settings view in the fragment's root with ButterKnife's Utils, stores typed
 * references in the fragment's fields and attaches listeners that forward to the fragment's
 * handler methods; unbind reverses all of it. The base binding is set up first in the constructor
 * and cleared last in unbind, so its views are bound for longer than these on both ends.
 */
package com.lorvovia.kmmusicplayer.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment_ViewBinding;

/**
 * Binds the settings rows: their fields, clicks, switch changes and the two switches whose touch
 * is consumed. Every id is required, so a missing one fails at construction.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held only for unbind; it is null after unbind, which is how a second unbind is detected.
   */
  private SettingsFragment target;

  /**
   * Remembers the album-type switch so unbind can remove its checked-change listener. Each view
   * field below plays the same part for its own view, including rows that have no field on the
   * fragment.
   */
  private View viewTgAlbumType;

  private View viewTgPlayLockscreen;

  private View viewTgFadeVolume;

  private View viewTgShakeChangeSong;

  private View viewSwRememberPlayedPosition;

  private View viewSwHideSong;

  private View viewLlSettingsFadeVolume;

  private View viewLlSettingsShakeChangeSong;

  private View viewLlSettingsGetProVersion;

  private View viewLlSettingsGift;

  private View viewLlSettingAlbumType;

  private View viewLlLockScreen;

  private View viewLlSettingsScanMusic;

  private View viewLlSettingsExcludeSongs;

  private View viewImgSettingInfo;

  private View viewLlSettingsFeedback;

  private View viewLlSettingsRateUs;

  private View viewLlSettingsThemes;

  private View viewLlSettingsLanguage;

  private View viewLlSettingsShareApp;

  private View viewLlSettingHideTabs;

  private View viewLlSettingsHideSong;

  private View viewLlSettingsSleepTimer;

  private View viewLlSettingsSmartShare;

  /**
   * The quoted description strings are used only in the failure message, naming the field and
   * method that wanted the missing or mistyped id.
   */
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    // The base class binds its own views first; the calls below then add this fragment's.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    // castView checks that the found view is a SwitchCompat and fails naming the field otherwise.
    // The same view is then kept twice, on the fragment and in viewTgAlbumType.
    target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    viewTgAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Forwards the switch and its new state unchanged. A CompoundButton also fires this
        // listener when its checked state is set from code, so the handler sees those changes too.
        target.onCheckedChanged(p0, p1);
      }
    });
    // Unlike the album switch, only touches on this switch are observed here, not its checked
    // changes.
    view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    viewTgPlayLockscreen = view;
    // A touch listener, not a checked one: when onSwitchLockScreen returns true, the switch's own
    // touch handling is skipped, and with it the toggle, so the fragment decides whether the state
    // changes.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // castParam casts the touched view to SwitchCompat for the handler's first parameter. The
        // numbers are the listener and handler argument positions, used in its error message if
        // the cast fails.
        return target.onSwitchLockScreen(Utils.castParam(p0, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    viewTgFadeVolume = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangedFadeVolume(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    viewTgShakeChangeSong = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedChangeShakeSong(p0, p1);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call. These two labels get no
    // listener, so no view field keeps them.
    target.tvSettingsLanguage = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingsLanguage'", TextView.class);
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    // Bound the same way as the album switch, forwarding each checked change to
    // onCheckedRememberLocation.
    view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewSwRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedRememberLocation(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
    target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    viewSwHideSong = view;
    // Same touch pattern as the lock-screen switch: onSwitchHideSong's return value decides
    // whether the switch toggles by itself.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onSwitchHideSong(Utils.castParam(p0, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), p1);
      }
    });
    // llSettingFadeVolume is stored as a plain View, so no cast is made here, unlike the
    // LinearLayout and RelativeLayout rows below.
    view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    target.llSettingFadeVolume = view;
    viewLlSettingsFadeVolume = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click's reset has
    // been posted to the main thread, so a quick double tap runs the handler once. Its enabled
    // flag is static, so a tap on any row briefly blocks the other rows too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFadeVolume();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    viewLlSettingsShakeChangeSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShakeHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    // llGetProVersion must be a LinearLayout and rlGift below a RelativeLayout; a layout using
    // another container type fails at these casts.
    target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    viewLlSettingsGetProVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    viewLlSettingsGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenGift();
      }
    });
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    // Rows from here on are click-only. The description names just the method, and the fragment
    // keeps no field for them, so the view field is their only reference.
    view = Utils.findRequiredView(source, R.id.ll_setting_album_type, "method 'onClickAlbumType'");
    viewLlSettingAlbumType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickAlbumType is the one click handler here that receives the clicked view; the
        // others take no argument.
        target.onClickAlbumType(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_lock_screen, "method 'onClickPlayOnScreen'");
    viewLlLockScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_scan_music, "method 'onScanMusic'");
    viewLlSettingsScanMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
    viewLlSettingsExcludeSongs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_setting_info, "method 'onShowRememberNote'");
    viewImgSettingInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
    viewLlSettingsFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_rate_us, "method 'onRateUs'");
    viewLlSettingsRateUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_themes, "method 'onChangeThemes'");
    viewLlSettingsThemes = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeThemes();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanguage'");
    viewLlSettingsLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_share_app, "method 'onShareApp'");
    viewLlSettingsShareApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting_hide_tabs, "method 'onHidenTabs'");
    viewLlSettingHideTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_hide_song, "method 'onDurationHideSong'");
    viewLlSettingsHideSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_settings_sleep_timer, "method 'onSleepTimer'");
    viewLlSettingsSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer();
      }
    });
    // This is the last binding. Any listener added in this constructor must also be removed in
    // unbind, or its view would keep a reference to the fragment afterwards.
    view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
    viewLlSettingsSmartShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmartShare();
      }
    });
  }

  /**
   * Undoes the constructor in three steps: the fragment's fields are nulled, each listener is
   * removed and its view reference dropped, then the base binding is cleared.
   */
  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second call throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other step, so even if a later step throws, a retry fails at the check
    // above instead of running twice.
    this.target = null;

    // Nulling these lets the fragment's views be collected while the fragment object itself lives
    // on.
    target.swAlbumType = null;
    target.swLockScreen = null;
    target.swFadeVolume = null;
    target.swShakeHand = null;
    target.tvSettingsLanguage = null;
    target.tvSettingsVersion = null;
    target.swRememberPlayedPosition = null;
    target.sw_hide_song = null;
    target.llSettingFadeVolume = null;
    target.llSettingShakeChangeSong = null;
    target.llGetProVersion = null;
    target.rlGift = null;
    target.tv_hide_short_time = null;

    ((CompoundButton) viewTgAlbumType).setOnCheckedChangeListener(null);
    viewTgAlbumType = null;
    // The two touch-bound switches are cleared with setOnTouchListener(null), matching how they
    // were bound.
    viewTgPlayLockscreen.setOnTouchListener(null);
    viewTgPlayLockscreen = null;
    ((CompoundButton) viewTgFadeVolume).setOnCheckedChangeListener(null);
    viewTgFadeVolume = null;
    ((CompoundButton) viewTgShakeChangeSong).setOnCheckedChangeListener(null);
    viewTgShakeChangeSong = null;
    ((CompoundButton) viewSwRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewSwRememberPlayedPosition = null;
    viewSwHideSong.setOnTouchListener(null);
    viewSwHideSong = null;
    viewLlSettingsFadeVolume.setOnClickListener(null);
    viewLlSettingsFadeVolume = null;
    viewLlSettingsShakeChangeSong.setOnClickListener(null);
    viewLlSettingsShakeChangeSong = null;
    viewLlSettingsGetProVersion.setOnClickListener(null);
    viewLlSettingsGetProVersion = null;
    viewLlSettingsGift.setOnClickListener(null);
    viewLlSettingsGift = null;
    viewLlSettingAlbumType.setOnClickListener(null);
    viewLlSettingAlbumType = null;
    viewLlLockScreen.setOnClickListener(null);
    viewLlLockScreen = null;
    viewLlSettingsScanMusic.setOnClickListener(null);
    viewLlSettingsScanMusic = null;
    viewLlSettingsExcludeSongs.setOnClickListener(null);
    viewLlSettingsExcludeSongs = null;
    viewImgSettingInfo.setOnClickListener(null);
    viewImgSettingInfo = null;
    viewLlSettingsFeedback.setOnClickListener(null);
    viewLlSettingsFeedback = null;
    viewLlSettingsRateUs.setOnClickListener(null);
    viewLlSettingsRateUs = null;
    viewLlSettingsThemes.setOnClickListener(null);
    viewLlSettingsThemes = null;
    viewLlSettingsLanguage.setOnClickListener(null);
    viewLlSettingsLanguage = null;
    viewLlSettingsShareApp.setOnClickListener(null);
    viewLlSettingsShareApp = null;
    viewLlSettingHideTabs.setOnClickListener(null);
    viewLlSettingHideTabs = null;
    viewLlSettingsHideSong.setOnClickListener(null);
    viewLlSettingsHideSong = null;
    viewLlSettingsSleepTimer.setOnClickListener(null);
    viewLlSettingsSleepTimer = null;
    viewLlSettingsSmartShare.setOnClickListener(null);
    viewLlSettingsSmartShare = null;

    // The base unbind runs last, mirroring the constructor, where it ran first.
    super.unbind();
  }
}
