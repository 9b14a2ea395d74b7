package com.lorvovia.kmmusicplayer.ui.theme;

/**
 * One app theme: its name and the colour resources of its gradient and item background. Stored
 * as JSON by ThemeManager.
 */
public class AppTheme {
    public String name;
    public int startColor;
    public int endColor;
    public int itemBackground;

    public AppTheme(String name, int startColor, int endColor, int itemBackground) {
        this.name = name;
        this.startColor = startColor;
        this.endColor = endColor;
        this.itemBackground = itemBackground;
    }
}
