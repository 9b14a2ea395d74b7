/*
 * Drives the five-row music widget with a 250 ms Handler loop. fillViews builds and pushes the
 * song text, queue position, progress bar and controls. Each tick then loads the cover through
 * Glide and pushes it on the views kept in fullViews. The cover's size is computed from the screen
 * on every tick rather than cached, and the bitmap is set without rounding. A new refreshWidgets
 * call cancels the pending tick, and the loop reposts itself only while the service is playing.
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

public class AppWidget_5x5 extends AppWidgetBase {
    /**
     * The single shared instance; the handler, the pending tick, fullViews and coverTarget all
     * live on it.
     */
    private static AppWidget_5x5 instance = null;
    private Target<Bitmap> coverTarget;
    // The views last built in full; the cover is set on them so its push keeps the text and buttons.
    private RemoteViews fullViews;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance, so every
     * tick runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The tick waiting in the handler, kept so the next refresh can remove it.
     */
    private Runnable updateTask = null;

    public synchronized static AppWidget_5x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetDimensions() {
        return new int[]{350, 550, 4};
    }

    @Override
    public void refreshWidgets(final MusicService service, int[] widgetIds) {
        DebugLog.loge(getWidgetName());
        // With no service nothing is pushed, and any loop already running is left untouched.
        if (service == null) {
            return;
        }

        this.widgetIds = widgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        // Immediate push, so the widget changes before the first tick fires 250 ms later.
        fillViews(service, widgetIds);

        // Stop the previous update loop before starting a new one
        if (updateTask != null) {
            // removeCallbacks only drops a tick not yet run; cover requests already handed to
            // runTask are not cancelled by it.
            handler.removeCallbacks(updateTask);
        }

        // Each tick rebuilds and pushes the views, then issues a new cover request that clears the
        // previous target before storing its own.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                fillViews(service, widgetIds);

                // Set the app-widget imageView ( album cover )
                final Song song = SettingsStore.getCurrentSong(service);
                // The target size is a third of the screen's shorter side, recomputed on every
                // tick, so the bitmap fits through the widget update. A 1080 × 1920 screen
                // requests a 360 × 360 bitmap.
                Point p = DisplayUtils.getScreenSize(service);
                final int imageSize = Math.min(p.x, p.y) / 3;
                final Context appContext = service.getApplicationContext();
                // If this callback lands after a later tick has replaced fullViews, the cover goes
                // onto the newest views.
                service.runTask(new Runnable() {
                    @Override
                    public void run() {
                        // The previous target is passed to Glide.clear before it is replaced, so only
                        // the newest request's target is held.
                        if (coverTarget != null) {
                            Glide.clear(coverTarget);
                        }
                        // This request has no dontAnimate call, unlike the 5x1 and 5x2 requests.
                        coverTarget = SongImageLoader.SongImageRequest.of(Glide.with(appContext), song)
                                .setUseFileData(true)
                                .build()
                                .buildRequest().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        showCover(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        showCover(null);
                                    }

                                    private void showCover(Bitmap cover) {
                                        // The views fillViews pushed last, now with the cover, so
                                        // the text and buttons are pushed with it.
                                        RemoteViews views = fullViews;

                                        // On failure the bundled default cover is decoded; on
                                        // success the bitmap is set as returned, with no rounding,
                                        // at the square size the target asked for.
                                        if (cover == null) {
                                            // No cover found
                                            views.setImageViewBitmap(R.id.image, BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            // Cover was found
                                            views.setImageViewBitmap(R.id.image, cover);
                                        }
                                        // Pushes to the widgetIds captured when this refresh
                                        // began, not to the field.
                                        updateEachWidget(service, views, widgetIds);
                                    }
                                });
                    }
                });

                // Do it again if music is playing
                if (service.isPlaying()) {
                    handler.postDelayed(this, 250);
                }
            }
        };

        handler.postDelayed(updateTask, 250);
    }

    /**
     * Every call builds a new RemoteViews and records it in fullViews before filling it, so the
     * cover callback writes onto the latest build.
     */
    private void fillViews(MusicService service, int[] widgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        fullViews = views;

        bindClickIntents(service, views);

        final boolean isPlaying = service.isPlaying();

        // Set the current song data
        final Song song = SettingsStore.getCurrentSong(service);
        // A cursorId of -1 means there is no current song; only the message is shown, and the
        // controls are hidden.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Hide the titles if both lines are empty.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                // The title and text views are hidden one by one; the 5x1 and 5x2 widgets hide a
                // media_titles container instead.
                views.setViewVisibility(R.id.title, View.GONE);
                views.setViewVisibility(R.id.text, View.GONE);
            } else {
                views.setViewVisibility(R.id.title, View.VISIBLE);
                views.setViewVisibility(R.id.text, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                // The queue position is shown one-based, so index 2 in a 10-song queue reads
                // "3/10".
                views.setTextViewText(R.id.position, (service.getQueuePosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(R.id.text, buildArtistAlbumText(song));
                // The bar's total here is song.duration, not service.getSongDuration(), and its max is
                // 100.
                views.setProgressBar(R.id.pb_playing_song, 100, MediaUtils.computeProgressPercent(service.getSongProgress(), song.duration), false);

                // Shuffle mode 1 gets the active icon; any other value gets the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 map to the plain, repeat-all and repeat-one icons; any
                // other value leaves the layout's image.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }

            // Set correct drawable for pause state
            final int playPauseRes = isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active;
            // While playing, the button shows the pause icon; otherwise it shows the active play
            // icon.
            views.setImageViewResource(R.id.button_toggle_play_pause, playPauseRes);

            // Set prev/next button drawables
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            updateEachWidget(service, views, widgetIds);
        } else {
            // No song: the message is shown, the controls are hidden, and one push is made.
            views.setViewVisibility(R.id.msg_no_selected_song, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateEachWidget(service, views, widgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getRowCount() {
        return 5;
    }
}
