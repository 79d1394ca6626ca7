/*
 * TextView that sends its own accessibility events only through the same touch-exploration and
 * event-type filter as the other widgets, and adds no text of its own to any event it populates.
 * It reads The_vOICe.accessibilityManager on every call.
 */
package vOICe.vOICe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

public class myTextView extends TextView {

    public myTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // The event's text list is emptied and true is returned, which marks population as
        // complete, so the event carries no text from this view.
        event.getText().clear();
	return true;
    }
    
    @Override
    public final void sendAccessibilityEvent(int eventType) {
        // Pass events only during touch exploration, never click, focus, selection or scroll events:
        if (!The_vOICe.accessibilityManager.isTouchExplorationEnabled() || eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
                || eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED || eventType == AccessibilityEvent.TYPE_VIEW_SELECTED
                || eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED)
            return;
        // Any other event type, such as a hover event, goes on to the standard TextView handling.
        super.sendAccessibilityEvent(eventType);
    }

}
