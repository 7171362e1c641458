/*
 * Shows one comment's reply thread and handles delete and block for the replies. parentComment and
 * replies are set from outside before the list is shown. Position 0 is the comment and position n
 * is replies[n - 1]. Rows are drawn with FanFeedAdapter.bindRow. Delete and block go through the
 * API and redraw the whole list when they succeed.
 */
package app.client.core.ui.fanfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.callbacks.AppHelper;
import app.fab.ConfirmCallback2;
import app.fab.FanFeedUtils;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedReply;

import java.util.List;

import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

import quarador.android.a049jalvarez.R;

/**
 * A comment's reply thread: the comment at position 0, then its replies.
 */
public class FanFeedReplyAdapter extends RecyclerView.Adapter<FanFeedCommentHolder> {
    public final FanFeedCommentActivity activity;
    /**
     * Declared as Object but cast to FanFeedComment when bound, so it must hold one.
     */
    public Object parentComment;
    public List<FanFeedReply> replies;
    public FanFeedCommentHolder openedHolder;

    public FanFeedReplyAdapter(FanFeedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // With no parent comment the list is empty even if replies are set; one comment with three
        // replies gives 4 rows.
        return parentComment == null ? 0 : 1 + (replies == null ? 0 : replies.size());
    }

    @Override
    public FanFeedCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FanFeedCommentHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.fanfeed_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FanFeedCommentHolder holder, int position) {
        // Thread rows pass null here, where the main list passes the comment.
        holder.bindReplyButton(null);
        if (position == 0) {
            FanFeedAdapter.bindRow(holder, ((FanFeedComment) parentComment).getUser(), activity.getCommentEditText(), parentComment);
            return;
        }
        // Position 1 is the first reply, hence the minus one.
        FanFeedReply reply = replies.get(position - 1);
        FanFeedAdapter.bindRow(holder, reply.getUser(), activity.getCommentEditText(), reply);
        holder.deleteLayout.setOnClickListener(v -> {
            holder.hideOptions();
            ApiManager.getInstance().getFanFeedService().deleteComment(reply.getPostId(), reply.getReplyId(), new ApiCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Removes the reply by equals from the shared replies list, then redraws every
                    // row because the positions after it all shift.
                    replies.remove(reply);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(Object error) {
                }
            });
        });
        holder.blockLayout.setOnClickListener(v -> {
            Context context = holder.context;
            String spam = context.getString(R.string.feed_block_spam);
            String abusive = context.getString(R.string.feed_block_abusive);
            // Confirm blocks with the abusive reason and cancel with the spam reason, the same
            // mapping SpamBlockCallback uses.
            AppHelper.showTwoChoiceDialog(context, context.getString(R.string.feed_block_message),
                    context.getString(R.string.feed_block_description), spam, abusive, new ConfirmCallback2() {
                        @Override
                        public void onConfirm() {
                            block(holder, reply, abusive);
                        }

                        @Override
                        public void onCancel() {
                            block(holder, reply, spam);
                        }
                    }).show();
        });
    }

    public void block(FanFeedCommentHolder holder, FanFeedReply reply, String reason) {
        holder.hideOptions();
        // The progress stays visible until the block call answers either way; success redraws
        // every row, but the reply itself stays in the list.
        FanFeedCommentHolder.setProgressVisible(holder, true);
        FanFeedUtils.blockUser(reply.getUser().getMemberAppProfileId(), reason, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                FanFeedCommentHolder.setProgressVisible(holder, false);
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object error) {
                FanFeedCommentHolder.setProgressVisible(holder, false);
            }
        });
    }
}
