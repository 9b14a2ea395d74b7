/*
 * Checks that deleting or retagging a song on a removable card waits for a document-tree grant. A
 * Robolectric shadow of ContextImpl reports a second external files directory under Music/Jazz, so
 * the Jazz song counts as living on the card. The first round cancels the tree request and expects
 * the file to stay with a failure toast. The second round queues a tag edit as the pending action,
 * grants a tree URI, and expects the edit to reach both the file's tags and the database. The card
 * folder is a static field that must be set before the inherited start-up runs.
 */
package com.lorvovia.kmmusicplayer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.lorvovia.kmmusicplayer.R;
import com.lorvovia.kmmusicplayer.data.DatabaseManager;
import com.lorvovia.kmmusicplayer.data.models.Song;
import com.lorvovia.kmmusicplayer.ui.LibraryScreen;
import com.lorvovia.kmmusicplayer.utils.storage.DocumentUtils;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Registering the shadow class here makes every ContextImpl in this test answer
 * getExternalFilesDirs through CardInJazz.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdCardOperationTest.CardInJazz.class)
public class SdCardOperationTest extends LibraryScreen {

    /** A second storage volume, the removable card, whose root is the Music/Jazz folder. */
    @Implements(className = "android.app.ContextImpl")
    public static class CardInJazz extends ShadowContextImpl {
        /**
         * Static because Robolectric creates the shadow instance itself, so the test can only hand
         * it the card root through a shared field.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The first entry is the primary external files directory and the second lies under
            // the card, giving two volumes; the app then treats files below Music/Jazz as on the
            // removable one.
            return new File[]{getExternalFilesDir(type), new File(card, "Android/data/com.lorvovia.kmmusicplayer/files")};
        }
    }

    @Override
    public void startOnLibrary() throws Exception {
        // Set before the base start-up so the shadow already returns the card path when the
        // library screen first asks for storage.
        CardInJazz.card = new File(tmp.getRoot(), "Music/Jazz");
        super.startOnLibrary();
    }

    @Test
    public void cardOperationsWaitForTheTreeGrant() throws Exception {
        RecyclerView list = tab(0).getView().findViewById(R.id.rv_songs);
        File gammaFile = new File(music, "Jazz/c.wav");
        // Row 4 of the songs list is expected to be Gamma, the Jazz/c.wav file that sits on the
        // card.
        choose(rowMenu(list, 4, R.id.ib_item_song_more), "Delete");
        confirm(null);
        // The file survives the confirmed delete because no tree grant exists yet; the app asks
        // for one instead.
        assertTrue(gammaFile.exists());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        assertEquals(1006, request.requestCode);
        // Cancelling the tree picker must end the pending delete with the failure toast and leave
        // the file untouched.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.msg_delete_song_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(gammaFile.exists());

        Song gamma = DatabaseManager.getInstance().getHelper().getSongByPath(gammaFile.getPath());
        Map<FieldKey, String> tags = new HashMap<>();
        tags.put(FieldKey.TITLE, "Gamma live");
        tags.put(FieldKey.ARTIST, "Ann");
        tags.put(FieldKey.ALBUM, "Second");
        // The tag edit is stored as the activity's pending action so the tree-grant result, not
        // the call itself, starts it.
        activity.setPendingAction(new SongOperation(SongOperation.OperationType.EDITAG, gamma, tags));
        DocumentUtils.requestDocumentPermission(activity);
        request = shadowOf(activity).getNextStartedActivityForResult();
        // The result data is a tree URI the picker would return for the card root, which the app
        // keeps as its grant.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/1234-ABCD%3A")));
        // Polls until the success toast shows, because the retag finishes after the result is
        // delivered.
        waitFor(() -> activity.getString(R.string.edit_tag_success).equals(ShadowToast.getTextOfLatestToast()));
        // Both the tag read from the file and the database row must show the new title, so the
        // edit reached disk and library.
        assertEquals("Gamma live", AudioFileIO.read(gammaFile).getTag().getFirst(FieldKey.TITLE));
        assertEquals("Gamma live", DatabaseManager.getInstance().getHelper().getSongByPath(gammaFile.getPath()).getTitle());
    }
}
