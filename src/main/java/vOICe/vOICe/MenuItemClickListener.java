package vOICe.vOICe;

import android.view.View;
import android.widget.AdapterView;

/**
 * Action 0 handles the help list. Every other action handles the main menu. Both run the chosen
 * item's code and then close the screen.
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final vOICeSettings settings;

    public MenuItemClickListener(vOICeSettings vOICeSettings, int i) {
        this.action = i;
        this.settings = vOICeSettings;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        switch (this.action) {
            case 0:
                if (view.isInTouchMode()) {
                    view.requestFocusFromTouch();
                }
                // Rows with a negative id are ignored. The adapter is read by id j while the codes
                // list is read by position i, so the two must line up.
                if (j >= 0) {
                    The_vOICe.logEvent(The_vOICe.eventLogger, "Help menu", "Item clicked", (String) this.settings.helpAdapter.getItem((int) j));
                    if (this.settings.speakEnabled) {
                        vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.help)).append(" ").append((String) this.settings.helpAdapter.getItem((int) j)).toString());
                    }
                    this.settings.handleHelpItem((Integer) this.settings.helpCodes.get(i));
                    this.settings.finish();
                    return;
                }
                return;
            default:
                if (view.isInTouchMode()) {
                    view.requestFocusFromTouch();
                }
                if (j >= 0) {
                    try {
                        // Remember the menu position according to the selection mode
                        if (The_vOICe.menuSelectionMode == 1 && i >= 0) {
                            The_vOICe.menuSelectionPosition = i;
                        }
                        if (The_vOICe.menuSelectionMode == 2 && i > 0) {
                            if (i > The_vOICe.menuSelectionPosition) {
                                The_vOICe.menuSelectionPosition = i;
                            } else {
                                The_vOICe.menuSelectionPosition = i - 1;
                            }
                        }
                        The_vOICe.logEvent(The_vOICe.eventLogger, "Main menu", "Item clicked", (String) this.settings.menuAdapter.getItem((int) j));
                        // Items whose text contains "..." are not spoken.
                        if (this.settings.speakEnabled && !((String) this.settings.menuAdapter.getItem((int) j)).contains("...")) {
                            vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.help)).append(" ").append((String) this.settings.menuAdapter.getItem((int) j)).toString());
                        }
                        this.settings.handleMenuItem((Integer) this.settings.menuCodes.get(i));
                        this.settings.finish();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                return;
        }
    }
}
