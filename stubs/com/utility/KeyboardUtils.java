// Stand-in for the com.utility keyboard helper (not served): reports the soft keyboard opening and closing.
package com.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class KeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * Watches the layout of the activity's content: when the visible part of the window is more
     * than a quarter shorter than the content, the keyboard counts as open.
     */
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        if (root == null || listener == null) return;
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            int height = root.getRootView().getHeight();
            listener.onToggleSoftKeyboard(height > 0 && height - visible.height() > height / 4);
        });
    }
}
