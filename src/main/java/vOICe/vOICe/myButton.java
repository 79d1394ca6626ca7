/*
 * Button whose own accessibility events are filtered by touch-exploration state and event type. It
 * reads The_vOICe.accessibilityManager on every call, so that static field must be set before the
 * button sends any event.
 */
package vOICe.vOICe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;

public class myButton extends Button {

    public myButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void sendAccessibilityEvent(int eventType) {
        // Pass events only during touch exploration, never click, focus, selection or scroll events:
        if (!The_vOICe.accessibilityManager.isTouchExplorationEnabled() || eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
                || eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED || eventType == AccessibilityEvent.TYPE_VIEW_SELECTED
                || eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED)
            return;
        // Any other event type, such as a hover event, goes on to the standard Button handling.
        super.sendAccessibilityEvent(eventType);
    }

}
