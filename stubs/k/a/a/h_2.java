// Stand-in: Zoomy and Zoomy.Builder (com.ablanco.zoomy fork, not served): tap, double tap, long press and pinch-to-zoom on a view.
package k.a.a;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class h_2 {
    public static class a {
        /** mDisposed */
        public boolean a;
        /** target */
        public View d;
        public e e;
        public d_2 g;
        public c h;
        public b i;
        private final Activity activity;
        private boolean animateZooming = true;
        private long postId;

        public a(Activity activity) {
            this.activity = activity;
        }

        /** checkNotDisposed */
        public void a() {
            if (a) {
                throw new IllegalStateException("Builder already disposed");
            }
        }

        /** animateZooming */
        public a a(boolean animate) {
            a();
            animateZooming = animate;
            return this;
        }

        /** the post the zoomed view shows */
        public a a(long postId) {
            this.postId = postId;
            return this;
        }

        /** register */
        @SuppressLint("ClickableViewAccessibility")
        public void b() {
            a();
            final View target = d;
            final GestureDetector gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    if (g != null) {
                        g.a(target);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    if (i != null) {
                        i.a(target);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    if (h != null) {
                        h.a(target);
                    }
                }
            });
            final ScaleGestureDetector scaling = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                private float scale;

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    scale = 1f;
                    if (e != null) {
                        e.b(target);
                    }
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                    target.setScaleX(scale);
                    target.setScaleY(scale);
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    if (animateZooming) {
                        target.animate().scaleX(1f).scaleY(1f).start();
                    } else {
                        target.setScaleX(1f);
                        target.setScaleY(1f);
                    }
                    if (e != null) {
                        e.a(target);
                    }
                }
            });
            target.setOnTouchListener((v, event) -> {
                scaling.onTouchEvent(event);
                if (!scaling.isInProgress()) {
                    gestures.onTouchEvent(event);
                }
                return true;
            });
            a = true;
        }
    }
}
