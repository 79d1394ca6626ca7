/*
 * Handles the buttons of the vOICeSettings screen, with each instance bound to one kind number.
 * Even kinds from 0 to 14 call selectButton(1) and close the screen, with kind 4 first applying
 * the view mode. Odd kinds from 1 to 15 restore a default in The_vOICe and in the form, call
 * selectButton(0) and leave the screen open; kind 8 is the exception, validating and storing the
 * capture resolution before closing. Kinds above 15 store the first text field and close.
 */
package vOICe.vOICe;

import android.util.Log;
import android.view.View;

public final class SettingsButtonListener implements View.OnClickListener
{
   public final vOICeSettings settings;
   public final int kind;
   
   public SettingsButtonListener(vOICeSettings settings, int kind)
   {
      this.kind = kind;
      this.settings = settings;
   }
   
   @Override
   public final void onClick(View v)
   {
      switch (kind)
      {
         case 0:
            settings.selectButton(1); 
            settings.finish();
            break;
         case 1:
            The_vOICe.compassMode = 0;
            // Radio button ids are idBase plus the setting's value, so this checks the button for
            // the value just reset.
            settings.radioGroup.check(settings.idBase+The_vOICe.compassMode);
            settings.selectButton(0);
            break;
         case 2: 
            settings.selectButton(1); 
            settings.finish();
            break;
         case 3:
            The_vOICe.viewMode = 4;
            settings.radioGroup.check(settings.idBase+The_vOICe.viewMode);
            settings.selectButton(0);
            break;
         case 4:
            settings.selectButton(1);
            // A viewMode of 4 turns the view mode off; any other value turns it on.
            The_vOICe.viewModeActive = (The_vOICe.viewMode != 4);
            The_vOICe.setViewModeActive(The_vOICe.viewModeActive);
            settings.finish();
            break;
         case 5:
            The_vOICe.detailLevel = 7;
            settings.radioGroup.check(settings.idBase+The_vOICe.detailLevel);
            settings.selectButton(0);
            break;
         case 6: 
            settings.selectButton(1); 
            settings.finish();
            break;
         case 7:
            settings.editTexts[0].setText(Integer.toString(The_vOICe.defaultWidth));
            settings.editTexts[1].setText(Integer.toString(The_vOICe.defaultHeight));
            settings.selectButton(0);
            break;
         case 8:
            // Each field is parsed once as a check. A non-number, or a digit string too large for
            // an int, restores that field's default and leaves the screen open with nothing
            // applied. The second field is checked only when the first one is valid.
            try
            {
               Integer.parseInt(settings.editTexts[0].getText().toString().trim());
            }
            catch (NumberFormatException e)
            {
               settings.editTexts[0].setText(Integer.toString(The_vOICe.defaultWidth));
               break;
            }
            try
            {
               Integer.parseInt(settings.editTexts[1].getText().toString().trim());
            }
            catch (NumberFormatException e)
            {
               settings.editTexts[1].setText(Integer.toString(The_vOICe.defaultHeight));
               break;
            }
            int w = Integer.parseInt(settings.editTexts[0].getText().toString().trim());
            int h = Integer.parseInt(settings.editTexts[1].getText().toString().trim());
            // The size is clamped to 160–2592 wide and 120–1944 high; entering 100 x 5000 stores
            // 160 x 1944.
            if (w < 160)
               w = 160;
            if (h < 120)
               h = 120;
            if (w > 2592)
               w = 2592;
            if (h > 1944)
               h = 1944;
            Log.i("SOIC", "New resolution: " + w + " x " + h);
            The_vOICe.captureWidth = w;
            The_vOICe.captureHeight = h;
            settings.selectButton(1);
            settings.finish();
            break;
         case 9:
            settings.editTexts[0].setText(The_vOICe.defaultFirstText);
            settings.editTexts[1].setText(The_vOICe.defaultSecondText);
            settings.selectButton(0);
            break;
         case 10:
            // The stored builders are emptied and refilled in place, so every holder of those same
            // objects sees the new text.
            The_vOICe.storedTexts[0].setLength(0);
            The_vOICe.storedTexts[0].append(settings.editTexts[0].getText().toString().trim());
            The_vOICe.storedTexts[1].setLength(0);
            The_vOICe.storedTexts[1].append(settings.editTexts[1].getText().toString().trim());
            settings.selectButton(1);
            settings.finish();
            break;
         case 11:
            The_vOICe.uiLanguage = 0;
            The_vOICe.applyLanguage(true);
            settings.radioGroup.check(settings.idBase+The_vOICe.uiLanguage);
            settings.selectButton(0);
            Log.i("SOIC", "UI language set to ".concat(UiUtil.languageName(UiLanguages.values(17)[The_vOICe.uiLanguage])));
            break;
         case 12: 
            settings.selectButton(1); 
            settings.finish();
            break;
         case 13:
            The_vOICe.speechRateIndex = 1;
            settings.radioGroup.check(settings.idBase+The_vOICe.speechRateIndex);
            settings.selectButton(0);
            break;
         case 14: 
            settings.selectButton(1); 
            settings.finish();
            break;
         case 15:
            The_vOICe.cameraIndex = 0;
            settings.radioGroup.check(settings.idBase+The_vOICe.cameraIndex);
            settings.selectButton(0);
            break;
         // Any kind not listed above trims the first field and stores it into storedText.
         default:
            The_vOICe.storedText.setLength(0);
            The_vOICe.storedText.append(settings.editTexts[0].getText().toString().trim());
            settings.selectButton(1);
            settings.finish();
            break;
      }
   }
}
