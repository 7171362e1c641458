/*
 * Shows one artist feed post in the feed's own row adapter, with its top comments as plain text
 * views underneath. A cached copy from the DataManager is drawn at once if one exists. A fresh
 * fetch is then stored back into the DataManager. setPost redraws whenever the observed post
 * events deliver this post's id. Rows get a NotzzFragment attached to this activity as their host.
 */
package mobi.quarador.music.standard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.music.core.ui.widget.text.TextFormatter;

import fan.platform.android.app.cards.adapter.FeedAdapter;
import fan.platform.android.app.model.FeedBean;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetPostResponse;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;

import quarador.android.a049jalvarez.R;

/**
 * One artist feed post ("postId") in the feed's row layout, followed by its comments; the comment
 * "commentId", when given, is shown in bold.
 */
public class FeedSingleActivity extends AppCompatActivity {
    public long postId;
    /**
     * Stays 0 when absent, so no comment is bolded unless a comment has id 0.
     */
    public long commentId;
    public FeedAdapter adapter;
    public LinearLayout comments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_single_activity);
        postId = getIntent().getLongExtra("postId", 0);
        commentId = getIntent().getLongExtra("commentId", 0);
        comments = findViewById(R.id.llComments);
        RecyclerView list = findViewById(R.id.rvPost);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The rows' login and unlock paths go through the page that hosts them.
        NotzzFragment host = new NotzzFragment();
        // commitNow attaches the fragment synchronously, so it is added before the adapter is
        // created.
        getSupportFragmentManager().beginTransaction().add(host, "feed").commitNow();
        adapter = new FeedAdapter(host);
        list.setAdapter(adapter);
        // The observer receives every post event. setPost discards the ones for other posts.
        SysApplication.instance.getDataManager().getPostEvents().observe(this, this::setPost);
        FeedBean cached = SysApplication.instance.getDataManager().getPost(postId);
        if (cached != null) {
            setPost(cached);
        }
        // onSuccess only stores the post in the DataManager. The screen redraws only through
        // setPost, from the cached read above or from the observed events. A failure leaves
        // whatever is already shown.
        ApiManager.getInstance().fetchPost(postId, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                SysApplication.instance.getDataManager().updatePost(new FeedBean(((FeedGetPostResponse) result).getData()));
            }

            @Override
            public void onFailure(Object error) {
            }
        });
    }

    public void setPost(FeedBean post) {
        // A null post or one with another id leaves the screen unchanged.
        if (post == null || post.getPostId() != postId) {
            return;
        }
        // The row list is replaced so it holds exactly this one post.
        adapter.getItems().clear();
        adapter.getItems().add(post);
        adapter.notifyDataSetChanged();
        // Old comment views are removed first, so repeated updates rebuild the list instead of
        // appending duplicates.
        comments.removeAllViews();
        for (FeedComment comment : post.getTopComments()) {
            TextView view = new TextView(this);
            // The padding values are raw pixels, not density-scaled.
            view.setPadding(0, 8, 0, 8);
            view.setText(TextFormatter.getInstance().format(comment.getAuthor().getDisplayName(),
                    comment.getContext().getMessage(), comment.getContext().getMacroArguments(), null));
            // The requested comment is found by id within the post's top comments only.
            if (comment.getCommentId() == commentId) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
            }
            comments.addView(view);
        }
    }
}
