/*
 * Static helpers for a music player's screens and media. They cover toasts and an OK dialog, Glide
 * image loading, duration and text formatting, the soft keyboard, setting a ringtone, sharing
 * songs or text, building content Uris for files, and refreshing home-screen widgets. No state is
 * held between calls, so the methods are independent of one another. The chains are
 * showToast(resId) into showToast(msg), and getFileUri into getSdCardUri into
 * getSdCardRelativePath, which read a stored tree Uri and card name from SharedPreference.
 * setAsRingtone depends on the system-settings write grant that canWriteSettings checks and
 * requestWriteSettings asks the user for.
 */
package com.lorvovia.kmmusicplayer.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x1_Card;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x1_Classic;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x2;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_4x5;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_5x1;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_5x2;
import com.lorvovia.kmmusicplayer.pservices.appwidgets.AppWidget_5x5;
import com.lorvovia.kmmusicplayer.ui.custom.glide.model.ImageFileModel;
import com.lorvovia.kmmusicplayer.ui.settings.LocaleHelper;
import com.lorvovia.kmmusicplayer.utils.storage.SdCardUtils;
import com.utility.DebugLog;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static and the class keeps no fields, so callers use it without an instance.
 */
public class MediaUtils {

    public MediaUtils() {
    }

    /**
     * The dialog is built but not shown, so the caller must call show(). It has only a positive OK
     * button and closes when the user touches outside it.
     */
    public static MaterialDialog buildOkDialog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        return builder.canceledOnTouchOutside(true)
                .positiveText(context.getString(R.string.lbl_ok))
                .build();
    }

    /**
     * A null context returns silently, and an empty message shows nothing, so callers may pass
     * either without checking.
     */
    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        if (!msg.isEmpty()) {
            Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            // Gravity BOTTOM with a y offset of 80dp, converted to pixels for the screen density,
            // lifts the toast above the bottom of the window.
            toast.setGravity(Gravity.BOTTOM, 0, UtilsLib.convertDPtoPixel(context, 80));
            toast.show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        // The text is resolved through the Context that LocaleHelper.applyLocale returns rather
        // than the one passed in, and then goes through the String overload and its empty check.
        showToast(context, LocaleHelper.applyLocale(context).getString(resId));
    }

    /**
     * path is an Object, so any model Glide accepts can be passed, such as a String, a Uri or a
     * File. A null path or context skips loading, and the view keeps whatever it showed before.
     */
    public static void loadImage(Context context, Object path, int imgPlaceHolder, ImageView imgView) {
        if (path == null || context == null) {
            return;
        }

        // The same drawable is used as placeholder and error image, and dontAnimate stops the fade
        // so rows that are recycled quickly do not flicker.
        Glide.with(context)
                .load(path)
                .placeholder(imgPlaceHolder)
                .error(imgPlaceHolder)
                .dontAnimate()
                .centerCrop()
                .into(imgView);
    }

    /**
     * The image is loaded through ImageFileModel with the disk cache off. Any failure while
     * building the request is only logged, so the view is left as it was.
     */
    public static void loadImageFile(Context context, String imgFolderPath, ImageView imgView) {
        try {
            File file = new File(imgFolderPath);
            Glide.with(context)
                    .load(new ImageFileModel(imgFolderPath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(R.drawable.ic_img_song_default)
                    .placeholder(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(new MediaStoreSignature("", file.lastModified(), 0))
                    .into(imgView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Same request as loadImageFile, except that the caller supplies the placeholder and error
     * drawable instead of the default song icon.
     */
    public static void loadImageFileWithPlaceholder(Context context, String imgFolderPath, int placeholder, ImageView imgView) {
        try {
            File file = new File(imgFolderPath);
            Glide.with(context)
                    .load(new ImageFileModel(imgFolderPath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(placeholder)
                    .placeholder(placeholder)
                    .animate(android.R.anim.fade_in)
                    .signature(new MediaStoreSignature("", file.lastModified(), 0))
                    .into(imgView);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Below one hour the result is mm:ss; from one hour up it is hh:mm:ss. Example: 3,725,000 ms
     * gives 1 hour, leaving 125,000 ms, which gives 2 minutes, leaving 5,000 ms, so "01:02:05";
     * 65,000 ms gives "01:05".
     */
    public static String formatDuration(long timeInMillis) {
        try {
            final int SECOND = 1000;
            final int HOUR = 60 * 60 * SECOND;

            String displayTime;


            // Anything under one second, negatives included, becomes "00:00", so sub-second
            // remainders never show as "00:00" with stray digits.
            if (timeInMillis < SECOND)
                displayTime = "00:00";
            else if (timeInMillis >= HOUR) {
                long hours = TimeUnit.MILLISECONDS.toHours(timeInMillis);
                // Whole hours are subtracted before minutes are taken so that the minutes stay in
                // 0–59; the same is done for minutes before seconds.
                timeInMillis -= TimeUnit.HOURS.toMillis(hours);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
                timeInMillis -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis);

                displayTime = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
            } else {
                long minutes = TimeUnit.MILLISECONDS.toMinutes(timeInMillis);
                timeInMillis -= TimeUnit.MINUTES.toMillis(minutes);
                long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillis);

                displayTime = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
            }
            return displayTime;

        } catch (Exception e) {
            // A formatting failure returns "0" instead of a time string, so callers always get
            // some text.
            return "0";
        }
    }


    /**
     * Showing forces the keyboard open and marks the window state visible so that it stays up.
     * Hiding needs the focused view's window token; with no focused view, only the window's
     * soft-input mode changes.
     */
    public static void toggleKeyboard(Activity activity, final boolean isShowKeyboard) {
        if (activity == null)
            return;

        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShowKeyboard) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            // showSoftInput targets the focused view after the forced toggle, so input goes to
            // whichever field currently has focus.
            inputMethodManager.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            activity
                    .getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        } else {
            if (activity.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }


    /**
     * The update flags an existing MediaStore row for this file path, and that row's Uri becomes
     * the default ringtone; only a path without a row gets one inserted. Any exception,
     * including a missing write-settings grant, ends in the failure toast.
     */
    public static void setAsRingtone(Context context, Song song) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, song.getData());
            values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.ARTIST, song.getArtistName());
            values.put(MediaStore.Audio.Media.DURATION, song.getDuration());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            // The update runs first so that an existing row for this path gets IS_RINGTONE set.
            // The query that follows, not the update's row count, decides whether to reuse that
            // row's id or insert.
            context.getContentResolver().update(uri, values, MediaStore.MediaColumns.DATA + "=?",
                    new String[]{song.getData()});
            Cursor row = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{song.getData()}, null);
            // With a row, its _ID is appended to the audio content Uri. For example, id 42 gives
            // EXTERNAL_CONTENT_URI/42. Otherwise the insert's returned Uri is used.
            Uri newUri = row != null && row.moveToFirst() ? ContentUris.withAppendedId(uri, row.getLong(0))
                    : context.getContentResolver().insert(uri, values);
            // The cursor is closed on both branches, after its id has been read, and before the
            // system setting is written.
            if (row != null) row.close();
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);

            // On success the song title appears in square brackets ahead of the localized
            // confirmation text.
            MediaUtils.showToast(context, "[" + song.getTitle() + "] " + context.getString(R.string.msg_set_as_ringtone));
        } catch (Exception e) {
            MediaUtils.showToast(context, context.getString(R.string.msg_set_as_ringtone_failed));
        }
    }


    /**
     * From Android M onward, the answer comes from Settings.System.canWrite for this app. On older
     * versions it returns true without checking.
     */
    public static boolean canWriteSettings(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Opens the system screen where the user grants this package permission to modify system
     * settings. The result comes back to the Activity's onActivityResult with request code 10. A
     * non-Activity context does nothing, because startActivityForResult needs an Activity.
     */
    public static void requestWriteSettings(Context context) {
        if (context instanceof Activity) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            ((Activity) context).startActivityForResult(intent, 10);
        }
    }


    public static void shareSong(Context context, Song song) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            // FileProvider turns the file path into a content Uri under the given authority. It
            // throws if that authority is not configured or the file is outside its configured
            // paths, which sends control to the fallback below.
            Uri fileUri = FileProvider.getUriForFile(context,
                    "com.lorvovia.kmmusicplayer.provider", new File(song.getData()));
            // The read grant lets the app chosen in the chooser open the content Uri without
            // storage permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            context.startActivity(Intent.createChooser(shareIntent,
                    context.getString(R.string.settings_share)));
        } catch (Exception e) {
            e.printStackTrace();

            // fall back to sharing the raw file path
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                // Uri.parse on a plain path yields a Uri without a scheme. Any failure here is
                // only printed, so the user sees no share sheet.
                i.putExtra(Intent.EXTRA_STREAM, Uri.parse(song.data));
                i.setType("audio/*");
                context.startActivity(Intent.createChooser(i, context.getString(R.string.settings_share)));
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }

    /**
     * The same localized string serves as the mail-style subject and the chooser title. Failures
     * are printed and not rethrown.
     */
    public static void shareText(Context context, String content) {
        try {
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources()
                    .getString(R.string.button_share_key));
            share_intent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(Intent.createChooser(share_intent,
                    context.getString(R.string.button_share_key)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes the device's ANDROID_ID with MD5 and returns it as uppercase hex. A 16-byte digest
     * gives 32 characters. Only NoSuchAlgorithmException is caught, and it yields an empty string.
     */
    public static String getAndroidIdHash(Context context) {
        try {
            final String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(android_id.getBytes());
            byte[] result = md5.digest();
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < result.length; i++) {

                // Masking with 0xFF stops sign extension: byte -1 would otherwise print as
                // ffffffff instead of ff.
                String s = Integer.toHexString(result[i] & 0xFF);

                // Pads single-digit values, so byte 0x0A becomes "0a" and every byte takes exactly
                // two characters.
                while (s.length() < 2) {
                    s = "0" + s;
                }

                sb.append(s);

            }
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";

        }
    }

    /**
     * Sends all songs in one ACTION_SEND_MULTIPLE intent. If any song's path fails to convert, the
     * whole list falls back to raw path Uris below, not just that song.
     */
    public static void shareSongs(Context context, List<Song> songs) {
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("audio/*");

            ArrayList<Uri> fileList = new ArrayList<>();
            for (Song song : songs) {
                Uri fileUri = FileProvider.getUriForFile(context,
                        "com.lorvovia.kmmusicplayer.provider", new File(song.getData()));
                fileList.add(fileUri);
            }
            // The read grant added here covers every Uri in the EXTRA_STREAM list.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.settings_share)));

        } catch (Exception e) {
            e.printStackTrace();

            // fall back to sharing the raw file paths
            try {
                Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE);
                i.setType("audio/*");
                ArrayList<Uri> fileList = new ArrayList<>();
                for (Song song : songs) {
                    fileList.add(Uri.parse(song.getData()));
                }
                i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileList);
                context.startActivity(Intent.createChooser(i, context.getString(R.string.settings_share)));
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }


    /**
     * Returns null for a null or empty path, and also when any step throws, so callers must check
     * the result.
     */
    public static Uri getFileUri(Context context, String filePath) {
        try {
            if (filePath == null || filePath.isEmpty()) {
                return null;
            }
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(filePath));
            } else {

                // Files on the removable card are resolved through the user-granted document tree,
                // because FileProvider paths do not reach them.
                if (SdCardUtils.isOnSdCard(context, filePath)) {
                    uri = getSdCardUri(context, filePath);
                } else {
                    // Here the authority is derived from the application package name plus
                    // ".provider", while the share methods use a fixed authority string.
                    uri = FileProvider.getUriForFile(context, context.getApplicationContext()
                            .getPackageName() + ".provider", new File(filePath));
                }
            }
            return uri;
        } catch (Exception e) {
            DebugLog.loge(e);
            return null;
        }
    }


    /**
     * Walks down from the stored tree root one path segment at a time with findFile. It returns
     * null when the card permission is missing, the stored tree Uri does not resolve, or any
     * segment is absent. For example, "Music/a.mp3" looks up "Music" under the root and then
     * "a.mp3" under that.
     */
    public static Uri getSdCardUri(Context context, String path) {
        DocumentFile newDoc = null;
        if (!SdCardUtils.hasSdCardPermission(context)) {
            return null;
        }
        String basePath = getSdCardRelativePath(context, path);

        DocumentFile doc = DocumentFile
                .fromTreeUri(context, Uri.parse(SharedPreference.getString(context, "com.lorvovia.kmmusicplayerTREE_URI", "")));
        if (doc == null) return null;
        if (!basePath.isEmpty()) {
            // The regex escapes the slash, so it splits on each single "/".
            String[] dirNames = basePath.split("\\/");
            for (int i = 0; i < dirNames.length; i++) {
                newDoc = doc.findFile(dirNames[i]);
                if (newDoc == null) return null;
                doc = newDoc;
            }
        }

        // With an empty relative path the loop is skipped, and the root document's own Uri is
        // returned.
        return doc.getUri();
    }


    /**
     * Returns the part of the path after the stored card name, without its leading separator. The
     * card name defaults to "extSdCard" when no name has been stored. Example:
     * "/storage/extSdCard/Music/a.mp3" finds the name at index 9, takes the substring from 18,
     * giving "/Music/a.mp3", then drops the first character to give "Music/a.mp3".
     */
    public static String getSdCardRelativePath(Context context, String filePath) {
        try {
            String sdcardName = SharedPreference.getString(context, "com.lorvovia.kmmusicplayerSDCARD_NAME", "extSdCard");
            int indexOfSdcard = filePath.indexOf(sdcardName);

            String parentPath = "";
            // A failing substring is swallowed here, leaving the result empty so the outer method
            // still returns a string.
            try {
                parentPath = filePath.substring(indexOfSdcard + sdcardName.length()).trim();
            } catch (Exception e) {
            }


            if (parentPath.length() > 0) {
                parentPath = parentPath.substring(1).trim();
            }

            return parentPath;
        } catch (Exception e) {
            DebugLog.loge(e);
            return "";
        }
    }


    /**
     * The type is looked up only from the text after the last dot of the URL. It is null when
     * MimeTypeMap knows no type for that extension.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }


    /**
     * Paths must match exactly, case and trailing separators included. The first matching folder's
     * id is written onto the song, and the method returns true. When it returns false, the song is
     * left unchanged.
     */
    public static boolean setSongFolder(String path, List<Folder> folders, Song song) {
        if (path == null || path.isEmpty() || folders.isEmpty()) {
            return false; // Folder not match
        }

        for (Folder folder : folders) {
            if (folder.getPath().equals(path)) {
                song.setFolderId(folder.getId());

                return true;
            }
        }
        return false; // Folder not match
    }


    /**
     * Both arguments are color resource ids resolved through ContextCompat, not color values. A
     * corner radius of 0 gives square corners.
     */
    public static GradientDrawable createGradient(Context context, int startColorId, int endColorId) {
        GradientDrawable gradientLeftRight = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ContextCompat.getColor(context, startColorId), ContextCompat.getColor(context, endColorId)});

        gradientLeftRight.setCornerRadius(0f);
        return gradientLeftRight;
    }

    /**
     * Upper-cases the first character and each character that follows a space, apostrophe, hyphen
     * or slash, and lower-cases the rest. For example, "o'BRIEN rock-n" becomes "O'Brien Rock-N".
     */
    public static String toTitleCase(String input) {
        StringBuilder titleCase = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : input.toCharArray()) {
            if (nextTitleCase) {
                c = Character.toUpperCase(c);
            } else {
                c = Character.toLowerCase(c);
            }

            titleCase.append(c);
            // the character after a word delimiter starts a new word
            nextTitleCase = " '-/".indexOf(c) >= 0;
        }

        return titleCase.toString();
    }


    /**
     * Each CountryCodes entry is read as language_country. The first entry whose country part
     * matches the code, ignoring case, and whose language is in key_language_support returns that
     * language. If none matches, it returns null. For example, an entry "xx_YY" with code "yy"
     * returns "xx" when "xx" is supported.
     */
    public static String getLanguageForCountry(Context context, String countryCode) {

        String[] countryCodeList = context.getResources().getStringArray(R.array.CountryCodes);
        List<String> supportedLanguages = Arrays.asList(context.getResources().getStringArray(R.array.key_language_support));
        for (String countrylang : countryCodeList) {
            String[] countryLangArray = countrylang.split("_");
            // Entries without an underscore are skipped, because they have no country part to
            // compare.
            if (countryLangArray.length > 1) {
                if (countryLangArray[1].equalsIgnoreCase(countryCode)
                        && supportedLanguages.contains(countryLangArray[0])
                        ) {
                    return countryLangArray[0];
                }
            }
        }
        return null;
    }


    /**
     * Calls PopupWindow's non-public setTouchModal by reflection; setAccessible is needed to reach
     * it. If the method is missing or access is refused, the exception is only printed, and the
     * popup keeps its current behaviour.
     */
    public static void setPopupTouchModal(PopupWindow popupWindow, boolean touchModal) {
        if (popupWindow == null)
            return;

        try {
            Method method = PopupWindow.class.getDeclaredMethod(
                    "setTouchModal", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, touchModal);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For each of the seven widget provider classes, the method looks up the ids of widgets placed
     * on the home screen. If there are any, it sends an explicit ACTION_APPWIDGET_UPDATE broadcast
     * carrying those ids to that provider. Providers with no placed widgets get no broadcast. One
     * exception stops every block after it and is only logged.
     */
    public static void updateAllWidgets(Context context) {
        try {

            int[] allWidgetIDs;
            Intent widgetIntent;

            DebugLog.loge("");
            // for 4x5 ,AppWidget_4x5
            {
                // This first block builds its intent before the id lookup, while the later blocks
                // build theirs only when ids exist. Either way, a broadcast is sent only when
                // there are ids.
                widgetIntent = new Intent(context,
                        AppWidget_4x5.class);
                allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget_4x5.class));
                if (allWidgetIDs != null && allWidgetIDs.length > 0) {
                    widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIDs);
                    context.sendBroadcast(widgetIntent);
                }
            }

            // for 4*2 ,AppWidget_4x2
            {
                allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget_4x2.class));
                if (allWidgetIDs != null && allWidgetIDs.length > 0) {
                    widgetIntent = new Intent(context,
                            AppWidget_4x2.class);
                    widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIDs);
                    context.sendBroadcast(widgetIntent);
                }
            }

            // for 4*1 card,AppWidget_4x1_Card
            {
                allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget_4x1_Card.class));
                if (allWidgetIDs != null && allWidgetIDs.length > 0) {
                    widgetIntent = new Intent(context,
                            AppWidget_4x1_Card.class);
                    widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIDs);
                    context.sendBroadcast(widgetIntent);
                }
            }

            // for classic4*1,AppWidget_4x1_Classic
            {
                allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget_4x1_Classic.class));
                if (allWidgetIDs != null && allWidgetIDs.length > 0) {
                    widgetIntent = new Intent(context,
                            AppWidget_4x1_Classic.class);
                    widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIDs);
                    context.sendBroadcast(widgetIntent);
                }
            }

            // for 5*1,AppWidget_5x1
            {
                allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget_5x1.class));
                if (allWidgetIDs != null && allWidgetIDs.length > 0) {
                    widgetIntent = new Intent(context,
                            AppWidget_5x1.class);
                    widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIDs);
                    context.sendBroadcast(widgetIntent);
                }
            }


            // for 5*2,AppWidget_5x2
            {
                allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget_5x2.class));
                if (allWidgetIDs != null && allWidgetIDs.length > 0) {
                    widgetIntent = new Intent(context,
                            AppWidget_5x2.class);
                    widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIDs);
                    context.sendBroadcast(widgetIntent);
                }
            }


            // for 5*5,AppWidget_5x5
            {
                allWidgetIDs = AppWidgetManager.getInstance(context).getAppWidgetIds(
                        new ComponentName(context, AppWidget_5x5.class));
                if (allWidgetIDs != null && allWidgetIDs.length > 0) {
                    widgetIntent = new Intent(context,
                            AppWidget_5x5.class);
                    widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIDs);
                    context.sendBroadcast(widgetIntent);
                }
            }


        } catch (Exception e) {
            DebugLog.loge(e);

        }

    }

    /**
     * Returns how far progress is through duration as a whole-number percentage, truncated. For
     * example, 45,000 of 180,000 gives 25. With a duration of 0, the double division gives NaN
     * when progress is 0, which casts to 0, and Infinity when progress is positive, which casts to
     * Integer.MAX_VALUE.
     */
    public static int computeProgressPercent(long progress, long duration) {
        return (int) (((double) progress / (double) duration) * 100.0);
    }
}
