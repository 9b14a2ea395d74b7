package com.lorvovia.kmmusicplayer.ui.custom.glide.model;

/**
 * Glide model for the cover embedded in the tags of the audio file at path.
 */
public class ImageFileModel {

    public final String path;

    public ImageFileModel(String path) {
        this.path = path;
    }
}
