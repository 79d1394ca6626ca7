/*
 * Supplies list rows built from the help_item layout; only while The_vOICe.listMode is 2 does it
 * colour row 0 orange when listPlayCount is positive and make every other row transparent.
 */
package vOICe.vOICe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

public final class HighlightArrayAdapter extends ArrayAdapter<CharSequence>
{
   public HighlightArrayAdapter(Context context)
   {
      super(context, R.layout.help_item);
   }
   
   @Override
   public final View getView(int position, View convertView, ViewGroup parent)
   {
      View tv = super.getView(position, convertView, parent);
      // In mode 2 every row gets an explicit background because convertView reuses row views, and
      // a reused row 0 would otherwise keep its orange at another position.
      if (The_vOICe.listMode == 2)
      {
         if (position == 0 && The_vOICe.listPlayCount > 0)
            tv.setBackgroundColor(0xFFCC7000); // dark orange
         else 
            tv.setBackgroundColor(0x00FFFFFF);
      }
      return tv;
   }
}
