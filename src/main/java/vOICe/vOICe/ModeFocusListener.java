/*
 * Keeps the settings screen's selectedCheckBoxIndex in step with focus moving over its check
 * boxes. Each instance is bound to one box by its action: actions 0 to 16 stand for boxes 3 to 19,
 * action 17 for box 0, and every other value for box 1. Box 2 is handled by SpeechFocusListener's
 * default case. When a box gains focus and is not the one already recorded, it is handed to
 * selectCheckBox. Then, whether focus was gained or lost, resetSelection runs and the index is set
 * to this box.
 */
package vOICe.vOICe;

import android.view.View;

/**
 * Every case repeats one pattern. Changing the mapping means editing the constant in the check, in
 * the selectCheckBox call and in the assignment together.
 */
public final class ModeFocusListener implements View.OnFocusChangeListener {
    /**
     * Fixed at construction, so each check box needs its own listener instance.
     */
    public final int action;
    public final vOICeSettings settings;

    public ModeFocusListener(vOICeSettings settings, int action) {
        this.action = action;
        this.settings = settings;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.action) {
            case 0:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 3) {
                    // selectCheckBox receives the box index, not the action, so action 0 passes 3.
                    this.settings.selectCheckBox(3);
                }
                // resetSelection runs before the index is written, so whatever it does to the
                // selection indices, selectedCheckBoxIndex ends up naming this box.
                this.settings.resetSelection();
                // The index is written on focus loss too. After box 3 loses focus the index still
                // reads 3 until another listener changes it, so a later gain on box 3 skips
                // selectCheckBox.
                this.settings.selectedCheckBoxIndex = 3;
                return;
            case 1:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 4) {
                    this.settings.selectCheckBox(4);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 4;
                return;
            case 2:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 5) {
                    this.settings.selectCheckBox(5);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 5;
                return;
            case 3:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 6) {
                    this.settings.selectCheckBox(6);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 6;
                return;
            case 4:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 7) {
                    this.settings.selectCheckBox(7);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 7;
                return;
            case 5:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 8) {
                    this.settings.selectCheckBox(8);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 8;
                return;
            case 6:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 9) {
                    this.settings.selectCheckBox(9);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 9;
                return;
            case 7:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 10) {
                    this.settings.selectCheckBox(10);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 10;
                return;
            case 8:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 11) {
                    this.settings.selectCheckBox(11);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 11;
                return;
            case 9:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 12) {
                    this.settings.selectCheckBox(12);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 12;
                return;
            case 10:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 13) {
                    this.settings.selectCheckBox(13);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 13;
                return;
            case 11:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 14) {
                    this.settings.selectCheckBox(14);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 14;
                return;
            case 12:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 15) {
                    this.settings.selectCheckBox(15);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 15;
                return;
            case 13:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 16) {
                    this.settings.selectCheckBox(16);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 16;
                return;
            case 14:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 17) {
                    this.settings.selectCheckBox(17);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 17;
                return;
            case 15:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 18) {
                    this.settings.selectCheckBox(18);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 18;
                return;
            case 16:
                if (hasFocus && this.settings.selectedCheckBoxIndex != 19) {
                    this.settings.selectCheckBox(19);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 19;
                return;
            case 17:
                // Action 17 wraps round to box 0, following box 19 for action 16.
                if (hasFocus && this.settings.selectedCheckBoxIndex != 0) {
                    this.settings.selectCheckBox(0);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 0;
                return;
            default:
                // The default catches action 18 and any unlisted value, including negative ones,
                // and binds them all to box 1.
                if (hasFocus && this.settings.selectedCheckBoxIndex != 1) {
                    this.settings.selectCheckBox(1);
                }
                this.settings.resetSelection();
                this.settings.selectedCheckBoxIndex = 1;
                return;
        }
    }
}
