// Stand-in: Zoomy and Zoomy.Builder (com.ablanco.zoomy fork, not served): tap, double tap, long press and pinch-to-zoom on a view.
package com.ablanco.zoomy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class Zoomy {
    public static class Builder {
        public boolean disposed;
        private View targetView;
        private ZoomListener zoomListener;
        private TapListener tapListener;
        private LongPressListener longPressListener;
        private DoubleTapListener doubleTapListener;
        private final Activity activity;
        private boolean animateZooming = true;
        private long postId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        private void checkNotDisposed() {
            if (disposed) {
                throw new IllegalStateException("Builder already disposed");
            }
        }

        public Builder target(View view) {
            checkNotDisposed();
            targetView = view;
            return this;
        }

        public Builder animateZooming(boolean animate) {
            checkNotDisposed();
            animateZooming = animate;
            return this;
        }

        public Builder tapListener(TapListener listener) {
            checkNotDisposed();
            tapListener = listener;
            return this;
        }

        public Builder doubleTapListener(DoubleTapListener listener) {
            checkNotDisposed();
            doubleTapListener = listener;
            return this;
        }

        public Builder longPressListener(LongPressListener listener) {
            checkNotDisposed();
            longPressListener = listener;
            return this;
        }

        public Builder zoomListener(ZoomListener listener) {
            checkNotDisposed();
            zoomListener = listener;
            return this;
        }

        /** the post the zoomed view shows */
        public Builder postId(long postId) {
            this.postId = postId;
            return this;
        }

        @SuppressLint("ClickableViewAccessibility")
        public void register() {
            checkNotDisposed();
            final View target = targetView;
            final GestureDetector gestures = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent event) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    if (tapListener != null) {
                        tapListener.onTap(target);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    if (doubleTapListener != null) {
                        doubleTapListener.onDoubleTap(target);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent event) {
                    if (longPressListener != null) {
                        longPressListener.onLongPress(target);
                    }
                }
            });
            final ScaleGestureDetector scaling = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                private float scale;

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    scale = 1f;
                    if (zoomListener != null) {
                        zoomListener.onViewStartedZooming(target);
                    }
                    return true;
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // In this stub the target view itself is scaled in place, clamped between 1
                    // and 5 by the running product (factors 2 then 3 give 6, kept at 5); Zoomy
                    // instead zooms a copy of the view drawn over the activity.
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
                    if (zoomListener != null) {
                        zoomListener.onViewEndedZooming(target);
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
            disposed = true;
        }
    }
}
