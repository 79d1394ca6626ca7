/*
 * When built with kind 0, speaks a field's whole text after every edit; any other kind ignores
 * edits. Each edit starts a new speak call with the full text rather than with only the change.
 */
package vOICe.vOICe;

import android.text.Editable;
import android.text.TextWatcher;

public final class TtsTextWatcher implements TextWatcher
{
   public final int kind;
   
   public TtsTextWatcher(int kind)
   {
      this.kind = kind;
   }
   
   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after){}
   
   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count){}
   
   @Override
   public final void afterTextChanged(Editable s) 
   {
      switch (kind)
      {
         case 0:
            vOICeTTS.speak(0, s.toString());
            break;
         default:
            break;
      }
   }
}
