/*
 * Binds one fan-feed comment or reply row in a RecyclerView, whether the row sits in the feed list
 * adapter or the reply list adapter, and runs the row's actions. bindComment fills in the message,
 * sticker image, artist reply preview and translate control, while bindReplyButton and
 * bindClickListeners wire up navigation, delete and block. A long press goes through onLongClick,
 * which finds the item by adapter position and then either toggles the inline delete/block options
 * or opens a block/report or unblock dialog. Only one holder per adapter keeps its options open,
 * tracked through the adapter's openedHolder. Translation state lives in the content's article
 * JSON under translationToggle and is flipped by switchTranslate; the blocked-user set fetched at
 * construction gates the bind and click paths.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiManager;
import app.artist.image.ArtistImageLoader;
import app.fab.ConfirmCallback2;
import app.fab.FanFeedUtils;
import app.fab.TranslationManager;
import app.fab.UserPrefs;
import app.music.core.ui.widget.text.TextFormatter;
import app.client.core.ui.event.EventMessage;
import lib.app.music.ui.event.EventType;
import app.client.core.ui.fanfeed.adapter.FanFeedAdapter;
import app.client.core.ui.fanfeed.adapter.FanFeedReplyAdapter;
import app.client.core.ui.fanfeed.callback.BlockCallback;
import app.client.core.ui.fanfeed.callback.BlockResultCallback;
import app.client.core.ui.fanfeed.callback.DeleteCallback;
import app.client.core.ui.fanfeed.callback.SpamBlockCallback;
import app.client.core.ui.fanfeed.callback.TranslationCallback;
import app.main.core.ui.model.FanStar;
import app.callbacks.AppHelper;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import quarador.android.a049jalvarez.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedCommentMeta;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedReply;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.analytics.AnalyticsEvent;
import app.analytics.Analytics;

import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.application.SysApplication;

import org.json.JSONObject;

import shared.net.request.RequestHelper;
import app.config.ConfigManager;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;
/**
 * The constructor calls ButterKnife.bind before it touches commentLayout, replyButton and the
 * other view fields, so the view setup there depends on that call coming first.
 */
public class FanFeedCommentHolder extends RecyclerView.ViewHolder {
    
    public Context context;
    public View rootView;
    /**
     * Holds either a FanFeedAdapter or a FanFeedReplyAdapter. With any other adapter type,
     * onLongClick returns false and the reply and sticker taps do not set the refresh flag.
     */
    public RecyclerView.Adapter adapter;

    public View commentLayout;
    public ImageView iconImageView;
    public ImageView articonImageView;
    public TextView debugId;
    public View subIconView;
    public TextView rankTextView;
    public TextView messageTextView;
    public TextView timeTextView;
    public TextView superstarCount;
    public TextView replyButton;
    public TextView replyMoreTextView;
    public View superstarLayout;
    public View deleteLayout;
    public View blockLayout;
    public View replyLayout;
    public TextView replyMessageTextView;
    public ImageView replyArticonImageView;
    public TextView translateTextView;
    public ProgressBar pbTranslate;

    /**
     * Hidden when the holder is created and again at the start of every bindComment, so a recycled
     * row never shows it left over from an earlier item.
     */
    public View superStarOptionLayout;

    /**
     * Fetched once from the notification manager when the holder is created. It is checked against
     * author ids to collapse blocked users' content, to pick the unblock dialog over the
     * block/report one, and to stop row taps from opening a blocked user's thread.
     */
    public Set<Long> blockedUserIds = SysApplication.instance.getNotificationManager().getBlockedUserIds();

    /**
     * Set and cleared only through setProgressVisible. It is null whenever no progress dialog is
     * on screen.
     */
    public ProgressDialog progressDialog;

    public FanFeedCommentHolder(RecyclerView.Adapter adapter, View rootView) {
        super(rootView);
        // Must run before any of the lines below, because they dereference view fields such as
        // commentLayout and replyButton.
        ButterKnife.bind(this, rootView);
        this.context = rootView.getContext();
        this.adapter = adapter;
        this.rootView = rootView;
        // A default tap that just closes the inline options. bindClickListeners replaces this
        // listener for feed rows.
        commentLayout.setOnClickListener(view ->
            hideOptions()
        );

        // The separator prefix changes in RTL mode. bindComment uses the same prefix for the debug
        // id label.
        replyButton.setText((SysApplication.instance.isRtl() ? "\u2067．\u2069" : "．") + context.getString(R.string.reply));
        superStarOptionLayout.setVisibility(View.GONE);
        // When the current app is a featured artist, the boost message uses the "everyone" string.
        // Otherwise it formats the artist name into boost_message.
        String starName = ArtistImageLoader.getArtistName(context);
        ((TextView) rootView.findViewById(R.id.tvBoostOptionMessage)).setText(SysApplication.instance.isFeaturedArtist() ? context.getString(R.string.boost_message_everyone) : String.format(context.getString(R.string.boost_message), starName));

        // Loads the artist image into the reply icon once per holder, not once per bind, because
        // it does not depend on the item.
        ArtistImageLoader.loadImage(context, (ImageView) rootView.findViewById(R.id.comment_reply_icon), true, true);
    }

    /**
     * When showBlock is false the block view becomes INVISIBLE rather than GONE, so it keeps its
     * layout space next to the delete view.
     */
    public final void showOptions(boolean showBlock) {
        deleteLayout.setVisibility(View.VISIBLE);
        blockLayout.setVisibility(showBlock ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Delete becomes GONE while block only becomes INVISIBLE. onLongClick treats the delete view's
     * visibility alone as the sign that options are open.
     */
    public void hideOptions() {
        deleteLayout.setVisibility(View.GONE);
        blockLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true when the long press was handled, including the case where a non-artist author's
     * row is pressed by someone who cannot act on it. A negative position means the holder is not
     * bound to an adapter item right now.
     */
    public boolean onLongClick() {
        int position = getAdapterPosition();
        if (position < 0) return false;

        if (adapter instanceof FanFeedAdapter) {
            FanFeedAdapter feedAdapter = (FanFeedAdapter) this.adapter;
            Object object = feedAdapter.getItem(position);
            FanFeedComment comment;
            // Top-fan rows store their comment in lastComment, so both kinds of feed item end up
            // as a single FanFeedComment.
            if (object instanceof FanStar)
                comment = ((FanStar) object).lastComment;
            else if (object instanceof FanFeedComment)
                comment = (FanFeedComment) object;
            else return false;

            if (comment == null) return false;

            long commentId = comment.getCommentId();
            // Comments with an id of zero or less get no long-press actions. bindReplyButton and
            // bindClickListeners treat a zero id the same way.
            if (commentId <= 0) return false;

            FanFeedUser user = comment.getUser();
            if (user == null) return false;

            long userId = user.getMemberAppProfileId();
            boolean isArtist = UserPrefs.instance.isArtist();
            boolean isSelf = UserPrefs.instance.getUserId() == userId;

            // Your own comments, and every comment when you are the artist, get inline options.
            // Block shows only when an artist presses a non-artist's comment: isArtist true,
            // isSelf false and user not artist gives showOptions(true), while an artist pressing
            // their own comment gets delete only.
            if (isSelf || isArtist) {
                // A second long press on the same open row closes its options instead of reopening
                // them.
                if (deleteLayout.getVisibility() == View.VISIBLE) {
                    hideOptions();
                } else {
                    // Closes whatever row was open before, so that at most one row per adapter
                    // shows options.
                    if (feedAdapter.openedHolder != null) {
                        feedAdapter.openedHolder.hideOptions();
                    }
                    showOptions(isArtist && !isSelf && !user.getIsArtist());
                    feedAdapter.openedHolder = this;
                }
            } else if (!user.getIsArtist()) {
                // Other users see a dialog only for non-artist authors. They are offered unblock
                // if the author is already blocked and block/report otherwise. Artist-authored
                // comments get no dialog.
                long postId = comment.getPostId();
                if (blockedUserIds.contains(userId)) {
                    showUnblockDialog(postId, commentId, userId, "FanCommentThreadSheetTap");
                } else {
                    showMoreOptions(postId, commentId, userId, "FanCommentThreadSheetTap");
                }
            }
        } else if (adapter instanceof FanFeedReplyAdapter) {
            FanFeedReplyAdapter feedAdapter = (FanFeedReplyAdapter) this.adapter;
            Object object;
            // In the reply adapter, position 0 is parentComment and the replies follow one slot
            // later, so position 3 reads replies.get(2). Only a FanFeedReply goes on from here,
            // and any other object returns false.
            if (position == 0)
                object = feedAdapter.parentComment;
            else {
                --position;
                // A null reply list, or an index past its end, returns false and does not throw.
                if (feedAdapter.replies != null && feedAdapter.replies.size() > position) {
                    object = feedAdapter.replies.get(position);
                } else
                    return false;
            }

            if (object instanceof FanFeedReply) {
                FanFeedReply reply = (FanFeedReply) object;
                FanFeedUser user = reply.getUser();

                if (user == null) return false;

                boolean isArtist = UserPrefs.instance.isArtist();
                boolean isSelf = UserPrefs.instance.getUserId() == user.getMemberAppProfileId();

                // Same rules as the comment branch above, applied to the reply's author.
                if (isSelf || isArtist) {
                    if (deleteLayout.getVisibility() == View.VISIBLE)
                        hideOptions();
                    else {
                        if (feedAdapter.openedHolder != null) {
                            feedAdapter.openedHolder.hideOptions();
                        }
                        showOptions(isArtist && !isSelf && !user.getIsArtist());
                        feedAdapter.openedHolder = this;
                    }
                } else if (!user.getIsArtist()) {
                    long userId = user.getMemberAppProfileId();
                    long postId = reply.getPostId();
                    // The reply's comment id is its parent comment's id. It goes into the dialog
                    // analytics next to the post and author ids.
                    long commentId = reply.getCommentId();
                    if (blockedUserIds.contains(userId)) {
                        showUnblockDialog(postId, commentId, userId, "FanReplySheetTap");
                    } else {
                        showMoreOptions(postId, commentId, userId, "FanReplySheetTap");
                    }
                }
            } else return false;
        } else return false;
        return true;
    }

    /**
     * If the user confirms, logs an "unhide" event with the post, comment and author ids, then
     * unblocks the author. Cancel does nothing. The row is not rebound here.
     */
    public final void showUnblockDialog(final long postId, final long commentId, final long userId,
                                   final String eventName) {
        Context context = this.context;
        AppHelper.showTwoChoiceDialog(context, null, context.getString(R.string.UserUnBlockDBText),
                context.getString(R.string.cancel), context.getString(R.string.UserUnBlockText),
                new ConfirmCallback2() {
                    @Override public void onConfirm() {
                        AnalyticsEvent event = new AnalyticsEvent();
                        event.setPostId(postId);
                        event.setCommentId(commentId);
                        event.setAuthorId(userId);
                        Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                        event.setAction("unhide");
                        analytics.logEvent(eventName, event);
                        // Runs after the analytics call, so the event is logged even though the
                        // unblock itself happens afterward.
                        SysApplication.instance.getNotificationManager().unblockUser(userId);
                    }

                    @Override public void onCancel() {
                    }
                }).show();
    }

    /**
     * Both early returns clear the click listeners as well as hiding the views. A recycled row
     * would otherwise keep the previous item's reply action.
     */
    public void bindReplyButton(FanFeedComment comment) {
        if (comment == null || comment.getCommentId() == 0) {
            replyButton.setVisibility(View.GONE);
            replyButton.setOnClickListener(null);
            replyMoreTextView.setVisibility(View.GONE);
            replyMoreTextView.setOnClickListener(null);
            translateTextView.setVisibility(View.GONE);
            return;

        }

        FanFeedUser user = comment.getUser();

        // Comments with no author, or from a blocked author, get no reply entry points and no
        // translate link.
        if (user == null || blockedUserIds.contains(user.getMemberAppProfileId())) {
            replyButton.setVisibility(View.GONE);
            replyButton.setOnClickListener(null);
            replyMoreTextView.setVisibility(View.GONE);
            replyMoreTextView.setOnClickListener(null);
            translateTextView.setVisibility(View.GONE);
            return;
        }

        replyButton.setVisibility(View.VISIBLE);
        // Opens the comment thread and, in the feed adapter only, sets shouldRefresh on the feed
        // listener.
        replyButton.setOnClickListener(view -> {
            AppHelper.openFanFeedComment(context, comment);
            if (adapter instanceof FanFeedAdapter) {
                ((FanFeedAdapter) adapter).feedListener.setShouldRefresh(true);
            }
        });

        FanFeedCommentMeta meta = comment.getMeta();
        // A missing meta counts as zero replies. With 3 replies the "more" label is formatted with
        // the string "3" and gets the same open-thread action as the reply button.
        int replyCount = meta == null ? 0 : meta.getReplyCount();
        if (replyCount > 0) {
            replyMoreTextView.setText(String.format(rootView.getResources().getString(R.string.comment_reply_more), String.valueOf(replyCount)));
            replyMoreTextView.setVisibility(View.VISIBLE);
            replyMoreTextView.setOnClickListener(view -> {
                AppHelper.openFanFeedComment(context, comment);
                if (adapter instanceof FanFeedAdapter) {
                    ((FanFeedAdapter) adapter).feedListener.setShouldRefresh(true);
                }
            });
        } else {
            replyMoreTextView.setVisibility(View.GONE);
            replyMoreTextView.setOnClickListener(null);
        }
    }

    /**
     * Binds a top-fan row: avatar, lock badge, rank, star count and visibility of the reply and
     * time views. It then hands the comment to bindComment along with the activity's comment
     * input.
     */
    public void setSuperCommentView(FanStar fanStar, FanFeedCommentActivity activity) {
        FanFeedComment comment = fanStar.lastComment;
        if (comment == null) {
            //should not be null
            Timber.w("setSuperCommentView: getLastFanFeedComment is null");
            return;
        }

        Timber.v("setSuperCommentView - superStarBean: " + fanStar);
        long commentId = comment.getCommentId();
        // A comment id of 0 hides the reply button and the timestamp.
        if (commentId == 0) {
            replyButton.setVisibility(View.GONE);
            timeTextView.setVisibility(View.GONE);
        } else {
            replyButton.setVisibility(View.VISIBLE);
            timeTextView.setVisibility(View.VISIBLE);
        }

        // A comment without an author shows with the default avatar and no name.
        FanFeedUser user = comment.getUser();
        // With no author, the id falls back to 0 and the avatar and icon lookups get a null icon,
        // so the placeholder avatar can show.
        long userId = user != null ? user.getMemberAppProfileId() : 0;
        Glide.with(context).load(FanFeedUtils.getAvatarUrlForUser(false,
                userId, user != null ? user.getUserIcon() : null)).placeholder(R.drawable.default_avatar).into(iconImageView);
        setSubIconVisible(user != null && FanFeedUtils.isPostLocked(user.getIsSuperfan(), userId));

        int rank = fanStar.rank;
        // A rank of 0 or less hides the label. Rank 2 is formatted into top_fan_rank as "2".
        if (rank > 0) {
            rankTextView.setText(String.format(context.getString(R.string.top_fan_rank),
                    String.valueOf(rank)));
            rankTextView.setVisibility(View.VISIBLE);
        } else {
            rankTextView.setVisibility(View.GONE);
        }

        superstarCount.setText(String.valueOf(fanStar.superstarCount));
        // The star count is shown for the user's own comment, or whenever star counts are not
        // hidden.
        superstarLayout.setVisibility((userId == UserPrefs.instance.getUserId() || !ConfigManager.config.getFeed().isStarCountHidden()) ? View.VISIBLE : View.GONE);

        // The resolved name is passed to bindComment, which puts it in front of the message text.
        String displayName = FanFeedUtils.getSelfDisplayName(false, userId, user != null ? user.getDisplayName() : null);
        bindComment(userId, displayName, activity.getCommentEditText(), comment);
    }

    public final void setSubIconVisible(boolean visible) {
        subIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the sticker loads the resolved image path and attaches the given listener. Hiding it
     * also clears the listener, so a recycled row never keeps an old tap action.
     */
    public final void setArticon(boolean visible, String articonUrl, View.OnClickListener stickerListener) {
        if (visible) {
            Glide.with(context).load(AppHelper.resolveImagePath(articonUrl)).into(articonImageView);

            articonImageView.setVisibility(View.VISIBLE);
            articonImageView.setOnClickListener(stickerListener);
        } else {
            articonImageView.setVisibility(View.GONE);
            articonImageView.setOnClickListener(null);
        }
    }

    /**
     * Called on every bind of a recycled row, so it first resets options, the boost layout and the
     * translate spinner. It then pulls body, time, ids and analytics data from a comment or a
     * reply, and ignores other objects. userId and displayName come from the caller and are not
     * read from the object.
     */
    public final void bindComment(long userId, String displayName, EditText editText, Object object) {
        hideOptions();
        superStarOptionLayout.setVisibility(View.GONE);
        pbTranslate.setVisibility(View.GONE);

        String body;
        long time, commentId;
        FanFeedContent feedContent;
        boolean isArtist;
        View.OnClickListener stickerListener;
        List<FanFeedReply> topReplies;
        AnalyticsEvent event;
        String translateEventName;
        if (object instanceof FanFeedComment) {
            FanFeedComment comment = (FanFeedComment) object;
            feedContent = comment.getContent();
            time = comment.getCreateTime();
            commentId = comment.getCommentId();
            FanFeedUser user = comment.getUser();
            isArtist = user != null && user.getIsArtist();
            final FanFeedComment finalComment = comment;
            // Sticker taps open the thread only for comments with a positive id. For other
            // comments the sticker is not clickable.
            if (commentId > 0)
                stickerListener = view -> {
                    AppHelper.openFanFeedComment(context, finalComment);
                    if (adapter instanceof FanFeedAdapter) {
                        ((FanFeedAdapter) adapter).feedListener.setShouldRefresh(true);
                    }
                };
            else
                stickerListener = null;

            FanFeedCommentMeta meta = comment.getMeta();
            topReplies = meta == null ? null : meta.getTopReplies();

            // The debug id label appears only when hasStarted is true and the comment has a
            // positive id.
            if (SysApplication.instance.hasStarted() && commentId > 0) {
                debugId.setText((SysApplication.instance.isRtl() ? "\u2067．\u2069" : "．") + commentId + "");
                debugId.setVisibility(View.VISIBLE);
            } else
                debugId.setVisibility(View.GONE);

            // The event carries the post and comment ids and is logged later by switchTranslate
            // when the translate toggle is tapped.
            event = new AnalyticsEvent();
            event.setPostId(comment.getPostId());
            event.setMessageId(comment.getCommentId());
            translateEventName = "FanCommentTranslateTap";
        } else if (object instanceof FanFeedReply) {
            // Replies get commentId 0, no sticker listener and no top replies. As a result they
            // never show a reply preview, and switchTranslate re-renders them in place instead of
            // posting a list event.
            FanFeedReply reply = (FanFeedReply) object;
            feedContent = reply.getContent();
            time = reply.getCreateTime();
            FanFeedUser user = reply.getUser();
            isArtist = user != null && user.getIsArtist();

            event = new AnalyticsEvent();
            event.setPostId(reply.getPostId());
            event.setMessageId(reply.getReplyId());
            translateEventName = "FanReplyTranslateTap";
            commentId = 0;
            stickerListener = null;
            topReplies = null;
        } else {
            return;
        }

        // Formats the creation time relative to the current clock.
        timeTextView.setText(AppHelper.formatTimeAgoStyled(System.currentTimeMillis(), time, false));

        // A blocked author's item shows only the name followed by a fixed marker. Sticker, reply
        // preview and translate are all hidden, and the method returns early.
        if (blockedUserIds.contains(userId)) {
            translateTextView.setVisibility(View.GONE);
            messageTextView.setText(FanFeedUtils.buildStyledText(displayName, "\uD83D\uDEAB"));
            setArticon(false, null, null);
            replyLayout.setVisibility(View.GONE);
            return;
        }

        // Content type 4 shows the name with an empty message plus a sticker image taken from the
        // metadata's photo URL. It still shows an artist reply preview, but never a translate
        // link.
        if (feedContent != null && feedContent.getType() == 4) {
            translateTextView.setVisibility(View.GONE);
            messageTextView.setText(FanFeedUtils.buildStyledText(displayName, ""));

            String articonUrl = FanFeedUtils.extractPhotoUrl(feedContent.getMetadata());
            setArticon(true, articonUrl, stickerListener);
            bindReplyPreview(topReplies, editText);
            return;
        }

        // Text content clears any sticker from a previous binding before the reply preview is
        // bound.
        setArticon(false, null, null);
        bindReplyPreview(topReplies, editText);

        body = feedContent == null ? "" : feedContent.getArticle();
        // A missing body, an empty body, or the literal "[]" shows just the name, with no
        // translate link.
        if (feedContent == null || TextUtils.isEmpty(body) || body.equals("[]")) {
            messageTextView.setText(FanFeedUtils.buildStyledText(displayName, ""));
            translateTextView.setVisibility(View.GONE);
            return;
        }

        // Text is shown without a translate link when the translation manager declines this
        // author, artist flag and locale. It is also shown that way when the body equals one fixed
        // literal.
        if (!SysApplication.instance.getTranslationManager().shouldTranslate(userId, isArtist, feedContent.getLocale(), TranslationManager.ContentType.FANFEED_COMMENT) ||
                body.equals("[{\"t\":0,\"w\":\"⭐\"}]")) {
            messageTextView.setText(TextFormatter.getInstance().formatMessage(displayName, body, editText, stickerListener));
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            translateTextView.setVisibility(View.GONE);
            return;
        }

        // A body wrapped in braces is treated as macro JSON. Its translated text is already stored
        // in the article, so the toggle flips locally through switchTranslate with no network
        // request.
        if (body.startsWith("{") && body.endsWith("}")) {
            showMacroMessage(feedContent, displayName, editText, stickerListener);

            translateTextView.setVisibility(View.VISIBLE);
            translateTextView.setOnClickListener(view -> switchTranslate(feedContent, displayName, editText, stickerListener, commentId, translateEventName, event));
        } else {
            // Plain text has no stored translation. Tapping the link fetches it from the server,
            // and TranslationCallback receives everything it needs to re-render this holder.
            messageTextView.setText(TextFormatter.getInstance().formatMessage(displayName, body, editText, stickerListener));
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
            translateTextView.setText(R.string.TranslationTap);
            translateTextView.setVisibility(View.VISIBLE);
            translateTextView.setOnClickListener(view -> {
                // The spinner takes the link's place while the request is in flight. Until the
                // callback changes them, the link stays hidden and the spinner stays showing.
                translateTextView.setVisibility(View.GONE);
                pbTranslate.setVisibility(View.VISIBLE);

                TranslationCallback translationCallback = new TranslationCallback(this,
                        feedContent, displayName, editText, stickerListener, commentId,
                        translateEventName, event);

                if (object instanceof FanFeedComment) {
                    FanFeedComment comment = (FanFeedComment) object;
                    long postIdTranslate = comment.getPostId();
                    long commentIdTranslate = comment.getCommentId();
                    // For example, post 12 and comment 34 give a path ending in
                    // /posts/12/comments/34/translation under the app's forum short name.
                    String translationUrl = AppHelper.getApiBaseUrl() + "/fanfeed/v1/forums/" +
                            SysApplication.shortName + "/posts/" + postIdTranslate +
                            "/comments/" + commentIdTranslate + "/translation";
                    RequestHelper.get(translationUrl, translationCallback);
                } else if (object instanceof FanFeedReply) {
                    FanFeedReply reply = (FanFeedReply) object;
                    long postIdTranslate = reply.getPostId();
                    long commentIdTranslate = reply.getCommentId();
                    long replyIdTranslate = reply.getReplyId();

                    // A reply adds its own id after its parent comment, for example
                    // /comments/34/replies/56/translation.
                    String translationUrl = AppHelper.getApiBaseUrl() + "/fanfeed/v1/forums/" +
                            SysApplication.shortName + "/posts/" + postIdTranslate +
                            "/comments/" + commentIdTranslate + "/replies/" + replyIdTranslate +
                            "/translation";
                    RequestHelper.get(translationUrl, translationCallback);
                } else {
                    translationCallback.onResponse(null);
                }
            });
        }
    }

    /**
     * Walks the top replies from last to first and shows the first artist reply it finds. A
     * sticker reply shows the artist name plus its image, and a text reply shows the formatted
     * text. With no artist reply, or a null list, the preview layout is hidden.
     */
    public final void bindReplyPreview(List<FanFeedReply> topReplies, EditText editText) {
        if (topReplies == null) {
            replyLayout.setVisibility(View.GONE);
            return;
        }

        for (int i = topReplies.size() - 1; i >= 0; i--) {
            FanFeedReply reply = topReplies.get(i);
            FanFeedUser user = reply.getUser();
            if (user.getIsArtist()) {
                FanFeedContent feedContent = reply.getContent();
                if (feedContent.getType() == 4) {
                    replyMessageTextView.setText(FanFeedUtils.buildStyledText(ArtistImageLoader.getArtistName(context), ""));
                    String articonUrl = FanFeedUtils.extractPhotoUrl(feedContent.getMetadata());
                    // An empty sticker URL hides the image but keeps the preview, which then shows
                    // only the artist name.
                    if (!TextUtils.isEmpty(articonUrl)) {
                        Glide.with(context).load(AppHelper.resolveImagePath(articonUrl)).placeholder(R.drawable.default_avatar).into(replyArticonImageView);
                        replyArticonImageView.setVisibility(View.VISIBLE);
                    } else {
                        replyArticonImageView.setVisibility(View.GONE);
                    }
                    replyLayout.setVisibility(View.VISIBLE);
                } else {
                    replyArticonImageView.setVisibility(View.GONE);
                    replyMessageTextView.setText(TextFormatter.getInstance().formatComment(ArtistImageLoader.getArtistName(context),
                            feedContent.getArticle(), editText));
                    replyMessageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                    replyLayout.setVisibility(View.VISIBLE);
                }
                return;
            }
        }

        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Wires the feed row's delete, block and row-tap actions. Comments that are unsent or have no
     * author get no row tap at all. Unlike in onLongClick, a user id of 0 never counts as self
     * here.
     */
    public void bindClickListeners(final FanFeedAdapter feedAdapter, final FanFeedComment comment) {
        if (comment == null || comment.getCommentId() == 0) {
            commentLayout.setOnClickListener(null);
            return;
        }

        final FanFeedUser user = comment.getUser();
        if (user == null) {
            commentLayout.setOnClickListener(null);
            return;
        }

        final long userId = user.getMemberAppProfileId();
        final boolean isArtist = UserPrefs.instance.isArtist();
        final boolean isSelf = userId > 0 && userId == UserPrefs.instance.getUserId();

        if (isSelf || isArtist) {
            // Delete and block are wired only for comments with a positive id. In every other case
            // their listeners are cleared, so a recycled row cannot act on a previous item.
            if (comment.getCommentId() > 0) {
                // Closes the options first, then asks the fan-feed service to delete the comment.
                // The request is sent only when both post id and comment id are positive, and
                // DeleteCallback receives this holder, the adapter and the comment.
                deleteLayout.setOnClickListener(view -> {
                    hideOptions();

                    if (comment != null) {
                        long postId = comment.getPostId();
                        long commentId = comment.getCommentId();
                        if (postId > 0 && commentId > 0) {
                            ApiManager apiManager = ApiManager.getInstance();
                            DeleteCallback deleteCallback = new DeleteCallback(this, feedAdapter,
                                    comment);
                            apiManager.getFanFeedService().deleteComment(postId, commentId, deleteCallback);
                        }
                    }
                });

                blockLayout.setOnClickListener(new BlockClickListener(this, comment, feedAdapter));
            } else {
                deleteLayout.setOnClickListener(null);
                blockLayout.setOnClickListener(null);
            }
        } else {
            deleteLayout.setOnClickListener(null);
            blockLayout.setOnClickListener(null);
        }

        // A row tap always closes options. It opens the thread and sets the refresh flag only when
        // the author is not blocked.
        commentLayout.setOnClickListener(view -> {
            hideOptions();
            if (!blockedUserIds.contains(userId)) {
                AppHelper.openFanFeedComment(context, comment);
                if (feedAdapter != null) {
                    feedAdapter.feedListener.setShouldRefresh(true);
                }
            }
        });
    }

    /**
     * Keeps the two lists index-aligned: the label at index i belongs to resource id i.
     * showMoreOptions relies on this to turn the dialog's selected index back into an action.
     */
    public final void addOption(List<Integer> options, List<String> display, int id) {
        if(options != null && display != null) {
            display.add(context.getString(id));
            options.add(id);
        }
    }

    /**
     * Offers block and report for another user's item. Block logs a "hide" event and then asks for
     * confirmation through BlockCallback. Report sets the action to "report" and passes the event
     * to the reason dialog without logging it here.
     */
    public final void showMoreOptions(final long postId, final long commentId, final long userId,
                                 final String eventName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final List<Integer> options = new ArrayList<>();
        List<String> display = new ArrayList<>();

        addOption(options, display, R.string.UserBlockText);
        addOption(options, display, R.string.Comment_Report_Text);

        // The items are listed in the order they were added, so which 0 means block and which 1
        // means report.
        builder.setTitle(R.string.MoreOption)
                .setItems(display.toArray(new CharSequence[display.size()]),
                    (dialog, which) -> {
                        String tempStr = "item: " + display.get(which);
                        Timber.d(tempStr);
                        AnalyticsEvent event = new AnalyticsEvent();
                        event.setPostId(postId);
                        event.setCommentId(commentId);
                        event.setAuthorId(userId);
                        switch (options.get(which)) {
                            case R.string.UserBlockText:
                                Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                                event.setAction("hide");
                                analytics.logEvent(eventName, event);
                                AppHelper.showTwoChoiceDialog(context,
                                        null,
                                        context.getString(R.string.UserBlockDBText),
                                        context.getString(R.string.cancel),
                                        context.getString(R.string.UserBlockText),
                                        new BlockCallback(this, userId)).show();
                                break;

                            case R.string.Comment_Report_Text:
                                event.setAction("report");
                                AppHelper.showBlockReasonDialog(context, eventName, event);
                                break;

                            default:
                                break;
                        }
                        // The list dialog is closed after either choice, including after a
                        // follow-up dialog has been opened.
                        dialog.dismiss();
                    });

        AlertDialog alert = builder.create();
        // A tap outside the list closes it with no choice made and nothing logged.
        alert.setCanceledOnTouchOutside(true);
        AppHelper.showSafely(alert);
    }

    /**
     * Reads translationToggle from the article JSON, treating a missing flag as false. It logs the
     * mode from before the flip, so a false flag logs "Original" and becomes true. Comments then
     * post notifyItemChanged with their id so the list rebinds them; replies are redrawn directly
     * by showMacroMessage.
     */
    public final void switchTranslate(FanFeedContent content, String displayName,
                                 EditText editText, View.OnClickListener listener, long commentId,
                                 String eventName, AnalyticsEvent event) {
        Timber.d("switchTranslate");

        try {
            JSONObject articleObj = new JSONObject(content.getArticle());
            boolean currentlyTranslated = articleObj.optBoolean("translationToggle");
            Analytics analytics = SysApplication.instance.getAnalyticsTracker();
            event.setMode(currentlyTranslated ? "Translation" : "Original");
            event.setLocale(content.getLocale());
            analytics.logEvent(eventName, event);
            // Writes the flipped flag back into the content object, so the next render of this
            // content, including the rebind triggered below, reads the new state.
            content.setArticle(articleObj.put("translationToggle", !currentlyTranslated).toString());

            if ("FanCommentTranslateTap".equals(eventName)) {
                EventMessage message = new EventMessage(EventType.notifyItemChanged);
                message.itemId = commentId;
                EventBus.getDefault().post(message);
            } else {
                showMacroMessage(content, displayName, editText, listener);
            }
        } catch (Exception e) {
            // Any parse or logging failure is only logged. The flag and the view then stay as they
            // were.
            Timber.d(e, "switchTranslate - JSONException: ");
        }
    }

    // Entry point for callbacks that only hold a reference to the holder.
    public static void switchTranslate(FanFeedCommentHolder holder, FanFeedContent content, String displayName,
                                 EditText editText, View.OnClickListener listener, long commentId,
                                 String eventName, AnalyticsEvent event) {
        holder.switchTranslate(content, displayName, editText, listener, commentId, eventName, event);
    }

    /**
     * Parses the article JSON and reads macroArguments, a JSON string that Gson turns into a map.
     * It formats translatedMessage when translationToggle is true and message otherwise, and sets
     * the link label to match: OriginalTap for translated text, TranslationTap for the original.
     */
    public final void showMacroMessage(FanFeedContent feedContent, String displayName, EditText editText, View.OnClickListener listener) {
        try {
            JSONObject articleObj = new JSONObject(feedContent.getArticle());
            Gson gson = new Gson();
            String jsonStr = articleObj.optString("macroArguments");
            Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
            Map<String, Object> macroArguments = gson.fromJson(jsonStr, type);
            if (articleObj.optBoolean("translationToggle")) {
                messageTextView.setText(TextFormatter.getInstance().formatMacroMessage(displayName,
                                articleObj.optString("translatedMessage"), macroArguments,
                                editText, listener));
                translateTextView.setText(R.string.OriginalTap);
            } else {
                messageTextView.setText(TextFormatter.getInstance().formatMacroMessage(displayName,
                        articleObj.optString("message"), macroArguments,
                        editText, listener));
                translateTextView.setText(R.string.TranslationTap);
            }
        } catch (Exception e) {
            // A malformed article leaves the previous text and label in place.
            Timber.d(e, "showMacroMessage - JSONException: ");
        }
    }

    /**
     * Creates one dialog and reuses it. It uses the current activity rather than the row's
     * context, and shows nothing if that activity is finishing. Hiding dismisses and drops the
     * dialog, also one already closed with the back key, so the next show builds a new one.
     */
    public static void setProgressVisible(FanFeedCommentHolder holder, boolean visible) {
        if (visible) {
            if (holder.progressDialog == null) {
                Activity activity = SysApplication.instance.getCurrentActivity();
                if (activity.isFinishing()) return;
                holder.progressDialog = new ProgressDialog(activity);
                holder.progressDialog.setMessage(activity.getString(R.string.OAInitWaitLongerMsg));
                // A tap outside does not close the dialog; only a later hide call or the back key
                // does.
                holder.progressDialog.setCanceledOnTouchOutside(false);
                AppHelper.showSafely(holder.progressDialog);
            }
        } else if (holder.progressDialog != null) {
            holder.progressDialog.dismiss();
            holder.progressDialog = null;
        }
    }

    /**
     * Handles a tap on the block option for one feed comment. It asks for a reason through a
     * two-choice dialog whose two buttons are the spam and abusive labels. SpamBlockCallback
     * receives both labels along with the listener and the comment.
     */
    public static class BlockClickListener implements View.OnClickListener {
        public final FanFeedCommentHolder holder;
        public final FanFeedComment comment;
        public final FanFeedAdapter adapter;

        public BlockClickListener(FanFeedCommentHolder holder, FanFeedComment comment, FanFeedAdapter adapter) {
            this.holder = holder;
            this.comment = comment;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View view) {
            final FanFeedComment c = comment;
            final String spamOption = holder.context.getString(R.string.feed_block_spam);
            final String abusiveOption = holder.context.getString(R.string.feed_block_abusive);
            AppHelper.showTwoChoiceDialog(holder.context,
                    holder.context.getString(R.string.feed_block_message),
                    holder.context.getString(R.string.feed_block_description), spamOption,
                    abusiveOption, new SpamBlockCallback(this, c, spamOption, abusiveOption)).show();
        }

        /**
         * Closes the inline options, shows the shared progress dialog, then blocks the comment's
         * author with the given reason. BlockResultCallback gets the listener and the comment to
         * finish up once the request returns.
         */
        public static void blockUser(BlockClickListener listener, FanFeedComment comment, String reason) {
            listener.holder.hideOptions();
            setProgressVisible(listener.holder, true);

            long userId = comment.getUser().getMemberAppProfileId();
            FanFeedUtils.blockUser(userId, reason, new BlockResultCallback(listener, comment));
        }
    }
}
