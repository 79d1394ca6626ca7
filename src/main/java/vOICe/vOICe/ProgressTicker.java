/*
 * Runs a background loop that posts a rising count to a Handler until a caller sets active to any
 * value other than 1.
 */
package vOICe.vOICe;

import android.os.Handler;
import android.os.Message;

// Sends a message with a value growing by 5 every 200 ms while active == 1
public final class ProgressTicker extends Thread {
        public final Handler handler;

        public ProgressTicker(Handler h) {
            handler = h;
        }

        /**
         * run sets this to 1 when it starts, so a stop written before run begins is overwritten;
         * the loop checks it only once per 200 ms tick.
         */
        public int active = 0;
        public int progress = 0;

        @Override
        public final void run() {
            active = 1;
            progress = 0;
            while (active == 1) {
                try {

                    sleep(200);
                } catch (Exception e) {
                }
                // The first message carries 0 and arrives after the first sleep; the count has no
                // cap, so the 22nd message carries 105.
                Message pm = handler.obtainMessage();
                pm.arg1 = progress;
                handler.sendMessage(pm);
                progress += 5;
            }
        }
    }
