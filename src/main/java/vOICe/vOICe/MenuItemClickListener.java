/*
 * Handles a tap on a row of the help list (action 0) or of the main menu list (any other action)
 * on the settings screen. For a valid row it logs the row's text and speaks it when speakEnabled
 * is set. It then passes the code stored at the same position to the settings screen's handler and
 * finishes the screen. For the main menu it also updates The_vOICe.menuSelectionPosition, which
 * ListFocusRunnable reads back to reselect a row when menuSelectionMode is 1.
 */
package vOICe.vOICe;

import android.view.View;
import android.widget.AdapterView;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final vOICeSettings settings;

    public MenuItemClickListener(vOICeSettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.action) {
            case 0:
                if (view.isInTouchMode()) {
                    view.requestFocusFromTouch();
                }
                // Rows with a negative id are ignored. The adapter is read by id while the codes
                // list is read by position, so the two must line up.
                if (id >= 0) {
                    The_vOICe.logEvent(The_vOICe.eventLogger, "Help menu", "Item clicked", (String) this.settings.helpAdapter.getItem((int) id));
                    if (this.settings.speakEnabled) {
                        vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.help)).append(" ").append((String) this.settings.helpAdapter.getItem((int) id)).toString());
                    }
                    this.settings.handleHelpItem((Integer) this.settings.helpCodes.get(position));
                    this.settings.finish();
                    return;
                }
                return;
            default:
                if (view.isInTouchMode()) {
                    view.requestFocusFromTouch();
                }
                if (id >= 0) {
                    try {
                        // Remember the menu position according to the selection mode
                        if (The_vOICe.menuSelectionMode == 1 && position >= 0) {
                            The_vOICe.menuSelectionPosition = position;
                        }
                        // In mode 2, position 0 is never stored. Clicking a row below the stored
                        // one stores that row, and any other click stores the row above the one
                        // clicked. With 4 stored, clicking row 6 stores 6, while clicking row 2
                        // stores 1.
                        if (The_vOICe.menuSelectionMode == 2 && position > 0) {
                            if (position > The_vOICe.menuSelectionPosition) {
                                The_vOICe.menuSelectionPosition = position;
                            } else {
                                The_vOICe.menuSelectionPosition = position - 1;
                            }
                        }
                        The_vOICe.logEvent(The_vOICe.eventLogger, "Main menu", "Item clicked", (String) this.settings.menuAdapter.getItem((int) id));
                        // Rows whose text contains three dots are logged but not spoken.
                        if (this.settings.speakEnabled && !((String) this.settings.menuAdapter.getItem((int) id)).contains("...")) {
                            vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.help)).append(" ").append((String) this.settings.menuAdapter.getItem((int) id)).toString());
                        }
                        this.settings.handleMenuItem((Integer) this.settings.menuCodes.get(position));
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
