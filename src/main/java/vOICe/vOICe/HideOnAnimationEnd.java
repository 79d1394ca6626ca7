/*
 * Listens to the fade-out animation that StatusOverlay attaches it to. When that animation ends,
 * it hides the overlay view and clears the overlay's visible flag, so the next show() fades in
 * again.
 */
package vOICe.vOICe;

import android.view.View;
import android.view.animation.Animation;

public final class HideOnAnimationEnd implements Animation.AnimationListener {
    public final StatusOverlay owner;

    public HideOnAnimationEnd(StatusOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.overlay.setVisibility(View.GONE);
        owner.visible = false;
    }
}
