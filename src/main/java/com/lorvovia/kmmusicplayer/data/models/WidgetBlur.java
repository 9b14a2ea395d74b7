package com.lorvovia.kmmusicplayer.data.models;

/**
 * Background look of one home-screen widget, stored by WidgetBlurStore as JSON.
 */
public class WidgetBlur {

    public int id;
    /** 0 (clear) to 1 (opaque). */
    public float opacity;
    public boolean isRound;

    public WidgetBlur(int id, float opacity, boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }
}
