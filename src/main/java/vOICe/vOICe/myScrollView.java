/*
 * ScrollView whose own accessibility events are filtered by touch-exploration state and event
 * type, so its own scroll events are always blocked. It reads The_vOICe.accessibilityManager on
 * every call, so that static field must be set first.
 */
package vOICe.vOICe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ScrollView;

public class myScrollView extends ScrollView{
	
    public myScrollView(Context context, AttributeSet attrs) { 
        super(context, attrs);
    }

    @Override
    public final void sendAccessibilityEvent(int eventType) {
       // Pass events only during touch exploration, never click, focus, selection or scroll events:
       if (!The_vOICe.accessibilityManager.isTouchExplorationEnabled()
           || eventType == AccessibilityEvent.TYPE_VIEW_CLICKED
           || eventType == AccessibilityEvent.TYPE_VIEW_FOCUSED
           || eventType == AccessibilityEvent.TYPE_VIEW_SELECTED
           || eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED)
           return;
       // Any other event type, such as a hover event, goes on to the standard ScrollView handling.
       super.sendAccessibilityEvent(eventType);
    }

}
