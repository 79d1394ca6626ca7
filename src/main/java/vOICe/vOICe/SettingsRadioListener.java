/*
 * Applies a radio selection on the settings screen directly to The_vOICe's static settings, with
 * the instance's kind choosing which setting. The index n is checkedId minus settings.idBase, so
 * the buttons need consecutive ids starting at idBase. Each case then calls selectRadioButton with
 * the index that actually took effect.
 */
package vOICe.vOICe;

import android.util.Log;
import android.widget.RadioGroup;

public final class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener
{
   public final vOICeSettings settings;
   public final int kind;
   
   public SettingsRadioListener(vOICeSettings settings, int kind)
   {
      this.kind = kind;
      this.settings = settings;
   }
   
   @Override
   public final void onCheckedChanged(RadioGroup radioGroup, int checkedId)
   {
      int n = checkedId - settings.idBase;
      switch (kind)
      {
         case 0:
            // The first button gives contrastLevel 1.
            The_vOICe.contrastLevel = n+1; // n is zero-based
            settings.selectRadioButton(n);
            break;
         case 1:
            // Button 0 alternates: when pendingFilter is -1, it picks filterMode 0 and sets
            // pendingFilter to 0, and otherwise it picks filterMode 10 and sets pendingFilter back
            // to -1. Any other button n picks filterMode n-1, so buttons 0 and 1 can both yield
            // filterMode 0.
            if (n == 0)
            {
               if (The_vOICe.pendingFilter == -1)
               {
                  The_vOICe.filterMode = 0;
                  The_vOICe.pendingFilter = 0;
               }
               else
               {
                  The_vOICe.filterMode = 10;
                  The_vOICe.pendingFilter = -1;
               }
            }
            else
            {
               The_vOICe.filterMode = n-1;
               The_vOICe.pendingFilter = -1;
            }
            settings.selectRadioButton(n);
            break;
         case 2:
            The_vOICe.volumeLevel = n;
            // The index also selects from presetValues, so n must lie within that array.
            The_vOICe.presetValue = The_vOICe.presetValues[The_vOICe.volumeLevel];
            The_vOICe.applyPreset();
            settings.selectRadioButton(checkedId - settings.idBase);
            break;
         case 3:
            The_vOICe.channelMode = n; 
            // A channelMode of 0 leaves lastSoundMode alone, so it keeps the last nonzero mode.
            if (n != 0)
               The_vOICe.lastSoundMode = n;
            The_vOICe.audioChanged = true;
            settings.selectRadioButton(n);
            break;
         case 4:
            switch (n)
            {
               // Indexes 0–3 map to these rates in Hz; any higher index keeps the old rate but
               // still sets audioChanged.
               case 0: The_vOICe.sampleRate = 11025; break;
               case 1: The_vOICe.sampleRate = 16000; break;
               case 2: The_vOICe.sampleRate = 22050; break;
               case 3: The_vOICe.sampleRate = 44100; break;
            }
            The_vOICe.audioChanged = true;
            settings.selectRadioButton(n);
            break;
         case 5:
            The_vOICe.compassMode = n;
            settings.selectRadioButton(n);
            break;
         case 6:
            The_vOICe.viewMode = n;
            settings.selectRadioButton(The_vOICe.viewMode);
            The_vOICe.viewModeActive = (The_vOICe.viewMode != 4);
            The_vOICe.setViewModeActive(The_vOICe.viewModeActive);
            break;
         case 7:
            The_vOICe.detailLevel = n;
            settings.selectRadioButton(The_vOICe.detailLevel);
            break;
         case 8:
            The_vOICe.uiLanguage = n;
            The_vOICe.applyLanguage(true);
            settings.selectRadioButton(n);
            Log.i("SOIC", "UI language set to ".concat(UiUtil.languageName(UiLanguages.values(17)[The_vOICe.uiLanguage])));
            break;
         case 9:
            // If setSpeechRate returns nonzero, the index reverts and the radio group shows the
            // old index; choosing 3 with a previous index of 1 selects 1 again.
            int previousRate = The_vOICe.speechRateIndex;
            The_vOICe.speechRateIndex = n;
            if (vOICeTTS.setSpeechRate(The_vOICe.speechRates[The_vOICe.speechRateIndex]) != 0)
               The_vOICe.speechRateIndex = previousRate;
            settings.selectRadioButton(The_vOICe.speechRateIndex);
            break;
         default:
            // The index equal to cameraCount, one past the last camera, selects the alternative
            // source, and cameraIndex is set to n in either case. blackBitmap is cleared on every
            // camera change.
            CameraOverlayView.blackBitmap = null;
            if (n == The_vOICe.cameraCount)
               The_vOICe.altSourceSelected = true;
            else
               The_vOICe.altSourceSelected = false;
            The_vOICe.cameraIndex = n;
            settings.selectRadioButton(The_vOICe.cameraIndex);
            break;
      }
   }
}
