package com.lorvovia.kmmusicplayer.ui.tageditor;

/**
 * Tag editing of songs; TagEditTask reports the outcome of a save to its listener.
 */
public class TagEditor {

    public interface TagEditListener {
        /**
         * Called on the main thread once the files, the media store and the database hold the
         * new tags.
         */
        void onSaveSuccess();

        /**
         * Called on the task's background thread when a file cannot be read or written.
         */
        void onSaveFailed();
    }
}
