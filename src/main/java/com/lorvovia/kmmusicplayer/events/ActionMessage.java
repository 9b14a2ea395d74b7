/*
 * Immutable pair of a BackgroundEvent and a varargs argument array, which is stored exactly as
 * passed.
 */
package com.lorvovia.kmmusicplayer.events;

public class ActionMessage {

    private final BackgroundEvent type;
    private final Object[] args;

    public BackgroundEvent getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }

    public ActionMessage(BackgroundEvent type, Object... args) {
        this.type = type;
        this.args = args;
    }

}
