/*
 * Event payload with a fixed EventType. Its id, path, name and extra are set after construction;
 * unset fields keep defaults (0 for id, null for strings). ItemActionHandler sets only the id, to
 * the favorites playlist's id, with PLAYLIST_CHANGED.
 */
package com.lorvovia.kmmusicplayer.events;

public class EventMessage {

    private long id;
    private String path;
    private String name;
    private final EventType type;
    private String extra;

    public EventMessage(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
