/*
 * Renders the tall five-row widget with queue position, times, progress and cover, and refreshes
 * it while music plays. refreshWidgets pushes one full build at once, then restarts a Handler
 * loop. Each 250 ms tick rebuilds the views, clears the previous cover request and starts a new
 * one sized from the screen. The tick reschedules itself only while playing. updateViews records
 * every build in fullViews, and the cover callback sets the image on whatever build is stored when
 * it runs, then pushes it.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.base.AppWidgetBase;
import com.lorvovia.kmmusicplayer.pservices.blur.SongImageLoader;
import com.lorvovia.kmmusicplayer.pservices.util.DisplayUtils;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;

public class AppWidget_4x5 extends AppWidgetBase {

    private static AppWidget_4x5 instance;

    /**
     * Tied to the Looper of the thread that constructs the singleton, so every tick runs there.
     * refreshWidgets makes a new one if this is null.
     */
    private Handler handler = new Handler();

    private Target<Bitmap> coverTarget;
    // The views last built in full; the cover is set on them so its push keeps the text and buttons.
    private RemoteViews fullViews;
    /**
     * The one loop runnable, kept so a new refresh can cancel the pending tick before posting its
     * own.
     */
    private Runnable refreshTask = null;

    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    public void refreshWidgets(final MusicService service, int[] widgetIds) {
        DebugLog.loge("app_widget_big_4x5");
        if (service == null) return;
        this.widgetIds = widgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        // Immediate full build and push. No cover is requested here; the first load starts with
        // the first tick 250 ms later.
        updateViews(service, widgetIds);

        // Stop the loop started by an earlier update before starting a new one
        if (refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }

        refreshTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                // Each tick rebuilds first, so fullViews holds current text and progress before
                // the cover request that will use it.
                updateViews(service, widgetIds);

                final Song song = SettingsStore.getCurrentSong(service);
                Point point = DisplayUtils.getScreenSize(service);
                // The cover target is a square a third as wide as the shorter screen side, so
                // the bitmap fits through the widget update, for example 360 on a 1080x1920 screen.
                final int size = Math.min(point.x, point.y) / 3;
                final Context app = service.getApplicationContext();

                    // A new cover request starts on every tick, not only when the song changes.
                    service.runTask(new Runnable() {
                    @Override
                    public void run() {

                    // Cancels the previous tick's request, so only the latest one can deliver.
                    if (coverTarget != null) {
                        Glide.clear(coverTarget);
                    }

                    // Unlike the two smaller widgets, this request has no dontAnimate call and no
                    // rounding step: the bitmap is used as delivered.
                    coverTarget = SongImageLoader.SongImageRequest.of(Glide.with(app), song)
                            .setUseFileData(true)
                            .build()
                            .buildRequest()
                            .into(new SimpleTarget<Bitmap>(size, size) {

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    updateCover(resource);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {

                                    super.onLoadFailed(e, errorDrawable);
                                    // On failure the bundled placeholder image is pushed instead.
                                    updateCover(null);
                                }

                                private void updateCover(Bitmap cover) {
                                    // The image goes into the views updateViews pushed last, so
                                    // the text and buttons are pushed with it.
                                    RemoteViews views = fullViews;
                                    if (cover == null) {
                                        cover = BitmapFactory.decodeResource(app.getResources(),
                                                R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, cover);
                                    } else {
                                        views.setImageViewBitmap(R.id.image, cover);
                                    }

                                    // Pushes the stored build with the image set on it. fullViews
                                    // is read when the callback runs, so a build from a later tick
                                    // gets the image rather than an older one.
                                    updateEachWidget(service, views, widgetIds);

                                }

                            });
                    }
                });
                // The loop stops after the first pass that sees playback paused; the next
                // refreshWidgets call starts it again.
                if (service.isPlaying()) {
                    // Post the next update
                    handler.postDelayed(this, 250);
                }
            }
        };

        // The first tick runs 250 ms after the refresh.
        handler.postDelayed(refreshTask, 250);
    }

    @Override
    protected int[] getWidgetDimensions() {
        return new int[]{250, 350, 4}; // 4 x 5
    }

    /**
     * Builds a complete RemoteViews from current state, stores it in fullViews before filling it,
     * and pushes it. The service must not be null; both callers check it first.
     */
    private void updateViews(MusicService service, int[] widgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        fullViews = views;
        bindClickIntents(service, views);

        final boolean playing = service.isPlaying();
        final Song song = SettingsStore.getCurrentSong(service);

        // Cursor id -1 means no current song; then only the message and the hidden controls are
        // pushed.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // With both empty, the title and subtitle views are hidden, and position, times,
            // progress and mode icons stay as the layout has them.
            if ((TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName))) {

                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);

            } else {
                // The position text below is built left to right. The queue position plus one is
                // added as ints before the concatenation, so index 0 in a 12-song queue reads
                // 1/12.
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);
                /*
                Title
                 */
                views.setTextViewText(R.id.title, song.title);

                /*
                Position ( index  current of total)
                 */
                views.setTextViewText(R.id.position, service.getQueuePosition() + 1 + "/" + service.getPlayingQueue().size());

                /*
                Subtitle
                 */
                views.setTextViewText(R.id.text, buildArtistAlbumText(song));

                /*
                Progress Bar
                 */
                final int progress = service.getSongProgress();
                /*
                Formatting the duration to a readable form
                 */
                views.setTextViewText(R.id.endTime, MediaUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime,
                        MediaUtils.formatDuration(progress));

                // Here both the end time and the bar's total come from song.duration, against a
                // maximum of 100.
                views.setProgressBar(R.id.pb_playing_song, 100,
                        MediaUtils.computeProgressPercent(progress, song.duration), false);

                /*
                Shuffle Mode
                 */
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                /*
                Repeat Mode
                 */
                final int repeatMode = service.getRepeatMode();
                // Modes 0, 1 and 2 select the off, repeat-all and repeat-one icons; other values
                // set none.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {

                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            // Pause icon while playing, play icon otherwise.
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            updateEachWidget(service, views, widgetIds);

        } else {

            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateEachWidget(service, views, widgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        // One layout for every widget size; the height checks the other two widgets use are not
        // applied.
        return R.layout.app_widget_big;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_big_4x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }
}
