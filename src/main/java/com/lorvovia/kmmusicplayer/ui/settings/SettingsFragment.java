/*
 * Runs the settings screen: ButterKnife binds the layout's switches and rows, initSwitches loads
 * their state from SettingsStore, and each handler writes changes back to SettingsStore and tells
 * the rest of the app through EventBus, MusicPlayer or LockScreenManager. A rescan first snapshots
 * the database song list, then lets SongScanTask report back through the listener methods, which
 * count songs with new paths. The language picker looks up a country from the SIM or a network
 * request on an io thread, builds an ordered list of language names, stores the choice through
 * LocaleHelper and recreates the activity. onCreate must set context before onViewCreated runs,
 * and the binding made in onCreateView is released in onDestroyView.
 */
package com.lorvovia.kmmusicplayer.ui.settings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.lorvovia.kmmusicplayer.FeatureFlags;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.actions.SettingsPresenter;
import com.lorvovia.kmmusicplayer.actions.SongScanTask;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.events.EventMessage;
import com.lorvovia.kmmusicplayer.events.EventType;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.ui.base.BaseActivity;
import com.lorvovia.kmmusicplayer.ui.base.BaseFragment;
import com.lorvovia.kmmusicplayer.ui.exclude.ExcludeSongActivity;
import com.lorvovia.kmmusicplayer.ui.lockscreen.LockScreenManager;
import com.lorvovia.kmmusicplayer.ui.player.StopTimerDialog;
import com.lorvovia.kmmusicplayer.ui.theme.ChangeThemeActivity;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.lorvovia.kmmusicplayer.utils.ShareUtils;
import com.lorvovia.kmmusicplayer.utils.sendanywheresdk.ReceiverService;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends BaseFragment implements SongScanTask.SongScanListener {

    private Unbinder unbinder;
    /**
     * Set in onCreate and used by almost every method, including the lambdas that run after a
     * delay or a dialog choice.
     */
    private Context context;

    private int unusedCount = 0;
    private int unusedFlag = 0;
    /**
     * Stamped in onScanStarted and read in onScanFinished to keep the scanning message up long
     * enough; it stays 0 until a scan starts.
     */
    private long scanStartTime = 0;
    /**
     * Snapshot of the database songs taken just before a scan; onScanFinished counts scanned songs
     * whose data path is not in it.
     */
    private List<Song> existingSongs = new ArrayList<>();


    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;

    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.tv_settings_language)
    TextView tvSettingsLanguage;
    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;
    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;
    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;
    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;
    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;

    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;
    private SettingsPresenter presenter;
    private InterstitialAd giftAd;
    private CountryDetector countryDetector;


    /**
     * The arguments Bundle is empty; it is set only so the fragment has an arguments object.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Captured here so it is ready before onViewCreated fills the views.
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Binding must happen before initSwitches touches any field; the returned Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        presenter = new SettingsPresenter(getActivity());
        countryDetector = new CountryDetector();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initSwitches();
        hideProItems();
        // The default locale's name is shown in its own language, so a device set to fr-FR shows
        // the label followed by "français (France)".
        tvSettingsLanguage.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }


    private void initSwitches() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 7.0");
        swAlbumType.setChecked(SettingsStore.getGridAlbum(context));
        swFadeVolume.setChecked(SettingsStore.isOnOffFadeVolume(context));
        swShakeHand.setChecked(SettingsStore.isOnOffShakeHand(context));
        swLockScreen.setChecked(SettingsStore.isOnOffPlayLockscreen(context));
        // Re-applies the stored lock screen state: on starts the lock screen service, or asks for
        // overlay permission if it is missing, and off stops the service.
        setLockScreen(swLockScreen.isChecked());
        sw_hide_song.setChecked(SettingsStore.getOnOffHideSong(context));
        // The stored duration is in milliseconds; the label's visibility follows the stored
        // hide-song flag.
        updateHideShortTimeLabel(SettingsStore.getDurationHideSong(context));
        swRememberPlayedPosition.setChecked(SettingsStore.isSavePlayedSong(context));
    }

    /**
     * Runs on every change to the album switch, whether by touch or by setChecked; GRID_VIEWS
     * tells album screens to switch between grid and list.
     */
    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SettingsStore.setGridAlbum(context, isChecked);
        EventBus.getDefault().post(new EventMessage(EventType.GRID_VIEWS));
    }

    @OnClick(R.id.ll_setting_album_type)
    public void onClickAlbumType(View view) {
        // setChecked fires the bound checked-change listener by itself, so the direct call that
        // follows writes the same value and posts the event a second time.
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
        SettingsStore.setOnOffFadeVolume(context, isChecked);
    }


    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        SettingsStore.setSavePlayedSong(context, isChecked);
        // Reads the flag back from the store; when it is off, the saved played positions are
        // removed from the database, so later playback does not resume from them.
        if (!SettingsStore.isSavePlayedSong(context)) {
            DatabaseManager.getInstance().getHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }


    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked) {
        SettingsStore.setOnOffShakeHand(context, isChecked);
        // MusicPlayer is updated at once, so shake detection follows the switch without waiting
        // for a restart.
        MusicPlayer.setShakeEnabled(isChecked);
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_lock_screen)
    public void onClickPlayOnScreen() {
        // setLockScreen sets the switch, as for a touch, so it stays off while permission is asked.
        setLockScreen(!swLockScreen.isChecked());
    }

    /**
     * Returning true consumes every touch, so SwitchCompat never toggles or drags itself; only
     * ACTION_DOWN acts, which gives one setLockScreen call per tap.
     */
    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat switchCompat, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreen(!swLockScreen.isChecked());
        }
        return true;
    }

    /**
     * Turning the lock screen on needs overlay permission; without it, this only requests the
     * permission and changes neither the switch nor the stored flag. Turning it off needs no
     * check, and both paths pass the application context to LockScreenManager.
     */
    public void setLockScreen(boolean enabled) {
        if (enabled) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                SettingsStore.setOnOffPlayLockscreen(context, true);
                LockScreenManager.startLockScreen(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            SettingsStore.setOnOffPlayLockscreen(context, false);
            LockScreenManager.stopLockScreen(getContext().getApplicationContext());
        }
    }

    /**
     * setChecked on this switch writes nothing to the store, because it has only a touch binding.
     * The null check covers calls made while the views are unbound.
     */
    public void disableLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    public void enableLockScreenSwitch() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }

    public void hideProItems() {
        // When FeatureFlags.sdkEnabled is set, the pro version and gift rows are hidden; otherwise
        // they keep their layout visibility.
        if (FeatureFlags.sdkEnabled) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    /**
     * The request blocks inside create, so subscribers must use a background scheduler, as
     * onChangeLanguage does with Schedulers.io. Any exception is swallowed and an empty string is
     * emitted, which onChangeLanguage filters out.
     */
    public Observable<String> fetchCountryFromNetwork() {
        return Observable.create(observableEmitter -> {
            try {
                String country = countryDetector.requestCountryCode("http://gsp1.apple.com/pep/gcc").toLowerCase();
                observableEmitter.onNext(country);
                observableEmitter.onComplete();
            } catch (Exception ignored) {
            }
            observableEmitter.onNext("");
            observableEmitter.onComplete();
        });
    }

    /**
     * Tries the SIM's country first and falls back to the network's country; only two-letter codes
     * are kept. They are lowercased with Locale.US so the result does not depend on the device
     * language; in a Turkish locale, for example, "I" would lowercase to a dotless i.
     */
    private Observable<String> detectSimCountry() {
        return Observable.create(observable -> {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String countryCode = tm.getSimCountryIso();
                // If neither code qualifies, nothing is emitted before onComplete, and concat then
                // moves on to the network lookup.
                if (countryCode != null && countryCode.length() == 2) {
                    observable.onNext(countryCode.toLowerCase(Locale.US));
                } else {
                    // The network country is unreliable on CDMA phones
                    if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                        countryCode = tm.getNetworkCountryIso();
                        if (countryCode != null && countryCode.length() == 2) {
                            observable.onNext(countryCode.toLowerCase(Locale.US));
                        }
                    }
                }
            } catch (Exception ignore) {
                // Failures such as a missing telephony service emit an empty string, which the
                // caller's filter drops.
                observable.onNext("");
            }
            observable.onComplete();
        });
    }

    @Override
    public void onScanStarted() {
        // While the activity is paused, no message is shown and scanStartTime is not reset, so
        // onScanFinished measures from the previous value. With the initial 0, the result shows at
        // once.
        if (getBaseActivity().isPaused())
            return;
        showMessage(context.getString(R.string.lbl_scanning));
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onScanProgress(String dir) {
        // The directory is appended straight after the label text, with no separator added here.
        showMessage(context.getString(R.string.lbl_scanning) + dir);
    }

    @Override
    public void onScanFinished(List<Song> songList) {
        // Keep the scanning message visible for at least five seconds
        if (System.currentTimeMillis() - scanStartTime < 5000) {
            // The delay is whatever remains of five seconds: a scan that finished 1200 ms after it
            // started posts the result after 3800 ms.
            new Handler().postDelayed(() -> showScanResult(songList), 5000 - System.currentTimeMillis() + scanStartTime);
        } else {
            showScanResult(songList);
        }

    }

    /**
     * Replaces the scanning message with a done toast, then a second toast with the total found
     * and the number of new songs. The singular label is used for 0 or 1.
     */
    private void showScanResult(List<Song> songList) {
        hideMessage();
        MediaUtils.showToast(context, R.string.lbl_rescan_audio_done);

        StringBuilder msg = new StringBuilder();
        msg.append(context.getString(R.string.lbl_found)).append(" ").append(songList
                .size()).append(" ").append(context.getString(R.string.s_song_total_including)).append(" ");
        int newSongs = countNewSongs(songList, existingSongs);
        msg.append(newSongs).append(" ");
        if (newSongs <= 1) {
            msg.append(context.getString(R.string.lbl_new_song));
        } else {
            msg.append(context.getString(R.string.lbl_new_songs));
        }
        MediaUtils.showToast(context, msg.toString());
    }

    /**
     * A scanned song counts as new when no old song has an equal data string. Each pair is
     * compared, so the cost is songs times old songs. With old paths [a, b] and scanned [a, b, c],
     * the result is 1.
     */
    private int countNewSongs(List<Song> songList, List<Song> oldList) {
        int count = 0;
        for (Song newSong : songList) {
            boolean isFound = false;
            for (Song oldSong : oldList) {
                if (oldSong.data.equals(newSong.data)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                count++;
            }
        }
        return count;
    }

    @OnClick(R.id.ll_settings_scan_music)
    void onScanMusic() {
        // Taken before the scan starts, so onScanFinished compares against the library as it stood
        // before this rescan.
        existingSongs = DatabaseManager.getInstance().getHelper().getSongList();
        new SongScanTask(context, this).scan();
    }

    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs() {
        startActivity(new Intent(context, ExcludeSongActivity.class));
    }

    @OnClick(R.id.img_setting_info)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context).content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok)
                .show();
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        ShareUtils.openProVersion(context);
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        ShareUtils.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs() {
        ShareUtils.rateApp(context);
    }

    @OnClick(R.id.ll_settings_themes)
    void onChangeThemes() {
        startActivity(new Intent(context, ChangeThemeActivity.class));
    }

    @OnClick(R.id.ll_settings_language)
    void onChangeLanguage() {
        // concat subscribes to the network lookup only after the SIM source completes, and first
        // stops at the first non-empty code, so a usable SIM code skips the request. If both give
        // nothing, "US" is used. The work runs on io and the dialog opens on the main thread, and
        // an error still opens it with "US".
        Observable.concat(detectSimCountry(), fetchCountryFromNetwork()).filter(s -> !TextUtils.isEmpty(s))
                .first("US").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(simCountry -> showLanguageDialog(simCountry),
                        error -> showLanguageDialog("US"));
    }

    /**
     * Builds the displayed list as Auto, English, then the country's preferred language if it is
     * supported and not English, then every supported non-English name in sorted order. With
     * supported en, de and fr and priority fr, the list is [Auto, English, fr name, de name, fr
     * name], so the preferred name also stays in its sorted place.
     */
    private void showLanguageDialog(String country) {
        String[] langSupported = context.getResources().getStringArray(R.array.key_language_support);
        List<String> langDisplay = new ArrayList<>();
        String current = context.getString(R.string.auto);
        String firstPriority = MediaUtils.getLanguageForCountry(context,country);
        boolean hasFirstPriority = false;
        for (String lang : langSupported) {
            Locale locale = null;
            // Codes may carry a region after a hyphen, which becomes the locale's country, so each
            // name shows in its own language with that region.
            String[] parts = lang.split("-");
            if (parts.length > 1) {
                locale = new Locale(parts[0], parts[1]);
            } else {
                locale = new Locale(lang);
            }
            // current starts as the Auto label and becomes the saved language's display name when
            // the saved code matches a supported one.
            if (lang.equalsIgnoreCase(LocaleHelper.getLanguage(context))) {
                current = locale.getDisplayName(locale);
            }
            if (!lang.equalsIgnoreCase("en")) {
                if (lang.equalsIgnoreCase(firstPriority))
                    hasFirstPriority = true;
                langDisplay.add(MediaUtils.toTitleCase(locale.getDisplayName(locale)));
            }

        }
        Collections.sort(langDisplay);
        if (firstPriority != null && !firstPriority.equalsIgnoreCase("en") && hasFirstPriority) {
            Locale locale=new Locale(firstPriority);
            langDisplay.add(0, MediaUtils.toTitleCase(locale.getDisplayName(locale)));
        }
        langDisplay.add(0, MediaUtils.toTitleCase(new Locale("en").getDisplayName(new Locale("en"))));
        langDisplay.add(0, MediaUtils.toTitleCase(context.getString(R.string.auto)));

        int index = 0;
        // Preselects the first entry equal to current, ignoring case because list entries are
        // title-cased and current is not; with no match, Auto at index 0 stays selected.
        for (int i = 0; i < langDisplay.size(); i++) {
            if (langDisplay.get(i).equalsIgnoreCase(current)) {
                index = i;
                break;
            }

        }
        LocaleHelper.getLanguage(context);
        // Copied to a local that the positive-button lambda can capture.
        int i = index;
        new MaterialDialog.Builder(context).title(R.string.tt_select_language)
                .items(langDisplay).itemsCallbackSingleChoice(index, (dialog, itemView, position, text) -> true)
                .positiveText(R.string.ok).onPositive((dialog, which) -> {
            // An unchanged selection does nothing. Index 0 stores "auto", and any other index maps
            // the chosen name back to its code by rebuilding each supported locale's name and
            // comparing without case. The first match wins and triggers the restart.
            if (dialog.getSelectedIndex() != i) {
                if (dialog.getSelectedIndex() == 0) {
                    LocaleHelper.setLanguage(context, "auto");
                    restartApp();
                } else {
                    String chosenName = langDisplay.get(dialog.getSelectedIndex());
                    for (String lang : langSupported) {
                        Locale locale = null;
                        String[] parts = lang.split("-");
                        if (parts.length > 1) {
                            locale = new Locale(parts[0], parts[1]);
                        } else {
                            locale = new Locale(lang);
                        }
                        if (chosenName.equalsIgnoreCase(locale.getDisplayName(locale))) {
                            LocaleHelper.setLanguage(context, lang);
                            restartApp();
                            break;
                        }

                    }
                }
            }
        }).show();
    }

    /**
     * Shows a dialog that cannot be dismissed for three seconds, then recreates the activity so
     * the new language's resources load. The cast requires the host to be a BaseActivity.
     */
    private void restartApp() {
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            ((BaseActivity) context).recreate();
        }, 3000);
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        ShareUtils.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // A tap shows the ad only when it exists and has finished loading; otherwise it does
        // nothing.
        if (giftAd != null && giftAd.isLoaded()) {
            giftAd.show();
        }
    }

    @OnClick(R.id.ll_setting_hide_tabs)
    void onHidenTabs() {
        // Preselects the stored tab indices. Because alwaysCallMultiChoiceCallback is set, the
        // callback runs on every toggle and refuses a change that would leave exactly one tab.
        // Index 5 is disabled, so its state cannot be changed.
        new MaterialDialog.Builder(context).title(R.string.title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(SettingsStore.getTabsShowed(context), (dialog, which, text) -> {
                    if (dialog.getSelectedIndices().length == 1) {
                        MediaUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }
                    return true;
                })
                .itemsDisabledIndices(new Integer[]{5})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Arrays are compared through their string forms, so only a real change is
                    // saved and posts MAIN_TAB_CHANGE. The bare EventType is posted, not an
                    // EventMessage.
                    if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(SettingsStore.getTabsShowed(context)))) {
                        SettingsStore.setTabsShowed(context, dialog.getSelectedIndices());
                        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
                    }
                })
                .show();

    }

    /**
     * Visibility follows the stored flag, not the argument. The duration is in milliseconds and is
     * shown as whole seconds by integer division: 45000 shows 45 and 1500 shows 1.
     */
    private void updateHideShortTimeLabel(long time) {
        if (SettingsStore.getOnOffHideSong(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }
        String content = getResources().getString(R.string.lbl_hide_song_small) + " " + (time / 1000) + " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(content);
    }

    @OnClick(R.id.ll_settings_hide_song)
    public void onDurationHideSong() {
        // Cancel turns hiding off and OK turns it on, and the switch follows 50 ms later; both
        // post SONG_LIST_CHANGED so song lists reload. On OK, the view's tag must hold the chosen
        // duration as a Long in milliseconds, or the cast fails.
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        dialog.setClickListener(v -> {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    new Handler().postDelayed(() -> {
                        sw_hide_song.setChecked(false);
                        tv_hide_short_time.setVisibility(View.GONE);
                    }, 50);
                    SettingsStore.setOnOffHideSong(getActivity(), false);
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;
                case R.id.btn_ok:
                    new Handler().postDelayed(() -> {
                        if (!sw_hide_song.isChecked()) {
                            sw_hide_song.setChecked(true);
                        }
                    }, 50);
                    SettingsStore.setOnOffHideSong(getActivity(), true);
                    updateHideShortTimeLabel((Long) v.getTag());
                    break;
            }
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        });
        dialog.show(getChildFragmentManager(), "choose_duration");

    }

    /**
     * Consumes touches so the switch never toggles itself; this switch has no checked-change
     * binding, so every store write happens here or in the duration dialog. Turning it off applies
     * at once, while turning it on opens the duration dialog, whose OK or cancel sets the final
     * state.
     */
    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat switchCompat, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                SettingsStore.setOnOffHideSong(getActivity(), false);
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * The dialog reads and saves the sleep timer through this listener, so the stored value lives
     * only in SettingsStore.
     */
    @OnClick(R.id.ll_settings_sleep_timer)
    public void onSleepTimer() {
        StopTimerDialog dialog = new StopTimerDialog();

        dialog.setListener(new StopTimerDialog.TimerListener() {
            @Override
            public long getAlarmTime() {
                return SettingsStore.getTimerSong(getActivity());
            }

            @Override
            public void setAlarmTime(long time) {
                SettingsStore.setTimerSong(getActivity(), time);
            }
        });

        dialog.show(getChildFragmentManager(), "dialog");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, which is why the lock screen switch
        // methods check for null.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_settings_smart_share)
    public void onClickSmartShare() {
        // Without a network connection, only a toast is shown. Otherwise each received extra is
        // queued to ReceiverService under "key_extra", followed by a processing toast.
        boolean isNetworkConnect = UtilsLib.isNetworkConnect(getActivity());
        if (isNetworkConnect) {
            SmartShareDialog dialog = SmartShareDialog.newInstance();
            dialog.show(getChildFragmentManager(), "SmartShare");
            dialog.setOnReceiveListener(extra -> {
                Intent intent = new Intent(context, ReceiverService.class);
                intent.putExtra("key_extra", extra);
                ReceiverService.enqueue(context, intent);
                MediaUtils.showToast(context, getResources().getString(R.string.message_processing));
            });
        } else {
            MediaUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
        }
    }

}
