/*
 * Renders the one-row classic home-screen widget from the music service's current song and
 * playback state. refreshWidgets builds one RemoteViews and pushes it at once through the base
 * class's updateEachWidget. It then starts an image request whose callback sets the cover on that
 * same views object and pushes it again. Image size and corner radius are static and are read from
 * resources on the first refresh that has a song. The singleton keeps the last cover target, so a
 * new refresh can cancel the old request.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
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
import com.utility.DebugLog;

public class AppWidget_4x1_Classic extends AppWidgetBase {

    private static AppWidget_4x1_Classic instance;

    /**
     * Both stay zero until the first refresh with a song loads them from dimension resources. Zero
     * is the signal to load, so each is read once per process and then shared.
     */
    private static float cornerRadius;
    private static int imageSize;

    /**
     * Target of the cover request in flight or last finished, kept so the next refresh can clear
     * it with Glide before starting another.
     */
    private Target<Bitmap> coverTarget;

    /**
     * Synchronized so two threads calling at once cannot create two instances, each with its own
     * cover target.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetDimensions() {
        return new int[]{300, 80, 4}; // 4 x 1
    }

    @Override
    public int getLayoutId(Context context) {
        // Chooses the large layout if any of the base-class height checks holds for this context,
        // and the compact one otherwise.
        if (isExtraLargeHeight(context) || isLargeLayoutHeight(context) || isTallEnoughForRows(context))
            return R.layout.app_widget_classic_large;
        else
            return R.layout.app_widget_classic;
    }

    @Override
    public void refreshWidgets(final MusicService service, int[] widgetIds) {
        DebugLog.loge("app_widget_4x1_classic");
        if (service == null) return;
        // Stores the ids on the base-class field, so later work on this instance uses the latest
        // set.
        this.widgetIds = widgetIds;

        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        // Click intents are bound before any content, so every push of these views carries them,
        // including the later cover push.
        bindClickIntents(service, views);

        final boolean playing = service.isPlaying();
        final Song song = SettingsStore.getCurrentSong(service);

        // A cursor id of -1 marks no current song. The else branch handles it by swapping only the
        // message and the controls.
        if (song.cursorId != -1) {

            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Titles are hidden only when both title and artist are empty. Shuffle and repeat
            // icons are set only in the other branch, so with no text they keep the layout's
            // defaults.
            if ((TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName))) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);

                views.setViewVisibility(R.id.text, View.VISIBLE);
                views.setTextViewText(R.id.text, buildArtistAlbumText(song));

                // Shuffle mode 1 shows the active icon; any other value shows the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                final int repeatMode = service.getRepeatMode();
                // Modes 0, 1 and 2 map to the plain, repeat-all and repeat-one icons; any other
                // value sets no icon.
                if (repeatMode == 0) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
                } else if (repeatMode == 1) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
                } else if (repeatMode == 2) {
                    views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
                }
            }
            views.setImageViewResource(R.id.button_toggle_play_pause,
                    playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // First push: text and buttons appear now without waiting for the cover, and the cover
            // callback pushes these same views again.
            updateEachWidget(service, views, widgetIds);

            // Loaded here rather than at construction because a service context is needed to read
            // the resources.
            if (imageSize == 0) {
                imageSize = service.getResources()
                        .getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0) {
                cornerRadius = service.getResources()
                        .getDimension(R.dimen.app_widget_card_radius);
            }

            // Glide.with and the resource reads in the callback use the application context rather
            // than the service itself.
            final Context app = service.getApplicationContext();
            service.runTask(new Runnable() {
                @Override
                public void run() {
                    // Clearing cancels the earlier request, so an older song's cover cannot arrive
                    // after this one and overwrite it.
                    if (coverTarget != null) {
                        Glide.clear(coverTarget);
                    }
                    // Requests the song's art decoded to an imageSize square with no animation;
                    // both callbacks write into the captured views.
                    coverTarget = SongImageLoader.SongImageRequest.of(Glide.with(app), song)
                            .setUseFileData(true)
                            .build()
                            .buildRequest()
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load still pushes an update, with the bundled
                                    // placeholder in place of the art.
                                    updateCover(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    updateCover(resource);
                                }

                                // The image is set on the views built above, so the push keeps the
                                // title, icons and click intents. The placeholder is set as
                                // decoded, while real art is turned into a drawable and rounded.
                                private void updateCover(Bitmap cover) {
                                    if (cover == null) {
                                        cover = BitmapFactory.decodeResource(app.getResources(),
                                                R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, cover);
                                    } else {
                                        Drawable coverDrawable = getAlbumArtDrawable(
                                                app.getResources(), cover);

                                        // The radius goes in the first and third corner arguments
                                        // and zero in the second and fourth.
                                        Bitmap roundCover = createRoundedBitmap(coverDrawable,
                                                imageSize, imageSize,
                                                cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(R.id.image, roundCover);
                                    }

                                    updateEachWidget(service, views, widgetIds);
                                }
                            });
                }
            });

        } else {
            // With no song, only the message and control visibility change, and no cover is
            // requested.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            updateEachWidget(service, views, widgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
