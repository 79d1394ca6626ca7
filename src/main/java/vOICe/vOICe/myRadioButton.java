package vOICe.vOICe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button that filters accessibility events the same way. It needs
 * The_vOICe.accessibilityManager to be set before any event is sent.
 */
public class myRadioButton extends RadioButton {

    public myRadioButton(Context context, AttributeSet attrs) {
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
