/*
 * Speaks aloud the item a settings spinner selects: kind 0 reads from the help adapter and any
 * other kind from the menu adapter. In touch mode the selected view first takes focus.
 */
package vOICe.vOICe;

import android.view.View;
import android.widget.AdapterView;

public final class SettingsSpinnerListener implements AdapterView.OnItemSelectedListener
{
   public final vOICeSettings settings;
   public final int kind;
   
   public SettingsSpinnerListener(vOICeSettings settings, int kind)
   {
      this.kind = kind;
      this.settings = settings;
   }
   
   @Override
   public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
   {
      switch (kind)
      {
         case 0:
            if (view != null && view.isInTouchMode())
               view.requestFocusFromTouch();
            // The id serves as the adapter index. A negative id is skipped, and any failure in the
            // lookup, the cast or the speech is swallowed, so a selection never throws.
            if (id >= 0) 
               try { vOICeTTS.speak(0, (String)settings.helpAdapter.getItem((int)id)); } catch (Exception e) {}
            break;
         default:
            if (view != null && view.isInTouchMode())
               view.requestFocusFromTouch();
            if (id >= 0) 
               try { vOICeTTS.speak(0, (String)settings.menuAdapter.getItem((int)id)); } catch (Exception e) {}
            break;
      }
   }
   
   @Override
   public final void onNothingSelected(AdapterView<?> adapterView)
   {
      switch (kind)
      {
         case 0:
            // For both kinds, the selection is cleared to -1 when nothing is selected.
            adapterView.setSelection(-1);
            break;
         default:
            adapterView.setSelection(-1);
            break;
      }
   }
}
