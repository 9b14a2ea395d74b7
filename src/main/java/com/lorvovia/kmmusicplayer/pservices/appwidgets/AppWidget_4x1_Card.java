/*
 * Keeps one shared 4x1 card widget object that draws the current song into home-screen widget
 * views. refreshWidgets builds RemoteViews from a layout picked by available height, fills in
 * titles and play controls, and pushes them at once. It then loads the cover on the service's task
 * runner and pushes the same views again when the bitmap arrives or the load fails. Image size and
 * corner radius are read from resources on first use and kept in static fields. The last cover
 * request is kept so the next refresh can clear it.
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

public class AppWidget_4x1_Card extends AppWidgetBase {
    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls receive the
     * same object.
     */
    private static AppWidget_4x1_Card instance = null;
    /**
     * 0 means not read yet; the first refresh that has a song fills it from resources and later
     * refreshes reuse it.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0f;
    /**
     * Glide target of the most recent cover load; it is read and replaced inside the service task.
     */
    private Target<Bitmap> coverTarget;

    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null)
            instance = new AppWidget_4x1_Card();
        return instance;
    }

    @Override
    protected int[] getWidgetDimensions() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getLayoutId(Context context) {
        // Checks run from tallest to shortest and the first match wins, so a screen passing
        // several checks gets the largest layout.
        if (isExtraLargeHeight(context)) {
            return R.layout.app_widget_card_note8;
        } else if (isLargeLayoutHeight(context)) {
            return R.layout.app_widget_card_s8;
        } else if (isTallEnoughForRows(context)) {
            return R.layout.app_widget_card_lager;
        } else {
            return R.layout.app_widget_card;
        }
    }

    @Override
    public void refreshWidgets(final MusicService service, final int[] widgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // Without a service there is no package name or resources to build views from, so nothing
        // is drawn.
        if (service == null) {
            return;
        }
        this.widgetIds = widgetIds;
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));
        bindClickIntents(service, views);
        final boolean isPlaying = service.isPlaying();
        final Song song = SettingsStore.getCurrentSong(service);
        // A cursorId of -1 means there is no current song; the else branch then shows the no-song
        // message and hides the controls.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // The title row is hidden only when both title and artist are empty; if either is set,
            // both text views are filled.
            if (TextUtils.isEmpty(song.title) &&
                    TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(R.id.title, song.title);
                views.setTextViewText(R.id.text, buildArtistAlbumText(song));
            }
            // Pause icon while playing, play icon otherwise.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Pushed now so text and buttons appear before the cover, which arrives asynchronously
            // and triggers a second push of these same views.
            updateEachWidget(service, views, widgetIds);
            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cornerRadius == 0f) {
                cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            final Context appContext = service.getApplicationContext();
            service.runTask(new Runnable() {
                @Override
                public void run() {
                    // Any earlier cover request is passed to Glide.clear before it is replaced.
                    if (AppWidget_4x1_Card.this.coverTarget != null) {
                        Glide.clear(coverTarget);
                    }
                    // The target asks Glide for a square bitmap of imageSize; success and failure
                    // both end in setCoverBitmap.
                    coverTarget = SongImageLoader.SongImageRequest.of(Glide.with(appContext), song).setUseFileData(true).build()
                            .buildRequest().dontAnimate().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    setCoverBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setCoverBitmap(resource);
                                }

                                private void setCoverBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        // On failure the bundled default cover is decoded and set
                                        // without rounding.
                                        bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(R.id.image, bitmap);
                                    } else {
                                        // The loaded art is redrawn at imageSize, with
                                        // cornerRadius passed for two of the four corner arguments
                                        // and zero for the other two.
                                        Bitmap roundedBitmap = createRoundedBitmap(getAlbumArtDrawable(appContext.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0f, cornerRadius, 0f);
                                        views.setImageViewBitmap(R.id.image, roundedBitmap);
                                    }
                                    AppWidget_4x1_Card.this.updateEachWidget(service, views, widgetIds);
                                }
                            });
                }
            });
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);
            updateEachWidget(service, views, widgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }
}
