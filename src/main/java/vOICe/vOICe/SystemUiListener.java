/*
 * On every system UI visibility change, posts a kind-0 DelayedAction to the main thread that hides
 * the system UI again 1.5 seconds later.
 */
package vOICe.vOICe;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener
{
  @Override
  public final void onSystemUiVisibilityChange(final int visibility)
  {
    final Handler handler = new Handler(Looper.getMainLooper());
    final DelayedAction action = new DelayedAction(this, 0);
    handler.postDelayed(action, 1500L);
  }
}
