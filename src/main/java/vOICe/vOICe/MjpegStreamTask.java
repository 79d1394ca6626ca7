/*
 * Reads a Motion JPEG stream from an HTTP or HTTPS URL on a background thread and turns each
 * complete JPEG into a Bitmap on the UI thread. doInBackground looks for the end-of-image bytes
 * (0xFF 0xD9) and then the start-of-image bytes (0xFF 0xD8), copies one frame into one of two byte
 * buffers, swaps the buffers and publishes a copy of the frame. onProgressUpdate decodes that copy
 * into one of two static bitmaps and hands the newest one to StillImage.bitmap. The loop runs
 * while running is true and the task is not cancelled, and onCancelled clears running and
 * CameraHolder.streaming. A read failure or the end of the stream ends the loop, and the stream
 * and the connection are then closed.
 */
package vOICe.vOICe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public final class MjpegStreamTask extends AsyncTask
{
   /**
    * Becomes true once an input stream is obtained, and false when the loop ends or the task is
    * cancelled; it is checked before each frame.
    */
   public boolean running = false;
   /**
    * Number of bytes allowed between the end of one frame and the start of the next; starting at
    * 0x100, it doubles after each overrun until it reaches 0x800.
    */
   public int maxHeaderBytes = 0x100;
   /**
    * Largest frame accepted in bytes; it doubles whenever a frame fills a buffer, and both buffers
    * are then reallocated at the new size.
    */
   public int maxFrameBytes = 100000;
   public byte bufferOne[] = new byte[maxFrameBytes];
   public byte bufferTwo[] = new byte[maxFrameBytes];
   /**
    * Frames are read into writeBuffer while readBuffer holds the last complete one; after each
    * completed frame the two point at different buffers, so the next read does not overwrite the
    * finished frame.
    */
   public byte writeBuffer[] = bufferOne;
   public byte readBuffer[] = bufferTwo;
   /**
    * Length of the last completed frame, including its closing 0xD9 byte; it stays 0 until a frame
    * completes, and onProgressUpdate ignores updates until then.
    */
   public int frameLength = 0;
   /**
    * currentBitmap is one of bitmapOne or bitmapTwo and names the one decoded last; the next frame
    * is decoded into the other one. All three are static and shared by every task instance.
    */
   public static Bitmap currentBitmap;
   public static Bitmap bitmapOne;
   public static Bitmap bitmapTwo;

   public MjpegStreamTask() 
   {
   }

   @Override
   public final Object doInBackground(Object[] ipUrl) 
   {
      HttpURLConnection urlConnection = null;
      InputStream urlInputStream = null;
      try 
      {
         // The cast needs the caller to pass a String array whose first element is the URL; a
         // wrong type ends the task through the generic catch.
         URL url = new URL(((String[])ipUrl)[0]);
         Log.i("SOIC", "MJPEG: start processing URL " + url);

         urlConnection = (HttpURLConnection) url.openConnection();

         // Check the camera's host name and certificate as the platform does
         if (urlConnection instanceof HttpsURLConnection)
         {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) urlConnection;
            httpsConnection.setHostnameVerifier(new PlatformHostnameVerifier());

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new X509TrustManager[]{new PlatformTrustManager()}, new SecureRandom());
            httpsConnection.setSSLSocketFactory(context.getSocketFactory());
         }
         // These limits are thirty seconds for connecting and for each read; a stalled read throws
         // SocketTimeoutException, which ends the stream.
         urlConnection.setConnectTimeout(30000);
         urlConnection.setReadTimeout(30000);
         urlConnection.setUseCaches(false);
         urlConnection.setDefaultUseCaches(false);
         urlConnection.setAllowUserInteraction(false);
         urlConnection.setDoInput(true);
         urlConnection.setDoOutput(false);
         // Disabled caching and no-cache request headers ask for live data rather than a stored
         // response.
         urlConnection.setRequestProperty("Max-Age", "0");
         urlConnection.setRequestProperty("Expires", "0");
         urlConnection.setRequestProperty("Pragma", "no-cache");
         urlInputStream = urlConnection.getInputStream();

         // Without a stream, running stays false and the frame loop is skipped entirely.
         if (urlInputStream != null) 
         {
            running = true;
            Log.i("SOIC", "MJPEG: starting stream");
         }
         else 
            Log.i("SOIC", "MJPEG: no input stream");

         while (running && !isCancelled())
         {
            // Skip to the end of the previous frame (0xFF 0xD9)
            int offset = 0;
            // Each round first reads up to maxFrameBytes bytes until 0xFF is followed by 0xD9, so
            // the first frame of a fresh stream is always passed over: its end marker is what this
            // scan is looking for.
            while ((offset < maxFrameBytes) && !isCancelled()) 
            {
               int value = urlInputStream.read();
               if (value < 0)
                  throw new EOFException();
               if ((value == 0xFF) && (urlInputStream.read() == 0xD9))
                  break;
               offset++;
            }
            // After an overrun nothing is published, and the next round scans for an end marker
            // again.
            if (offset == maxFrameBytes) 
            {
               Log.e("SOIC", "MJPEG: bad frame, or more than " + maxFrameBytes + " bytes");
            }
            else 
            {
               // Find the start of the next frame (0xFF 0xD8)
               offset = 0;
               while ((offset < maxHeaderBytes) && !isCancelled())
               {
                  int value = urlInputStream.read();
                  if (value < 0)
                     throw new EOFException();
                  if ((value == 0xFF) && (urlInputStream.read() == 0xD8))
                     break;
                  offset++;
               }
               // After a header overrun the limit doubles, for example from 0x100 to 0x200, and
               // this round is dropped.
               if (offset == maxHeaderBytes) 
               {
                  Log.e("SOIC", "MJPEG: bad header, or more than " + maxHeaderBytes + " bytes");
                  if (maxHeaderBytes < 0x800) 
                  {
                     maxHeaderBytes *= 2;
                     Log.i("SOIC", "MJPEG: increasing allowed header size to " + maxHeaderBytes + " bytes");
                  }
               }
               else if (!isCancelled()) 
               {
                  // The two start-marker bytes were already consumed by the search, so they are
                  // written back. The next two bytes are copied without checks, and the scan
                  // resumes at offset 4.
                  writeBuffer[0] = (byte) 0xFF;
                  writeBuffer[1] = (byte) 0xD8;
                  writeBuffer[2] = (byte) urlInputStream.read();
                  writeBuffer[3] = (byte) urlInputStream.read();
                  offset = 4;
                  // The scan stops one byte short of the buffer end because a 0xFF stores two
                  // bytes, at offset and offset+1. On 0xD9 the loop breaks with offset at the
                  // index of that 0xD9.
                  while ((offset < maxFrameBytes-1) && !isCancelled())
                  {
                     int value = urlInputStream.read();
                     if (value < 0)
                        throw new EOFException();
                     writeBuffer[offset] = (byte) value;
                     if (value == 0xFF) 
                     {
                        value = urlInputStream.read();
                        writeBuffer[offset+1] = (byte) value;
                        offset++;
                        if (value == 0xD9) 
                           break;
                     }
                     offset++;
                  }
                  if (!isCancelled()) 
                  {
                     // A frame that did not fit is dropped. The limit doubles, for example from
                     // 100000 to 200000, and writeBuffer points at the same-named new buffer, so
                     // the alternation between the buffers continues.
                     if (offset >= maxFrameBytes-1) 
                     {
                        Log.e("SOIC", "MJPEG: bad frame, or more than " + maxFrameBytes + " bytes");
                        maxFrameBytes *= 2;
                        Log.i("SOIC", "MJPEG: increasing allowed frame size to " + maxFrameBytes + " bytes");
                        if (writeBuffer == bufferOne) 
                        {
                           bufferOne = new byte[maxFrameBytes];
                           bufferTwo = new byte[maxFrameBytes];
                           writeBuffer = bufferOne;
                        }
                        else 
                        {
                           bufferOne = new byte[maxFrameBytes];
                           bufferTwo = new byte[maxFrameBytes];
                           writeBuffer = bufferTwo;
                        }
                     }
                     else if (!isCancelled()) 
                     {
                        // offset is the index of the final 0xD9, so adding 1 gives the length; a
                        // frame whose 0xD9 sits at index 999 has a length of 1000.
                        frameLength = offset+1; 
                        // Swap buffers: the completed frame becomes the read buffer
                        if (writeBuffer == bufferOne) 
                        {
                           readBuffer = writeBuffer;
                           writeBuffer = bufferTwo;
                        }
                        else 
                        {
                           readBuffer = writeBuffer;
                           writeBuffer = bufferOne;
                        }
                        // The UI thread decodes its own copy, as the next frames are read into these buffers
                        publishProgress(new Object[]{Arrays.copyOf(readBuffer, frameLength)});
                     }
                  }
               }
            }
         }
      } 
      catch (final MalformedURLException e) 
      {
         Log.e("SOIC", "MJPEG: malformed URL");
      } 
      catch (final SocketTimeoutException e) 
      {
         Log.e("SOIC", "MJPEG: connection timeout");
      } 
      catch (final Exception e) 
      {
         Log.e("SOIC", "MJPEG: " + e.toString());
      } 
      // The stream has ended, or could not be read
      running = false;
      if (urlConnection != null) 
      {
         try 
         {
            // getResponseCode can itself throw once the stream has failed, hence its own try
            // block.
            Log.i("SOIC", 
               "Response code " + urlConnection.getResponseCode() + ": " + urlConnection.getResponseMessage());
         } 
         catch (IOException e) 
         {
            Log.e("SOIC", "MJPEG: " + e.toString());
         }
      }
      if (urlInputStream != null) 
      {
         try 
         {
            Log.i("SOIC", "Closing MJPEG stream");
            urlInputStream.close();
         } 
         catch (final IOException e) 
         {
            Log.e("SOIC", "MJPEG: " + e.toString());
         }
      }
      if (urlConnection != null) 
      {
         Log.i("SOIC", "Closing IP camera connection");
         urlConnection.disconnect();
      }
      // AsyncTask passes this result to onPostExecute only when the task was not cancelled; after
      // a cancellation, onCancelled runs instead.
      return "Done processing";
   }

   @Override
   public final void onProgressUpdate(Object[] progress) 
   {
      // Runs on the UI thread. frameLength stays 0 until doInBackground has completed at least one
      // frame.
      if (frameLength != 0) 
      {
         byte frame[] = (byte[]) progress[0];
         // At first all three bitmaps are null and therefore equal, so the first frame is decoded
         // into bitmapTwo. When a decode fails, currentBitmap is unchanged, the next frame retries
         // the same slot, and StillImage.bitmap is set to the previous bitmap again.
         if (currentBitmap == bitmapOne) 
         {
            bitmapTwo = BitmapFactory.decodeByteArray(frame, 0, frame.length);
            if (bitmapTwo == null)
               Log.e("SOIC", "MJPEG: frame decode failed");
            else
            {
               if (currentBitmap == null)
                  Log.i("SOIC", "MJPEG: captured frame of size " + 
                        bitmapTwo.getWidth() + " x " + bitmapTwo.getHeight());
               currentBitmap = bitmapTwo;
            }
         }
         else if (currentBitmap == bitmapTwo) 
         {
            bitmapOne = BitmapFactory.decodeByteArray(frame, 0, frame.length);
            if (bitmapOne == null)
               Log.e("SOIC", "MJPEG: frame decode failed");
            else
            {
               if (currentBitmap == null)
                  Log.i("SOIC", "MJPEG: captured frame of size " + 
                        bitmapTwo.getWidth() + " x " + bitmapTwo.getHeight());
               currentBitmap = bitmapOne;
            }
         }
         // The newest frame is the still image that the frame loop sonifies
         StillImage.bitmap = currentBitmap;
      }
   }

   @Override
   public final void onPostExecute(Object result) 
   {
      Log.i("SOIC", "MJPEG: " + result);
   }

   /**
    * Besides stopping the read loop, this clears CameraHolder.streaming.
    */
   @Override
   public final void onCancelled() 
   {
      running = false;
      CameraHolder.streaming = false;
   }
}
