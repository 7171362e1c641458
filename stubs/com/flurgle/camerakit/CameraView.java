// Stand-in: CameraKit's CameraView (a device; not served): tracks whether the camera is started, shows no preview.
package com.flurgle.camerakit;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    private boolean started;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** true when the device has a camera and the CAMERA permission is granted */
    public boolean b() {
        Context context = getContext();
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /** start */
    public void c() {
        started = true;
    }

    /** stop */
    public void e() {
        started = false;
    }
}
