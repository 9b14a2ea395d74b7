/*
 * Renders the one-row classic music widget from the service's current song and playback modes, and
 * pushes it in two steps. First the text, mode icons and buttons go out at once through
 * updateEachWidget. Then the cover is fetched through Glide on the service's task runner, and the
 * same RemoteViews are pushed again with the bitmap. A single shared instance, reached through
 * getInstance, holds the only outstanding cover target. The image size and corner radius are read
 * from resources once and then kept in static fields.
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

public class AppWidget_5x1 extends AppWidgetBase {
    /**
     * Created lazily by getInstance; every caller shares this one object, and with it coverTarget.
     */
    private static AppWidget_5x1 instance = null;

    /**
     * Zero means not yet read: the first refresh that shows a song fills both from dimension
     * resources, and later refreshes reuse the stored values.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0;

    private Target<Bitmap> coverTarget;

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    public synchronized static AppWidget_5x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetDimensions() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Whatever the height checks find, the method returns the same classic 5x1 layout.
        if (!isExtraLargeHeight(context) && !isLargeLayoutHeight(context)) {
            isTallEnoughForRows(context);
        }
        return R.layout.app_widget_classic_5x1;
    }

    @Override
    public void refreshWidgets(final MusicService service, int[] widgetIds) {
        DebugLog.loge(getWidgetName());
        // With no service nothing is built, and widgetIds keeps its previous value.
        if (service == null) {
            return;
        }

        this.widgetIds = widgetIds;

        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        // Click intents are bound before any push, so both the text push and the cover push carry
        // working buttons.
        bindClickIntents(service, views);

        final boolean isPlaying = service.isPlaying();

        // Set the current song data
        final Song song = SettingsStore.getCurrentSong(service);
        // A cursorId of -1 marks that there is no current song; that branch shows only the message
        // and never starts a cover load.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Hide the titles if both lines are empty.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, buildArtistAlbumText(song));

                // Shuffle mode 1 gets the active icon; any other value gets the plain one.
                if (service.getShuffleMode() == 1) {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
                } else {
                    views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
                }

                int repeatMode = service.getRepeatMode();
                // Repeat modes 0, 1 and 2 map to the plain, repeat-all and repeat-one icons; any
                // other value sets no icon, and the layout's image stays.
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
            views.setImageViewResource(R.id.button_toggle_play_pause, playPauseRes);

            // Set prev/next button drawables
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // First push, without the cover, so the text and controls appear without waiting for
            // the image load.
            updateEachWidget(service, views, widgetIds);

            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }
            if (cornerRadius == 0.f) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            final Context appContext = service.getApplicationContext();
            // The cover request is built inside the Runnable given to service.runTask, not inline,
            // and the callback captures the views that were already pushed.
            service.runTask(new Runnable() {
                @Override
                public void run() {
                    // The previous target is passed to Glide.clear before a new one replaces it, so only
                    // the newest request's target is held.
                    if (coverTarget != null) {
                        Glide.clear(coverTarget);
                    }
                    coverTarget = SongImageLoader.SongImageRequest.of(Glide.with(appContext), song)
                            .setUseFileData(true)
                            .build()
                            .buildRequest()
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable drawable) {
                                    super.onLoadFailed(e, drawable);
                                    showCover(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showCover(resource);
                                }

                                private void showCover(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        // No cover found
                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, bitmap);
                                    } else {
                                        // Cover was found
                                        Drawable drawable = getAlbumArtDrawable(service.getResources(), bitmap);
                                        // cornerRadius goes in the first and third radius
                                        // arguments and 0 in the second and fourth; AppWidget_5x2
                                        // passes the radius only in the first.
                                        Bitmap roundedBitmap = createRoundedBitmap(drawable, imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(R.id.image, roundedBitmap);
                                    }

                                    // Second push of the same views, now carrying the image, to
                                    // the ids captured at this refresh.
                                    updateEachWidget(service, views, widgetIds);
                                }
                            });
                }
            });
        } else {
            // No song: the message is shown, the controls are hidden, and one push is made; no
            // cover request is started or cleared here.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateEachWidget(service, views, widgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }
}
