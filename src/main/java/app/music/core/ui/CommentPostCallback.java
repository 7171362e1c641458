/*
 * Handles the result of the tutorial's comment post. On success it adds the comment to the post's
 * top comments unless that id is already there, attaches it to the user's star record and opens
 * the comment screen. On failure it hides the loading state and shows a short error toast.
 */
package app.music.core.ui;

import android.widget.Toast;

import app.api.ApiCallback;
import app.fab.AppUtils;
import app.main.core.ui.model.FanStar;

import io.swagger.client.feed.model.FeedComment;

import mobi.quarador.music.standard.TutorialActivity;

import quarador.android.a049jalvarez.R;

/**
 * The tutorial's comment was posted: it joins the post's comments and the tutorial goes on to
 * boosting it (openCommentScreen).
 */
public class CommentPostCallback implements ApiCallback {
    public final TutorialActivity activity;
    public final String message;

    public CommentPostCallback(TutorialActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onSuccess(Object result) {
        FeedComment comment = (FeedComment) result;
        // A null list is left alone rather than created, and the id check keeps a comment that is
        // already listed from being added twice.
        if (activity.post.getTopComments() != null && !TutorialActivity.containsCommentId(activity, comment.getCommentId())) {
            activity.post.getTopComments().add(comment);
        }
        FanStar mine = activity.getMySuperstar();
        // Set before openCommentScreen receives the record.
        mine.comment = comment;
        activity.openCommentScreen(mine);
    }

    @Override
    public void onFailure(Object error) {
        TutorialActivity.showLoading(activity, false);
        AppUtils.makeCustomToastById(activity, R.string.Oops, Toast.LENGTH_SHORT).show();
    }
}
