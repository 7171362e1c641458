/*
 * Tests EnterUserNameActivtiy for a signed-in user with id 11 named user11. Entering a nickname
 * and pressing uploadButton saves it to the backend and switches to the avatar step. On that step
 * the same button opens a content picker, and the picked file is uploaded before the page
 * finishes. Because enterNickName always clicks uploadButton, what a click does depends on which
 * step is showing.
 */
package mobi.quarador.music.standard.util.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.application.TestSysApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import quarador.android.a049jalvarez.R;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    EnterUserNameActivtiy activity;

    @Before
    public void setUp() {
        TestSysApplication.signIn(11, "user11", false, false);
        activity = Robolectric.buildActivity(EnterUserNameActivtiy.class).setup().get();
    }

    void enterNickName(String name) {
        ((EditText) activity.findViewById(R.id.etNickName)).setText(name);
        activity.uploadButton.performClick();
    }

    @Test
    public void nickNameIsAcceptedAndAvatarStepShowsIt() {
        enterNickName("Moonlight");
        // Saving is asynchronous, and the avatar layout becoming visible is the signal that the
        // backend call has returned.
        TestSysApplication.waitFor(() -> activity.avatarLayout.getVisibility() == View.VISIBLE);
        assertEquals("Moonlight", TestSysApplication.backend.user.get("displayName").getAsString());
        assertTrue(activity.titleView.getText().toString().contains("Moonlight"));
        assertEquals(View.GONE, activity.hintView.getVisibility());
        assertEquals(View.VISIBLE, activity.skipButton.getVisibility());
        // On the avatar step, the hint is hidden, a skip button appears, and uploadButton is
        // relabelled with the upload string.
        assertEquals(activity.getString(R.string.phonelogin_upload), activity.uploadButton.getText().toString());
    }

    @Test
    public void emptyNickNameIsRefused() {
        enterNickName("   ");
        ShadowLooper.idleMainLooper();
        assertNotNull(((EditText) activity.findViewById(R.id.etNickName)).getError());
        // Blank input is refused before any request is sent: the backend name stays user11 and no
        // progress dialog is ever created.
        assertEquals("user11", TestSysApplication.backend.user.get("displayName").getAsString());
        assertNull(activity.progressDialog);
    }

    @Test
    public void avatarIsPutToTheStandInByteForByte() throws Exception {
        enterNickName("Moonlight");
        TestSysApplication.waitFor(() -> activity.avatarLayout.getVisibility() == View.VISIBLE);
        // 5000 bytes from a fixed seed give the same picture on every run, so the byte-for-byte
        // check at the end detects any change to the uploaded data.
        byte[] picture = new byte[5000];
        new Random(3).nextBytes(picture);
        File picked = new File(SysApplication.instance.getFilesDir(), "me.png");
        Files.write(picked.toPath(), picture);

        activity.uploadButton.performClick();
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picker's result is a file Uri in the app's files directory. The upload then ends
        // with the activity finishing.
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSysApplication.waitFor(activity::isFinishing);

        String url = TestSysApplication.backend.user.get("portraitUrl").getAsString();
        // The path of the new portraitUrl is the key under which the backend keeps the uploaded
        // bytes.
        assertArrayEquals(picture, TestSysApplication.backend.files.get(Uri.parse(url).getPath()));
    }
}
