package vOICe.vOICe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose accessibility events are limited by the shared check.
 * The_vOICe.accessibilityManager must be set before any event is sent.
 */
public class myButton extends Button {

    public myButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void sendAccessibilityEvent(int eventType) {
        // Pass events only during touch exploration, never click, focus, selection or scroll events:
        if (!The_vOICe.accessibilityManager.isTouchExplorationEnabled() || eventType == 1 || eventType == 8
                || eventType == 4 || eventType == 4096)
            return;
        super.sendAccessibilityEvent(eventType);
    }

}
