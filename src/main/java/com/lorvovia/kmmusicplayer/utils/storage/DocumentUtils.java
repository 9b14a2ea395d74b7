/*
 * Lists, classifies, renames and deletes files. For each path it chooses between plain
 * java.io.File calls for internal storage and DocumentFile calls through a persisted tree grant
 * for the removable card. getSdCardPath gives the card's root; SdCardUtils uses it, together with
 * isValidTreeUri, to decide whether a path is on the card and whether a usable grant exists.
 * getDocumentFile then walks that grant down to the target. Card operations fail without a grant,
 * so needsDocumentAccess is the check that leads to requestDocumentPermission.
 */
package com.lorvovia.kmmusicplayer.utils.storage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;

import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Album;
import com.lorvovia.kmmusicplayer.data.models.Artist;
import com.lorvovia.kmmusicplayer.data.models.FileInfo;
import com.lorvovia.kmmusicplayer.data.models.Folder;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.data.models.sorts.SongSort;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Files on internal storage and on the SD card; the card is written through the document tree
 * that the user grants (request 1006).
 */
public class DocumentUtils {

    /**
     * Request code of the tree picker started by requestDocumentPermission.
     */
    public static final int REQUEST_DOCUMENT_TREE = 1006;

    /**
     * Compared with the lowercased text after the last dot, so every entry must stay lowercase.
     */
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(
            "mp3", "wav", "ogg", "oga", "opus", "m4a", "aac", "flac", "amr", "wma", "mid", "midi", "3gp", "mka");

    public static void requestDocumentPermission(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_DOCUMENT_TREE);
    }

    /**
     * True when writing the item touches the SD card and no tree grant is held.
     */
    public static boolean needsDocumentAccess(Context context, Object item) {
        List<String> paths = new ArrayList<>();
        if (item instanceof Song) {
            paths.add(((Song) item).getData());
        } else if (item instanceof Folder) {
            paths.add(((Folder) item).getPath());
        } else if (item instanceof Album) {
            // Albums and artists expand to the paths of all their library songs. Any other item
            // type adds no path and yields false.
            for (Song song : DatabaseManager.getInstance().getHelper().getSongListInAlbum(((Album) item).getAlbumName(), SongSort.NAME, true)) {
                paths.add(song.getData());
            }
        } else if (item instanceof Artist) {
            for (Song song : DatabaseManager.getInstance().getHelper().getSongListOfArtist(((Artist) item).getArtistName(), SongSort.NAME, true)) {
                paths.add(song.getData());
            }
        } else if (item instanceof String) {
            paths.add((String) item);
        }
        // The first path found on the card decides the answer, since the grant covers the whole
        // card.
        for (String path : paths) {
            if (SdCardUtils.isOnSdCard(context, path)) {
                return !SdCardUtils.hasSdCardPermission(context);
            }
        }
        return false;
    }

    /**
     * A grant is usable when it is the root of a removable volume.
     */
    public static boolean isValidTreeUri(String treeUri) {
        try {
            Uri uri = Uri.parse(treeUri);
            String id = DocumentsContract.getTreeDocumentId(uri);
            // The storage provider's document id is a volume name and a colon, followed by any
            // subpath. An id ending in ":" is therefore a volume root, and the "primary" prefix
            // marks internal storage. A malformed or non-tree uri throws and counts as invalid.
            return "com.android.externalstorage.documents".equals(uri.getAuthority())
                    && id.endsWith(":") && !id.startsWith("primary");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gives the file or folder at path the new name, in the same folder.
     */
    public static FileResult renameFile(Context context, String newName, String path) {
        File file = new File(path);
        File target = new File(file.getParentFile(), newName);
        // An existing name is refused before any rename, and the old path comes back so callers
        // keep pointing at the unchanged file.
        if (target.exists()) {
            return new FileResult(false, path);
        }
        boolean success;
        if (SdCardUtils.isOnSdCard(context, path)) {
            DocumentFile document = getDocumentFile(context, path);
            // Card files are renamed through the granted tree; a missing grant or an unresolved
            // path gives null, and so failure.
            success = document != null && document.renameTo(newName);
        } else {
            success = file.renameTo(target);
        }
        return new FileResult(success, success ? target.getPath() : path);
    }

    /**
     * The root of the removable card, or null when there is none.
     */
    public static String getSdCardPath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is primary storage, so the search starts at 1. An entry is null while its volume
        // is unavailable, and only the first present volume is used.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                int index = path.indexOf("/Android/data");
                // Cuts the app-specific suffix: "/storage/X/Android/data/pkg/files" gives
                // "/storage/X".
                return index > 0 ? path.substring(0, index) : path;
            }
        }
        return null;
    }

    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The visible folders and audio files of a folder, folders first, each by name; a file the
     * library holds carries its song.
     */
    public static ArrayList<FileInfo> listFiles(Context context, String dir) {
        ArrayList<FileInfo> folders = new ArrayList<>();
        ArrayList<FileInfo> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        // A missing or unreadable folder gives null here, and so an empty result.
        if (children == null) {
            return folders;
        }
        // Sorting once before the split keeps both groups in case-insensitive name order.
        Arrays.sort(children, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File child : children) {
            if (child.isHidden() || !canAccess(child)) {
                continue;
            }
            FileInfo info = new FileInfo(child.getAbsolutePath(), child.getName());
            if (child.isDirectory()) {
                info.isDirectory = true;
                folders.add(info);
            } else if (isAudioFile(child.getPath())) {
                info.song = DatabaseManager.getInstance().getHelper().getSongByPath(child.getAbsolutePath());
                files.add(info);
            }
        }
        // The folder list doubles as the result, with the files appended after it.
        folders.addAll(files);
        return folders;
    }

    public static boolean isAudioFile(String path) {
        int dot = path.lastIndexOf('.');
        // For "Song.MP3" the text after the last dot lowercases to "mp3" and matches; a path with
        // no dot never matches.
        return dot >= 0 && AUDIO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * An audio file the media scanner can take.
     */
    public static boolean isSupportedFile(File file) {
        return file.isFile() && isAudioFile(file.getName());
    }

    public static boolean canAccess(File file) {
        return file.canRead();
    }

    /**
     * A folder is left out of the library when it holds a ".nomedia" file (excluded folders get
     * one).
     */
    public static boolean isExcluded(Context context, File dir) {
        return new File(dir, ".nomedia").exists();
    }

    public static DateFormat getDateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    public static String getFileDate(String path, DateFormat format) {
        // File.lastModified gives 0 for a missing file, which formats as the epoch date.
        return format.format(new Date(new File(path).lastModified()));
    }

    /**
     * Deletes the file, or the folder with all it holds.
     */
    public FileResult deleteFile(Context context, File file) {
        boolean success;
        if (SdCardUtils.isOnSdCard(context, file.getPath())) {
            DocumentFile document = getDocumentFile(context, file.getPath());
            success = document != null && document.delete();
        } else {
            // An internal path is deleted depth-first, while a card document is deleted in one
            // call through the tree.
            success = deleteRecursive(file);
        }
        return new FileResult(success, file.getPath());
    }

    private boolean deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete fails on a non-empty folder. Their own
                // results are not checked, so the outcome is that of the top-level delete.
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Walks the granted tree of the card down to the document of the path.
     */
    private static DocumentFile getDocumentFile(Context context, String path) {
        Uri treeUri = SdCardUtils.getTreeUri(context);
        String root = getSdCardPath(context);
        if (treeUri == null || root == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, treeUri);
        // Only the part below the card root is walked: root "/storage/X" and path
        // "/storage/X/Music/a.mp3" give the segments "", "Music" and "a.mp3", and the empty one is
        // skipped.
        for (String name : path.substring(root.length()).split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            // Once a segment is not found, the document stays null to the end.
            document = document == null ? null : document.findFile(name);
        }
        return document;
    }
}
