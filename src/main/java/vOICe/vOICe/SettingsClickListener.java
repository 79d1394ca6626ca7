/*
 * Applies taps on the settings screen's check boxes and buttons to the shared static settings in
 * The_vOICe and shows the result on screen. Actions 0 to 18 each flip one flag, set the matching
 * box to the new value and speak the box's description through vOICeTTS. A few of these also call
 * an apply method, stop a running feature or set settingsChanged. Action 19 restores the check box
 * page's defaults. Of actions 20 to 28, the odd ones and the default reset one value and check its
 * radio button, while the even ones select button 1 and close the screen.
 */
package vOICe.vOICe;

import android.view.View;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Picks the case in onClick and is fixed per instance, so each control gets its own listener.
     */
    public final int action;
    public final vOICeSettings settings;

    public SettingsClickListener(vOICeSettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                The_vOICe.option0Enabled = !The_vOICe.option0Enabled;
                // The box is set from the flag after the flip rather than toggled on its own, so
                // box and flag agree after the tap even if they differed before it.
                this.settings.checkBoxes[0].setChecked(The_vOICe.option0Enabled);
                // The description is built after setChecked, so any checked state it reads is
                // already the new one.
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[0]));
                return;
            case 1:
                The_vOICe.option1Enabled = !The_vOICe.option1Enabled;
                this.settings.checkBoxes[1].setChecked(The_vOICe.option1Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[1]));
                return;
            case 2:
                The_vOICe.option2Enabled = !The_vOICe.option2Enabled;
                this.settings.checkBoxes[2].setChecked(The_vOICe.option2Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[2]));
                return;
            case 3:
                The_vOICe.option3Enabled = !The_vOICe.option3Enabled;
                this.settings.checkBoxes[3].setChecked(The_vOICe.option3Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[3]));
                return;
            case 4:
                The_vOICe.option4Enabled = !The_vOICe.option4Enabled;
                this.settings.checkBoxes[4].setChecked(The_vOICe.option4Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[4]));
                return;
            case 5:
                The_vOICe.camera2Mode = !The_vOICe.camera2Mode;
                this.settings.checkBoxes[5].setChecked(The_vOICe.camera2Mode);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[5]));
                return;
            case 6:
                The_vOICe.interruptSpeech = !The_vOICe.interruptSpeech;
                // Only switching interruptSpeech off while option6Active holds takes the
                // stopOption6 path. Turning it on, or off while inactive, just updates the box and
                // speaks.
                if (The_vOICe.interruptSpeech || !The_vOICe.option6Active) {
                    this.settings.checkBoxes[6].setChecked(The_vOICe.interruptSpeech);
                    vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[6]));
                    return;
                }
                // Switched off while active: stop it first
                The_vOICe.stopOption6();
                this.settings.checkBoxes[6].setChecked(The_vOICe.interruptSpeech);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[6]));
                return;
            case 7:
                The_vOICe.option7Enabled = !The_vOICe.option7Enabled;
                this.settings.checkBoxes[7].setChecked(The_vOICe.option7Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[7]));
                return;
            case 8:
                The_vOICe.option8Enabled = !The_vOICe.option8Enabled;
                this.settings.checkBoxes[8].setChecked(The_vOICe.option8Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[8]));
                return;
            case 9:
                The_vOICe.option9Enabled = !The_vOICe.option9Enabled;
                this.settings.checkBoxes[9].setChecked(The_vOICe.option9Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[9]));
                return;
            case 10:
                The_vOICe.option10Enabled = !The_vOICe.option10Enabled;
                this.settings.checkBoxes[10].setChecked(The_vOICe.option10Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[10]));
                return;
            case 11:
                The_vOICe.option11Enabled = !The_vOICe.option11Enabled;
                // Among the toggles, only actions 11 and 12 set settingsChanged. The defaults, the
                // mode reset and the sample rate reset also set it, and every other action leaves
                // it as it was.
                The_vOICe.settingsChanged = true;
                this.settings.checkBoxes[11].setChecked(The_vOICe.option11Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[11]));
                return;
            case 12:
                The_vOICe.option12Enabled = !The_vOICe.option12Enabled;
                // The flag is flipped before applyOption12 is called, so the call runs with the
                // new value already stored. Action 14 uses the same order with applyOption14.
                The_vOICe.applyOption12();
                The_vOICe.settingsChanged = true;
                this.settings.checkBoxes[12].setChecked(The_vOICe.option12Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[12]));
                return;
            case 13:
                The_vOICe.option13Enabled = !The_vOICe.option13Enabled;
                this.settings.checkBoxes[13].setChecked(The_vOICe.option13Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[13]));
                return;
            case 14:
                The_vOICe.option14Enabled = !The_vOICe.option14Enabled;
                The_vOICe.applyOption14();
                this.settings.checkBoxes[14].setChecked(The_vOICe.option14Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[14]));
                return;
            case 15:
                The_vOICe.option15Enabled = !The_vOICe.option15Enabled;
                this.settings.checkBoxes[15].setChecked(The_vOICe.option15Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[15]));
                return;
            case 16:
                The_vOICe.option16Enabled = !The_vOICe.option16Enabled;
                this.settings.checkBoxes[16].setChecked(The_vOICe.option16Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[16]));
                return;
            case 17:
                The_vOICe.option17Enabled = !The_vOICe.option17Enabled;
                // option17Applied is kept equal to option17Enabled after each toggle, and the
                // defaults set both to true.
                The_vOICe.option17Applied = The_vOICe.option17Enabled;
                this.settings.checkBoxes[17].setChecked(The_vOICe.option17Enabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[17]));
                return;
            case 18:
                The_vOICe.modeOptionEnabled = !The_vOICe.modeOptionEnabled;
                // modeOptionEnabled is shown in checkBoxes[0], the same box that action 0 and
                // action 27 write. The box shows whichever flag wrote it last.
                this.settings.checkBoxes[0].setChecked(The_vOICe.modeOptionEnabled);
                vOICeTTS.speak(0, this.settings.describeCheckBox(this.settings.checkBoxes[0]));
                return;
            case 19:
                // Restore the default options
                The_vOICe.option0Enabled = The_vOICe.defaultsCondition && !The_vOICe.defaultsExclusion;
                The_vOICe.option9Enabled = false;
                The_vOICe.option1Enabled = true;
                The_vOICe.option2Enabled = The_vOICe.option2Default;
                The_vOICe.option3Enabled = true;
                The_vOICe.option4Enabled = false;
                The_vOICe.interruptSpeech = true;
                The_vOICe.option7Enabled = true;
                The_vOICe.option8Enabled = true;
                // option10Enabled is true if defaultsCondition is set or the measure does not
                // exceed the threshold. With defaultsCondition false and a threshold of 5, a
                // measure of 3 gives true and a measure of 6 gives false.
                The_vOICe.option10Enabled = The_vOICe.defaultsCondition || The_vOICe.defaultsMeasure <= The_vOICe.defaultsThreshold;
                The_vOICe.option11Enabled = false;
                The_vOICe.option12Enabled = false;
                // Each apply call comes right after its flag is reset, the same order the single
                // toggles use.
                The_vOICe.applyOption12();
                The_vOICe.option13Enabled = true;
                The_vOICe.option14Enabled = true;
                The_vOICe.applyOption14();
                The_vOICe.option15Enabled = true;
                The_vOICe.option16Enabled = true;
                The_vOICe.option17Enabled = true;
                The_vOICe.option17Applied = true;
                this.settings.checkBoxes[0].setChecked(The_vOICe.option0Enabled);
                this.settings.checkBoxes[1].setChecked(The_vOICe.option1Enabled);
                this.settings.checkBoxes[2].setChecked(The_vOICe.option2Enabled);
                this.settings.checkBoxes[3].setChecked(The_vOICe.option3Enabled);
                this.settings.checkBoxes[4].setChecked(The_vOICe.option4Enabled);
                // camera2Mode is not reset by the defaults; its box is only refreshed to the
                // current value.
                this.settings.checkBoxes[5].setChecked(The_vOICe.camera2Mode);
                this.settings.checkBoxes[6].setChecked(The_vOICe.interruptSpeech);
                this.settings.checkBoxes[7].setChecked(The_vOICe.option7Enabled);
                this.settings.checkBoxes[8].setChecked(The_vOICe.option8Enabled);
                this.settings.checkBoxes[9].setChecked(The_vOICe.option9Enabled);
                this.settings.checkBoxes[10].setChecked(The_vOICe.option10Enabled);
                this.settings.checkBoxes[11].setChecked(The_vOICe.option11Enabled);
                this.settings.checkBoxes[12].setChecked(The_vOICe.option12Enabled);
                this.settings.checkBoxes[13].setChecked(The_vOICe.option13Enabled);
                this.settings.checkBoxes[14].setChecked(The_vOICe.option14Enabled);
                this.settings.checkBoxes[15].setChecked(The_vOICe.option15Enabled);
                this.settings.checkBoxes[16].setChecked(The_vOICe.option16Enabled);
                this.settings.checkBoxes[17].setChecked(The_vOICe.option17Enabled);
                // The boxes are refreshed only after all flags are set. Button 0 is then selected,
                // the same ending the single-value resets use.
                The_vOICe.settingsChanged = true;
                this.settings.selectButton(0);
                return;
            case 20:
                // Actions 20, 22, 24, 26 and 28 all select button 1 and finish the screen without
                // touching any setting.
                this.settings.selectButton(1);
                this.settings.finish();
                return;
            case 21:
                The_vOICe.contrastLevel = 2;
                // The radio offset is a fixed number here, not taken from contrastLevel: value 2
                // checks idBase + 1.
                this.settings.radioGroup.check(this.settings.idBase + 1);
                this.settings.selectButton(0);
                return;
            case 22:
                this.settings.selectButton(1);
                this.settings.finish();
                return;
            case 23:
                The_vOICe.filterMode = 10;
                // filterMode 10 checks idBase + 11. Both numbers are fixed, so changing one means
                // changing the other.
                this.settings.radioGroup.check(this.settings.idBase + 11);
                this.settings.selectButton(0);
                return;
            case 24:
                this.settings.selectButton(1);
                this.settings.finish();
                return;
            case 25:
                // volumeLevel is both the index into presetValues and the radio offset.
                // thirdRadioDefault must lie inside that array, or the lookup throws.
                The_vOICe.volumeLevel = The_vOICe.thirdRadioDefault;
                The_vOICe.presetValue = The_vOICe.presetValues[The_vOICe.volumeLevel];
                // With idBase 100 and a volumeLevel of 3, this checks id 103.
                this.settings.radioGroup.check(this.settings.idBase + The_vOICe.volumeLevel);
                // The value is looked up before applyPreset runs, so the apply call
                // sees the matching pair.
                The_vOICe.applyPreset();
                this.settings.selectButton(0);
                return;
            case 26:
                this.settings.selectButton(1);
                this.settings.finish();
                return;
            case 27:
                The_vOICe.channelMode = 0;
                The_vOICe.lastSoundMode = 3;
                // The mode option and checkBoxes[0] are set before applyModeSetting runs. After
                // that, the radio for channelMode 0 is checked at idBase itself.
                The_vOICe.modeOptionEnabled = true;
                this.settings.checkBoxes[0].setChecked(The_vOICe.modeOptionEnabled);
                The_vOICe.applyModeSetting();
                this.settings.radioGroup.check(this.settings.idBase + The_vOICe.channelMode);
                The_vOICe.settingsChanged = true;
                this.settings.selectButton(0);
                return;
            case 28:
                this.settings.selectButton(1);
                this.settings.finish();
                return;
            default:
                // Reached by action 29 and any other unlisted value, this resets sampleRate to
                // 22050 and checks idBase + 2.
                The_vOICe.sampleRate = 22050;
                this.settings.radioGroup.check(this.settings.idBase + 2);
                The_vOICe.settingsChanged = true;
                this.settings.selectButton(0);
                return;
        }
    }
}
