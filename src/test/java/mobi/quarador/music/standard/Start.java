/*
 * Seeds one artist post, opens MainActivity, saves a bitmap of its whole window and prints every
 * visible text, depth first.
 */
package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;

import java.io.FileOutputStream;

import mobi.quarador.music.standard.application.TestSysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part only. Robolectric creates the application on the backend
 * stand-in (TestSysApplication), the launcher activity opens, and the screen is written to
 * target/start.png and its texts printed. Run with `mvn -B -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // One post gives the feed page content to draw and print.
        TestSysApplication.backend.addFeedPost(JsonParser.parseString(
                "{\"postType\":\"TEXT\",\"context\":{\"message\":\"Hello from the artist\"},\"author\":{\"displayName\":\"Artist\",\"artist\":true}}").getAsJsonObject());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSysApplication.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. Real pixels are drawn only because of the native
        // graphics mode on the class.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    /**
     * Walks the tree depth first, parent before children. A view is printed only if it is shown,
     * which requires it and all its ancestors to be visible, and only if its text is non-empty.
     */
    static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
