/*
 * Drives the two-row music widget with a repeating 250 ms refresh loop on a Handler. Each refresh
 * builds fresh RemoteViews in fillViews, covering title, artist, mode icons, elapsed and total
 * time and the progress bar. It pushes those views and keeps them in fullViews. The loop then
 * starts a Glide cover load on the service's task runner, whose callback sets the bitmap on
 * fullViews and pushes again. The loop reposts itself only while the service reports playing, and
 * each new refreshWidgets call cancels the pending tick before starting its own.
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

public class AppWidget_5x2 extends AppWidgetBase {
    /**
     * The single shared instance; the handler, the pending tick, fullViews and coverTarget all
     * live on it.
     */
    private static AppWidget_5x2 instance = null;

    /**
     * Zero means not yet read: the first tick reads app_widget_small_image_size and the card
     * radius, and later ticks reuse them.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0;

    private Target<Bitmap> coverTarget;
    // The views last built in full; the cover is set on them so its push keeps the text and buttons.
    private RemoteViews fullViews;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the instance, so every
     * tick runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The tick waiting in the handler, kept so the next refresh can remove it before posting a new
     * one.
     */
    private Runnable updateTask = null;

    public synchronized static AppWidget_5x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetDimensions() {
        return new int[]{350, 200, 4};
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
            handler.removeCallbacks(updateTask);
        }

        // Each tick rebuilds and pushes the views, then issues a new cover request that clears the
        // previous target. While playing, that means about four cover loads start per second.
        updateTask = new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    return;
                }

                fillViews(service, widgetIds);

                // Set the app-widget imageView ( album cover )
                final Song song = SettingsStore.getCurrentSong(service);
                if (imageSize == 0) {
                    imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                }
                if (cornerRadius == 0.f) {
                    cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                }
                final Context appContext = service.getApplicationContext();
                // The request runs through service.runTask. If its callback lands after a later
                // tick has replaced fullViews, the cover goes onto the newest views.
                service.runTask(new Runnable() {
                    @Override
                    public void run() {
                        // The previous target is passed to Glide.clear before it is replaced, so only
                        // the newest request's target is held.
                        if (coverTarget != null) {
                            Glide.clear(coverTarget);
                        }
                        coverTarget = SongImageLoader.SongImageRequest.of(Glide.with(appContext), song)
                                .setUseFileData(true)
                                .build()
                                .buildRequest().dontAnimate()
                                .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        super.onLoadFailed(e, errorDrawable);
                                        showCover(null);
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        showCover(resource);
                                    }

                                    private void showCover(Bitmap cover) {
                                        // Reuses the views filled by fillViews, so the text and
                                        // buttons are pushed with the cover.
                                        RemoteViews views = fullViews;
                                        if (cover == null) {
                                            // No cover found
                                            views.setImageViewBitmap(R.id.image,
                                                    BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget));
                                        } else {
                                            // Cover was found
                                            Drawable drawable = getAlbumArtDrawable(service.getResources(), cover);
                                            // The radius is passed only as the first corner
                                            // argument; the other three are 0.
                                            Bitmap roundedBitmap = createRoundedBitmap(drawable, imageSize, imageSize, cornerRadius, 0, 0, 0);
                                            views.setImageViewBitmap(R.id.image, roundedBitmap);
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

        // The first tick runs 250 ms after this refresh.
        handler.postDelayed(updateTask, 250);
    }

    /**
     * Every call builds a new RemoteViews and records it in fullViews before filling it, so the
     * cover callback always writes onto the latest build.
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
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                // The second line is artistName alone, unlike the 5x1 and 5x5 widgets, which use
                // buildArtistAlbumText.
                views.setTextViewText(R.id.text, song.artistName);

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

                // Update the time information
                int songPosition = service.getSongProgress();
                views.setTextViewText(R.id.endTime, MediaUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, MediaUtils.formatDuration(songPosition));

                // Show progress ( in percentage )
                views.setProgressBar(R.id.pb_playing_song, 100, MediaUtils.computeProgressPercent(songPosition, service.getSongDuration()), false);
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
            // No song: the message is shown and the controls are hidden; the time and progress
            // fields are not set.
            views.setViewVisibility(R.id.msg_no_selected_song, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateEachWidget(service, views, widgetIds);
        }
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getRowCount() {
        return 2;
    }
}
