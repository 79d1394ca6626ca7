/*
 * Hides the soft keyboard from the main view's window, then toggles it with SHOW_FORCED.
 * BackgroundTask posts this task with a delay.
 */
package vOICe.vOICe;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardToggleTask implements Runnable {
    public final InputMethodManager inputManager;

    public KeyboardToggleTask(InputMethodManager manager) {
        inputManager = manager;
    }

    @Override
    public final void run() {
        // The root view's window token is needed because hideSoftInputFromWindow acts only on the
        // window that holds that token.
        IBinder windowToken = The_vOICe.mainView.getRootView().getWindowToken();
        inputManager.hideSoftInputFromWindow(windowToken, 0);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
