/*
 * Checks the rules behind the settings screens against the started app. Each radio screen writes
 * one field, default buttons restore values, resolution fields take digits only and are clamped,
 * menu rows depend on the modes, the chosen row is remembered, and every help key has a command.
 * It reuses SettingsJobsTest's helpers to open the main menu, find started screens and deliver the
 * menu result, while screen here opens every sub-screen from one cached main menu through
 * handleMenuItem.
 */
package vOICe.vOICe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Locale;
import java.util.function.IntSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** The rules the settings screens rest on: one field per value, defaults, clamping, menu rows, key map. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private StartedApp app;
    /**
     * The main menu is built on the first call to screen and reused for the rest of the test.
     */
    private vOICeSettings menu;

    @Before
    public void start() {
        app = new StartedApp();
        The_vOICe.reset();
    }

    @After
    public void stop() {
        if (!app.activity.isDestroyed())
            app.stop();
    }

    vOICeSettings mainMenu() {
        return SettingsJobsTest.mainMenu(app.activity);
    }

    // The screen that a main-menu row opens; one main menu serves the whole test.
    vOICeSettings screen(int code) {
        // Later codes go through the same menu object, which keeps starting screens after its
        // first one.
        if (menu == null)
            menu = mainMenu();
        menu.handleMenuItem(code);
        return SettingsJobsTest.startedScreen(menu);
    }

    // A screen shows the app's value checked, and its radio row writes the value the app reads.
    void radioWritesTheAppValue(int code, int shownRow, int row, IntSupplier appValue, int expected) {
        // The expected value is the app's own value for the row, not always the row index: row 2
        // of contrast gives 3, row 2 of screen 1600 gives locationMode 3, and row 3 of volume
        // gives presetValues[3]. The field is only checked after back.
        vOICeSettings screen = screen(code);
        assertTrue("screen " + code, screen.radioButtons[shownRow].isChecked());
        screen.radioButtons[row].performClick();
        screen.buttons[1].performClick();
        assertTrue(screen.isFinishing());
        SettingsJobsTest.back(app.activity);
        assertEquals("screen " + code, expected, appValue.getAsInt());
    }

    @Test
    public void eachScreenWritesTheOneFieldTheAppReads() {
        // A second camera gives the camera screen a row 1.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        radioWritesTheAppValue(1100, 1, 2, () -> The_vOICe.contrastLevel, 3);
        radioWritesTheAppValue(1200, 8, 3, () -> The_vOICe.volume, The_vOICe.presetValues[3]);
        radioWritesTheAppValue(1400, 0, 1, () -> The_vOICe.channels, 1);
        radioWritesTheAppValue(1500, 0, 3, () -> The_vOICe.compassMode, 3);
        radioWritesTheAppValue(1600, 4, 2, () -> The_vOICe.locationMode, 3);
        radioWritesTheAppValue(1700, 7, 5, () -> The_vOICe.detailLevel, 5);
        radioWritesTheAppValue(2100, 1, 4, () -> The_vOICe.speechRateIndex, 4);
        radioWritesTheAppValue(2200, 0, 1, () -> The_vOICe.cameraIndex, 1);
        radioWritesTheAppValue(2000, 0, 2, () -> The_vOICe.uiLanguage, 2);
        // Row 2 of the language screen also makes the default locale German.
        assertEquals(Locale.GERMAN.getLanguage(), The_vOICe.defaultLocale.getLanguage());
    }

    @Test
    public void defaultButtonsRestoreTheNamedDefaults() {
        // Each field is first set away from its default; the default buttons then write the fields
        // at once, with neither OK nor back.
        The_vOICe.contrastLevel = 3;
        The_vOICe.filterMode = 2;
        The_vOICe.volumeLevel = 1;
        The_vOICe.sampleRate = 11025;
        The_vOICe.channelMode = 2;
        The_vOICe.compassMode = 2;
        The_vOICe.viewMode = 1;
        The_vOICe.detailLevel = 2;
        The_vOICe.speechRateIndex = 6;
        for (int code : new int[]{1100, 500, 1200, 1300, 1400, 1500, 1600, 1700, 2100})
            screen(code).buttons[0].performClick();
        assertEquals(2, The_vOICe.contrastLevel);
        assertEquals(10, The_vOICe.filterMode);
        assertEquals(100, The_vOICe.volume);
        assertEquals(22050, The_vOICe.sampleRate);
        assertEquals(0, The_vOICe.channelMode);
        assertEquals(0, The_vOICe.compassMode);
        assertEquals(4, The_vOICe.viewMode);
        assertEquals(7, The_vOICe.detailLevel);
        assertEquals(1, The_vOICe.speechRateIndex);
    }

    @Test
    public void resolutionFieldsTakeDigitsOnlyAndAreClamped() {
        // A non-digit is refused and the text restored. A blank height blocks OK, keeps the screen
        // open and refills 480. 99999 is clamped to 2592 and 10 is raised to 120, and
        // snapshotWidth only follows the new width after back.
        vOICeSettings screen = screen(1800);
        assertEquals("640", screen.editTexts[0].getText().toString());
        screen.editTexts[0].append("x");
        assertEquals("640", screen.editTexts[0].getText().toString());
        screen.editTexts[0].setText("64012x"); // the non-digit lies beyond the restored text
        assertEquals("640", screen.editTexts[0].getText().toString());
        screen.editTexts[1].setText("");
        screen.buttons[1].performClick();
        assertFalse(screen.isFinishing());
        assertEquals("480", screen.editTexts[1].getText().toString());
        screen.editTexts[0].setText("99999");
        screen.editTexts[1].setText("10");
        screen.buttons[1].performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2592, The_vOICe.captureWidth);
        assertEquals(120, The_vOICe.captureHeight);
        SettingsJobsTest.back(app.activity);
        assertEquals(2592, The_vOICe.snapshotWidth);
        screen = screen(1800);
        screen.buttons[0].performClick();
        assertEquals("640", screen.editTexts[0].getText().toString());
    }

    @Test
    public void mainMenuRowsFollowTheModes() {
        // Limited mode drops rows 1700, 200 and 2700. Advanced features bring 200 and 2700 back,
        // and pin mode 2 with index 3 puts row 400 first with the pinned prefix, with the adapter
        // count matching menuCodes.
        The_vOICe.limitedMode = true;
        vOICeSettings menu = mainMenu();
        assertFalse(menu.menuCodes.contains(1700));
        assertFalse(menu.menuCodes.contains(200));
        assertFalse(menu.menuCodes.contains(2700));
        The_vOICe.limitedMode = false;
        The_vOICe.advancedFeatures = true;
        The_vOICe.pinMode = 2;
        The_vOICe.pinnedMenuIndex = 3;
        menu = mainMenu();
        assertTrue(menu.menuCodes.contains(200));
        assertTrue(menu.menuCodes.contains(2700));
        assertEquals(400, menu.menuCodes.get(0));
        assertEquals(menu.menuAdapter.getCount(), menu.menuCodes.size());
        assertTrue(menu.menuAdapter.getItem(0).toString().startsWith(app.activity.getString(R.string.menu_pinned_prefix)));
        // With list mode 2 and a play count of 1, the first row gets a coloured background.
        The_vOICe.listMode = 2;
        The_vOICe.listPlayCount = 1;
        View first = menu.menuAdapter.getView(0, null, menu.menuList);
        assertEquals(0xFFCC7000, ((ColorDrawable) first.getBackground()).getColor());
        The_vOICe.listMode = 0;
        The_vOICe.advancedFeatures = false;
        The_vOICe.pinMode = 0;
    }

    @Test
    public void chosenRowIsRememberedAndSaidWhenTheMenuReopens() throws Exception {
        // Reopening the menu and waiting 600 ms of looper time selects the row chosen last and
        // speaks its label.
        app.awaitCamera(); // the start's last words come from the frame loop
        vOICeSettings menu = mainMenu();
        int row = menu.menuCodes.indexOf(2300);
        menu.menuList.performItemClick(menu.menuAdapter.getView(row, null, menu.menuList), row, row);
        menu = mainMenu();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(row, menu.menuList.getSelectedItemPosition());
        assertEquals(app.activity.getString(R.string.menu_other_settings), app.spoken().get(app.spoken().size() - 1));
    }

    @Test
    public void everyHelpRowNamesAKeyThatHasACommand() {
        // Each help row reads "key: action". Rows ending in an arrow and the arrow-key rows are
        // skipped. The key name becomes the character passed to simulateKey: the letter after
        // "capital ", a period, a slash, a space, or else the first character.
        app.activity.actionItemHelp();
        vOICeSettings help = SettingsJobsTest.startedScreen(app.activity);
        for (int i = 0; i < help.helpAdapter.getCount(); i++) {
            String row = (String) help.helpAdapter.getItem(i);
            String key = row.substring(0, row.indexOf(':') < 0 ? 0 : row.indexOf(':'));
            if (row.endsWith("\u2192") || key.equals("up") || key.equals("down") || key.equals("left") || key.equals("right"))
                continue;
            char c = key.startsWith("capital ") ? key.charAt(8) : key.equals("period") ? '.' : key.equals("slash") ? '/' : key.equals("space") ? ' ' : key.charAt(0);
            assertTrue(row, The_vOICe.simulateKey(c));
        }
    }

    @Test
    public void otherSettingsHideTheBoxesThatCannotApply() {
        // With speech that cannot be interrupted, accessibility on and limited mode, boxes 5, 6,
        // 10 and 17 are hidden while box 9 stays visible.
        The_vOICe.canInterruptSpeech = false;
        shadowOf(The_vOICe.accessibilityManager).setEnabled(true);
        The_vOICe.limitedMode = true;
        vOICeSettings screen = screen(2300);
        assertEquals(View.GONE, screen.checkBoxes[5].getVisibility());
        assertEquals(View.GONE, screen.checkBoxes[6].getVisibility());
        assertEquals(View.GONE, screen.checkBoxes[10].getVisibility());
        assertEquals(View.GONE, screen.checkBoxes[17].getVisibility());
        assertEquals(View.VISIBLE, screen.checkBoxes[9].getVisibility());
        The_vOICe.limitedMode = false;
    }
}
