/*
 * Runs one of two modes, chosen by whether "commentId" is positive: the post's comment list, or
 * one comment's reply thread. Exactly one of adapter and replyAdapter is set, and load, send and
 * onMessageEvent branch on that. load always fetches the whole post. Comment mode then fetches
 * superstars before filling its adapter, while reply mode picks the parent comment out of the
 * post's top comments. The adapter can set shouldRefresh through FeedListener, and onResume
 * reloads once when that happens.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.client.core.ui.event.EventMessage;
import app.client.core.ui.fanfeed.adapter.FanFeedAdapter;
import app.client.core.ui.fanfeed.adapter.FanFeedReplyAdapter;
import app.fab.AppUtils;
import app.fab.FanFeedUtils;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContentRequest;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedSuperstarList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import quarador.android.a049jalvarez.R;

/**
 * The comments of the fan post "fanFeedId", or with "commentId" the replies of that comment, and
 * a box to write a comment (in a thread, a reply). "mentionName" starts the text with "@name";
 * "isPopupKeyboard" opens the keyboard.
 */
public class FanFeedCommentActivity extends AppCompatActivity implements FanFeedAdapter.FeedListener {
    /**
     * Both ids default to 0 when the extra is absent. A commentId of 0 or less selects comment
     * mode.
     */
    public long fanFeedId;
    public long commentId;
    public EditText etComment;
    public FanFeedAdapter adapter;
    public FanFeedReplyAdapter replyAdapter;
    /**
     * Set by the adapter through FeedListener. It is consumed, and cleared, by the next onResume.
     */
    public boolean shouldRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanfeed_comment_activity);
        Intent intent = getIntent();
        fanFeedId = intent.getLongExtra("fanFeedId", 0);
        commentId = intent.getLongExtra("commentId", 0);
        etComment = findViewById(R.id.etComment);
        String mentionName = intent.getStringExtra("mentionName");
        if (mentionName != null) {
            // The trailing space separates the mention from typed text. Moving the selection to
            // the end puts the cursor after it.
            etComment.setText("@" + mentionName + " ");
            etComment.setSelection(etComment.length());
        }
        if (intent.getBooleanExtra("isPopupKeyboard", false)) {
            etComment.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        RecyclerView list = findViewById(R.id.rvComments);
        list.setLayoutManager(new LinearLayoutManager(this));
        // This choice fixes the mode for the activity's lifetime. onMessageEvent relies on exactly
        // one of the two adapters being non-null.
        if (commentId > 0) {
            replyAdapter = new FanFeedReplyAdapter(this);
            list.setAdapter(replyAdapter);
        } else {
            adapter = new FanFeedAdapter(this);
            list.setAdapter(adapter);
        }
        findViewById(R.id.btnSend).setOnClickListener(v -> send());
        // A user blocked or unblocked from a row's menu is marked in every row.
        SysApplication.instance.getNotificationManager().getBlockedUsers().observe(this, ids -> list.getAdapter().notifyDataSetChanged());
        // Registration here is paired with the unregister in onDestroy. Without that pair,
        // EventBus would keep delivering events to a destroyed activity.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so a later onResume without a new request does not
        // reload again.
        if (shouldRefresh) {
            shouldRefresh = false;
            load();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public EditText getCommentEditText() {
        return etComment;
    }

    @Override
    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    /**
     * A translated comment asks for its row to be drawn again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Whichever adapter is in use is redrawn in full. The event's content is not read.
        RecyclerView.Adapter<?> shown = adapter != null ? adapter : replyAdapter;
        shown.notifyDataSetChanged();
    }

    public void load() {
        ApiManager.getInstance().getPost(fanFeedId, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // A post with no top comments yields an empty list, so both modes still redraw
                // with nothing to show.
                List<FanFeedComment> comments = ((FanFeedPost) result).getMeta().getTopComments();
                if (comments == null) {
                    comments = new ArrayList<>();
                }
                if (replyAdapter != null) {
                    for (FanFeedComment comment : comments) {
                        // In reply mode the parent is found by id among the post's top comments
                        // only. If it is not among them, replyAdapter keeps whatever it held
                        // before.
                        if (comment.getCommentId() == commentId) {
                            replyAdapter.parentComment = comment;
                            // A comment without meta gives null replies, which the reply adapter
                            // receives as is.
                            replyAdapter.replies = comment.getMeta() == null ? null : comment.getMeta().getTopReplies();
                        }
                    }
                    replyAdapter.notifyDataSetChanged();
                } else {
                    // The post answers its comments newest first; the screen lists them in order.
                    Collections.reverse(comments);
                    // Comment mode fills its adapter only after the superstar request answers,
                    // success or failure.
                    loadSuperstars(comments);
                }
            }

            @Override
            public void onFailure(Object error) {
                AppUtils.makeCustomToast(FanFeedCommentActivity.this, getString(R.string.post_not_exist), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadSuperstars(List<FanFeedComment> comments) {
        // Asks for superstars of this single post, limited by the app's feed page size.
        ApiManager.getInstance().getSuperstars(Collections.singletonList(fanFeedId), SysApplication.instance.getFeedPageSize(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // buildSuperstarMap keys superstar lists by post id. A post with no entry gives
                // null, which is passed on like the failure case below.
                adapter.setItems(FanFeedUtils.buildSuperstarMap((List<FanFeedSuperstarList>) result).get(fanFeedId), comments);
            }

            @Override
            public void onFailure(Object error) {
                // A failed superstar request still shows the comments, only without superstars.
                adapter.setItems(null, comments);
            }
        });
    }

    /**
     * Posts the text (article blocks, type 0 text) as a comment of the post, or in a comment's
     * thread as a reply to that comment, then reloads.
     */
    public void send() {
        // Trimming means text of only whitespace sends nothing.
        String text = etComment.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // JSONObject.quote wraps the text in quotes and escapes it. For example, text hi "x"
        // becomes [{"t":0,"w":"hi \"x\""}].
        String article = "[{\"t\":0,\"w\":" + JSONObject.quote(text) + "}]";
        ApiCallback sent = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The box is cleared only on success, so a failed comment keeps its text for
                // another try.
                etComment.setText("");
                load();
            }

            @Override
            public void onFailure(Object error) {
                AppUtils.makeCustomToast(FanFeedCommentActivity.this, getString(R.string.Oops), Toast.LENGTH_SHORT).show();
            }
        };
        // Reply mode posts to the comment's thread through the fan feed service. Comment mode
        // posts a reply to the post itself.
        if (commentId > 0) {
            ApiManager.getInstance().getFanFeedService().createCommentReply(fanFeedId, commentId, new FanFeedContentRequest().article(article).type(0), sent);
        } else {
            ApiManager.getInstance().createFanFeedReply(0, fanFeedId, article, 0, null, sent);
        }
    }
}
