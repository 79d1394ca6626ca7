/*
 * A ListView that forwards accessibility events only while the shared accessibility manager
 * reports touch exploration on. Even then it drops clicked, focused, selected and scrolled events,
 * and passes every other event type to the normal ListView handling.
 */
package vOICe.vOICe;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ListView;

public final class AccessibleListView extends ListView {
    public AccessibleListView(Context context) {

        super(context);
    }

    @Override
    public final void sendAccessibilityEvent(int eventType) {
        // Only pass events on while touch exploration is on, minus clicks, selection, focus and scrolling
            if (The_vOICe.accessibilityManager.isTouchExplorationEnabled())
                if (eventType != AccessibilityEvent.TYPE_VIEW_CLICKED
                        && eventType != AccessibilityEvent.TYPE_VIEW_FOCUSED
                        && eventType != AccessibilityEvent.TYPE_VIEW_SELECTED
                        && eventType != AccessibilityEvent.TYPE_VIEW_SCROLLED)
                    super.sendAccessibilityEvent(eventType);
    }
}
