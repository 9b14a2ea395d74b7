/*
 * Holds the custom views registered with an activity and passes each lifecycle event to the
 * matching hook on every one of them, in the order they were added.
 */
package com.lorvovia.kmmusicplayer.ui.base.lifecycle;

import com.lorvovia.kmmusicplayer.ui.base.views.BaseCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls the matching lifecycle hook on every custom view registered with the activity.
 */
public class LifecycleDispatcher {

    private final List<BaseCustomView> listeners = new ArrayList<>();

    public void addListener(BaseCustomView view) {
        // Null is ignored, but duplicates are kept, so a view added twice receives each event
        // twice.
        if (view != null) {
            listeners.add(view);
        }
    }

    public void dispatch(LifecycleEvent event) {
        // Loops over a copy, so a hook that adds a view does not break the iteration; a view added
        // during a dispatch gets only later events.
        for (BaseCustomView view : new ArrayList<>(listeners)) {
            switch (event) {
                case ON_START:
                    view.onStart();
                    break;
                case ON_RESUME:
                    view.onResume();
                    break;
                case ON_PAUSE:
                    view.onPause();
                    break;
                case ON_STOP:
                    view.onStop();
                    break;
                case ON_DESTROY:
                    view.onDestroy();
                    break;
            }
        }
    }
}
