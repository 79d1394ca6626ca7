/*
 * Speaks the settings screen's controls as they gain focus and records which one is current in the
 * screen's selection indices. Actions 0 to 19 serve radio buttons 0 to 19, actions 20 to 23 serve
 * buttons 0 to 3, and actions 24 to 28 serve the text fields. Any other action serves check box 2
 * through selectCheckBox. Radio and button cases speak only when the stored index names another
 * control, then call resetSelection and record their own index. Text field cases speak on gaining
 * focus and record nothing.
 */
package vOICe.vOICe;

import android.view.View;

public final class SpeechFocusListener implements View.OnFocusChangeListener {
    /**
     * Fixed per instance; it chooses both the control that is spoken and the index that is
     * recorded.
     */
    public final int action;
    public final vOICeSettings settings;

    public SpeechFocusListener(vOICeSettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    /**
     * Only action is dispatched on and the view argument is not read, so each control needs its
     * own listener to carry the binding.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.action) {
            case 0:
                // Only a gain on a radio other than the recorded one is spoken, so a radio that
                // regains focus while still recorded stays silent.
                if (hasFocus && this.settings.selectedRadioIndex != 0) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[0]));
                }
                // resetSelection runs before selectedRadioIndex is written, so whatever it clears,
                // the radio index ends up naming this radio.
                this.settings.resetSelection();
                // The index is written on focus loss as well, so after radio 0 loses focus,
                // selectedRadioIndex still reads 0.
                this.settings.selectedRadioIndex = 0;
                return;
            case 1:
                // For every radio case the action equals the array index, so action n up to 19
                // speaks and records radio n.
                if (hasFocus && this.settings.selectedRadioIndex != 1) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[1]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 1;
                return;
            case 2:
                if (hasFocus && this.settings.selectedRadioIndex != 2) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[2]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 2;
                return;
            case 3:
                if (hasFocus && this.settings.selectedRadioIndex != 3) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[3]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 3;
                return;
            case 4:
                if (hasFocus && this.settings.selectedRadioIndex != 4) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[4]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 4;
                return;
            case 5:
                if (hasFocus && this.settings.selectedRadioIndex != 5) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[5]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 5;
                return;
            case 6:
                if (hasFocus && this.settings.selectedRadioIndex != 6) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[6]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 6;
                return;
            case 7:
                if (hasFocus && this.settings.selectedRadioIndex != 7) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[7]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 7;
                return;
            case 8:
                if (hasFocus && this.settings.selectedRadioIndex != 8) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[8]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 8;
                return;
            case 9:
                if (hasFocus && this.settings.selectedRadioIndex != 9) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[9]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 9;
                return;
            case 10:
                if (hasFocus && this.settings.selectedRadioIndex != 10) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[10]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 10;
                return;
            case 11:
                if (hasFocus && this.settings.selectedRadioIndex != 11) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[11]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 11;
                return;
            case 12:
                if (hasFocus && this.settings.selectedRadioIndex != 12) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[12]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 12;
                return;
            case 13:
                if (hasFocus && this.settings.selectedRadioIndex != 13) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[13]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 13;
                return;
            case 14:
                if (hasFocus && this.settings.selectedRadioIndex != 14) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[14]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 14;
                return;
            case 15:
                if (hasFocus && this.settings.selectedRadioIndex != 15) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[15]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 15;
                return;
            case 16:
                if (hasFocus && this.settings.selectedRadioIndex != 16) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[16]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 16;
                return;
            case 17:
                if (hasFocus && this.settings.selectedRadioIndex != 17) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[17]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 17;
                return;
            case 18:
                if (hasFocus && this.settings.selectedRadioIndex != 18) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[18]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 18;
                return;
            case 19:
                // Action 19 indexes radioButtons[19], so the array needs at least 20 entries for
                // every radio action to work.
                if (hasFocus && this.settings.selectedRadioIndex != 19) {
                    vOICeTTS.speak(0, this.settings.describeRadioButton(this.settings.radioButtons[19]));
                }
                this.settings.resetSelection();
                this.settings.selectedRadioIndex = 19;
                return;
            case 20:
                // The button cases do not test hasFocus, so they speak on any focus change while
                // selectedButtonIndex names another button. On a loss right after this button's
                // own gain, the index already names it and nothing is said.
                if (this.settings.selectedButtonIndex != 0) {
                    // getText is read when focus changes, so the label that is spoken is the
                    // button's current one.
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.click)).append(" ").append(this.settings.buttons[0].getText()).toString());
                }
                this.settings.resetSelection();
                // Each case writes only its own kind of index after resetSelection: buttons use
                // selectedButtonIndex, radios selectedRadioIndex and boxes selectedCheckBoxIndex.
                this.settings.selectedButtonIndex = 0;
                return;
            case 21:
                if (this.settings.selectedButtonIndex != 1) {
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.click)).append(" ").append(this.settings.buttons[1].getText()).toString());
                }
                this.settings.resetSelection();
                this.settings.selectedButtonIndex = 1;
                return;
            case 22:
                // Action 22 needs buttons to hold at least three entries, and action 23 at least
                // four.
                if (this.settings.selectedButtonIndex != 2) {
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.click)).append(" ").append(this.settings.buttons[2].getText()).toString());
                }
                this.settings.resetSelection();
                this.settings.selectedButtonIndex = 2;
                return;
            case 23:
                if (this.settings.selectedButtonIndex != 3) {
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.click)).append(" ").append(this.settings.buttons[3].getText()).toString());
                }
                this.settings.resetSelection();
                this.settings.selectedButtonIndex = 3;
                return;
            case 24:
                // Text field cases neither call resetSelection nor write any index, so the indices
                // keep whatever the previous control left.
                if (hasFocus) {
                    // The field's contents come last: a field holding 42 is spoken as the label
                    // string, the number string, then 42.
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.label)).append(" ").append(this.settings.context.getString(R.string.number)).append(" ").append(this.settings.editTexts[0].getText()).toString());
                    return;
                }
                return;
            case 25:
                if (hasFocus) {
                    // Actions 25 and 27 both read editTexts[1], with the letter string here and
                    // the facial expression string there.
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.label)).append(" ").append(this.settings.context.getString(R.string.letter)).append(" ").append(this.settings.editTexts[1].getText()).toString());
                    return;
                }
                return;
            case 26:
                if (hasFocus) {
                    // Actions 24, 26 and 28 all read editTexts[0] and differ only in the words
                    // spoken before it.
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.label)).append(" ").append(this.settings.context.getString(R.string.face)).append(" ").append(this.settings.editTexts[0].getText()).toString());
                    return;
                }
                return;
            case 27:
                if (hasFocus) {
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.label)).append(" ").append(this.settings.context.getString(R.string.facial_expression)).append(" ").append(this.settings.editTexts[1].getText()).toString());
                    return;
                }
                return;
            case 28:
                if (hasFocus) {
                    // Action 28 speaks only the label string and the field text, with no word
                    // naming the kind of field.
                    vOICeTTS.speak(0, new StringBuilder().append(this.settings.context.getString(R.string.label)).append(" ").append(this.settings.editTexts[0].getText()).toString());
                    return;
                }
                return;
            default:
                // Reached by action 29 and any unlisted value, this handles check box 2 the way
                // ModeFocusListener handles the other boxes: selectCheckBox runs only when focus
                // is gained on a box that is not already recorded.
                if (hasFocus && this.settings.selectedCheckBoxIndex != 2) {
                    this.settings.selectCheckBox(2);
                }
                this.settings.resetSelection();
                // As in the other index cases, this is written after resetSelection and on focus
                // loss too.
                this.settings.selectedCheckBoxIndex = 2;
                return;
        }
    }
}
