/*
 * Ends the tutorial by showing the user's comment on the tutorial post and the stars the user gave
 * it, both read from data the application already holds, then returns to MainActivity.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fab.UserPrefs;
import app.music.core.ui.widget.text.TextFormatter;
import app.main.core.ui.model.FanStar;

import fan.platform.android.app.model.FeedBean;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.application.SysApplication;

import quarador.android.a049jalvarez.R;

/**
 * The tutorial's last step: the user's comment ("commentId") on the post ("postId") with the stars
 * given to it. Closing returns to MainActivity.
 */
public class TutorialCommentActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_comment_activity);
        // Missing extras fall back to 0; if no post or comment has that id, the lookups below find
        // nothing to show.
        long postId = getIntent().getLongExtra("postId", 0);
        long commentId = getIntent().getLongExtra("commentId", 0);
        FeedBean post = SysApplication.instance.getDataManager().getPost(postId);
        if (post != null) {
            // Only the post's top comments are searched. If the comment is not among them, or the
            // post is absent, tvComment keeps its layout text. The loop does not stop at a match,
            // so a repeated id shows the last one.
            for (FeedComment comment : post.getTopComments()) {
                if (comment.getCommentId() == commentId) {
                    ((TextView) findViewById(R.id.tvComment)).setText(TextFormatter.getInstance().format(comment.getAuthor().getDisplayName(),
                            comment.getContext().getMessage(), comment.getContext().getMacroArguments(), null));
                }
            }
        }
        // A missing star record is shown as 0.
        FanStar star = SysApplication.instance.getFeedItem(0, postId, UserPrefs.instance.getUserId());
        ((TextView) findViewById(R.id.tvStars)).setText(String.valueOf(star == null ? 0 : star.superstarCount));
        findViewById(R.id.btnClose).setOnClickListener(v -> {
            // CLEAR_TOP removes the activities stacked above an existing MainActivity, so the
            // tutorial screens are not left behind it; finish closes this one in any case.
            startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }
}
