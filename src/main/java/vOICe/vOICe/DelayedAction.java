/*
 * Runnable that performs one deferred action: kind 0 hides the system UI, and any other kind
 * starts the fade-out animation on a StatusOverlay's overlay view.
 */
package vOICe.vOICe;

public final class DelayedAction implements Runnable
{
  public final int kind;
  public final Object target;

  public DelayedAction(final Object target, final int kind)
  {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void run()
  {
    switch (this.kind) {
      case 0:
        The_vOICe.hideSystemUi(The_vOICe.appContext);
        return;

      default:
        // Only non-zero kinds use the target, and it must then be a StatusOverlay or this cast
        // throws.
        final StatusOverlay statusOverlay = (StatusOverlay) this.target;
        statusOverlay.overlay.startAnimation(statusOverlay.fadeOut);
    }
  }
}
