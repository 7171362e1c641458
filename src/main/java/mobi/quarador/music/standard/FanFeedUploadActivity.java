/*
 * Lets the user caption a photo or video and post it as a fan feed post in two server steps. First
 * the media file is uploaded, and the URL from that answer goes into the metadata of a new fan
 * feed post. An upload record is registered with the app's notification manager before the first
 * request. The activity finishes at once, so both callbacks work only with captured values and the
 * application context. Either step's failure removes the record and shows a toast; success removes
 * it and posts a createPostSuccess HubEvent.
 */
package mobi.quarador.music.standard;

import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.fab.AppUtils;
import app.viewmodel.UploadData;

import io.swagger.client.multimedia.model.ResourceUploadingRequest;

import java.util.Collections;
import java.util.Map;

import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.HubEvent;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import quarador.android.a049jalvarez.R;

/**
 * The fan post composer for a photo or a trimmed video ("BUNDLE_PATH", "BUNDLE_IS_PHOTO"). Posting
 * uploads the media, then creates the fan feed post; the upload is tracked in the app's
 * UploadStatusViewModel while it runs.
 */
public class FanFeedUploadActivity extends AppCompatActivity {
    public String path;
    public boolean isPhoto;
    public EditText etCaption;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanfeed_upload_activity);
        path = getIntent().getStringExtra("BUNDLE_PATH");
        isPhoto = getIntent().getBooleanExtra("BUNDLE_IS_PHOTO", false);
        etCaption = findViewById(R.id.etCaption);
        ImageView media = findViewById(R.id.ivMedia);
        if (isPhoto) {
            // decodeFile gives null for a missing or undecodable file, so the preview is then left
            // blank.
            media.setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            // For a video, the preview is a small frame thumbnail. It can be null when no frame
            // can be read, which also leaves the preview blank.
            media.setImageBitmap(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND));
        }
        findViewById(R.id.btnPost).setOnClickListener(v -> post());
    }

    public void post() {
        // The caption is quoted as JSON but not trimmed. An empty caption gives the block
        // [{"t":0,"w":""}].
        String article = "[{\"t\":0,\"w\":" + JSONObject.quote(etCaption.getText().toString()) + "}]";
        // The record is registered before the request starts, so it shows as uploading even while
        // the first call is still pending.
        UploadData upload = startUpload(UploadData.Target.FANFEED);
        ApiManager.getInstance().uploadResource(ResourceUploadingRequest.ResourceAssociationTypeEnum.FANFEED,
                isPhoto ? ResourceUploadingRequest.ResourceTypeEnum.IMAGE : ResourceUploadingRequest.ResourceTypeEnum.VIDEO,
                path, new UploadCallback(upload) {
                    @Override
                    public void onSuccess(Object result) {
                        // Fan post content types: 3 photo, 1 video.
                        JSONObject metadata = new JSONObject(Collections.singletonMap(isPhoto ? "photo" : "res_link", resourceUrl(result)));
                        // The second callback shares the same upload record, so a failure in
                        // either step cancels that one record.
                        ApiManager.getInstance().createFanFeed(0, article, isPhoto ? 3 : 1, metadata, new UploadCallback(upload) {
                            @Override
                            public void onSuccess(Object result) {
                                // The record is cancelled before the success event is posted.
                                finishUpload(upload);
                                EventBus.getDefault().post(new HubEvent(EventType.createPostSuccess));
                            }
                        });
                    }
                });
        // Runs right after the upload request is queued. Its callbacks never touch this activity's
        // views.
        finish();
    }

    /**
     * Records a new upload as running.
     */
    public static UploadData startUpload(UploadData.Target target) {
        UploadData upload = new UploadData();
        // The cast keeps only the low 32 bits of the milliseconds since boot.
        upload.adapter = (int) SystemClock.elapsedRealtime();
        upload.target = target;
        upload.setStatus(UploadData.Status.UPLOADING);
        SysApplication.instance.getNotificationManager().updateUpload(upload);
        return upload;
    }

    /**
     * A finished upload leaves the list of running uploads.
     */
    public static void finishUpload(UploadData upload) {
        SysApplication.instance.getNotificationManager().cancelUpload(upload);
    }

    /**
     * The multimedia service answers with the stored resource, whose "url" the post links.
     */
    public static String resourceUrl(Object resource) {
        // A result that is not a Map throws ClassCastException. A Map without "url" yields the
        // string "null".
        return String.valueOf(((Map<?, ?>) resource).get("url"));
    }

    /**
     * A failed upload also leaves the list, so that a new post can be tried; the user is told.
     */
    public abstract static class UploadCallback implements ApiCallback {
        /**
         * Shared by every step of one post, so whichever step fails cancels the right record.
         */
        public final UploadData upload;

        public UploadCallback(UploadData upload) {
            this.upload = upload;
        }

        @Override
        public void onFailure(Object error) {
            finishUpload(upload);
            // The application context is used because the activity has already finished by the
            // time any callback runs.
            AppUtils.makeCustomToast(SysApplication.appContext, SysApplication.appContext.getString(R.string.upload_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
