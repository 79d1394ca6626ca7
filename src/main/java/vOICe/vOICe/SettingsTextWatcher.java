/*
 * Keeps one of the two settings text fields to digits only and speaks what it holds after each
 * edit: beforeTextChanged saves the text, and afterTextChanged restores it when a non-digit
 * appears. Kind 0 guards editTexts[0] and any other kind editTexts[1], so a watcher must be
 * attached to the field it guards.
 */
package vOICe.vOICe;

import android.text.Editable;
import android.text.TextWatcher;

public final class SettingsTextWatcher implements TextWatcher
{
   /**
    * Text as it stood before the latest edit; it is null until the first edit.
    */
   public String previousText = null;
   public final vOICeSettings settings;
   public final int kind;
   
   public SettingsTextWatcher(vOICeSettings settings, int kind)
   {
      this.kind = kind;
      this.settings = settings;
   }
   
   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after)
   {
      switch (kind)
      {
         case 0:
            previousText = s.toString();
            break;
         default:
            previousText = s.toString();
            break;
      }
   }
   
   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {}
   
   @Override
   public final void afterTextChanged(Editable s) 
   {
      // Restore the previous text when a non-digit was entered; the cursor stays within it
      switch (kind)
      {
         case 0:
            for (int pos = 0 ; pos < s.length(); pos++) 
            {
               if (!Character.isDigit(s.charAt(pos))) 
               {
                  // Typing "a" at index 2 of "124" gives "12a4"; the field goes back to "124" with
                  // the cursor at 2. setText calls this watcher again, and that nested pass finds
                  // only digits.
                  settings.editTexts[0].setText(previousText);
                  settings.editTexts[0].setSelection(Math.min(pos, settings.editTexts[0].length()));
                  break;
               }
            }
            // The text is spoken after every change, including a change that was just rejected.
            vOICeTTS.speak(0, s.toString());
            break;
         default:
            for (int pos = 0 ; pos < s.length(); pos++) 
            {
               if (!Character.isDigit(s.charAt(pos)))
               {
                  settings.editTexts[1].setText(previousText);
                  settings.editTexts[1].setSelection(Math.min(pos, settings.editTexts[1].length()));
                  break;
               }
            }
            vOICeTTS.speak(0, s.toString());
            break;
      }
   }
}
