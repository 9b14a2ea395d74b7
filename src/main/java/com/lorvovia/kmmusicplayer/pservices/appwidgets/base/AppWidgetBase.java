/*
 * Base for the app's home-screen music widgets: subclasses supply the row count, layout, name and
 * final refresh, while this class handles sizing, click wiring, placeholder content and the
 * blurred background. When the host reports new options, the max height for the subclass's row
 * count is written to shared preferences and a large-resolution flag is set; the three height
 * checks read those stored heights back later. An update builds and pushes a placeholder view with
 * its click intents, calls refreshWidgets with the bound service and broadcasts the ids to runtime
 * receivers. Service events arrive through updateForAction, which refreshes every placed instance
 * for six state-change actions.
 */
package com.lorvovia.kmmusicplayer.pservices.appwidgets.base;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.kabouzeid.appthemehelper.util.MaterialValueHelper;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.local.prefs.SettingsStore;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.WidgetBlur;
import com.lorvovia.kmmusicplayer.pservices.MusicPlayer;
import com.lorvovia.kmmusicplayer.pservices.MusicService;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.WidgetBlurStore;
import com.lorvovia.kmmusicplayer.pservices.util.BlurBitmapUtils;
import com.lorvovia.kmmusicplayer.pservices.util.DisplayUtils;
import com.lorvovia.kmmusicplayer.ui.main.MainActivity;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.lorvovia.kmmusicplayer.ui.theme.AppTheme;
import com.lorvovia.kmmusicplayer.ui.theme.ThemeManager;
import com.lorvovia.kmmusicplayer.utils.MediaUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

public abstract class AppWidgetBase extends AppWidgetProvider
{
	protected int[] widgetIds;


	/**
	 * Stores the new max height under a key picked by getRowCount, then sets the large-resolution
	 * flag when that height meets the row's threshold (100, 224, 345 or 468), the same thresholds
	 * isLargeLayoutHeight uses. For example, a two-row widget resized to a max height of 230
	 * stores 230 under the two-row key and sets the flag to true, while 200 sets it to false. A
	 * row count outside 1 to 4 stores nothing and leaves the flag as it was, but every widget is
	 * still updated.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

		Context localizedContext = LocaleHelper.applyLocale(context);
		// Bundle.get returns the boxed values, so both keys must be present: a missing key gives
		// null, and unboxing it throws.
		int maxWidth = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int maxHeight = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

		if (this.getRowCount() == 1)
		{
			SharedPreference.setInt(localizedContext, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);
			if (maxHeight >= 100)
			{
				// The flag is held under one key for every subclass, so whichever widget's options
				// changed last decides its value.
				AppWidgetBase.setLargeResolution(localizedContext, true);
			} else
			{
				AppWidgetBase.setLargeResolution(localizedContext, false);
			}
		} else if (this.getRowCount() == 2)
		{
			SharedPreference.setInt(localizedContext, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);
			if (maxHeight >= 224)
			{
				AppWidgetBase.setLargeResolution(localizedContext, true);
			} else
			{
				AppWidgetBase.setLargeResolution(localizedContext, false);
			}
		} else if (this.getRowCount() == 3)
		{
			SharedPreference.setInt(localizedContext, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
			if (maxHeight >= 345)
			{
				AppWidgetBase.setLargeResolution(localizedContext, true);
			} else
			{
				AppWidgetBase.setLargeResolution(localizedContext, false);
			}
		} else if (this.getRowCount() == 4)
		{
			SharedPreference.setInt(localizedContext, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);
			if (maxHeight >= 468)
			{
				AppWidgetBase.setLargeResolution(localizedContext, true);
			} else
			{
				AppWidgetBase.setLargeResolution(localizedContext, false);
			}
		}

		// Updating all widgets after the height is stored lets each layout pick up the new size
		// and flag right away.
		MediaUtils.updateAllWidgets(localizedContext);

		DebugLog.loge("---------------");
		DebugLog.loge("appWidgetId: " + appWidgetId);
		DebugLog.loge("row: " + this.getRowCount());
		DebugLog.loge("maxWidth: " + maxWidth);
		DebugLog.loge("maxHeight: " + maxHeight);
		DebugLog.loge("---------------");
	}


	/**
	 * Compares the height stored for this row count with thresholds lower than the large-layout
	 * ones (89, 198, 308, 417). Until the host has reported options the default of 1 makes this
	 * false, except that for one or two rows a device whose model string starts with the listed
	 * prefix passes regardless of height. Row counts outside 1 to 4 return false.
	 */
	protected boolean isTallEnoughForRows(Context context)
	{
		String model = Build.MODEL;
		int maxHeight;
		if (this.getRowCount() == 1)
		{
			maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1);
			return ((maxHeight >= 89) || model.startsWith("SM-G950F"));
		} else if (this.getRowCount() == 2)
		{
			maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1);
			return ((maxHeight >= 198) || model.startsWith("SM-G950F"));
		} else if (this.getRowCount() == 3)
		{
			maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1);
			return (maxHeight >= 308);
		} else if (this.getRowCount() == 4)
		{
			maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1);
			return (maxHeight >= 417);
		}
		return false;
	}


	/**
	 * Uses the same thresholds as the flag set in onAppWidgetOptionsChanged, but reads the height
	 * stored for this row count instead of the shared flag. For three rows, a stored 345 returns
	 * true and 344 returns false; the default of 1 returns false.
	 */
	protected boolean isLargeLayoutHeight(Context context)
	{
		if (this.getRowCount() == 1)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1);
			return (maxHeight >= 100);
		} else if (this.getRowCount() == 2)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1);
			return (maxHeight >= 224);
		} else if (this.getRowCount() == 3)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1);
			return (maxHeight >= 345);
		} else if (this.getRowCount() == 4)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1);
			return (maxHeight >= 468);
		}
		return false;
	}


	/**
	 * Highest of the three tiers (125, 270, 415 or 560 by row count); each is above the matching
	 * large-layout threshold and reads the same stored height, so a true result here implies
	 * isLargeLayoutHeight is true as well.
	 */
	protected boolean isExtraLargeHeight(Context context)
	{
		if (this.getRowCount() == 1)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1);
			return (maxHeight >= 125);
		} else if (this.getRowCount() == 2)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1);
			return (maxHeight >= 270);
		} else if (this.getRowCount() == 3)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1);
			return (maxHeight >= 415);
		} else if (this.getRowCount() == 4)
		{
			int maxHeight = SharedPreference.getInt(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1);
			return (maxHeight >= 560);
		}
		return false;
	}


	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The super call runs the standard widget callbacks first. After that, any intent that
		// carries a single widget id gets that widget drawn again in full, background included,
		// while the service runs; without it the widget keeps what it shows.
		super.onReceive(context, intent);

		if (intent != null)
		{
			if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
			{
				// Only intents with a single id reach here; intents that carry just the
				// EXTRA_APPWIDGET_IDS array are handled by the super call alone.
				int idWidget = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
				DebugLog.loge(getWidgetName() + " - idWidget: " + idWidget);
				refreshWidgets(MusicPlayer.service, new int[] { idWidget });
			}
		}
	}


	/**
	 * The component is built from the concrete subclass, so each subclass counts only its own
	 * placed instances, not those of sibling widget types.
	 */
	public boolean hasWidgetInstances(Context context)
	{
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName cn = new ComponentName(context, this.getClass());
		int[] ids = widgetManager.getAppWidgetIds(cn);
		return ids.length > 0;
	}


	/**
	 * Content for the requested ids is built and pushed before the broadcast goes out, so
	 * receivers see the ids after the placeholder views are already in place.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] ids)
	{
		DebugLog.loge(getWidgetName());

		updateWidgetContent(context, ids);

		// Notify registered receivers so they can refresh these widgets
		Intent updateIntent = new Intent("com.example.musicplayer.appwidgetupdate");
		updateIntent.putExtra("com.example.musicplayerapp_widget_name", getWidgetName());
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		// Delivery is limited to receivers registered at runtime; receivers declared in the
		// manifest do not get this broadcast.
		updateIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		context.sendBroadcast(updateIntent);
	}


	@Override
	public void onDeleted(Context context, int[] ids)
	{
		super.onDeleted(context, ids);
	}


	/**
	 * Writes one app-wide boolean; neither the subclass nor the widget id is part of the key.
	 */
	public static void setLargeResolution(Context context, boolean value)
	{
		SharedPreference.setBoolean(context, "LARGE_RESOLUTION", value);
	}


	/**
	 * Looks up this subclass's instances using the service as the context and refreshes all of
	 * them for any of the six listed actions: theme, media store, metadata, play state, shuffle
	 * and repeat changes. Any other action, or no placed instance, leaves the widgets untouched.
	 */
	public void updateForAction(
			final MusicService service,
			final String action)
	{
		int[] appWidgetIds = getWidgetIds(service);

		if (appWidgetIds.length > 0)
		{
			if ("com.example.musicplayer.themechanged".equals(action) ||
					"com.example.musicplayer.mediastorechanged".equals(action) ||
					"com.example.musicplayer.metachanged".equals(action) ||
					"com.example.musicplayer.playstatechanged".equals(action) ||
					"com.example.musicplayer.shufflemodechanged".equals(action) ||
					"com.example.musicplayer.repeatmodechanged".equals(action))
			{
				refreshWidgets(service, appWidgetIds);
			}
		}
	}


	/**
	 * Sends the same views to the given ids or, with null ids, to every instance of this subclass
	 * through its component name. Exceptions from the manager are caught and dropped, so a failed
	 * push leaves the widget showing its previous views and the caller gets no signal.
	 */
	protected void pushViews(Context context, int[] ids, RemoteViews remoteViews)
	{
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		try
		{
			if (ids != null)
			{
				appWidgetManager.updateAppWidget(ids, remoteViews);
			} else
			{
				ComponentName thisWidget = new ComponentName(context, this.getClass());
				appWidgetManager.updateAppWidget(thisWidget, remoteViews);
			}
		} catch (Exception ignored) { }
	}


	protected int[] getWidgetIds(Context context)
	{
		ComponentName thisWidget = new ComponentName(context, getClass());
		return AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);
	}


	/**
	 * On Android 8.0 and later getForegroundService is used, which lets a tap start the service
	 * while the app is in the background. Every call uses request code 0, but the intents differ
	 * by action, so each button keeps its own PendingIntent instead of replacing another's.
	 */
	protected PendingIntent createServicePendingIntent(Context context, String action, ComponentName serviceComponent)
	{
		Intent intent = new Intent(action);
		intent.setComponent(serviceComponent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			return PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else
		{
			return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		}
	}


	/**
	 * Scales the intrinsic size by iconSize and truncates: a 24 by 24 px icon gives 24 by 24 at 1f
	 * and 36 by 36 at 1.5f. createBitmap needs both sizes above zero, so a drawable that reports
	 * no intrinsic size (-1) cannot be converted.
	 */
	protected static Bitmap drawableToBitmap(Drawable drawable, float iconSize)
	{
		Bitmap mutableBitmap = Bitmap.createBitmap((int) (drawable.getIntrinsicWidth() * iconSize), (int) (drawable.getIntrinsicHeight() * iconSize), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return mutableBitmap;
	}


	/**
	 * Draws the drawable stretched to width by height, then paints that bitmap through a clamped
	 * shader, filling only the rounded path, so pixels outside the corners stay transparent;
	 * anti-aliasing smooths the curves. A null drawable returns null.
	 */
	protected static Bitmap createRoundedBitmap(Drawable drawable, int width, int height, float cornerTL, float cornerTR, float cornerBL, float cornerBR)
	{
		if (drawable == null)
		{
			return null;
		}

		// Create a mutable bitmap of the requested size
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		// Draw the drawable on top of the mutable bitmap
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);

		// Mask out the corners of the bitmap by drawing a rounded path
		Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas roundedCanvas = new Canvas(rounded);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		paint.setShader(shader);
		paint.setAntiAlias(true);
		Path path = createRoundedRectPath(new RectF(0, 0, width, height), cornerTL, cornerTR, cornerBL, cornerBR);
		roundedCanvas.drawPath(path, paint);

		return rounded;
	}


	/**
	 * Traces clockwise from the top edge, and each corner is a quadratic curve whose control point
	 * is the rectangle's corner. For a 0,0,100,50 rectangle with every radius 8, the path starts
	 * at (8,0), runs to (92,0) and curves to (100,8). A negative radius is clamped to 0, which
	 * gives a square corner.
	 */
	protected static Path createRoundedRectPath(RectF rect, float cornerTL, float cornerTR, float cornerBL, float cornerBR)
	{
		Path path = new Path();

		if (cornerTL < 0)
		{
			cornerTL = 0;
		}
		if (cornerTR < 0)
		{
			cornerTR = 0;
		}
		if (cornerBL < 0)
		{
			cornerBL = 0;
		}
		if (cornerBR < 0)
		{
			cornerBR = 0;
		}
		path.moveTo(rect.left +  cornerTL, rect.top);
		path.lineTo(rect.right - cornerTR, rect.top);
		path.quadTo(rect.right, rect.top, rect.right, rect.top + cornerTR);
		path.lineTo(rect.right, rect.bottom - cornerBR);
		path.quadTo(rect.right, rect.bottom, rect.right - cornerBR, rect.bottom);
		path.lineTo(rect.left + cornerBL, rect.bottom);
		path.quadTo(rect.left, rect.bottom, rect.left, rect.bottom - cornerBL);
		path.lineTo(rect.left, rect.top + cornerTL);
		path.quadTo(rect.left, rect.top, rect.left + cornerTL, rect.top);
		path.close();

		return path;
	}


	protected Drawable getAlbumArtDrawable(Resources resources, Bitmap albumArt)
	{
		return albumArt == null
				? resources.getDrawable(R.drawable.ic_img_album_default)
				: new BitmapDrawable(resources, albumArt);
	}


	/**
	 * The bullet is added only when both names are non-empty, so artist "A" and album "B" give "A
	 * • B", and an empty album gives just "A". StringBuilder appends a null name as the text
	 * "null".
	 */
	protected String buildArtistAlbumText(Song song)
	{
		StringBuilder buffer = new StringBuilder();
		buffer.append(song.artistName);

		// Add a separator between artist and album if both exist
		if (!TextUtils.isEmpty(song.artistName) && !TextUtils.isEmpty(song.albumName))
		{
			buffer.append(" \u2022 ");
		}

		buffer.append(song.albumName);
		return buffer.toString();
	}


	// Background width, height and corner radius (dp)
	protected int[] getWidgetDimensions()
	{
		// applyBlurBackground reads indexes 0 and 1 as the blur size and index 2 as the corner
		// radius.
		return (new int[] { 200, 50, 4 });
	}


	/**
	 * Goes one id at a time because blur settings are stored per widget; each pass sets the
	 * background on the shared layout and pushes it before the next id.
	 */
	protected void updateEachWidget(MusicService service, RemoteViews layout, int[] appWidgetIds)
	{
		for (int idWidget : appWidgetIds)
		{
			applyBlurBackground(service, layout, idWidget);
		}
	}


	/**
	 * Builds a gradient from the selected theme's start and end colors, rounds it when this
	 * widget's settings ask for it, and sets its alpha from opacity, so an opacity of 0.5 gives
	 * round(127.5) = 128. The drawable is then blurred into a bitmap and pushed to this one id
	 * only.
	 */
	protected void applyBlurBackground(Context context, RemoteViews layout, int idWidget)
	{
		WidgetBlur widgetBlur = WidgetBlurStore.getInstance().loadWidgetBlur(context, idWidget);

		AppTheme theme = ThemeManager.getInstance().getSelectedTheme();
		GradientDrawable drawable = MediaUtils.createGradient(context, theme.startColor, theme.endColor);
		if (widgetBlur.isRound)
		{
			drawable.setCornerRadius(UtilsLib.convertDPtoPixel(context, getWidgetDimensions()[2]));
		}
		drawable.setAlpha(Math.round((255 * widgetBlur.opacity)));

		Bitmap bitmap = BlurBitmapUtils.blurDrawable(context, getWidgetDimensions()[0], getWidgetDimensions()[1], drawable);

		layout.setImageViewBitmap(R.id.iv_background, bitmap);

		// Update
		this.pushViews(context, new int[] { idWidget }, layout);

		DebugLog.loge("\n---\nName: " + getWidgetName() + "\nOpacity: " + widgetBlur.opacity + "\n---");
	}


	protected void updateWidgetContent(Context context, int[] appWidgetIds)
	{
		// A new view is built on each call, and all click intents are bound to it, so every push
		// carries the handlers along with the content.
		RemoteViews appWidgetView = new RemoteViews(context.getPackageName(), getLayoutId(context));
		bindClickIntents(context, appWidgetView);

		// A cursorId of -1 means no current song, so the view shows the message, hides the
		// controls and is pushed here. Otherwise the placeholder art and play icon are pushed too,
		// and the subclass refreshWidgets pushes the final content once the service is bound.
		if (SettingsStore.getCurrentSong(context).cursorId == -1)
		{
			appWidgetView.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
			appWidgetView.setViewVisibility(R.id.rl_control_music, View.GONE);
			this.pushViews(context, appWidgetIds, appWidgetView);
		} else
		{
			appWidgetView.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
			appWidgetView.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
			// The titles stay hidden and the placeholder art stays in place until refreshWidgets
			// fills in the current song.
			appWidgetView.setViewVisibility(R.id.media_titles, View.GONE);
			appWidgetView.setImageViewResource(R.id.image, R.drawable.ic_img_album_default);
			// Each icon is tinted and rasterized to a bitmap, because a RemoteViews image can only
			// take a resource or a bitmap, not a tinted drawable.
			appWidgetView.setImageViewBitmap(R.id.button_next, drawableToBitmap(
					DisplayUtils.getTintedDrawable(context, R.drawable.ic_skip_next_white_24dp, MaterialValueHelper.getSecondaryTextColor(context, false)), 1f));
			appWidgetView.setImageViewBitmap(R.id.button_prev, drawableToBitmap(
					DisplayUtils.getTintedDrawable(context, R.drawable.ic_skip_previous_white_24dp, MaterialValueHelper.getSecondaryTextColor(context, false)), 1f));
			appWidgetView.setImageViewBitmap(R.id.button_toggle_play_pause, drawableToBitmap(
					DisplayUtils.getTintedDrawable(context, R.drawable.ic_play_arrow_white_24dp, MaterialValueHelper.getSecondaryTextColor(context, false)), 1f));
			this.pushViews(context, appWidgetIds, appWidgetView);
			this.refreshWidgets(MusicPlayer.service, appWidgetIds);
		}
	}


	/**
	 * A tap on the content area or on the no-song message opens the main activity, and CLEAR_TOP
	 * removes any activities above it. The five control buttons each send their own action to
	 * MusicService through createServicePendingIntent.
	 */
	protected void bindClickIntents(Context context, RemoteViews appWidgetView)
	{
		final ComponentName serviceComponent = new ComponentName(context, MusicService.class);

		// Link actions buttons to intents
		// Main intent
		Intent mainIntent = new Intent(context, MainActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pendingMainIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE);

		appWidgetView.setOnClickPendingIntent(R.id.fr_content_widget, pendingMainIntent);
		appWidgetView.setOnClickPendingIntent(R.id.msg_no_selected_song, pendingMainIntent);
		appWidgetView.setOnClickPendingIntent(R.id.button_prev,
				createServicePendingIntent(context, "com.example.musicplayer.rewind", serviceComponent));
		appWidgetView.setOnClickPendingIntent(R.id.button_toggle_play_pause,
				createServicePendingIntent(context, "com.example.musicplayer.togglepause", serviceComponent));
		appWidgetView.setOnClickPendingIntent(R.id.button_next,
				createServicePendingIntent(context, "com.example.musicplayer.skip", serviceComponent));
		appWidgetView.setOnClickPendingIntent(R.id.ib_shuffle,
				createServicePendingIntent(context, "com.example.musicplayer.shuffle", serviceComponent));
		appWidgetView.setOnClickPendingIntent(R.id.ib_repeat,
				createServicePendingIntent(context, "com.example.musicplayer.repeat", serviceComponent));
	}


	/**
	 * getRowCount picks the stored-height key and the thresholds for the options handler and all
	 * three height checks; any value outside 1 to 4 makes those checks return false.
	 * refreshWidgets is given MusicPlayer.service as it is at call time, and from onReceive it
	 * gets a single id.
	 */
	public abstract int getRowCount();
	public abstract int getLayoutId(Context context);
	public abstract String getWidgetName();
	public abstract void refreshWidgets(MusicService service, int ids[]);
}
