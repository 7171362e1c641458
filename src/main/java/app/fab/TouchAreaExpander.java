/*
 * Runnable that enlarges a view's touchable area by separate amounts on each side and installs the
 * result as a TouchDelegate on another view. It reads the target's current hit rectangle, so it
 * must run after layout, for example when posted to a view.
 */
package app.fab;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public final class TouchAreaExpander implements Runnable {
  public final View target;
  public final int topExtra;
  public final int leftExtra;
  public final int bottomExtra;
  public final int rightExtra;
  public final View delegateView;

  public TouchAreaExpander(View target, int topExtra, int leftExtra, int bottomExtra, int rightExtra,
                           View delegateView) {
    this.target = target;
    this.topExtra = topExtra;
    this.leftExtra = leftExtra;
    this.bottomExtra = bottomExtra;
    this.rightExtra = rightExtra;
    this.delegateView = delegateView;
  }

  @Override
  public void run() {
    Rect rect = new Rect();
    // The hit rect is in the target's parent coordinates, so delegateView should be that parent.
    // For example, a 40x40 target at (100,100) with 10 on every side becomes (90,90)-(150,150).
    target.getHitRect(rect);
    rect.top -= topExtra;
    rect.left -= leftExtra;
    rect.bottom += bottomExtra;
    rect.right += rightExtra;
    // A view holds one TouchDelegate, so this replaces any delegate set earlier on delegateView.
    delegateView.setTouchDelegate(new TouchDelegate(rect, target));
  }
}
