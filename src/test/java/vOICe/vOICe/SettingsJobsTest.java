/*
 * Drives the started app through its menus and settings screens as a user would, checking the
 * static settings on The_vOICe and what the app speaks. Opening the main menu runs worker request
 * 0 and idles the main looper. A row click finishes that menu and starts the next vOICeSettings
 * screen, which startedScreen builds from the recorded intent. back then delivers a result to the
 * app, and some values, such as invertBrightness and colorFilter, only change after it. Each test
 * gets a fresh StartedApp with reset settings, and the static helpers here are shared with
 * SettingsRulesTest.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** J41, J45-J51, J58 and the settings screens of J10, J15 and J21, driven through the started app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private StartedApp app;

    @Before
    public void start() {
        // reset comes after the app is built, so every test starts from default settings whatever
        // earlier tests left in the static fields.
        app = new StartedApp();
        The_vOICe.reset();
    }

    @After
    public void stop() {
        // Only an activity that is still alive is stopped.
        if (!app.activity.isDestroyed())
            app.stop();
    }

    static void idle() {
        // Runs every task already due on the main looper, such as a posted activity start, without
        // moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The next vOICeSettings that the activity started, as Android would build it.
    static vOICeSettings startedScreen(Activity from) {
        Intent next;
        // Drains the recorded starts in order and skips those for other activities, so a skipped
        // intent cannot be found later; setup takes the new screen through create, start and
        // resume. The result is null when no vOICeSettings start is left.
        while ((next = shadowOf(from).getNextStartedActivity()) != null)
            if (next.getComponent() != null && next.getComponent().getClassName().equals(vOICeSettings.class.getName()))
                return Robolectric.buildActivity(vOICeSettings.class, next).setup().get();
        return null;
    }

    // The main menu as worker thread 0 opens it for the options item.
    static vOICeSettings mainMenu(The_vOICe app) {
        // The request posts its work, so the looper has to idle before the start is recorded.
        app.processRequest(0);
        idle();
        return startedScreen(app);
    }

    vOICeSettings mainMenu() {
        return mainMenu(app.activity);
    }

    static void clickRow(vOICeSettings menu, int code) {
        // The code must be in menuCodes; the click goes through the list with a row view from the
        // adapter, as a tap would.
        int row = menu.menuCodes.indexOf(code);
        menu.menuList.performItemClick(menu.menuAdapter.getView(row, null, menu.menuList), row, row);
    }

    // The screen that a main-menu row opens.
    vOICeSettings screen(int code) {
        vOICeSettings menu = mainMenu();
        clickRow(menu, code);
        // Leaving the main menu for a screen finishes it, and the new screen is started from the
        // menu rather than from the app.
        assertTrue(menu.isFinishing());
        return startedScreen(menu);
    }

    // What a step said last; the tests that look at it first let the start say its last words
    // (camera on), which come from the frame loop.
    String lastSpoken() {
        // At least one entry must have been spoken.
        return app.spoken().get(app.spoken().size() - 1);
    }

    // Once the screens are closed, the app gets the main menu's result.
    static void back(The_vOICe app) {
        // Robolectric finds the request code by matching this intent against the ones the app
        // started for a result; 7110020 is passed as the result code, with no data.
        shadowOf(app).receiveResult(new Intent(app, vOICeSettings.class), 7110020, null);
        idle();
    }

    void back() {
        back(app.activity);
    }

    @Test
    public void optionsItemsOpenTheMenuAndSwitchNegativeVideo() throws Exception {
        // Paused, the frame loop waits, yet the menu opens with its Resume row.
        The_vOICe.togglePause(false);
        // Item 2 asks for the menu, and the loop gives the paused app up to 100 runs of 100 ms to
        // open it.
        The_vOICe.optionsMenu.performIdentifierAction(2, 0);
        vOICeSettings menu = null;
        for (int i = 0; i < 100 && menu == null; i++) {
            app.run(100);
            menu = startedScreen(app.activity);
        }
        // The second toggle resumes, so later steps are not left paused.
        The_vOICe.togglePause(false);
        assertNotNull(menu);
        // Menu mode 10 and a first row of Resume show that the main menu opened in the paused
        // state.
        assertEquals(10, The_vOICe.menuMode);
        assertEquals(app.activity.getString(R.string.title_main_menu), menu.getTitle().toString());
        assertEquals(app.activity.getString(R.string.menu_resume), menu.menuAdapter.getItem(0));

        boolean negative = The_vOICe.option2Enabled;
        // The item flips negative video, so invertBrightness ends as the opposite of
        // option2Enabled, and the item's title then offers the other state.
        The_vOICe.optionsMenu.performIdentifierAction(R.id.action_alt_view, 0);
        assertEquals(!negative, The_vOICe.invertBrightness);
        assertEquals(app.activity.getString(negative ? R.string.menu_alt_view_on : R.string.menu_alt_view_off),
                The_vOICe.optionsMenu.findItem(R.id.action_alt_view).getTitle().toString());
    }

    @Test
    public void mainMenuRowActsAndItsLabelFollows() {
        The_vOICe.option2Enabled = false;
        vOICeSettings menu = mainMenu();
        // Row 600 is the negative-video row; its flag only changes once back hands the menu result
        // to the app.
        clickRow(menu, 600);
        assertTrue(menu.isFinishing());
        back();
        assertTrue(The_vOICe.invertBrightness);
        menu = mainMenu();
        // The reopened menu labels the row by the new state.
        assertEquals(app.activity.getString(R.string.menu_alt_view_off), menu.menuAdapter.getItem(menu.menuCodes.indexOf(600)));
        // Row 300 sets identifyMode to 2 and, in this run, also turns negative video off.
        clickRow(menu, 300);
        back();
        assertEquals(2, The_vOICe.identifyMode);
        assertFalse(The_vOICe.invertBrightness);
    }

    @Test
    public void otherSettingsBoxSwitchesItsFlagAndDefaultsRestoreAll() throws Exception {
        // Waiting for the camera lets the start say its last words first, so lastSpoken reflects
        // the click.
        app.awaitCamera();
        The_vOICe.option9Enabled = false;
        vOICeSettings screen = screen(2300);
        // One click both sets the flag and reads the box out with its new state.
        screen.checkBoxes[9].performClick();
        assertTrue(The_vOICe.option9Enabled);
        assertTrue(screen.checkBoxes[9].isChecked());
        assertEquals("Check box Edge detection, checked", lastSpoken());
        // Button 0 restores the defaults, clearing box 9 and checking box 14; button 1 closes the
        // screen.
        screen.buttons[0].performClick();
        assertFalse(The_vOICe.option9Enabled);
        assertFalse(screen.checkBoxes[9].isChecked());
        assertTrue(screen.checkBoxes[14].isChecked());
        screen.buttons[1].performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thirdPartySlotsKeepTheTrimmedTexts() {
        vOICeSettings screen = screen(1900);
        // OK trims the texts and stores them, and the reopened screen shows the stored text.
        screen.editTexts[0].setText(" org.example.reader ");
        screen.editTexts[1].setText("org.example.maps");
        screen.buttons[1].performClick();
        assertEquals("org.example.reader", The_vOICe.storedTexts[0].toString());
        assertEquals("org.example.maps", The_vOICe.storedTexts[1].toString());
        assertTrue(screen.isFinishing());
        assertEquals("org.example.reader", screen(1900).editTexts[0].getText().toString());
    }

    @Test
    public void helpRowRunsItsKeyAndLinksOpenTheManual() {
        // Item 3 opens the help list in menu mode 2500. Help rows carry key codes, and code 290
        // runs the z key, taking zoom from 1 to 2 and closing the list.
        The_vOICe.optionsMenu.performIdentifierAction(3, 0);
        idle();
        vOICeSettings help = startedScreen(app.activity);
        assertEquals(2500, The_vOICe.menuMode);
        int zoomRow = help.helpCodes.indexOf(290);
        assertEquals("z: toggle zoom by 2", help.helpAdapter.getItem(zoomRow));
        The_vOICe.zoomLevel = 1;
        help.helpList.performItemClick(help.helpAdapter.getView(zoomRow, null, help.helpList), zoomRow, zoomRow);
        assertEquals(2, The_vOICe.zoomLevel);
        assertTrue(help.isFinishing());

        // Code 440 opens the manual: the Russian language picks the Russian manual folder, and
        // other languages get the main training manual page.
        The_vOICe.languageId = The_vOICe.languageRussian;
        help.handleHelpItem(440);
        assertTrue(shadowOf(help).getNextStartedActivity().getData().toString().contains("manual_ru/"));
        The_vOICe.languageId = 1;
        help.handleHelpItem(440);
        assertTrue(shadowOf(help).getNextStartedActivity().getData().toString().endsWith("/The_vOICe_Training_Manual.htm"));
    }

    @Test
    public void infoAndErrorDialogsShowAndTheirButtonsAct() throws Exception {
        // Row 2800 leads to an info dialog that shows once the app has the result; the loop waits
        // up to 10 s of app time.
        clickRow(mainMenu(), 2800);
        back();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++)
            app.run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The vOICe 1.0", shadowOf(dialog).getMessage().toString());
        // The positive button opens a web page and closes the dialog; the loop skips started
        // intents until it reaches the view intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent page;
        while (!Intent.ACTION_VIEW.equals((page = shadowOf(app.activity).getNextStartedActivity()).getAction()))
            ;
        assertEquals("https://www.vendor.example/android.htm", page.getData().toString());
        assertFalse(dialog.isShowing());

        The_vOICe.errorDialogBuilder = null;
        // showError puts its message in a dialog whose positive button closes it.
        The_vOICe.showError("Camera error: 100");
        idle();
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Camera error: 100", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(error.isShowing());
    }

    @Test
    public void capitalRResetsTheSettingsToTheirDefaults() throws Exception {
        app.awaitCamera();
        // Each value is first set away from its default; Shift+R resets them all and speaks the
        // reset label.
        The_vOICe.contrastLevel = 3;
        The_vOICe.sampleRate = 44100;
        The_vOICe.option9Enabled = true;
        The_vOICe.filterMode = 3;
        The_vOICe.speechRateIndex = 5;
        app.activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R, 0, KeyEvent.META_SHIFT_ON));
        assertEquals(2, The_vOICe.contrastLevel);
        assertEquals(22050, The_vOICe.sampleRate);
        assertFalse(The_vOICe.option9Enabled);
        // The filter reset shows as colorFilter 10, not through filterMode.
        assertEquals(10, The_vOICe.colorFilter);
        assertEquals(1, The_vOICe.speechRateIndex);
        assertEquals(app.activity.getString(R.string.menu_reset), lastSpoken());
    }

    @Test
    public void keysRunTheirShortcuts() {
        The_vOICe.zoomLevel = 1;
        // z doubles zoom from 1 to 2, and down arrow lowers the speech rate index by one.
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
        assertEquals(2, The_vOICe.zoomLevel);
        int rate = The_vOICe.speechRateIndex = 2;
        app.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(rate - 1, The_vOICe.speechRateIndex);
    }

    @Test
    public void touchedControlIsSaidAndVolumeKeysMoveTheFocus() throws Exception {
        app.awaitCamera();
        // With option17Enabled, moving a finger over a control focuses it and speaks its label.
        // Volume down moves focus to the next control, Shift+Tab moves it back, and the menu key
        // closes the screen. The third radio is read as checked because 22050 Hz is the rate after
        // reset.
        The_vOICe.option17Enabled = true;
        vOICeSettings screen = screen(1300);
        int[] at = new int[2];
        screen.radioButtons[1].getLocationOnScreen(at);
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] + 5, 0));
        assertTrue(screen.radioButtons[1].isFocused());
        assertEquals("radio button 16000 Hz", lastSpoken());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(screen.radioButtons[2].isFocused());
        assertEquals("radio button 22050 Hz, checked", lastSpoken());
        screen.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB, 0, KeyEvent.META_SHIFT_ON));
        assertTrue(screen.radioButtons[1].isFocused());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clipTextIsCopiedAndTheKeyboardIsBroughtUp() throws Exception {
        app.awaitCamera();
        The_vOICe.clipText = "Main Street 1";
        // Task 2 copies clipText to the clipboard; task 0 speaks the keyboard toggle and brings up
        // the soft keyboard, which is visible after 200 ms of looper time.
        new BackgroundTask(2).run();
        ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Main Street 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        new BackgroundTask(0).run();
        assertEquals(app.activity.getString(R.string.spoken_keyboard_toggle), lastSpoken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        InputMethodManager input = (InputMethodManager) app.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(input).isSoftInputVisible());
    }

    @Test
    public void sampleRateScreenSetsTheRateOfTheNextSoundscape() throws Exception {
        AtomicInteger rate = new AtomicInteger();
        // The listener records the sample rate of whatever audio the app plays. Row 3 is 44100 Hz;
        // the app is then fed frames that are bright on the left and dark on the right and run in
        // 100 ms steps, up to 150 times, until a soundscape plays at that rate.
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat format) -> rate.set(format.getSampleRate()));
        vOICeSettings screen = screen(1300);
        screen.radioButtons[3].performClick();
        screen.buttons[1].performClick();
        assertTrue(screen.isFinishing());
        back();
        for (int i = 0; i < 150 && rate.get() != 44100; i++) {
            app.frame((x, y) -> x < 500 ? 235 : 16);
            app.run(100);
        }
        assertEquals(44100, rate.get());
    }

    @Test
    public void filterScreenChangesTheFilterTheFrameLoopUses() {
        vOICeSettings screen = screen(500);
        // Row 4 writes filterMode 3 at once, but colorFilter, the value the frame loop uses, only
        // follows after back.
        screen.radioButtons[4].performClick();
        assertEquals(3, The_vOICe.filterMode);
        screen.buttons[1].performClick();
        back();
        assertEquals(3, The_vOICe.colorFilter);
    }

    @Test
    public void cameraScreenListsTheCamerasAndTheCustomEntry() throws Exception {
        app.awaitCamera();
        // A front camera at id 1 is named Camera 2 (front), counting from 1; the custom entry
        // comes after the cameras, and the remaining rows are hidden.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        vOICeSettings screen = screen(2200);
        assertEquals("Camera 2 (front)", screen.radioButtons[1].getText().toString());
        assertEquals(app.activity.getString(R.string.camera_custom), screen.radioButtons[2].getText().toString());
        assertEquals(View.GONE, screen.radioButtons[3].getVisibility());
        screen.radioButtons[1].performClick();
        assertEquals(1, The_vOICe.cameraIndex);
        // Typing a source address speaks it; choosing the custom row and pressing OK stores it in
        // storedText and sets altSourceSelected.
        screen.editTexts[0].setText("http://127.0.0.1:8080/video");
        assertEquals("http://127.0.0.1:8080/video", lastSpoken());
        screen.radioButtons[2].performClick();
        screen.buttons[1].performClick();
        assertTrue(The_vOICe.altSourceSelected);
        assertEquals("http://127.0.0.1:8080/video", The_vOICe.storedText.toString());
        // Five cameras fill every entry.
        for (int id = 2; id < 5; id++)
            ShadowCamera.addCameraInfo(id, new Camera.CameraInfo());
        assertEquals(View.VISIBLE, screen(2200).radioButtons[4].getVisibility());
    }
}
