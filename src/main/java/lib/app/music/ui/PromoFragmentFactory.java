/*
 * Drives the camera page's permission and capture flow. Selecting the page asks for the camera,
 * and the photo and video buttons ask for their own permissions before they launch the system
 * capture intents. onPermissionsGranted and onPermissionsDenied are plain public methods, not
 * framework callbacks, so they run only when something outside calls them. onActivityResult copies
 * the capture into a cache file and starts the upload screen with that file.
 */
package lib.app.music.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import lib.app.music.ui.event.CameraPowerEvent;

import mobi.quarador.music.standard.FanFeedUploadActivity;
import mobi.quarador.music.standard.MainActivity;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import quarador.android.a049jalvarez.R;
import timber.log.Timber;

/**
 * The camera page for fan posts. The page powers MainActivity's camera view; a photo or a video
 * is taken with the device's camera and handed to FanFeedUploadActivity. Permission results come
 * back through MainActivity: 501 camera for the page, 502 photo, 503 video.
 */
public class PromoFragmentFactory extends Fragment {
    /**
     * Video needs both camera and audio; onPermissionsGranted checks that both were granted before
     * it records.
     */
    static final String[] CAMERA = {Manifest.permission.CAMERA};
    static final String[] VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        // Each request code is used twice: once for the permission request and once for the
        // capture activity that follows it.
        view.findViewById(R.id.btCameraPhoto).setOnClickListener(v -> ask(502, CAMERA));
        view.findViewById(R.id.btCameraVideo).setOnClickListener(v -> ask(503, VIDEO));
        return view;
    }

    /**
     * Granted permissions are reported at once, through the same result path.
     */
    private void ask(int requestCode, String[] permissions) {
        // The request goes through the host activity rather than this fragment, so the results
        // arrive in the activity's callbacks.
        EasyPermissions.requestPermissions(getActivity(), null, requestCode, permissions);
    }

    public void onPageSelected() {
        ask(501, CAMERA);
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 501) {
            // Only the page request posts this event; nothing in this class ever posts it with
            // false.
            EventBus.getDefault().post(new CameraPowerEvent(true));
        } else if (requestCode == 502) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 502);
        } else if (requestCode == 503 && perms.size() == VIDEO.length) {
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 503);
        }
    }

    /**
     * Without the camera the page has nothing to show, so the hub page is shown instead.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whether for the page or for the photo or video button, leads here; the
        // instanceof check leaves other host activities alone.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setCurrentPage(MainActivity.hubPageIndex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, captures with no data, and request codes other than 502 and 503 end
        // here without creating a file.
        if (resultCode != Activity.RESULT_OK || data == null || (requestCode != 502 && requestCode != 503)) {
            return;
        }
        boolean isPhoto = requestCode == 502;
        // Example: a video taken at time 12345 ms is saved as fanfeed_12345.mp4 in the app cache
        // directory.
        File file = new File(getActivity().getCacheDir(), "fanfeed_" + System.currentTimeMillis() + (isPhoto ? ".jpg" : ".mp4"));
        try (OutputStream out = new FileOutputStream(file)) {
            // A photo comes back as a small bitmap in the "data" extra and is re-encoded as JPEG
            // at quality 90. A video is streamed from its content URI in 8 KB chunks.
            if (isPhoto) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the stream, which ends the copy.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // When the write fails, the error is logged at debug level and the upload screen is
            // not started.
            Timber.d(e, "camera result not saved");
            return;
        }
        Intent intent = new Intent(getActivity(), FanFeedUploadActivity.class);
        // The file's path and the photo flag travel to the upload screen as these two extras.
        intent.putExtra("BUNDLE_PATH", file.getPath());
        intent.putExtra("BUNDLE_IS_PHOTO", isPhoto);
        startActivity(intent);
    }
}
