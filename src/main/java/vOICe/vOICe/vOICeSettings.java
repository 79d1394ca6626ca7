/*
 * Shows one settings screen per activity instance, chosen by the static The_vOICe.menuMode: a main
 * menu list, a quick-help list, or a sub-screen built from radio buttons, check boxes, edit texts
 * and two buttons. onCreate inflates the layout, stores its views in four shared slot arrays,
 * renumbers them to idBase plus their slot so a stored setting value doubles as the radio group
 * id, wires listeners and focuses the current value. Row codes from the two lists reach
 * handleMenuItem and handleHelpItem, which change The_vOICe state; for sub-menus they set menuMode
 * to the code and start a fresh instance of this activity. Key, touchpad and touch input move
 * focus or highlight controls across the four arrays through moveFocusByKey, moveFocusGroup and
 * dispatchTouchEvent, and controls are spoken through vOICeTTS. The settings themselves live in
 * static fields of The_vOICe.
 */
package vOICe.vOICe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;


import java.util.ArrayList;

public class vOICeSettings extends Activity {

	/**
	 * Set once in onCreate from announceScreens and accessibilityActive; when true, every
	 * sub-screen speaks its title as it opens.
	 */
	public boolean speakEnabled = false;
	/**
	 * Slot in radioButtons of the control last reached by touch, or of the current value after
	 * screen setup; -1 means none. dispatchTouchEvent compares against it so a control is
	 * announced once on entry, not on every move over it. The other three indices work the same
	 * way for their arrays.
	 */
	public int selectedRadioIndex = -1;
	public int selectedButtonIndex = -1;
	public int selectedCheckBoxIndex = -1;
	public int selectedEditTextIndex = -1;

	/**
	 * Radio group of the current sub-screen; after the renumbering loops, check(idBase + n)
	 * selects slot n.
	 */
	public RadioGroup radioGroup;
	/**
	 * Filled only by setupMainMenu; the help screen leaves menuAdapter and menuList null and uses
	 * helpAdapter and helpList instead.
	 */
	public HighlightArrayAdapter menuAdapter = null;
	public ArrayAdapter helpAdapter = null;
	public AccessibleListView menuList = null;
	public AccessibleListView helpList = null;
	/**
	 * Integer codes kept in step with the adapter rows: the code for the row at position p sits at
	 * index p, including after the pinned row is moved to the top.
	 */
	public ArrayList menuCodes = null;
	public ArrayList helpCodes = null;

	/**
	 * Assigned The_vOICe.appContext in onCreate; the string lookups and new list views in this
	 * class use it rather than the activity itself.
	 */
	public Context context = null;

	/**
	 * The activity's base context is whatever LocaleContextWrapper.wrap returns for the
	 * system-supplied one, so it is in place before onCreate runs.
	 */
	@Override
	public final void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleContextWrapper.wrap(base));
	}

	// Touchscreen support
	public final myRadioButton[] radioButtons = new myRadioButton[32];
	/**
	 * Sub-screens fill slots 0 and 1 from the same two view ids; setButtonFocusListeners and the
	 * focus code also handle slots 2 and 3 when set.
	 */
	public final myButton[] buttons = new myButton[4];
	/**
	 * The other-settings screen fills slots 0 to 17 and the channels screen fills slot 0; the
	 * loops here stop at the first null slot, so slots must be filled from 0 without gaps.
	 */
	public final myCheckBox[] checkBoxes = new myCheckBox[32];
	/**
	 * The camera screen fills slot 0; the resolution and third-party screens fill slots 0 and 1.
	 */
	public final myEditText[] editTexts = new myEditText[4];
	/**
	 * Puts all four touch selection indices back to -1, the same state dispatchTouchEvent leaves
	 * after a finger is lifted.
	 */
	public final void resetSelection() {
		selectedEditTextIndex = -1;
		selectedCheckBoxIndex = -1;
		selectedButtonIndex = -1;
		selectedRadioIndex = -1;
	}
	// Base for the view ids assigned to the radio buttons, check boxes and edit texts
	public final int idBase = 100000;

	/**
	 * Builds one screen per call, chosen by The_vOICe.menuMode, which the caller sets before
	 * starting the activity.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null appContext means the shared state this screen reads is not there; the code
		// relaunches the package's launch activity with CLEAR_TOP and ends the process, so none of
		// the steps below run with a null context.
		if (The_vOICe.appContext == null) {
			vOICeTTS.speak(13, "Restarting The vOICe due to memory problems");
			Context context = getBaseContext();
			PackageManager pm = context.getPackageManager();
			// Inside this block the local context shadows the field, which is still null here.
			Intent i = pm.getLaunchIntentForPackage(context.getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			Runtime.getRuntime().exit(0);
		}
		// From here on context is the shared application context, used for every string lookup and
		// for the list views.
		context = The_vOICe.appContext;
		// A failure to set the orientation is logged and the screen is still built.
		try {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} catch (Exception e) {
			DebugLog.Logger.logException(e, new StringBuilder("Failure setting screen orientation: "), "SOIC", e);
		}

		// The result code is set before any screen is built, so a caller that started this
		// activity for a result receives it unless something later changes it.
		this.setResult(7110020);
		// Hardware volume keys that dispatchKeyEvent does not consume act on the music stream
		// while this screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		speakEnabled = The_vOICe.announceScreens && The_vOICe.accessibilityActive;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to run before setContentView, which every branch below calls,
		// so this check precedes the switch.
		if (The_vOICe.option10Enabled) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		System.gc();
		// Each case value matches the handleMenuItem code that set menuMode before starting this
		// activity: 10 is the main menu, 2500 the quick help, and the rest are sub-screens.
		switch (The_vOICe.menuMode) {
		case 10:
			// Any exception while building the main menu is logged, and the activity stays open
			// with whatever was already set up.
			try {
				// Main menu
				setContentView(R.layout.main_menu);
				setTitle(context.getString(2131689583));
				this.setupMainMenu();
			} catch (Exception e) {
				Log.e("SOIC", "Error building the main menu: " + e.getMessage(), e);
			}
			break;
		// The sub-menu cases share one pattern: inflate the layout, speak the screen title if
		// speakEnabled, then let a setup method fill the view arrays and wire them.
		case 500:
			// Image filters sub-menu
			setContentView(R.layout.settings_filter);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689668));
			}
			setupFilterScreen();
			break;
		case 1100:
			// Image contrast sub-menu
			setContentView(R.layout.settings_contrast);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689646));
			}
			setupContrastScreen();
			break;
		case 1200:
			// Volume sub-menu
			setContentView(R.layout.settings_volume);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689886));
			}
			setupVolumeScreen();
			break;
		case 1300:
			// Sample rate sub-menu
			setContentView(R.layout.settings_sample_rate);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689788));
			}
			setupSampleRateScreen();
			break;
		case 1400:
			// Channels sub-menu
			setContentView(R.layout.settings_channels);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689611));
			}
			setupChannelsScreen();
			break;
		case 1500:
			// Talking compass sub-menu
			setContentView(R.layout.settings_compass);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689641));
			}
			setupCompassScreen();
			break;
		case 1600:
			// Talking locator sub-menu
			setContentView(R.layout.settings_locator);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689693));
			}
			setupLocatorScreen();
			break;
		case 1700:
			// Shake to speak sub-menu
			setContentView(R.layout.settings_shake);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689846));
			}
			setupShakeScreen();
			break;
		case 1800:
			// Capture resolution sub-menu
			setContentView(R.layout.settings_resolution);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689778));
			}
			setupResolutionScreen();
			break;
		case 1900:
			// Third party apps sub-menu
			setContentView(R.layout.settings_third_party);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689867));
			}
			setupThirdPartyScreen();
			break;
		case 2000: {
			// Speech language sub-menu
			setContentView(R.layout.settings_language);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689837));
			}
			// Array slot order is the setting order, not layout order: slot n holds the button for
			// uiLanguage value n, so the finds below pair slots with view ids by hand.
			radioGroup = (RadioGroup) findViewById(2131296487);
			radioButtons[0] = (myRadioButton) findViewById(2131296491);
			radioButtons[1] = (myRadioButton) findViewById(2131296493);
			radioButtons[2] = (myRadioButton) findViewById(2131296496);
			radioButtons[3] = (myRadioButton) findViewById(2131296495);
			radioButtons[4] = (myRadioButton) findViewById(2131296503);
			radioButtons[5] = (myRadioButton) findViewById(2131296498);
			radioButtons[6] = (myRadioButton) findViewById(2131296500);
			radioButtons[7] = (myRadioButton) findViewById(2131296492);
			radioButtons[8] = (myRadioButton) findViewById(2131296504);
			radioButtons[9] = (myRadioButton) findViewById(2131296501);
			radioButtons[10] = (myRadioButton) findViewById(2131296489);
			radioButtons[11] = (myRadioButton) findViewById(2131296497);
			radioButtons[12] = (myRadioButton) findViewById(2131296502);
			radioButtons[13] = (myRadioButton) findViewById(2131296494);
			radioButtons[14] = (myRadioButton) findViewById(2131296490);
			radioButtons[15] = (myRadioButton) findViewById(2131296499);
			radioButtons[16] = (myRadioButton) findViewById(2131296488);
			// Renumbering makes view id and slot agree; with uiLanguage 3,
			// radioGroup.check(100003) selects radioButtons[3]. The loop stops at the first null
			// slot, so filled slots must run from 0.
			for (int i = 0; i < radioButtons.length; i++) {
				if (radioButtons[i] == null) break;
				radioButtons[i].setId(idBase + i);
			}
			// A value at or above the array length is reset to 0 before it is used as an index
			// below.
			if (The_vOICe.uiLanguage >= radioButtons.length) {
				The_vOICe.uiLanguage = 0;
			}
			// Checking the group here, before the change listener is attached on the next lines,
			// keeps the initial selection from reaching SettingsRadioListener.
			radioGroup.check(idBase + The_vOICe.uiLanguage);
			buttons[0] = (myButton) findViewById(2131296338);
			buttons[1] = (myButton) findViewById(2131296337);
			// Every screen passes its own number to the shared listener classes; radio listeners
			// here use 0 to 10, one per screen.
			radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 8));
			setRadioButtonListeners();
			buttons[0].setOnClickListener(new SettingsButtonListener(this, 11));
			buttons[1].setOnClickListener(new SettingsButtonListener(this, 12));
			setButtonFocusListeners();
			// requestFocus alone does not give focus in touch mode to views that are not focusable
			// there, so requestFocusFromTouch is called as well when the view is in touch mode.
			int language = The_vOICe.uiLanguage;
			radioButtons[language].requestFocus();
			if (radioButtons[language].isInTouchMode()) {
				radioButtons[language].requestFocusFromTouch();
			}
			selectedRadioIndex = language;
			// Each screen reports its own page path once it is set up.
			The_vOICe.trackPage("/Languages");
			break;
		}
		case 2100: {
			// Speech rate sub-menu
			setContentView(R.layout.settings_speech_rate);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689862));
			}
			radioGroup = (RadioGroup) findViewById(2131296523);
			radioButtons[0] = (myRadioButton) findViewById(2131296524);
			radioButtons[1] = (myRadioButton) findViewById(2131296525);
			radioButtons[2] = (myRadioButton) findViewById(2131296526);
			radioButtons[3] = (myRadioButton) findViewById(2131296527);
			radioButtons[4] = (myRadioButton) findViewById(2131296528);
			radioButtons[5] = (myRadioButton) findViewById(2131296529);
			radioButtons[6] = (myRadioButton) findViewById(2131296530);
			radioButtons[7] = (myRadioButton) findViewById(2131296531);
			for (int i = 0; i < radioButtons.length; i++) {
				if (radioButtons[i] == null) break;
				radioButtons[i].setId(idBase + i);
			}
			// Values at or above the array length fall back to slot 1 instead of 0.
			if (The_vOICe.speechRateIndex >= radioButtons.length) {
				The_vOICe.speechRateIndex = 1;
			}
			radioGroup.check(idBase + The_vOICe.speechRateIndex);
			buttons[0] = (myButton) findViewById(2131296338);
			buttons[1] = (myButton) findViewById(2131296337);
			radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 9));
			setRadioButtonListeners();
			buttons[0].setOnClickListener(new SettingsButtonListener(this, 13));
			buttons[1].setOnClickListener(new SettingsButtonListener(this, 14));
			setButtonFocusListeners();
			int rate = The_vOICe.speechRateIndex;
			radioButtons[rate].requestFocus();
			if (radioButtons[rate].isInTouchMode()) {
				radioButtons[rate].requestFocusFromTouch();
			}
			selectedRadioIndex = rate;
			The_vOICe.trackPage("/SpeechRate");
			break;
		}
		case 2200: {
			// Camera selection sub-menu
			setContentView(R.layout.settings_camera);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689604));
			}
			radioGroup = (RadioGroup) findViewById(2131296339);
			radioButtons[0] = (myRadioButton) findViewById(2131296340);
			radioButtons[1] = (myRadioButton) findViewById(2131296341);
			radioButtons[2] = (myRadioButton) findViewById(2131296342);
			radioButtons[3] = (myRadioButton) findViewById(2131296343);
			radioButtons[4] = (myRadioButton) findViewById(2131296344);
			// Label text is the first string, " (", the second string, then "):".
			TextView label = (TextView) findViewById(2131296345);
			StringBuilder sb = new StringBuilder();
			UiUtil.appendString(context, 2131689603, sb, " (");
			label.setText(sb.append(context.getString(2131689602)).append("):").toString());
			myEditText text = (myEditText) findViewById(2131296346);
			editTexts[0] = text;
			text.setText(The_vOICe.storedText);
			// cameraCount is refreshed from Camera.getNumberOfCameras each time this screen opens,
			// and isFacingFront is only asked for indices below that count. A front-facing
			// camera's entry becomes its own string followed by the shared suffix in parentheses.
			if ((The_vOICe.cameraCount = Camera.getNumberOfCameras()) > 0 && The_vOICe.isFacingFront(0)) {
				StringBuilder sb1 = new StringBuilder();
				UiUtil.appendString(context, 2131689597, sb1, " (");
				radioButtons[0].setText(sb1.append(context.getString(2131689675)).append(")").toString());
			}
			if (The_vOICe.cameraCount > 1 && The_vOICe.isFacingFront(1)) {
				StringBuilder sb1 = new StringBuilder();
				UiUtil.appendString(context, 2131689598, sb1, " (");
				radioButtons[1].setText(sb1.append(context.getString(2131689675)).append(")").toString());
			}
			if (The_vOICe.cameraCount > 2 && The_vOICe.isFacingFront(2)) {
				StringBuilder sb1 = new StringBuilder();
				UiUtil.appendString(context, 2131689599, sb1, " (");
				radioButtons[2].setText(sb1.append(context.getString(2131689675)).append(")").toString());
			}
			if (The_vOICe.cameraCount > 3 && The_vOICe.isFacingFront(3)) {
				StringBuilder sb1 = new StringBuilder();
				UiUtil.appendString(context, 2131689600, sb1, " (");
				radioButtons[3].setText(sb1.append(context.getString(2131689675)).append(")").toString());
			}
			if (The_vOICe.cameraCount > 4 && The_vOICe.isFacingFront(4)) {
				StringBuilder sb1 = new StringBuilder();
				UiUtil.appendString(context, 2131689601, sb1, " (");
				radioButtons[4].setText(sb1.append(context.getString(2131689675)).append(")").toString());
			}
			// The entry right after the last camera becomes the custom-id entry. For example, with
			// 2 cameras, entries 0 and 1 are cameras, entry 2 is custom, and entries 3 and 4 are
			// hidden by the loop below. With five or more cameras there is no entry left for it.
			if (radioButtons[The_vOICe.cameraCount] != null)
				radioButtons[The_vOICe.cameraCount].setText(context.getString(2131689602));
			// Hide the entries beyond the available cameras
			for (int i = 0; i < radioButtons.length; i++) {
				if (radioButtons[i] == null) break;
				if (i > The_vOICe.cameraCount) {
					radioButtons[i].setVisibility(View.GONE);
				}
			}
			// Ids are assigned after hiding, so hidden entries keep ids too and slot numbers stay
			// equal to camera indices.
			for (int i = 0; i < radioButtons.length; i++) {
				if (radioButtons[i] == null) break;
				radioButtons[i].setId(idBase + i);
			}
			// With an alternative source the custom entry at slot cameraCount is checked; with 2
			// cameras that is idBase + 2. Focus below still goes to the cameraIndex entry either
			// way.
			if (The_vOICe.altSourceSelected) {
				radioGroup.check(idBase + The_vOICe.cameraCount);
			} else {
				radioGroup.check(idBase + The_vOICe.cameraIndex);
			}
			buttons[0] = (myButton) findViewById(2131296338);
			buttons[1] = (myButton) findViewById(2131296337);
			radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 10));
			setRadioButtonListeners();
			if (editTexts[0] != null) {
				editTexts[0].setOnFocusChangeListener(new SpeechFocusListener(this, 28));
			}
			// The custom-id field gets watcher 0; the third-party screen uses 1 and 2 for its
			// fields.
			editTexts[0].addTextChangedListener(new TtsTextWatcher(0));
			buttons[0].setOnClickListener(new SettingsButtonListener(this, 15));
			buttons[1].setOnClickListener(new SettingsButtonListener(this, 16));
			setButtonFocusListeners();
			// cameraIndex is used directly as a slot, so it must lie within the filled entries.
			int camera = The_vOICe.cameraIndex;
			radioButtons[camera].requestFocus();
			if (radioButtons[camera].isInTouchMode()) {
				radioButtons[camera].requestFocusFromTouch();
			}
			selectedRadioIndex = camera;
			The_vOICe.trackPage("/CameraID");
			break;
		}
		case 2300: {
			// Other settings sub-menu
			setContentView(R.layout.settings_other);
			if (speakEnabled) {
				vOICeTTS.speak(3, context.getString(2131689756));
			}
			// Eighteen check boxes fill slots 0 to 17, each mirroring one The_vOICe flag below and
			// getting a click listener numbered by its slot. Boxes hidden here keep their slot and
			// id; moveFocusByKey and moveFocusGroup step past hidden ones.
			checkBoxes[0] = (myCheckBox) findViewById(2131296326);
			checkBoxes[1] = (myCheckBox) findViewById(2131296581);
			checkBoxes[2] = (myCheckBox) findViewById(2131296574);
			checkBoxes[3] = (myCheckBox) findViewById(2131296582);
			checkBoxes[4] = (myCheckBox) findViewById(2131296572);
			(checkBoxes[5] = (myCheckBox) findViewById(2131296579)).setVisibility(View.GONE);
			checkBoxes[6] = (myCheckBox) findViewById(2131296584);
			// Boxes 6, 7, 10, 15 and 17 are hidden when the feature they control is unavailable or
			// not wanted; slot 5 is hidden unconditionally above.
			if (!The_vOICe.canInterruptSpeech) {
				checkBoxes[6].setVisibility(View.GONE);
			}
			checkBoxes[7] = (myCheckBox) findViewById(2131296583);
			if (!The_vOICe.colorNamesAvailable) {
				checkBoxes[7].setVisibility(View.GONE);
			}
			checkBoxes[8] = (myCheckBox) findViewById(2131296577);
			checkBoxes[9] = (myCheckBox) findViewById(2131296328);
			checkBoxes[10] = (myCheckBox) findViewById(2131296410);
			// Box 10 mirrors option10Enabled, which onCreate uses for full screen; it is hidden in
			// limited mode or when displayHeight is not above minDisplayHeight.
			if (The_vOICe.limitedMode || The_vOICe.displayHeight <= The_vOICe.minDisplayHeight) {
				checkBoxes[10].setVisibility(View.GONE);
			}
			checkBoxes[11] = (myCheckBox) findViewById(2131296578);
			checkBoxes[12] = (myCheckBox) findViewById(2131296580);
			checkBoxes[13] = (myCheckBox) findViewById(2131296573);
			checkBoxes[14] = (myCheckBox) findViewById(2131296373);
			checkBoxes[15] = (myCheckBox) findViewById(2131296575);
			if (!The_vOICe.sensorsAvailable) {
				checkBoxes[15].setVisibility(View.GONE);
			}
			checkBoxes[16] = (myCheckBox) findViewById(2131296520);
			checkBoxes[17] = (myCheckBox) findViewById(2131296455);
			if (The_vOICe.accessibilityActive) {
				checkBoxes[17].setVisibility(View.GONE);
			}
			// Renumbering runs before setChecked, but neither order affects the state; only the
			// ids change.
			for (int i = 0; i < checkBoxes.length; i++) {
				if (checkBoxes[i] == null) break;
				checkBoxes[i].setId(idBase + i);
			}
			// Each box starts from its flag; slot 5 reads camera2Mode and slot 6 reads
			// interruptSpeech, unlike the numbered option flags around them.
			checkBoxes[0].setChecked(The_vOICe.option0Enabled);
			checkBoxes[1].setChecked(The_vOICe.option1Enabled);
			checkBoxes[2].setChecked(The_vOICe.option2Enabled);
			checkBoxes[3].setChecked(The_vOICe.option3Enabled);
			checkBoxes[4].setChecked(The_vOICe.option4Enabled);
			checkBoxes[5].setChecked(The_vOICe.camera2Mode);
			checkBoxes[6].setChecked(The_vOICe.interruptSpeech);
			checkBoxes[7].setChecked(The_vOICe.option7Enabled);
			checkBoxes[8].setChecked(The_vOICe.option8Enabled);
			checkBoxes[9].setChecked(The_vOICe.option9Enabled);
			checkBoxes[10].setChecked(The_vOICe.option10Enabled);
			checkBoxes[11].setChecked(The_vOICe.option11Enabled);
			checkBoxes[12].setChecked(The_vOICe.option12Enabled);
			checkBoxes[13].setChecked(The_vOICe.option13Enabled);
			checkBoxes[14].setChecked(The_vOICe.option14Enabled);
			checkBoxes[15].setChecked(The_vOICe.option15Enabled);
			checkBoxes[16].setChecked(The_vOICe.option16Enabled);
			checkBoxes[17].setChecked(The_vOICe.option17Enabled);
			buttons[0] = (myButton) findViewById(2131296338);
			buttons[1] = (myButton) findViewById(2131296337);
			// SettingsClickListener numbers 0 to 17 match the check box slots; 19 and 20 below go
			// to the two buttons, and the channels screen uses 18 for its single box.
			checkBoxes[0].setOnClickListener(new SettingsClickListener(this, 0));
			checkBoxes[1].setOnClickListener(new SettingsClickListener(this, 1));
			checkBoxes[2].setOnClickListener(new SettingsClickListener(this, 2));
			checkBoxes[3].setOnClickListener(new SettingsClickListener(this, 3));
			checkBoxes[4].setOnClickListener(new SettingsClickListener(this, 4));
			checkBoxes[5].setOnClickListener(new SettingsClickListener(this, 5));
			checkBoxes[6].setOnClickListener(new SettingsClickListener(this, 6));
			checkBoxes[7].setOnClickListener(new SettingsClickListener(this, 7));
			checkBoxes[8].setOnClickListener(new SettingsClickListener(this, 8));
			checkBoxes[9].setOnClickListener(new SettingsClickListener(this, 9));
			checkBoxes[10].setOnClickListener(new SettingsClickListener(this, 10));
			checkBoxes[11].setOnClickListener(new SettingsClickListener(this, 11));
			checkBoxes[12].setOnClickListener(new SettingsClickListener(this, 12));
			checkBoxes[13].setOnClickListener(new SettingsClickListener(this, 13));
			checkBoxes[14].setOnClickListener(new SettingsClickListener(this, 14));
			checkBoxes[15].setOnClickListener(new SettingsClickListener(this, 15));
			checkBoxes[16].setOnClickListener(new SettingsClickListener(this, 16));
			checkBoxes[17].setOnClickListener(new SettingsClickListener(this, 17));
			setCheckBoxFocusListeners();
			// Buttons are wired after setCheckBoxFocusListeners so both groups have focus speech
			// before focus is requested.
			buttons[0].setOnClickListener(new SettingsClickListener(this, 19));
			buttons[1].setOnClickListener(new SettingsClickListener(this, 20));
			setButtonFocusListeners();
			// The screen opens with focus on the first box, not on a current value as radio
			// screens do.
			checkBoxes[0].requestFocus();
			if (checkBoxes[0].isInTouchMode()) {
				checkBoxes[0].requestFocusFromTouch();
			}
			The_vOICe.trackPage("/OtherSettings");
			break;
		}
		case 2500: {
			setTitle("Quick help (keyboard shortcuts)");
			setContentView(R.layout.main_menu);
			if (speakEnabled) {
				vOICeTTS.speak(3, "Keyboard shortcuts");
			}
			// Rows use R.layout.main_menu as their item layout, the same layout that is the
			// content view.
			this.helpAdapter = new ArrayAdapter<>(this, R.layout.main_menu);
			ArrayList list = new ArrayList<>();
			// helpCodes and the adapter are cleared and then filled together by addHelpRows, so
			// position p in the list has the code at index p.
			helpCodes = list;
			ArrayAdapter adapter = this.helpAdapter;
			adapter.clear();
			list.clear();
			addHelpRows(list, adapter);
			(helpList = new AccessibleListView(context)).setAdapter(this.helpAdapter);
			helpList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			helpList.setFocusable(true);
			helpList.setFocusableInTouchMode(true);
			helpList.setItemsCanFocus(true);
			// When no accessibility service is active, focus is taken once and then dropped, and
			// ListFocusRunnable restores it 500 ms later. When a service is active, focus is left
			// alone.
			if (!The_vOICe.accessibilityActive) {
				helpList.requestFocus();
				if (helpList.isInTouchMode()) {
					helpList.requestFocusFromTouch();
				}
				helpList.clearFocus();
				helpList.postDelayed(new ListFocusRunnable(this, 0), 500L);
			}
			// Click and selection listeners take 0 here and 1 for the main menu list, which is how
			// the shared classes tell the two lists apart.
			helpList.setOnItemClickListener(new MenuItemClickListener(this, 0));
			helpList.setOnItemSelectedListener(new SettingsSpinnerListener(this, 0));
			// The list is created in code and laid over the inflated layout, filling the window.
			addContentView(helpList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			The_vOICe.trackPage("/Help");
			break;
		}
		// An unknown menuMode is logged and the main menu is shown instead, so the activity never
		// opens empty.
		default:
			Log.e("SOIC", "Unexpected menu entry code " + The_vOICe.menuMode +
					". Please report!");
			// Attempt to recover by reshowing the main menu
			setContentView(R.layout.main_menu);
			setTitle(context.getString(2131689583));
			this.setupMainMenu();
			break;
		}
	}

	/**
	 * On a square display the sensor-landscape request from onCreate is replaced by portrait each
	 * time the activity starts.
	 */
	@Override
	public final void onStart() {
		super.onStart();
		if (The_vOICe.displayWidth == The_vOICe.displayHeight) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Clears the app's background state each time this screen comes to the front.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		The_vOICe.setInBackground(false);
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * handleMenuItem and handleHelpItem call this first. Since the array loops stop at the first
	 * null slot and moveFocusGroup tests slot 0, cleared arrays make the touch and key code here
	 * treat every group as empty until a screen fills them again.
	 */
	public final void clearViewReferences() {
		for (int i = 0; i < radioButtons.length; i++) radioButtons[i] = null;
		for (int i = 0; i < buttons.length; i++) buttons[i] = null;
		for (int i = 0; i < checkBoxes.length; i++) checkBoxes[i] = null;
		for (int i = 0; i < editTexts.length; i++) editTexts[i] = null;
	}

	/**
	 * Records the slot and speaks two looked-up strings, each followed by a space, then the
	 * button's label.
	 */
	public final void selectRadioButton(int i) {
		selectedRadioIndex = i;
		StringBuilder sb = new StringBuilder();
		UiUtil.appendString(context, 2131689615, sb, " ");
		UiUtil.appendString(context, 2131689776, sb, " ");
		vOICeTTS.speak(0, sb.append(radioButtons[i].getText()).toString());
	}

	/**
	 * Same pattern as selectRadioButton, with a different second string before the button label.
	 */
	public final void selectButton(int i) {
		selectedButtonIndex = i;
		StringBuilder sb = new StringBuilder();
		UiUtil.appendString(context, 2131689615, sb, " ");
		UiUtil.appendString(context, 2131689587, sb, " ");
		vOICeTTS.speak(0, sb.append(buttons[i].getText()).toString());
	}

	/**
	 * Records the slot and speaks the same description used on touch, including the checked state.
	 */
	public final void selectCheckBox(int i) {
		selectedCheckBoxIndex = i;
		vOICeTTS.speak(0, describeCheckBox(checkBoxes[i]));
	}

	/**
	 * Focus speech codes 20 to 23 map to button slots 0 to 3; null slots are skipped, so screens
	 * with two buttons can call it.
	 */
	public final void setButtonFocusListeners() {
		if (buttons[0] != null) buttons[0].setOnFocusChangeListener(new SpeechFocusListener(this, 20));
		if (buttons[1] != null) buttons[1].setOnFocusChangeListener(new SpeechFocusListener(this, 21));
		if (buttons[2] != null) buttons[2].setOnFocusChangeListener(new SpeechFocusListener(this, 22));
		if (buttons[3] != null) buttons[3].setOnFocusChangeListener(new SpeechFocusListener(this, 23));
	}

	/**
	 * Builds the prefix string, a space and the label, then appends the state: when checked, two
	 * strings joined by a space; when unchecked, a single other string.
	 */
	public final String describeCheckBox(myCheckBox myCB) {
		StringBuilder sb = new StringBuilder().append(context.getString(2131689613)).append(" ")
				.append(myCB.getText());
		String state;
		if (myCB.isChecked()) {
			StringBuilder sb1 = new StringBuilder();
			UiUtil.appendString(context, 2131689618, sb1, " ");
			state = sb1.append(context.getString(2131689614)).toString();
		} else {
			state = context.getString(2131689749);
		}
		return sb.append(state).toString();
	}

	/**
	 * Same layout as describeCheckBox with a different prefix; an unchecked button adds no state
	 * text, so only the prefix and label are spoken.
	 */
	public final String describeRadioButton(myRadioButton myRB) {
		StringBuilder sb = new StringBuilder().append(context.getString(2131689776)).append(" ")
				.append(myRB.getText());
		String state;
		if (myRB.isChecked()) {
			StringBuilder sb1 = new StringBuilder();
			UiUtil.appendString(context, 2131689618, sb1, " ");
			state = sb1.append(context.getString(2131689614)).toString();
		} else {
			state = "";
		}
		return sb.append(state).toString();
	}

	/**
	 * Slots 0 and 1 get mode listener codes 17 and 18, slot 2 gets speech listener code 29, and
	 * slots 3 to 19 get mode codes 0 to 16, the slot minus 3. Slots from 20 up get no focus
	 * listener.
	 */
	public final void setCheckBoxFocusListeners() {
		if (checkBoxes[0] != null) checkBoxes[0].setOnFocusChangeListener(new ModeFocusListener(this, 17));
		if (checkBoxes[1] != null) checkBoxes[1].setOnFocusChangeListener(new ModeFocusListener(this, 18));
		if (checkBoxes[2] != null) checkBoxes[2].setOnFocusChangeListener(new SpeechFocusListener(this, 29));
		if (checkBoxes[3] != null) checkBoxes[3].setOnFocusChangeListener(new ModeFocusListener(this, 0));
		if (checkBoxes[4] != null) checkBoxes[4].setOnFocusChangeListener(new ModeFocusListener(this, 1));
		if (checkBoxes[5] != null) checkBoxes[5].setOnFocusChangeListener(new ModeFocusListener(this, 2));
		if (checkBoxes[6] != null) checkBoxes[6].setOnFocusChangeListener(new ModeFocusListener(this, 3));
		if (checkBoxes[7] != null) checkBoxes[7].setOnFocusChangeListener(new ModeFocusListener(this, 4));
		if (checkBoxes[8] != null) checkBoxes[8].setOnFocusChangeListener(new ModeFocusListener(this, 5));
		if (checkBoxes[9] != null) checkBoxes[9].setOnFocusChangeListener(new ModeFocusListener(this, 6));
		if (checkBoxes[10] != null) checkBoxes[10].setOnFocusChangeListener(new ModeFocusListener(this, 7));
		if (checkBoxes[11] != null) checkBoxes[11].setOnFocusChangeListener(new ModeFocusListener(this, 8));
		if (checkBoxes[12] != null) checkBoxes[12].setOnFocusChangeListener(new ModeFocusListener(this, 9));
		if (checkBoxes[13] != null) checkBoxes[13].setOnFocusChangeListener(new ModeFocusListener(this, 10));
		if (checkBoxes[14] != null) checkBoxes[14].setOnFocusChangeListener(new ModeFocusListener(this, 11));
		if (checkBoxes[15] != null) checkBoxes[15].setOnFocusChangeListener(new ModeFocusListener(this, 12));
		if (checkBoxes[16] != null) checkBoxes[16].setOnFocusChangeListener(new ModeFocusListener(this, 13));
		if (checkBoxes[17] != null) checkBoxes[17].setOnFocusChangeListener(new ModeFocusListener(this, 14));
		if (checkBoxes[18] != null) checkBoxes[18].setOnFocusChangeListener(new ModeFocusListener(this, 15));
		if (checkBoxes[19] != null) checkBoxes[19].setOnFocusChangeListener(new ModeFocusListener(this, 16));
	}

	/**
	 * Slots 0 to 19 each get focus speech keyed by their own slot number; higher slots get none.
	 */
	public final void setRadioButtonListeners() {
		if (radioButtons[0] != null) UiUtil.speakOnFocus(this, 0, radioButtons[0]);
		if (radioButtons[1] != null) UiUtil.speakOnFocus(this, 1, radioButtons[1]);
		if (radioButtons[2] != null) UiUtil.speakOnFocus(this, 2, radioButtons[2]);
		if (radioButtons[3] != null) UiUtil.speakOnFocus(this, 3, radioButtons[3]);
		if (radioButtons[4] != null) UiUtil.speakOnFocus(this, 4, radioButtons[4]);
		if (radioButtons[5] != null) UiUtil.speakOnFocus(this, 5, radioButtons[5]);
		if (radioButtons[6] != null) UiUtil.speakOnFocus(this, 6, radioButtons[6]);
		if (radioButtons[7] != null) UiUtil.speakOnFocus(this, 7, radioButtons[7]);
		if (radioButtons[8] != null) UiUtil.speakOnFocus(this, 8, radioButtons[8]);
		if (radioButtons[9] != null) UiUtil.speakOnFocus(this, 9, radioButtons[9]);
		if (radioButtons[10] != null) UiUtil.speakOnFocus(this, 10, radioButtons[10]);
		if (radioButtons[11] != null) UiUtil.speakOnFocus(this, 11, radioButtons[11]);
		if (radioButtons[12] != null) UiUtil.speakOnFocus(this, 12, radioButtons[12]);
		if (radioButtons[13] != null) UiUtil.speakOnFocus(this, 13, radioButtons[13]);
		if (radioButtons[14] != null) UiUtil.speakOnFocus(this, 14, radioButtons[14]);
		if (radioButtons[15] != null) UiUtil.speakOnFocus(this, 15, radioButtons[15]);
		if (radioButtons[16] != null) UiUtil.speakOnFocus(this, 16, radioButtons[16]);
		if (radioButtons[17] != null) UiUtil.speakOnFocus(this, 17, radioButtons[17]);
		if (radioButtons[18] != null) UiUtil.speakOnFocus(this, 18, radioButtons[18]);
		if (radioButtons[19] != null) UiUtil.speakOnFocus(this, 19, radioButtons[19]);
	}

	/**
	 * On the two list screens the key is handed to the list: focus goes to menuList when no
	 * accessibility service runs, then a down and up pair is sent through dispatchKeyEvent. On the
	 * help screen menuList is null, so only the key pair is sent.
	 */
	public final void moveFocusByKey(int keyCode) {
		if (The_vOICe.menuMode == 10 || The_vOICe.menuMode == 2500) {
			if (!The_vOICe.accessibilityActive) {
				if (menuList != null) {
					menuList.requestFocus();
					if (menuList.isInTouchMode()) menuList.requestFocusFromTouch();
				}
			}
			// Let the list view move its own selection
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			// dispatchKeyEvent lets DPAD up and down pass to super on list screens, so this pair
			// reaches the list without coming back here.
			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
			return;
		}

		// The four groups are searched in order radio buttons, buttons, check boxes, edit texts,
		// and the first one holding the focused view handles the key; if nothing has focus,
		// nothing moves.
		int iv;
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Moving down skips hidden successors first. On the camera screen with 2 cameras and
			// focus on slot 2, slots 3 and 4 are hidden and slot 5 is null, so the walk stops at 4
			// and focus moves on to the next group through moveFocusGroup.
			for (iv = 0; iv < radioButtons.length; iv++) {
				if (radioButtons[iv] != null && radioButtons[iv].hasFocus()) {
					// skip over hidden successors
					while (iv < radioButtons.length - 1 && radioButtons[iv + 1] != null
							&& radioButtons[iv + 1].getVisibility() != View.VISIBLE) {
						iv++;
					}
					// Reaching the array end or a null slot means the group is exhausted, so focus
					// leaves it.
					if (iv != radioButtons.length - 1 && radioButtons[iv + 1] != null) {
						radioButtons[iv + 1].requestFocus();
						if (radioButtons[iv + 1].isInTouchMode()) {
							radioButtons[iv + 1].requestFocusFromTouch();
						}
					} else {
						// The group number passed is the one being left: 0 radio buttons, 1
						// buttons, 2 check boxes, 3 edit texts.
						moveFocusGroup(0, true);
					}
					return;
				}
			}
			for (iv = 0; iv < buttons.length; iv++) {
				if (buttons[iv] != null && buttons[iv].hasFocus()) {
					while (iv < buttons.length - 1 && buttons[iv + 1] != null
							&& buttons[iv + 1].getVisibility() != View.VISIBLE) {
						iv++;
					}
					if (iv != buttons.length - 1 && buttons[iv + 1] != null) {
						buttons[iv + 1].requestFocus();
						if (buttons[iv + 1].isInTouchMode()) {
							buttons[iv + 1].requestFocusFromTouch();
						}
					} else {
						moveFocusGroup(1, true);
					}
					return;
				}
			}
			for (iv = 0; iv < checkBoxes.length; iv++) {
				if (checkBoxes[iv] != null && checkBoxes[iv].hasFocus()) {
					while (iv < checkBoxes.length - 1 && checkBoxes[iv + 1] != null
							&& checkBoxes[iv + 1].getVisibility() != View.VISIBLE) {
						iv++;
					}
					if (iv != checkBoxes.length - 1 && checkBoxes[iv + 1] != null) {
						checkBoxes[iv + 1].requestFocus();
						if (checkBoxes[iv + 1].isInTouchMode()) {
							checkBoxes[iv + 1].requestFocusFromTouch();
						}
					} else {
						moveFocusGroup(2, true);
					}
					return;
				}
			}
			for (iv = 0; iv < editTexts.length; iv++) {
				if (editTexts[iv] != null && editTexts[iv].hasFocus()) {
					while (iv < editTexts.length - 1 && editTexts[iv + 1] != null
							&& editTexts[iv + 1].getVisibility() != View.VISIBLE) {
						iv++;
					}
					if (iv != editTexts.length - 1 && editTexts[iv + 1] != null) {
						editTexts[iv + 1].requestFocus();
						if (editTexts[iv + 1].isInTouchMode()) {
							editTexts[iv + 1].requestFocusFromTouch();
						}
					} else {
						moveFocusGroup(3, true);
					}
					return;
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Moving up scans from the top slot down to find the focused view, then skips hidden
			// predecessors. The walk back does not test for null because the setup code fills
			// slots from 0, so every slot below a focused view is set.
			for (iv = radioButtons.length - 1; iv >= 0; iv--) {
				if (radioButtons[iv] != null && radioButtons[iv].hasFocus()) {
					// skip over hidden predecessors
					while (iv > 0 && radioButtons[iv - 1].getVisibility() != View.VISIBLE) {
						iv--;
					}
					// Slot 0, or only hidden views below, means the group is exhausted and focus
					// goes to the previous group.
					if (iv != 0) {
						radioButtons[iv - 1].requestFocus();
						if (radioButtons[iv - 1].isInTouchMode()) {
							radioButtons[iv - 1].requestFocusFromTouch();
						}
					} else {
						moveFocusGroup(0, false);
					}
					return;
				}
			}
			for (iv = buttons.length - 1; iv >= 0; iv--) {
				if (buttons[iv] != null && buttons[iv].hasFocus()) {
					while (iv > 0 && buttons[iv - 1].getVisibility() != View.VISIBLE) {
						iv--;
					}
					if (iv != 0) {
						buttons[iv - 1].requestFocus();
						if (buttons[iv - 1].isInTouchMode()) {
							buttons[iv - 1].requestFocusFromTouch();
						}
					} else {
						moveFocusGroup(1, false);
					}
					return;
				}
			}
			for (iv = checkBoxes.length - 1; iv >= 0; iv--) {
				if (checkBoxes[iv] != null && checkBoxes[iv].hasFocus()) {
					while (iv > 0 && checkBoxes[iv - 1].getVisibility() != View.VISIBLE) {
						iv--;
					}
					if (iv != 0) {
						checkBoxes[iv - 1].requestFocus();
						if (checkBoxes[iv - 1].isInTouchMode()) {
							checkBoxes[iv - 1].requestFocusFromTouch();
						}
					} else {
						moveFocusGroup(2, false);
					}
					return;
				}
			}
			for (iv = editTexts.length - 1; iv >= 0; iv--) {
				if (editTexts[iv] != null && editTexts[iv].hasFocus()) {
					while (iv > 0 && editTexts[iv - 1].getVisibility() != View.VISIBLE) {
						iv--;
					}
					if (iv != 0) {
						editTexts[iv - 1].requestFocus();
						if (editTexts[iv - 1].isInTouchMode()) {
							editTexts[iv - 1].requestFocusFromTouch();
						}
					} else {
						moveFocusGroup(3, false);
					}
					return;
				}
			}
		}
	}

	/**
	 * Hands focus to the next group with views, wrapping around. The group being left is never
	 * tried, so when it is the only group with views, focus stays where it is.
	 */
	public final void moveFocusGroup(int focusGroup, boolean moveDown) {
		myRadioButton radioButtons[] = this.radioButtons;
		myButton buttons[] = this.buttons;
		myCheckBox checkBoxes[] = this.checkBoxes;
		myEditText editTexts[] = this.editTexts;
		int i, j = 0;

		// Find the next group (0 radio buttons, 1 buttons, 2 check boxes, 3 edit texts) that has views
		for (i = 0; i < 3; i++) {
			// Down tries focusGroup+1, +2, +3; up tries focusGroup+3, +2, +1, the same as -1, -2,
			// -3 after the mod 4 below. Leaving buttons (1) upward gives (1+1+2)%4 = 0, the radio
			// buttons; leaving them downward tries 2, then 3, then 0.
			if (moveDown) {
				j = i + 1 + focusGroup;
			} else {
				j = focusGroup + 1 + (2 - i);
			}
			// A group counts as having views when its slot 0 is set. If none of the three tried
			// has one, j keeps the last value tried, whose slot 0 is null, so no branch below
			// runs.
			j %= 4;
			if (j == 0) {
				if (radioButtons[0] != null) break;
			}
			if (j == 1) {
				if (buttons[0] != null) break;
			}
			if (j == 2) {
				if (checkBoxes[0] != null) break;
			}
			if (j == 3) {
				if (editTexts[0] != null) break;
			}
		}
		// For the chosen group, up picks the last visible set slot, falling back to 0; down picks
		// the first visible slot among all but the last.
		focusGroup = j;
		if (focusGroup == 0 && radioButtons[0] != null) {
			if (!moveDown) {
				for (i = (radioButtons.length - 1); i >= 0; i--) {
					if (radioButtons[i] != null) {
						if (radioButtons[i].getVisibility() == View.VISIBLE) break;
					}
				}
				if (i < 0) i = 0;
			} else {
				i = 0;
			}
			// The down scan reads every slot without a null test, so it relies on a visible slot
			// appearing before the first unset one.
			if (moveDown) {
				for (int k = 0; k < (radioButtons.length - 1); k++) {
					if (radioButtons[k].getVisibility() == View.VISIBLE) {
						i = k;
						break;
					}
				}
			}
			radioButtons[i].requestFocus();
			if (radioButtons[i].isInTouchMode()) radioButtons[i].requestFocusFromTouch();
		}
		if (focusGroup == 1 && buttons[0] != null) {
			if (!moveDown) {
				for (i = (buttons.length - 1); i >= 0; i--) {
					if (buttons[i] != null) {
						if (buttons[i].getVisibility() == View.VISIBLE) break;
					}
				}
				if (i < 0) i = 0;
			} else {
				i = 0;
			}
			if (moveDown) {
				for (int k = 0; k < (buttons.length - 1); k++) {
					if (buttons[k].getVisibility() == View.VISIBLE) {
						i = k;
						break;
					}
				}
			}
			buttons[i].requestFocus();
			if (buttons[i].isInTouchMode()) buttons[i].requestFocusFromTouch();
		}
		if (focusGroup == 2 && checkBoxes[0] != null) {
			if (!moveDown) {
				for (i = (checkBoxes.length - 1); i >= 0; i--) {
					if (checkBoxes[i] != null) {
						if (checkBoxes[i].getVisibility() == View.VISIBLE) break;
					}
				}
				if (i < 0) i = 0;
			} else {
				i = 0;
			}
			if (moveDown) {
				for (int k = 0; k < (checkBoxes.length - 1); k++) {
					if (checkBoxes[k].getVisibility() == View.VISIBLE) {
						i = k;
						break;
					}
				}
			}
			checkBoxes[i].requestFocus();
			if (checkBoxes[i].isInTouchMode()) checkBoxes[i].requestFocusFromTouch();
		}
		if (focusGroup == 3 && editTexts[0] != null) {
			if (!moveDown) {
				for (i = (editTexts.length - 1); i >= 0; i--) {
					if (editTexts[i] != null) {
						if (editTexts[i].getVisibility() == View.VISIBLE) break;
					}
				}
				if (i < 0) i = 0;
			} else {
				i = 0;
			}
			if (moveDown) {
				for (int k = 0; k < (editTexts.length - 1); k++) {
					if (editTexts[k].getVisibility() == View.VISIBLE) {
						i = k;
						break;
					}
				}
			}
			editTexts[i].requestFocus();
			if (editTexts[i].isInTouchMode()) editTexts[i].requestFocusFromTouch();
		}
	}

	/**
	 * Acts on a main-menu row code. Sub-menu codes set menuMode to the same value, which onCreate
	 * of the new instance switches on, and start it with request code 0; code 10 uses
	 * startActivity instead. Other codes change The_vOICe state directly.
	 */
	public final void handleMenuItem(int code) {
		// View references go first, before any new activity starts, so touch and key handling here
		// no longer reach this screen's views.
		clearViewReferences();
		switch (code) {
		case 10:
			The_vOICe.menuMode = 10;
			startActivity(new Intent(this, vOICeSettings.class));
			break;
		case 90:
			break;
		case 100:
			The_vOICe.togglePause(true);
			break;
		case 200:
			The_vOICe.toggleSpeech();
			break;
		case 300:
			The_vOICe.option2Enabled = false;
			// The colour identifier flips between 2 (no soundscape) and 0, and the filter mode is
			// reset to 10 with no pending filter.
			The_vOICe.identifyMode = The_vOICe.identifyMode == 2 ? 0 : 2;
			The_vOICe.filterMode = 10;
			The_vOICe.lastFilterMode = 10;
			The_vOICe.pendingFilter = -1;
			break;
		case 400:
			// The camera API flag is flipped and the camera restarted at once, so the change takes
			// effect without leaving the menu.
			The_vOICe.camera2Mode ^= true;
			The_vOICe.restartCamera();
			break;
		case 500:
			The_vOICe.menuMode = 500;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 600:
			The_vOICe.option2Enabled ^= true;
			break;
		case 700:
			// Without sensors nothing changes; otherwise 2 becomes 1 and any other value becomes
			// 2, so 0 also becomes 2.
			if (The_vOICe.sensorsAvailable) {
				The_vOICe.sensorMode = The_vOICe.sensorMode == 2 ? 1 : 2;
			}
			break;
		case 800:
			The_vOICe.announceChanges ^= true;
			break;
		case 900:
			if (The_vOICe.sensorsAvailable) {
				The_vOICe.sensorFeedback ^= true;
			}
			break;
		case 1000:
			The_vOICe.simulateKey(110);
			break;
		case 1100:
			The_vOICe.menuMode = 1100;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 1200:
			The_vOICe.menuMode = 1200;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 1300:
			The_vOICe.menuMode = 1300;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 1400:
			The_vOICe.menuMode = 1400;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 1500:
			The_vOICe.menuMode = 1500;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			// The spoken hint is given only when the speech language id is 1 and a physical
			// keyboard is open.
			if (The_vOICe.hasHardKeyboard && !The_vOICe.hardKeyboardHidden && vOICeTTS.getLanguageId() == 1) {
				vOICeTTS.speak(3, "Close the physical keyboard to hear talking compass");
			}
			break;
		case 1600:
			The_vOICe.menuMode = 1600;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 1700:
			The_vOICe.menuMode = 1700;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 1800:
			The_vOICe.menuMode = 1800;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 1900:
			The_vOICe.menuMode = 1900;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 2000:
			The_vOICe.menuMode = 2000;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 2100:
			The_vOICe.menuMode = 2100;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 2200:
			The_vOICe.menuMode = 2200;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 2300:
			The_vOICe.menuMode = 2300;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		case 2400:
			// The training manual row reuses the help handler's code 440, which clears the view
			// references again and is harmless.
			handleHelpItem(440);
			break;
		case 2500:
			The_vOICe.menuMode = 2500;
			startActivityForResult(new Intent(this, vOICeSettings.class), 0);
			break;
		// Opens the system's application details page for The_vOICe.packageName.
		case 2600: {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", The_vOICe.packageName, null));
			startActivity(intent);
			break;
		}
		case 2700:
			The_vOICe.showHints = false;
			break;
		case 2800:
			The_vOICe.infoRequested = true;
			break;
		case 2900:
			The_vOICe.reset();
			break;
		// All three exit flags are set together; nothing else happens here before applySettings.
		case 3000:
			The_vOICe.exitRequested = true;
			The_vOICe.exitConfirmed = true;
			The_vOICe.exitPending = true;
			break;
		default:
			break;
		}
		// This runs after every code, including unknown ones. Any filter mode other than 10 clears
		// the colour identifier; mode 10 is stored as lastFilterMode. applySettings is always
		// called last.
		int filterMode = The_vOICe.filterMode;
		if (filterMode != 10) {
			The_vOICe.identifyMode = 0;
		} else {
			The_vOICe.lastFilterMode = filterMode;
		}
		The_vOICe.applySettings();
	}

	/**
	 * Rows of the quick-help screen, each with the code handleHelpItem receives for it. Spoken
	 * commands are matched against the same rows.
	 */
	public static void addHelpRows(ArrayList list, ArrayAdapter adapter) {
		// Rows are added in display order, so the codes need not ascend; each code must match a
		// case in handleHelpItem.
		list.add(Integer.valueOf(10));
		adapter.add("0: toggle mute");
		list.add(Integer.valueOf(20));
		adapter.add("-: toggle camera");
		list.add(Integer.valueOf(30));
		adapter.add("_: toggle view change detection");
		list.add(Integer.valueOf(40));
		adapter.add("1: negative or positive video");
		list.add(Integer.valueOf(50));
		adapter.add("3: toggle speech");
		list.add(Integer.valueOf(60));
		adapter.add("7: toggle color preview");
		list.add(Integer.valueOf(70));
		adapter.add("9: cycle contrast");
		list.add(Integer.valueOf(80));
		adapter.add("q or *: toggle color names");
		list.add(Integer.valueOf(90));
		adapter.add("#: toggle torchlight");
		list.add(Integer.valueOf(100));
		adapter.add("up: faster speech");
		list.add(Integer.valueOf(110));
		adapter.add("down: slower speech");
		list.add(Integer.valueOf(120));
		adapter.add("left: toggle 2 or 1 second scan");
		list.add(Integer.valueOf(130));
		adapter.add("right: toggle 0.5 or 1 second scan");
		list.add(Integer.valueOf(140));
		adapter.add("period: toggle tactile graphics");
		list.add(Integer.valueOf(145));
		adapter.add("slash: load image file");
		list.add(Integer.valueOf(150));
		adapter.add("r: toggle red filter");
		list.add(Integer.valueOf(160));
		adapter.add("g: toggle green filter");
		list.add(Integer.valueOf(170));
		adapter.add("b: toggle blue filter");
		list.add(Integer.valueOf(180));
		adapter.add("c: toggle cyan filter");
		list.add(Integer.valueOf(190));
		adapter.add("y: toggle yellow filter");
		list.add(Integer.valueOf(200));
		adapter.add("o: toggle orange filter");
		list.add(Integer.valueOf(210));
		adapter.add("m: toggle magenta filter");
		list.add(Integer.valueOf(220));
		adapter.add("s: toggle skin filter");
		list.add(Integer.valueOf(230));
		adapter.add("a: cycle color filters");
		list.add(Integer.valueOf(240));
		adapter.add("w: calibrate white");
		list.add(Integer.valueOf(250));
		adapter.add("e: toggle edge detection");
		list.add(Integer.valueOf(255));
		adapter.add("capital E: toggle maximum exposure");
		list.add(Integer.valueOf(260));
		adapter.add("f: apply autofocus");
		list.add(Integer.valueOf(270));
		adapter.add("p: take picture");
		list.add(Integer.valueOf(280));
		adapter.add("capital P: share camera preview");
		list.add(Integer.valueOf(290));
		adapter.add("z: toggle zoom by 2");
		list.add(Integer.valueOf(300));
		adapter.add("capital Z: toggle zoom by 4");
		list.add(Integer.valueOf(310));
		adapter.add("space: say detailed location");
		list.add(Integer.valueOf(320));
		adapter.add("x: toggle look-around locator");
		list.add(Integer.valueOf(330));
		adapter.add("capital X: toggle look-ahead locator");
		list.add(Integer.valueOf(340));
		adapter.add("capital S: say speed");
		list.add(Integer.valueOf(350));
		adapter.add("capital A: say altitude");
		list.add(Integer.valueOf(360));
		adapter.add("k: say color once");
		list.add(Integer.valueOf(370));
		adapter.add("d: say date");
		list.add(Integer.valueOf(380));
		adapter.add("t: say time");
		list.add(Integer.valueOf(390));
		adapter.add("l: say battery level");
		list.add(Integer.valueOf(400));
		adapter.add("capital L: say light level");
		list.add(Integer.valueOf(410));
		adapter.add("capital I: toggle visual cataract simulator");
		list.add(Integer.valueOf(420));
		adapter.add("n: toggle image noise filter");
		// These three rows come after 420 in the list, placing them near the end of the screen.
		list.add(Integer.valueOf(285));
		adapter.add("capital T: toggle text recognition");
		list.add(Integer.valueOf(265));
		adapter.add("capital F: toggle face detection");
		list.add(Integer.valueOf(175));
		adapter.add("capital B: toggle barcode recognition");
		list.add(Integer.valueOf(460));
		adapter.add("capital R: reset");
		// The last two rows open web pages through handleHelpItem instead of sending a key.
		list.add(Integer.valueOf(440));
		adapter.add("Online training manual: learn to see \u2192");
		list.add(Integer.valueOf(450));
		adapter.add("The vOICe for Android web page \u2192");
	}

	/**
	 * Acts on a quick-help row code. Most codes pass a fixed value to The_vOICe.simulateKey; a few
	 * call speech, scan, camera or reset methods directly. Unknown codes do nothing, and unlike
	 * handleMenuItem, applySettings is not called afterwards.
	 */
	public final void handleHelpItem(int code) {
		// View references are dropped first, the same as in handleMenuItem.
		clearViewReferences();
		switch (code) {
		case 10:
			The_vOICe.simulateKey(48);
			break;
		case 20:
			The_vOICe.toggleCamera();
			break;
		case 30:
			The_vOICe.simulateKey(95);
			break;
		case 40:
			The_vOICe.simulateKey(49);
			break;
		case 50:
			The_vOICe.simulateKey(51);
			break;
		case 60:
			The_vOICe.simulateKey(55);
			break;
		case 70:
			The_vOICe.simulateKey(57);
			break;
		case 80:
			The_vOICe.simulateKey(113);
			break;
		case 90:
			The_vOICe.simulateKey(35);
			break;
		case 100:
			The_vOICe.fasterSpeech();
			break;
		case 110:
			The_vOICe.slowerSpeech();
			break;
		case 120:
			The_vOICe.toggleSlowScan(true, false);
			break;
		case 130:
			The_vOICe.toggleFastScan(true, false);
			break;
		case 140:
			The_vOICe.simulateKey(46);
			break;
		case 145:
			The_vOICe.simulateKey(47);
			break;
		case 150:
			The_vOICe.simulateKey(114);
			break;
		case 160:
			The_vOICe.simulateKey(103);
			break;
		case 170:
			The_vOICe.simulateKey(98);
			break;
		case 175:
			The_vOICe.simulateKey(66);
			break;
		case 180:
			The_vOICe.simulateKey(99);
			break;
		case 190:
			The_vOICe.simulateKey(121);
			break;
		case 200:
			The_vOICe.simulateKey(111);
			break;
		case 210:
			The_vOICe.simulateKey(109);
			break;
		case 220:
			The_vOICe.simulateKey(115);
			break;
		case 230:
			The_vOICe.simulateKey(97);
			break;
		case 240:
			The_vOICe.simulateKey(119);
			break;
		case 250:
			The_vOICe.simulateKey(101);
			break;
		case 255:
			The_vOICe.simulateKey(69);
			break;
		case 260:
			The_vOICe.simulateKey(102);
			break;
		case 265:
			The_vOICe.simulateKey(70);
			break;
		case 270:
			The_vOICe.simulateKey(112);
			break;
		case 280:
			The_vOICe.simulateKey(80);
			break;
		case 285:
			The_vOICe.simulateKey(84);
			break;
		case 290:
			The_vOICe.simulateKey(122);
			break;
		case 300:
			The_vOICe.simulateKey(90);
			break;
		case 310:
			The_vOICe.simulateKey(32);
			break;
		case 320:
			The_vOICe.simulateKey(120);
			break;
		case 330:
			The_vOICe.simulateKey(88);
			break;
		case 340:
			The_vOICe.simulateKey(83);
			break;
		case 350:
			The_vOICe.simulateKey(65);
			break;
		case 360:
			The_vOICe.simulateKey(107);
			break;
		case 370:
			The_vOICe.simulateKey(100);
			break;
		case 380:
			The_vOICe.simulateKey(116);
			break;
		case 390:
			The_vOICe.simulateKey(108);
			break;
		case 400:
			The_vOICe.simulateKey(76);
			break;
		case 410:
			The_vOICe.simulateKey(73);
			break;
		case 420:
			The_vOICe.simulateKey(110);
			break;
		case 430:
			The_vOICe.simulateKey(117);
			break;
		case 440:
			// The page is chosen by languageId, with three language-specific pages and a default;
			// any failure in building or starting the view intent is logged and the menu stays
			// open.
			try {
				String url = "https://www.app-site.example/manual/The_vOICe_Training_Manual.htm";
				if (The_vOICe.languageId == The_vOICe.languageRussian) {
					url = "https://www.app-site.example/manual_ru/The_vOICe_Training_Manual_ru.htm";
				} else if (The_vOICe.languageId == The_vOICe.languageChinese) {
					url = "https://www.app-site.example/manual/The_vOICe_%E5%9F%B9%E8%AE%AD%E6%89%8B%E5%86%8C_cn.htm";
				} else if (The_vOICe.languageId == The_vOICe.languagePortuguese) {
					url = "https://www.app-site.example/manual/The_vOICe_Training_Manual_pt_br.htm";
				}
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				Log.e("SOIC", e.getMessage(), e);
			}
			break;
		// Same handling as 440 for a single fixed page.
		case 450:
			try {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.app-site.example/android.htm")));
			} catch (Exception e) {
				Log.e("SOIC", e.getMessage(), e);
			}
			break;
		case 460:
			The_vOICe.reset();
			break;
		default:
			break;
		}
	}

	/**
	 * Four radio slots map directly to channelMode, which must therefore be 0 to 3. One check box
	 * in slot 0 mirrors modeOptionEnabled and uses click code 18; its focus listener is mode code
	 * 17 from setCheckBoxFocusListeners.
	 */
	public final void setupChannelsScreen() {
		radioGroup = (RadioGroup) findViewById(2131296351);
		radioButtons[0] = (myRadioButton) findViewById(2131296354);
		radioButtons[1] = (myRadioButton) findViewById(2131296355);
		radioButtons[2] = (myRadioButton) findViewById(2131296352);
		radioButtons[3] = (myRadioButton) findViewById(2131296353);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		// channelMode doubles as slot index, as in the other radio screens.
		radioGroup.check(idBase + The_vOICe.channelMode);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 3));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsClickListener(this, 27));
		buttons[1].setOnClickListener(new SettingsClickListener(this, 28));
		setButtonFocusListeners();
		// The check box is wired after the radio buttons and buttons, so it becomes group 2 for
		// moveFocusGroup.
		checkBoxes[0] = (myCheckBox) findViewById(2131296356);
		checkBoxes[0].setChecked(The_vOICe.modeOptionEnabled);
		checkBoxes[0].setOnClickListener(new SettingsClickListener(this, 18));
		setCheckBoxFocusListeners();
		int mode = The_vOICe.channelMode;
		radioButtons[mode].requestFocus();
		if (radioButtons[mode].isInTouchMode()) {
			radioButtons[mode].requestFocusFromTouch();
		}
		selectedRadioIndex = mode;
		The_vOICe.trackPage("/Channels");
	}

	/**
	 * Five radio slots map directly to compassMode (0 to 4); the buttons use
	 * SettingsButtonListener codes 1 and 2.
	 */
	public final void setupCompassScreen() {
		radioGroup = (RadioGroup) findViewById(2131296363);
		radioButtons[0] = (myRadioButton) findViewById(2131296369);
		radioButtons[1] = (myRadioButton) findViewById(2131296364);
		radioButtons[2] = (myRadioButton) findViewById(2131296365);
		radioButtons[3] = (myRadioButton) findViewById(2131296366);
		radioButtons[4] = (myRadioButton) findViewById(2131296367);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		radioGroup.check(idBase + The_vOICe.compassMode);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		// Matches the spoken hint in handleMenuItem 1500: with an open physical keyboard and
		// speech language 1, an English note is appended to the title label.
		if (The_vOICe.hasHardKeyboard && !The_vOICe.hardKeyboardHidden && vOICeTTS.getLanguageId() == 1) {
			((TextView) findViewById(2131296368))
					.setText(context.getString(2131689641) + " (close physical keyboard when done!)");
		}
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 5));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsButtonListener(this, 1));
		buttons[1].setOnClickListener(new SettingsButtonListener(this, 2));
		setButtonFocusListeners();
		int mode = The_vOICe.compassMode;
		radioButtons[mode].requestFocus();
		if (radioButtons[mode].isInTouchMode()) {
			radioButtons[mode].requestFocusFromTouch();
		}
		selectedRadioIndex = mode;
		The_vOICe.trackPage("/Compass");
	}

	/**
	 * contrastLevel counts from 1 while slots count from 0, so contrastLevel 3 checks idBase + 2
	 * and focuses radioButtons[2]; valid levels are 1 to 3.
	 */
	public final void setupContrastScreen() {
		radioGroup = (RadioGroup) findViewById(2131296374);
		radioButtons[0] = (myRadioButton) findViewById(2131296377);
		radioButtons[1] = (myRadioButton) findViewById(2131296378);
		radioButtons[2] = (myRadioButton) findViewById(2131296375);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		// The expression evaluates left to right: 100000 + 3 - 1 = 100002.
		radioGroup.check(idBase + The_vOICe.contrastLevel - 1);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 0));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsClickListener(this, 21));
		buttons[1].setOnClickListener(new SettingsClickListener(this, 22));
		setButtonFocusListeners();
		int level = The_vOICe.contrastLevel - 1;
		radioButtons[level].requestFocus();
		if (radioButtons[level].isInTouchMode()) {
			radioButtons[level].requestFocusFromTouch();
		}
		selectedRadioIndex = level;
		The_vOICe.trackPage("/Contrast");
	}

	/**
	 * Twelve slots: slot 0 stands for a pending filter, slots 1 to 11 for filterMode + 1, so
	 * filterMode runs from -1 to 10. The default mode 10 set in handleMenuItem lands on slot 11.
	 */
	public final void setupFilterScreen() {
		radioGroup = (RadioGroup) findViewById(2131296395);
		radioButtons[0] = (myRadioButton) findViewById(2131296396);
		radioButtons[1] = (myRadioButton) findViewById(2131296402);
		radioButtons[2] = (myRadioButton) findViewById(2131296401);
		radioButtons[3] = (myRadioButton) findViewById(2131296407);
		radioButtons[4] = (myRadioButton) findViewById(2131296399);
		radioButtons[5] = (myRadioButton) findViewById(2131296398);
		radioButtons[6] = (myRadioButton) findViewById(2131296397);
		radioButtons[7] = (myRadioButton) findViewById(2131296400);
		radioButtons[8] = (myRadioButton) findViewById(2131296403);
		radioButtons[9] = (myRadioButton) findViewById(2131296405);
		radioButtons[10] = (myRadioButton) findViewById(2131296406);
		radioButtons[11] = (myRadioButton) findViewById(2131296404);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		// A pending filter checks slot 0. Otherwise the current mode is checked; pendingFilter is
		// already -1 in that branch, so the assignment keeps it there.
		if (The_vOICe.pendingFilter != -1) {
			radioGroup.check(idBase);
		} else {
			radioGroup.check(idBase + The_vOICe.filterMode + 1);
			The_vOICe.pendingFilter = -1;
		}
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 1));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsClickListener(this, 23));
		buttons[1].setOnClickListener(new SettingsClickListener(this, 24));
		setButtonFocusListeners();
		// Focus follows filterMode + 1 even when slot 0 was checked above.
		int filter = The_vOICe.filterMode + 1;
		radioButtons[filter].requestFocus();
		if (radioButtons[filter].isInTouchMode()) {
			radioButtons[filter].requestFocusFromTouch();
		}
		selectedRadioIndex = filter;
		The_vOICe.trackPage("/Filter");
	}

	/**
	 * Five radio slots map directly to viewMode (0 to 4); the buttons use SettingsButtonListener
	 * codes 3 and 4.
	 */
	public final void setupLocatorScreen() {
		radioGroup = (RadioGroup) findViewById(2131296428);
		radioButtons[0] = (myRadioButton) findViewById(2131296433);
		radioButtons[1] = (myRadioButton) findViewById(2131296430);
		radioButtons[2] = (myRadioButton) findViewById(2131296429);
		radioButtons[3] = (myRadioButton) findViewById(2131296432);
		radioButtons[4] = (myRadioButton) findViewById(2131296431);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		radioGroup.check(idBase + The_vOICe.viewMode);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 6));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsButtonListener(this, 3));
		buttons[1].setOnClickListener(new SettingsButtonListener(this, 4));
		setButtonFocusListeners();
		int mode = The_vOICe.viewMode;
		radioButtons[mode].requestFocus();
		if (radioButtons[mode].isInTouchMode()) {
			radioButtons[mode].requestFocusFromTouch();
		}
		selectedRadioIndex = mode;
		The_vOICe.trackPage("/Locator");
	}

	/**
	 * Builds the main menu rows and their codes in display order. Labels depend on current state,
	 * so the same code can show different text; several rows appear only under conditions, which
	 * is why a row's code is read from menuCodes at the same position rather than from the
	 * position itself.
	 */
	public final void setupMainMenu() {
		// Marks the main menu as shown and reports the launch count with an analytics event before
		// building rows.
		The_vOICe.mainMenuShown = true;
		String count = String.valueOf(The_vOICe.launchCount);
		The_vOICe.trackEvent(The_vOICe.analytics, "Main menu", "Entered", count);
		// The list is built with the shared context and later laid over the inflated layout by
		// addContentView.
		this.menuList = new AccessibleListView(context);
		this.menuAdapter = new HighlightArrayAdapter(this);
		ArrayList list = new ArrayList<>();
		menuCodes = list;
		ArrayAdapter adapter = this.menuAdapter;
		// All labels are looked up before the rows are built; string39 is the prefix used when a
		// row is pinned to the top.
		String string = context.getString(2131689715);
		String string1 = context.getString(2131689745);
		String string2 = context.getString(2131689740);
		String string3 = context.getString(2131689723);
		String string4 = context.getString(2131689733);
		String string5 = context.getString(2131689718);
		String string6 = context.getString(2131689734);
		String string7 = context.getString(2131689722);
		String string8 = context.getString(2131689707);
		String string9 = context.getString(2131689716);
		String string10 = context.getString(2131689729);
		String string11 = context.getString(2131689746);
		String string12 = context.getString(2131689724);
		String string13 = context.getString(2131689709);
		String string14 = context.getString(2131689719);
		String string15 = context.getString(2131689712);
		String string16 = context.getString(2131689720);
		String string17 = context.getString(2131689725);
		String string18 = context.getString(2131689721);
		String string19 = context.getString(2131689708);
		String string20 = context.getString(2131689705);
		String string21 = context.getString(2131689704);
		String string22 = context.getString(2131689703);
		String string23 = context.getString(2131689741);
		String string24 = context.getString(2131689742);
		String string25 = context.getString(2131689735);
		String string26 = context.getString(2131689738);
		String string27 = context.getString(2131689711);
		String string28 = context.getString(2131689714);
		String string29 = context.getString(2131689739);
		String string30 = context.getString(2131689706);
		String string31 = context.getString(2131689727);
		String string32 = context.getString(2131689743);
		String string33 = context.getString(2131689713);
		String string34 = context.getString(2131689728);
		String string35 = context.getString(2131689717);
		String string36 = context.getString(2131689702);
		String string37 = context.getString(2131689731);
		String string38 = context.getString(2131689710);
		String string39 = context.getString(2131689730);
		// Both collections are cleared before filling and every add below pairs one code with one
		// label.
		adapter.clear();
		list.clear();
		list.add(Integer.valueOf(100));
		// Code 100 is always first before pinning, with a label chosen by the paused state.
		if (!The_vOICe.paused) {
			adapter.add(string);
		} else {
			adapter.add(string1);
		}
		// The speech row (code 200) appears only when advanced features and interruptible speech
		// are on and limited mode is off.
		if (The_vOICe.advancedFeatures && The_vOICe.interruptSpeech && !The_vOICe.limitedMode) {
			list.add(Integer.valueOf(200));
			if (!The_vOICe.speechActive) {
				adapter.add(string2);
			} else {
				adapter.add(string3);
			}
		}
		list.add(Integer.valueOf(300));
		if (The_vOICe.identifyMode <= 0) {
			adapter.add(string4);
		} else {
			adapter.add(string5);
		}
		// The camera API row (code 400) exists only from API level 21; below that camera2Mode is
		// forced off so no other code uses it there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			list.add(Integer.valueOf(400));
			if (!The_vOICe.camera2Mode) {
				adapter.add(string6);
			} else {
				adapter.add(string7);
			}
		} else {
			The_vOICe.camera2Mode = false;
		}
		list.add(Integer.valueOf(500));
		adapter.add(string8);
		list.add(Integer.valueOf(600));
		if (!The_vOICe.option2Enabled) {
			adapter.add(string9);
		} else {
			adapter.add(string10);
		}
		list.add(Integer.valueOf(700));
		if (The_vOICe.sensorMode == 1) {
			adapter.add(string11);
		} else {
			adapter.add(string12);
		}
		list.add(Integer.valueOf(800));
		if (!The_vOICe.announceChanges) {
			adapter.add(string13);
		} else {
			adapter.add(string14);
		}
		list.add(Integer.valueOf(900));
		if (!The_vOICe.sensorFeedback) {
			adapter.add(string15);
		} else {
			adapter.add(string16);
		}
		list.add(Integer.valueOf(1000));
		int style = The_vOICe.displayStyle;
		if (style == 0) {
			adapter.add(string17);
		} else if (style == 1) {
			adapter.add(string18);
		}
		list.add(Integer.valueOf(1100));
		adapter.add(string19);
		list.add(Integer.valueOf(1200));
		adapter.add(string20);
		list.add(Integer.valueOf(1300));
		adapter.add(string21);
		list.add(Integer.valueOf(1400));
		adapter.add(string22);
		list.add(Integer.valueOf(1500));
		adapter.add(string23);
		list.add(Integer.valueOf(1600));
		adapter.add(string24);
		// In limited mode the shake row (1700) is left out, which shifts every later row up by one
		// position.
		if (!The_vOICe.limitedMode) {
			list.add(Integer.valueOf(1700));
			adapter.add(string25);
		}
		list.add(Integer.valueOf(1800));
		adapter.add(string26);
		list.add(Integer.valueOf(1900));
		adapter.add(string27);
		list.add(Integer.valueOf(2000));
		adapter.add(string28);
		list.add(Integer.valueOf(2100));
		adapter.add(string29);
		list.add(Integer.valueOf(2200));
		adapter.add(string30);
		list.add(Integer.valueOf(2300));
		adapter.add(string31);
		list.add(Integer.valueOf(2400));
		adapter.add(string32);
		list.add(Integer.valueOf(2500));
		adapter.add(string33);
		// App details (2600) and the hint row (2700) are also conditional, again shifting later
		// positions.
		if (The_vOICe.showAppDetails) {
			list.add(Integer.valueOf(2600));
			adapter.add(string34);
		}
		if (The_vOICe.advancedFeatures) {
			list.add(Integer.valueOf(2700));
			adapter.add(string35);
		}
		list.add(Integer.valueOf(2800));
		adapter.add(string36);
		list.add(Integer.valueOf(2900));
		adapter.add(string37);
		list.add(Integer.valueOf(3000));
		adapter.add(string38);
		// Move the pinned entry to the top of the menu
		int pinned = The_vOICe.pinnedMenuIndex;
		// With pinMode 2 and a pinned index above 0, the row at that position moves to the top and
		// gets the prefix and a space in front. With pinnedMenuIndex 4, row 4 goes to position 0
		// and rows 0 to 3 move to 1 to 4. The index counts positions after the conditional rows.
		if (string39 != "" && The_vOICe.pinMode == 2 && pinned > 0) {
			String item = (String) adapter.getItem(pinned);
			Integer itemCode = (Integer) list.get(pinned);
			adapter.remove(item);
			adapter.notifyDataSetChanged();
			list.remove(pinned);
			// The code moves in step with the label, so menuCodes stays aligned with the adapter.
			adapter.insert(string39 != "" ? DebugLog.Logger.concat(string39, " ", item) : item, 0);
			adapter.notifyDataSetChanged();
			list.add(0, itemCode);
		}
		// Adapter and list are connected only after all rows and the pin move are done.
		this.menuList.setAdapter(this.menuAdapter);
		this.menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		this.menuList.setFocusable(true);
		this.menuList.setFocusableInTouchMode(true);
		this.menuList.setItemsCanFocus(true);
		// pinMode 1 leaves the order alone and only selects the pinned position.
		if (The_vOICe.pinMode == 1) {
			this.menuList.setSelection(The_vOICe.pinnedMenuIndex);
		}
		// As on the help screen: focus is taken and dropped at once, and ListFocusRunnable
		// restores it after 500 ms; with an accessibility service active, focus is left alone.
		if (!The_vOICe.accessibilityActive) {
			this.menuList.requestFocus();
			if (this.menuList.isInTouchMode()) {
				this.menuList.requestFocusFromTouch();
			}
			this.menuList.clearFocus();
			this.menuList.postDelayed(new ListFocusRunnable(this, 1), 500L);
		}
		this.menuList.setOnItemClickListener(new MenuItemClickListener(this, 1));
		this.menuList.setOnItemSelectedListener(new SettingsSpinnerListener(this, 1));
		addContentView(this.menuList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		The_vOICe.trackPage("/Menu");
	}

	/**
	 * Two edit texts show captureWidth and captureHeight as decimal text; each has its own focus
	 * speech code (24, 25) and SettingsTextWatcher (0, 1).
	 */
	public final void setupResolutionScreen() {
		editTexts[0] = (myEditText) findViewById(2131296460);
		editTexts[1] = (myEditText) findViewById(2131296461);
		editTexts[0].setText(Integer.toString(The_vOICe.captureWidth));
		editTexts[1].setText(Integer.toString(The_vOICe.captureHeight));
		// Edit texts are renumbered by hand here since there is no loop for them on this screen.
		editTexts[0].setId(idBase);
		editTexts[1].setId(idBase + 1);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		if (editTexts[0] != null) {
			editTexts[0].setOnFocusChangeListener(new SpeechFocusListener(this, 24));
		}
		if (editTexts[1] != null) {
			editTexts[1].setOnFocusChangeListener(new SpeechFocusListener(this, 25));
		}
		// Watchers are added after setText, so the initial values do not reach them.
		editTexts[0].addTextChangedListener(new SettingsTextWatcher(this, 0));
		editTexts[1].addTextChangedListener(new SettingsTextWatcher(this, 1));
		buttons[0].setOnClickListener(new SettingsButtonListener(this, 7));
		buttons[1].setOnClickListener(new SettingsButtonListener(this, 8));
		setButtonFocusListeners();
		editTexts[0].requestFocus();
		if (editTexts[0].isInTouchMode()) {
			editTexts[0].requestFocusFromTouch();
		}
		The_vOICe.trackPage("/Resolution");
	}

	/**
	 * Four rates map to slots: 11025 to 0, 16000 to 1, 22050 to 2, 44100 to 3. Any other rate
	 * checks nothing and focuses slot 0.
	 */
	public final void setupSampleRateScreen() {
		radioGroup = (RadioGroup) findViewById(2131296466);
		radioButtons[0] = (myRadioButton) findViewById(2131296467);
		radioButtons[1] = (myRadioButton) findViewById(2131296468);
		radioButtons[2] = (myRadioButton) findViewById(2131296469);
		radioButtons[3] = (myRadioButton) findViewById(2131296470);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		int sampleRate = The_vOICe.sampleRate;
		// The rate has to be translated because, unlike the other radio screens, the stored value
		// is not itself a slot index.
		if (sampleRate == 11025) {
			radioGroup.check(idBase);
		} else if (sampleRate == 16000) {
			radioGroup.check(idBase + 1);
		} else if (sampleRate == 22050) {
			radioGroup.check(idBase + 2);
		} else if (sampleRate == 44100) {
			radioGroup.check(idBase + 3);
		}
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 4));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsClickListener(this, 29));
		// The two buttons use different listener classes here: SettingsClickListener 29 and
		// SettingsButtonListener 0.
		buttons[1].setOnClickListener(new SettingsButtonListener(this, 0));
		setButtonFocusListeners();
		// The same mapping is worked out again for focus; with 22050, index becomes 2.
		int index = 0;
		sampleRate = The_vOICe.sampleRate;
		if (sampleRate == 16000) {
			index = 1;
		} else if (sampleRate == 22050) {
			index = 2;
		} else if (sampleRate == 44100) {
			index = 3;
		}
		radioButtons[index].requestFocus();
		if (radioButtons[index].isInTouchMode()) {
			radioButtons[index].requestFocusFromTouch();
		}
		selectedRadioIndex = index;
		The_vOICe.trackPage("/SampleRate");
	}

	/**
	 * Ten radio slots map directly to detailLevel; the buttons use SettingsButtonListener codes 5
	 * and 6.
	 */
	public final void setupShakeScreen() {
		radioGroup = (RadioGroup) findViewById(2131296505);
		radioButtons[0] = (myRadioButton) findViewById(2131296506);
		radioButtons[1] = (myRadioButton) findViewById(2131296514);
		radioButtons[2] = (myRadioButton) findViewById(2131296513);
		radioButtons[3] = (myRadioButton) findViewById(2131296511);
		radioButtons[4] = (myRadioButton) findViewById(2131296512);
		radioButtons[5] = (myRadioButton) findViewById(2131296515);
		radioButtons[6] = (myRadioButton) findViewById(2131296508);
		radioButtons[7] = (myRadioButton) findViewById(2131296510);
		radioButtons[8] = (myRadioButton) findViewById(2131296509);
		radioButtons[9] = (myRadioButton) findViewById(2131296507);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		// detailLevel is used directly as the radio index and must be between 0 and 9.
		radioGroup.check(idBase + The_vOICe.detailLevel);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 7));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsButtonListener(this, 5));
		buttons[1].setOnClickListener(new SettingsButtonListener(this, 6));
		setButtonFocusListeners();
		// detailLevel doubles as the focus slot, so it has to stay within 0 to 9.
		int level = The_vOICe.detailLevel;
		radioButtons[level].requestFocus();
		if (radioButtons[level].isInTouchMode()) {
			radioButtons[level].requestFocusFromTouch();
		}
		selectedRadioIndex = level;
		The_vOICe.trackPage("/Shake");
	}

	/**
	 * Two edit texts show the first two stored texts, with focus speech codes 26 and 27 and
	 * TtsTextWatcher 1 and 2; the buttons use SettingsButtonListener codes 9 and 10.
	 */
	public final void setupThirdPartyScreen() {
		editTexts[0] = (myEditText) findViewById(2131296559);
		editTexts[1] = (myEditText) findViewById(2131296561);
		// Only the first two entries of storedTexts are shown and edited here.
		StringBuffer[] apps = The_vOICe.storedTexts;
		// storedTexts must hold at least two entries, each non-null, before this screen opens.
		editTexts[0].setText(apps[0].toString());
		editTexts[1].setText(apps[1].toString());
		editTexts[0].setId(idBase);
		editTexts[1].setId(idBase + 1);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		if (editTexts[0] != null) {
			editTexts[0].setOnFocusChangeListener(new SpeechFocusListener(this, 26));
		}
		if (editTexts[1] != null) {
			editTexts[1].setOnFocusChangeListener(new SpeechFocusListener(this, 27));
		}
		editTexts[0].addTextChangedListener(new TtsTextWatcher(1));
		editTexts[1].addTextChangedListener(new TtsTextWatcher(2));
		buttons[0].setOnClickListener(new SettingsButtonListener(this, 9));
		buttons[1].setOnClickListener(new SettingsButtonListener(this, 10));
		setButtonFocusListeners();
		editTexts[0].requestFocus();
		if (editTexts[0].isInTouchMode()) {
			editTexts[0].requestFocusFromTouch();
		}
		The_vOICe.trackPage("/ThirdParty");
	}

	/**
	 * Nine radio slots map directly to volumeLevel (0 to 8); the buttons use SettingsClickListener
	 * codes 25 and 26.
	 */
	public final void setupVolumeScreen() {
		radioGroup = (RadioGroup) findViewById(2131296590);
		radioButtons[0] = (myRadioButton) findViewById(2131296591);
		radioButtons[1] = (myRadioButton) findViewById(2131296592);
		radioButtons[2] = (myRadioButton) findViewById(2131296593);
		radioButtons[3] = (myRadioButton) findViewById(2131296594);
		radioButtons[4] = (myRadioButton) findViewById(2131296595);
		radioButtons[5] = (myRadioButton) findViewById(2131296596);
		radioButtons[6] = (myRadioButton) findViewById(2131296597);
		radioButtons[7] = (myRadioButton) findViewById(2131296598);
		radioButtons[8] = (myRadioButton) findViewById(2131296599);
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].setId(idBase + i);
		}
		// volumeLevel is used unchanged as both the checked id offset and the focus slot.
		radioGroup.check(idBase + The_vOICe.volumeLevel);
		buttons[0] = (myButton) findViewById(2131296338);
		buttons[1] = (myButton) findViewById(2131296337);
		radioGroup.setOnCheckedChangeListener(new SettingsRadioListener(this, 2));
		setRadioButtonListeners();
		buttons[0].setOnClickListener(new SettingsClickListener(this, 25));
		buttons[1].setOnClickListener(new SettingsClickListener(this, 26));
		setButtonFocusListeners();
		int level = The_vOICe.volumeLevel;
		radioButtons[level].requestFocus();
		if (radioButtons[level].isInTouchMode()) {
			radioButtons[level].requestFocusFromTouch();
		}
		selectedRadioIndex = level;
		The_vOICe.trackPage("/Volume");
	}

	/**
	 * Explores controls by touch. touchMode 1 swallows every event. Otherwise normal dispatch is
	 * used when option17Enabled is off, on a down event, or on the main menu. A release clears all
	 * selections; other events hit-test the four arrays, highlight and speak the control under the
	 * finger, and unhighlight the rest.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Touchscreen and touchpad support
		int iDevice = event.getDeviceId();
		boolean isTouchpad = ((event.getSource() & InputDevice.SOURCE_TOUCHPAD) != 0);
		// The input range is set up lazily, the first time an event arrives while either range is
		// still negative.
		if (The_vOICe.inputRangeX < 0 || The_vOICe.inputRangeY < 0) {
			The_vOICe.initInputRange(iDevice);
		}
		// In this mode events never reach the views; a sound thread starts on a down event, or on
		// every event while the main menu is shown.
		if (The_vOICe.touchMode == 1) {
			if (event.getAction() == MotionEvent.ACTION_DOWN || The_vOICe.menuMode == 10) {
				new sound.SoundThread(4).start();
			}
			return true;
		}
		// option17Enabled turns on the exploration below; a down event is always passed on
		// normally.
		if (!The_vOICe.option17Enabled || event.getAction() == MotionEvent.ACTION_DOWN || The_vOICe.menuMode == 10) {
			return super.dispatchTouchEvent(event);
		}
		// Lifting the finger drops all four selections, so the next touch on the same control is
		// announced again.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Clear selection after touch-release
			selectedEditTextIndex = -1;
			selectedCheckBoxIndex = -1;
			selectedButtonIndex = -1;
			selectedRadioIndex = -1;
			return super.dispatchTouchEvent(event);
		}
		// Receives getLocationOnScreen results; index 0 is x and index 1 is y.
		int[] location = new int[2];
		// Raw coordinates are truncated to whole pixels before use.
		float fx = (int) event.getRawX();
		float fy = (int) event.getRawY();
		// Touchpad coordinates are replaced by the mapped point The_vOICe.mapPointer leaves in
		// mappedPoint.
		if (isTouchpad) {
			The_vOICe.mapPointer(event, 0);
			float[] mapped = The_vOICe.mappedPoint;
			fx = mapped[0];
			fy = mapped[1];
		}
		int[] origin = The_vOICe.windowOrigin;
		// The window origin is subtracted from the point, which is then compared with each view's
		// on-screen rectangle; left and top edges count as inside, right and bottom edges do not.
		int x = (int) (fx - origin[0]);
		int y = (int) (fy - origin[1]);

		boolean found = false;
		// Every filled slot is visited, so the control under the finger is highlighted and all
		// others are cleared in one pass.
		for (int i = 0; i < radioButtons.length; i++) {
			if (radioButtons[i] == null) break;
			radioButtons[i].getLocationOnScreen(location);
			if (event.getAction() != MotionEvent.ACTION_UP &&
					x >= location[0] &&
					x < location[0] + radioButtons[i].getWidth() &&
					y >= location[1] &&
					y < location[1] + radioButtons[i].getHeight()) {
				// Speech fires only when the finger enters a new control; moving within the same
				// radio button gives a single announcement. Speech in progress is cut off first
				// when interruptSpeech is on.
				if (selectedRadioIndex != i) {
					selectedRadioIndex = i;
					radioButtons[i].setBackgroundColor(0xFFFFFF00);
					radioButtons[i].requestFocusFromTouch();
					if (The_vOICe.interruptSpeech) The_vOICe.stopSpeech();
					vOICeTTS.speak(0, describeRadioButton(radioButtons[i]));
				}
				found = true;
			} else {
				radioButtons[i].setBackgroundColor(0x00000000);
			}
		}
		// Leaving every radio button resets the index, so re-entering the last one announces it
		// again.
		if (!found) selectedRadioIndex = -1;

		found = false;
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == null) break;
			buttons[i].getLocationOnScreen(location);
			if (event.getAction() != MotionEvent.ACTION_UP &&
					x >= location[0] &&
					x < location[0] + buttons[i].getWidth() &&
					y >= location[1] &&
					y < location[1] + buttons[i].getHeight()) {
				if (selectedButtonIndex != i) {
					selectedButtonIndex = i;
					// Buttons are tinted with a multiply colour filter on their background
					// drawable rather than a new background colour; clearColorFilter removes it
					// when the finger leaves.
					PorterDuffColorFilter iconColorFilter =
							new PorterDuffColorFilter(0xFFFFFF00, PorterDuff.Mode.MULTIPLY);
					buttons[i].getBackground().setColorFilter(iconColorFilter);
					buttons[i].requestFocusFromTouch();
					if (The_vOICe.interruptSpeech) The_vOICe.stopSpeech();
					StringBuilder sb = new StringBuilder();
					UiUtil.appendString(context, 2131689587, sb, " ");
					vOICeTTS.speak(0, sb.append(buttons[i].getText()).toString());
				}
				found = true;
			} else {
				new PorterDuffColorFilter(0xFFEFEFEF, PorterDuff.Mode.MULTIPLY);
				buttons[i].getBackground().clearColorFilter();
			}
		}
		if (!found) selectedButtonIndex = -1;

		found = false;
		// Check boxes use the same hit test and speak describeCheckBox, so the checked state is
		// heard on entry.
		for (int i = 0; i < checkBoxes.length; i++) {
			if (checkBoxes[i] == null) break;
			checkBoxes[i].getLocationOnScreen(location);
			if (x >= location[0] &&
					x < location[0] + checkBoxes[i].getWidth() &&
					y >= location[1] &&
					y < location[1] + checkBoxes[i].getHeight()) {
				if (selectedCheckBoxIndex != i) {
					selectedCheckBoxIndex = i;
					if (event.getAction() == MotionEvent.ACTION_UP) {
						checkBoxes[i].setBackgroundColor(0x00000000);
					} else {
						checkBoxes[i].setBackgroundColor(0xFFFFFF00);
					}
					checkBoxes[i].requestFocusFromTouch();
					if (The_vOICe.interruptSpeech) The_vOICe.stopSpeech();
					vOICeTTS.speak(0, describeCheckBox(checkBoxes[i]));
				}
				found = true;
			} else {
				checkBoxes[i].setBackgroundColor(0x00000000);
			}
		}
		if (!found) selectedCheckBoxIndex = -1;

		found = false;
		// Edit texts are highlighted with a darker background and speak a prefix string followed
		// by their current text.
		for (int i = 0; i < editTexts.length; i++) {
			if (editTexts[i] == null) break;
			// The text colour is set to white on every pass, whether or not the field is hit.
			editTexts[i].setTextColor(Color.WHITE);
			editTexts[i].getLocationOnScreen(location);
			if (x >= location[0] &&
					x < location[0] + editTexts[i].getWidth() &&
					y >= location[1] &&
					y < location[1] + editTexts[i].getHeight()) {
				if (selectedEditTextIndex != i) {
					selectedEditTextIndex = i;
					editTexts[i].setBackgroundColor(0xFF7F7F00);
					editTexts[i].requestFocusFromTouch();
					if (The_vOICe.interruptSpeech) The_vOICe.stopSpeech();
					StringBuilder sb = new StringBuilder();
					UiUtil.appendString(context, 2131689652, sb, " ");
					vOICeTTS.speak(0, sb.append(editTexts[i].getText()).toString());
				}
				found = true;
			} else {
				editTexts[i].setBackgroundColor(0x00000000);
			}
		}
		if (!found) selectedEditTextIndex = -1;

		// Swallow moves on one half of the screen
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Which half is swallowed depends on mirroredTouch. With displayWidth 1280, a move at
			// x 700 is swallowed when mirrored, and a move at x 500 is swallowed when not.
			if (The_vOICe.mirroredTouch) {
				if (x > The_vOICe.displayWidth / 2) return true;
			} else if (x < The_vOICe.displayWidth / 2) {
				return true;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Maps keys to focus moves. Multiple-repeat events are swallowed and non-down events pass
	 * through. Volume down, right, tab and (off the list screens) DPAD down move forward; volume
	 * up, left and (off the list screens) DPAD up move back; holding Shift swaps the direction, so
	 * Shift+Tab moves back.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Physical keyboard support
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return true;
		}
		// Only key-down events move focus; releases go to the views normally.
		if (event.getAction() != KeyEvent.ACTION_DOWN) {
			return super.dispatchKeyEvent(event);
		}
		int keyCode = event.getKeyCode();
		event.getDeviceId();
		// finish() does not return early; the Menu key still goes through the checks below and on
		// to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			finish();
		}
		// On the two list screens DPAD up and down are left to the list itself, which also lets
		// moveFocusByKey's synthesized keys reach it.
		boolean inList = The_vOICe.menuMode == 10 || The_vOICe.menuMode == 2500;
		// These keys are consumed here and never reach the focused view.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
				(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && !inList) ||
				(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ||
				(keyCode == KeyEvent.KEYCODE_TAB)) {
			if (event.isShiftPressed()) {
				moveFocusByKey(KeyEvent.KEYCODE_DPAD_UP);
			} else {
				moveFocusByKey(KeyEvent.KEYCODE_DPAD_DOWN);
			}
			return true;
		}
		// Mirror of the block above for backward movement.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
				(keyCode == KeyEvent.KEYCODE_DPAD_UP && !inList) ||
				(keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
			if (event.isShiftPressed()) {
				moveFocusByKey(KeyEvent.KEYCODE_DPAD_DOWN);
			} else {
				moveFocusByKey(KeyEvent.KEYCODE_DPAD_UP);
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final boolean dispatchGenericMotionEvent(MotionEvent event) {
		// Route touchpad input through the touch handling
		if ((event.getSource() & InputDevice.SOURCE_TOUCHPAD) != 0) {
			// The result of dispatchTouchEvent is ignored and the event still goes on to normal
			// generic motion handling.
			dispatchTouchEvent(event);
		}
		return super.dispatchGenericMotionEvent(event);
	}

	/**
	 * The views fill the event first, then its text list is emptied and true is returned.
	 */
	@Override
	public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		super.dispatchPopulateAccessibilityEvent(event);
		event.getText().clear();
		return true;
	}
}
