package com.lorvovia.kmmusicplayer.data.models;

/**
 * One entry of the folder tree: a directory, or a file with its song when the library has it.
 */
public class FileInfo {

    private String path;
    private String name;
    public boolean isDirectory;
    public Song song;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
