package com.lorvovia.kmmusicplayer.utils.storage;

/**
 * Outcome of a file operation, with the file's path afterwards.
 */
public class FileResult {

    private boolean success;
    private String path;

    public FileResult(boolean success, String path) {
        this.success = success;
        this.path = path;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPath() {
        return path;
    }
}
