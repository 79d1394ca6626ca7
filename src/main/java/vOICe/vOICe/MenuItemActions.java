/*
 * Handles a menu item click for the action code given at construction, and every branch returns
 * true so the click counts as consumed. The codes turn speech on, record a settings request, open
 * a prefilled share link in a browser, show help, or toggle an option and relabel its menu item.
 * Any other code exits the app.
 */
package vOICe.vOICe;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

public final class MenuItemActions implements MenuItem.OnMenuItemClickListener {
    public final int action;
    public final The_vOICe host;

    public MenuItemActions(The_vOICe context, int action) {
        this.action = action;
        this.host = context;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (action) {
        case 0:
            if (The_vOICe.ttsReady && The_vOICe.voiceEnabled && !The_vOICe.busy) {
                // Speech is turned on only when TTS is ready, voice is enabled and the app is not
                // busy; otherwise the click does nothing.
                host.setSpeechEnabled(true);
            }
            return true;

        case 1:
            // Only records the request in a static field; no screen is opened here.
            The_vOICe.settingsRequest = 1;
            return true;

        case 2:
            Uri uri = Uri.parse("https://twitter.com/intent/tweet?hashtags=vendorapp ");
            try {
                host.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // When no app can handle the link, the user sees a message and the exception does
                // not propagate.
                The_vOICe.showMessage(1, "No browser found!");
            }
            return true;

        case 3:
            host.actionItemHelp();
            return true;

        case 4:
            The_vOICe.toggleOption('1');
            // Before the options menu exists, the option is toggled but no title changes;
            // afterwards the title is chosen from option2Enabled as it stands after the toggle.
            if (The_vOICe.optionsMenu != null) {
                // Menu title follows the option's new state
                if (The_vOICe.option2Enabled) {
                    The_vOICe.optionsMenu.findItem(R.id.action_alt_view).setTitle(The_vOICe.appContext.getString(R.string.menu_alt_view_off));
                } else {
                    The_vOICe.optionsMenu.findItem(R.id.action_alt_view).setTitle(The_vOICe.appContext.getString(R.string.menu_alt_view_on));
                }
            }
            return true;

        default:
            The_vOICe.actionItemExit();
            return true;
        }
    }
}
