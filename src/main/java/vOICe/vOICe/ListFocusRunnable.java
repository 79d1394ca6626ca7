/*
 * Moves focus to one of the settings screen's two lists and picks a starting row. Mode 0 targets
 * helpList and any other mode targets menuList.
 */
package vOICe.vOICe;

public final class ListFocusRunnable implements Runnable {
    public final int mode;
    public final vOICeSettings settings;

    public ListFocusRunnable(vOICeSettings settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // In touch mode a plain requestFocus may not take effect, so requestFocusFromTouch
                // follows to leave touch mode and put focus on the list.
                this.settings.helpList.requestFocus();
                if (this.settings.helpList.isInTouchMode()) {
                    this.settings.helpList.requestFocusFromTouch();
                }
                this.settings.helpList.setSelectionAfterHeaderView();
                return;
            default:
                this.settings.menuList.requestFocus();
                if (this.settings.menuList.isInTouchMode()) {
                    this.settings.menuList.requestFocusFromTouch();
                }
                this.settings.menuList.setSelectionAfterHeaderView();
                // Restore the last remembered menu position
                if (The_vOICe.menuSelectionMode == 1) {
                    // The first row after the headers is selected first, so a row is selected even
                    // when menuSelectionMode is not 1.
                    this.settings.menuList.setSelection(The_vOICe.menuSelectionPosition);
                    return;
                }
                return;
        }
    }
}
