/*
 * Builds the flat row list of a comment screen from superstars and comments, and binds each row to
 * a FanFeedCommentHolder. setItems rebuilds items, a mixed list of FanStar and FanFeedComment
 * objects, and onBindViewHolder tells them apart with instanceof. removeComment is the single-row
 * path used after a delete. bindRow is static and shared with FanFeedReplyAdapter, so plain rows
 * are drawn the same way in both lists. The activity supplies the comment EditText that rows read
 * from.
 */
package app.client.core.ui.fanfeed.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.fab.FanFeedUtils;
import app.main.core.ui.model.FanStar;

import com.bumptech.glide.Glide;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.mainView.viewHolder.FanFeedCommentHolder;

import quarador.android.a049jalvarez.R;

/**
 * The comments of one fan post: the superstars' comments first (FanStar rows, by rank), then the
 * other comments.
 */
public class FanFeedAdapter extends RecyclerView.Adapter<FanFeedCommentHolder> {

    /**
     * Told when a row opens another screen, so the list reloads on return.
     */
    public interface FeedListener {
        void setShouldRefresh(boolean shouldRefresh);
    }

    public final FanFeedCommentActivity activity;
    public final FeedListener feedListener;
    /**
     * Mixed list: FanStar rows first, in rank order, then FanFeedComment rows; each position maps
     * to one entry.
     */
    public final List<Object> items = new ArrayList<>();
    public FanFeedCommentHolder openedHolder;

    public FanFeedAdapter(FanFeedCommentActivity activity) {
        this.activity = activity;
        // The activity must implement FeedListener for this assignment to compile, so the listener
        // is always the same object as activity.
        this.feedListener = activity;
    }

    /**
     * Superstars whose last comment is among the comments get a ranked row of their own.
     */
    public void setItems(List<FanStar> stars, List<FanFeedComment> comments) {
        items.clear();
        // Matched comments are taken out of this copy while the original list is scanned; comments
        // must not be null here.
        List<FanFeedComment> rest = new ArrayList<>(comments);
        if (stars != null) {
            // Sorts the caller's list in place; ranks then follow this order.
            FanFeedUtils.sortSuperstars(stars, false, false);
            for (int i = 0; i < stars.size(); i++) {
                FanStar star = stars.get(i);
                // Every star gets a 1-based rank whether it is shown or not, so ranks can skip:
                // with stars A, B and C, where only A and C have their last comment loaded, the
                // rows are ranked 1 and 3.
                star.rank = i + 1;
                for (FanFeedComment comment : comments) {
                    if (comment.getCommentId() == star.lastCommentId) {
                        star.lastComment = comment;
                        // Taking it out of rest keeps the comment from showing twice, once in the
                        // star row and again as a plain row.
                        rest.remove(comment);
                        items.add(star);
                        break;
                    }
                }
            }
        }
        // Unmatched comments keep their original order after all star rows.
        items.addAll(rest);
        notifyDataSetChanged();
    }

    /**
     * Drops a deleted comment, or the superstar row that shows it.
     */
    public void removeComment(FanFeedComment comment) {
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // Compares by reference, so the caller must pass the same object that setItems
            // received; a star row matches through its lastComment.
            if (item == comment || item instanceof FanStar && ((FanStar) item).lastComment == comment) {
                items.remove(i);
                // Only the first match is removed, and only that row is animated out instead of
                // the whole list being redrawn.
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FanFeedCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FanFeedCommentHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.fanfeed_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FanFeedCommentHolder holder, int position) {
        Object item = items.get(position);
        FanFeedComment comment;
        if (item instanceof FanStar) {
            // A star row acts on the star's last comment, so the reply and click bindings below
            // target that comment.
            comment = ((FanStar) item).lastComment;
            holder.setSuperCommentView((FanStar) item, activity);
        } else {
            comment = (FanFeedComment) item;
            bindRow(holder, comment.getUser(), activity.getCommentEditText(), comment);
        }
        holder.bindReplyButton(comment);
        holder.bindClickListeners(this, comment);
    }

    /**
     * A plain comment or reply row: the author's avatar and badge, no rank and no star count.
     */
    public static void bindRow(FanFeedCommentHolder holder, FanFeedUser user, EditText editText, Object commentOrReply) {
        long userId = user.getMemberAppProfileId();
        Glide.with(holder.context).load(FanFeedUtils.getAvatarUrlForUser(false, userId, user.getUserIcon()))
                .placeholder(R.drawable.default_avatar).into(holder.iconImageView);
        holder.setSubIconVisible(FanFeedUtils.isPostLocked(user.getIsSuperfan(), userId));
        // Holders are recycled, so a holder that last showed a star row would keep its rank and
        // superstar views; hiding them here resets it.
        holder.rankTextView.setVisibility(View.GONE);
        holder.superstarLayout.setVisibility(View.GONE);
        holder.timeTextView.setVisibility(View.VISIBLE);
        holder.bindComment(userId, FanFeedUtils.getSelfDisplayName(false, userId, user.getDisplayName()), editText, commentOrReply);
    }
}
