/*
 * Composes an artist post from the text field and an optional picked image or video, sends it to
 * the backend, then closes. The picker result is copied into the cache so the upload can read it
 * by path. media and isPhoto carry that choice from onActivityResult to post and create. post
 * opens an UploadData record first. With a file it uploads that and calls create with the returned
 * link; a text-only post goes straight to create. create closes the upload record and announces
 * the new post on the EventBus.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiManager;
import app.fab.AppUtils;
import app.music.fan.ui.event.FeedEvent;
import app.viewmodel.UploadData;

import io.swagger.client.multimedia.model.ResourceUploadingRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import lib.app.music.ui.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import quarador.android.a049jalvarez.R;

/**
 * The artist post composer: text and an optional photo or video. With a "deeplink" extra the post
 * starts as a repost naming "userName" and linking the fan post.
 */
public class NotzzUploadActivity extends AppCompatActivity {
    /**
     * Request code checked in onActivityResult, so results from any other launch are ignored.
     */
    public static final int REQUEST_PICK = 1;

    /**
     * Cache copy of the picked file; null means a text-only post, which create sends as type 0.
     */
    public File media;
    /**
     * Decides both the resource type of the upload and the metadata key: true stores the link
     * under photo, false under res_link.
     */
    public boolean isPhoto;
    public String deeplink;
    public EditText etText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notzz_upload_activity);
        etText = findViewById(R.id.etText);
        deeplink = getIntent().getStringExtra("deeplink");
        if (deeplink != null) {
            // The repost text is only a starting value the user may edit; create still adds the
            // link on its own as metadata.
            etText.setText(getString(R.string.repost_text, getIntent().getStringExtra("userName"), deeplink));
        }
        findViewById(R.id.btnPick).setOnClickListener(v -> startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                .setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"}), REQUEST_PICK));
        findViewById(R.id.btnPost).setOnClickListener(v -> post());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            // The fixed name means each pick overwrites the previous copy, so only the latest
            // choice is uploaded.
            media = copyToCache(this, data.getData(), "notzz_upload");
        } catch (IOException e) {
            AppUtils.makeCustomToast(this, getString(R.string.ErrorMsgSelectFileFromOtherPicker), Toast.LENGTH_SHORT).show();
            return;
        }
        // A null content type becomes the string null, which does not start with video, so a file
        // of unknown type is sent as a photo.
        isPhoto = !String.valueOf(getContentResolver().getType(data.getData())).startsWith("video");
        ((TextView) findViewById(R.id.tvMedia)).setText(data.getData().getLastPathSegment());
    }

    /**
     * Copies picked content into the cache, where the upload can read it as a file.
     */
    public static File copyToCache(Context context, Uri uri, String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        // Both streams close when the block ends, even if a read or write fails; the IOException
        // then reaches onActivityResult, which shows the picker error.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
        return file;
    }

    public void post() {
        String text = etText.getText().toString();
        // The upload record is opened before any network call so that both callbacks can report
        // into it.
        UploadData upload = FanFeedUploadActivity.startUpload(UploadData.Target.FEED);
        if (media == null) {
            create(upload, text, new HashMap<>());
        } else {
            ApiManager.getInstance().uploadResource(ResourceUploadingRequest.ResourceAssociationTypeEnum.FEED,
                    isPhoto ? ResourceUploadingRequest.ResourceTypeEnum.IMAGE : ResourceUploadingRequest.ResourceTypeEnum.VIDEO,
                    media.getPath(), new FanFeedUploadActivity.UploadCallback(upload) {
                        @Override
                        public void onSuccess(Object result) {
                            Map<String, String> metadata = new HashMap<>();
                            // resourceUrl turns the upload result into the link the post refers
                            // to; for example, a picked video has isPhoto false, so the link goes
                            // under res_link and create sends type 1.
                            metadata.put(isPhoto ? "photo" : "res_link", FanFeedUploadActivity.resourceUrl(result));
                            create(upload, text, metadata);
                        }
                    });
        }
        // The activity finishes at once; the callbacks still run later and read media, isPhoto and
        // deeplink from this instance.
        finish();
    }

    /**
     * Creates the artist post; types as in the fan feed: 3 photo, 1 video, 0 text only.
     */
    public void create(UploadData upload, String text, Map<String, String> metadata) {
        if (deeplink != null) {
            // Added to whichever map arrives, so a reposted photo carries both photo and deeplink.
            metadata.put("deeplink", deeplink);
        }
        int type = media == null ? 0 : isPhoto ? 3 : 1;
        ApiManager.getInstance().getFeedService().createPost(text, type, metadata, new FanFeedUploadActivity.UploadCallback(upload) {
            @Override
            public void onSuccess(Object result) {
                FanFeedUploadActivity.finishUpload(upload);
                // Posted only after the server confirms, so listeners refresh once the post
                // exists.
                EventBus.getDefault().post(new FeedEvent(EventType.createPostSuccess));
            }
        });
    }
}
