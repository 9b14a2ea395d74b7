/*
 * Renders the two-row widget with title, artist, playback modes and a progress bar, and keeps the
 * progress moving while music plays. refreshWidgets clears the stored cover, pushes a fresh build
 * and starts a cover request. That request's callback stores the bitmap in coverBitmap and pushes
 * again. refreshWidgets then restarts a Handler loop that rebuilds the views every 250 ms.
 * updateViews always creates a new RemoteViews, so the cover survives each rebuild only because it
 * is kept in coverBitmap and set on every build.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;

public class AppWidget_4x2 extends AppWidgetBase {

    private static AppWidget_4x2 instance;

    /**
     * Read from dimension resources on the first refresh and then shared; zero means not loaded
     * yet.
     */
    private static float cornerRadius;
    private static int imageSize;

    /**
     * Tied to the Looper of the thread that constructs the singleton, which then runs the refresh
     * loop. refreshWidgets makes a new one if this is null.
     */
    private Handler handler = new Handler();

    private Target<Bitmap> coverTarget;
    // The last cover loaded; updateViews pushes it with the text and buttons.
    private Bitmap coverBitmap;
    /**
     * The loop runnable now posted, held so the next refresh can remove it and only one loop runs
     * at a time.
     */
    private Runnable refreshTask = null;

    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        if (isExtraLargeHeight(context) || isLargeLayoutHeight(context) || isTallEnoughForRows(context))
            return R.layout.app_widget_small_large;
        else return R.layout.app_widget_small;
    }

    @Override
    protected int[] getWidgetDimensions() {
        return new int[]{250, 200, 4}; // 4 x 2
    }

    @Override
    public void refreshWidgets(final MusicService service, int[] widgetIds) {
        if (service == null) return;
        this.widgetIds = widgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        // Clearing the old cover first means this refresh's first push shows the layout's image,
        // not the previous song's cover, until the new load finishes.
        coverBitmap = null;
        // Text, buttons and progress are shown at once, before the cover arrives and before the
        // loop's first tick.
        updateViews(service, widgetIds);

        final Song song = SettingsStore.getCurrentSong(service);

        if (imageSize == 0) {
            imageSize = service.getResources()
                    .getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }
        if (cornerRadius == 0) {
            cornerRadius = service.getResources()
                    .getDimension(R.dimen.app_widget_card_radius);
        }
        final Context app = service.getApplicationContext();
        service.runTask(new Runnable() {
            @Override
            public void run() {

                // Cancels the prior cover request, so an older song's art cannot replace this one
                // later.
                if (coverTarget != null) {
                    Glide.clear(coverTarget);
                }

                // Loads the art as an imageSize square without animation; either callback stores a
                // bitmap and triggers a full rebuild.
                coverTarget = SongImageLoader.SongImageRequest.of(Glide.with(app), song)
                        .setUseFileData(true)
                        .build()
                        .buildRequest()
                        .dontAnimate()
                        .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {

                                super.onLoadFailed(e, errorDrawable);
                                // On failure the bundled placeholder is stored unrounded, and the
                                // widgets are still updated.
                                updateCover(null);
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                updateCover(resource);
                            }

                            private void updateCover(Bitmap cover) {
                                // Kept for updateViews, so every later pass pushes it too.

                                if (cover == null) {
                                    cover = BitmapFactory.decodeResource(app.getResources(),
                                            R.drawable.ic_cover_widget);
                                    coverBitmap = cover;
                                } else {
                                    Drawable coverDrawable = getAlbumArtDrawable(
                                            service.getResources(), cover);

                                    // The radius goes in the first corner argument and zero in the
                                    // other three.
                                    coverBitmap = createRoundedBitmap(coverDrawable,
                                            imageSize, imageSize,
                                            cornerRadius, 0, 0, 0);
                                }

                                // A full rebuild carries coverBitmap, so the cover and the current
                                // progress go out in one push.
                                updateViews(service, widgetIds);
                            }
                        });
            }
        });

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
                updateViews(service, widgetIds);

                // The loop stops after the first pass that sees playback paused; the next
                // refreshWidgets call starts it again.
                if (service.isPlaying()) {
                    // Post the next update
                    handler.postDelayed(this, 250);
                }
            }
        };

        // The first tick runs 250 ms after this refresh, and each later tick reschedules itself
        // from run.
        handler.postDelayed(refreshTask, 250);
    }

    /**
     * Builds a complete RemoteViews from current state and pushes it. It is called by
     * refreshWidgets, by the cover callback and by every loop tick. While coverBitmap is null no
     * image is set, so the layout's default shows.
     */
    private void updateViews(MusicService service, int[] widgetIds) {
        DebugLog.loge("app_widget_small_4x2");
        if (service == null) return;
        this.widgetIds = widgetIds;

        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        // Set before anything else, so the cover goes out with every rebuild, including loop
        // ticks.
        if (coverBitmap != null) views.setImageViewBitmap(R.id.image, coverBitmap);
        bindClickIntents(service, views);

        final Song song = SettingsStore.getCurrentSong(service);
        final boolean playing = service.isPlaying();

        // Cursor id -1 means no current song; then only the message and the hidden controls are
        // pushed.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // With both title and artist empty, the titles block is hidden, and modes, times and
            // progress stay as the layout has them.
            if ((TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName))) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                // The subtitle here is the artist name alone; the other two widgets use
                // buildArtistAlbumText.
                views.setTextViewText(R.id.text, song.artistName);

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
                // set no icon.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {

                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }

                /*
                Progress Bar
                 */
                final int progress = service.getSongProgress();
                /*
                Formatting the duration to a readable form
                 */
                views.setTextViewText(R.id.endTime, MediaUtils.formatDuration(song.duration));
                // Start time is the elapsed position and end time is the song's stored duration,
                // both formatted by MediaUtils.formatDuration.
                views.setTextViewText(R.id.startTime,
                        MediaUtils.formatDuration(progress));

                // The bar's maximum is 100, so computeProgressPercent's result is the fill. Its
                // total comes from service.getSongDuration().
                views.setProgressBar(R.id.pb_playing_song, 100,
                        MediaUtils.computeProgressPercent(progress, service.getSongDuration()), false);
            }

            // Pause icon while playing, play icon otherwise; set on every rebuild, so a tick shows
            // a state change within 250 ms.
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
    public String getWidgetName() {
        return "app_widget_small_4x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}
