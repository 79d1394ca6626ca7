/*
 * Draws the scan line over the camera view: a semi-transparent white vertical line at the image
 * column The_vOICe is currently sonifying, mapped to view pixels. All positions and sizes are read
 * from static fields of The_vOICe and CameraOverlayView at draw time, so the line is only as
 * current as those fields when the view is redrawn.
 */
package vOICe.vOICe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class OverlayView extends View 
{
   /**
    * The Paint is static and shared by all instances; every constructor sets it up again.
    */
   public static final Paint strokePaint = new Paint();

   public OverlayView(Context context) 
   {
      super(context);

      strokePaint.setStyle(Paint.Style.FILL);
      strokePaint.setColor(Color.WHITE);
      strokePaint.setARGB(191, 255, 255, 255); // semi-transparent ensures background shows
   }

   @Override
   public final void onDraw(final Canvas canvas) 
   {
      if (The_vOICe.showScanLine) 
      {
         int position = 0;
         if (The_vOICe.reverseScan) 
         {
            // A reverse scan mirrors the column: with imageWidth 176, scanline position 0 is drawn
            // at 175.
            position = The_vOICe.imageWidth - 1 - The_vOICe.scanlinePosition;
         }
         else
         {
            position = The_vOICe.scanlinePosition; 
         }
         if (The_vOICe.stereoEnabled && The_vOICe.stereoLevel > 0 && The_vOICe.stereoFocus == 2)
         {
            // Alternate between the left and right half of the image
            position = The_vOICe.imageWidth / 2 + (The_vOICe.stereoToggle ? position/2 : -position/2);
            The_vOICe.stereoToggle = !The_vOICe.stereoToggle;
         }
         
         if (The_vOICe.fullScreenView || The_vOICe.splitView)
         {
            if (The_vOICe.splitView && The_vOICe.sideBySide)
            {
               int w = CameraOverlayView.viewWidth/2; 
               // Integer division sets the width; a viewWidth of 1080 with an imageWidth of 176
               // gives 6, halved to 3. The line is then drawn once in each half of the view.
               strokePaint.setStrokeWidth(CameraOverlayView.viewWidth/The_vOICe.imageWidth/2);
               canvas.drawLine(w*position/The_vOICe.imageWidth, 0, w*position/The_vOICe.imageWidth, CameraOverlayView.viewHeight, strokePaint);
               canvas.drawLine(w*position/The_vOICe.imageWidth + w, 0, w*position/The_vOICe.imageWidth + w, CameraOverlayView.viewHeight, strokePaint);
            }
            else
            {
               strokePaint.setStrokeWidth(CameraOverlayView.viewWidth/The_vOICe.imageWidth);
               int top = (The_vOICe.fullScreenView || The_vOICe.hideTopMargin) ? 0 : CameraOverlayView.textLineHeight; 
               // The column scales to view pixels; with viewWidth 1080 and imageWidth 176, column
               // 88 maps to x = 540.
               canvas.drawLine(CameraOverlayView.viewWidth*position/The_vOICe.imageWidth, top, CameraOverlayView.viewWidth*position/The_vOICe.imageWidth, CameraOverlayView.viewHeight, strokePaint);
            }
         }
         else
         {
            // In the zoomed grid layout, x is leftMargin + gridPixelWidth + gridGap +
            // position*zoomFactor. The line starts 4 pixels below the text line and spans
            // imageHeight*zoomFactor pixels.
            int left = CameraOverlayView.leftMargin + CameraOverlayView.gridPixelWidth;
            int top = CameraOverlayView.textLineHeight;
            position = left + CameraOverlayView.gridGap + position * CameraOverlayView.zoomFactor;
            top += 4;
            strokePaint.setStrokeWidth(CameraOverlayView.zoomFactor);
            canvas.drawLine(position, top, position, top + The_vOICe.imageHeight * CameraOverlayView.zoomFactor, strokePaint);
         }
      }

      super.onDraw(canvas);
   }
}
