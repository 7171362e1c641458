/*
 * Shows one feed post as a guided tutorial screen. The screen starts in a welcome state with a
 * bouncing tap hint; tapping the post switches it to a comment state, where the user can type and
 * send a comment. A star-boost popup can also be opened from it. The post is read from the shared
 * data manager in onCreate, fetched in onResume if that cache has none, and then bound to the
 * views by initData. The fields post, state, loadingDialog and boostPopup are shared by the
 * lifecycle methods, the click handlers and the listener callbacks. Every view field is used only
 * after ButterKnife.bind(this) in onCreate.
 */
package mobi.quarador.music.standard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import app.analytics.AnalyticsEvent;
import app.analytics.Analytics;
import app.api.ApiCallback;
import app.api.ApiManager;
import app.music.core.task.CommentSendTask;
import app.music.core.task.CommentType;
import lib.app.music.ui.BaseActivity;
import app.music.core.ui.CommentPostCallback;
import app.music.core.ui.CommentTextWatcher;
import app.music.core.ui.PostStatusCallback;
import app.music.core.ui.TapHintAnimationListener;
import app.artist.image.ArtistImageLoader;
import app.callbacks.ActionCallback;
import app.callbacks.AppHelper;
import app.music.core.ui.event.LoginEvent;
import lib.app.music.ui.media.MediaPlayerHolder;
import app.main.core.ui.model.FanStar;
import fan.platform.android.app.model.FeedBean;
import app.main.core.ui.model.PostInfo;
import app.fab.AppUtils;
import app.fab.BoostManager;
import app.fab.FanFeedUtils;
import app.fab.ScreenSize;
import app.fab.ConfirmCallback2;
import app.fab.UserPrefs;
import app.music.core.ui.widget.boost.BoostAction;
import app.music.core.ui.widget.boost.BoostListener;
import app.music.core.ui.widget.text.TextFormatter;
import app.config.ConfigManager;

import quarador.android.a049jalvarez.R;

import io.swagger.client.feed.model.FeedComment;
import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedMultimedia;
import io.swagger.client.feed.model.FeedPost;
import io.swagger.client.feed.model.FeedStarUser;
import io.swagger.client.member.model.MembershipUserPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

/**
 * Handles clicks on the post's parts through onClick. The static methods near the top let outside
 * listener objects drive this activity's private flows without holding their own state.
 */
public class TutorialActivity extends BaseActivity implements View.OnClickListener {
    public ImageView articonButton;
    public ConstraintLayout commentLayout;
    /**
     * Null until the cached post or the fetched post arrives, and replaced whenever setPost
     * receives a post with the same id. onClick and showBoostMenu return early while it is null,
     * and initData and the static helpers dereference it without checking.
     */
    public FeedBean post;
    public EditText editText;
    /**
     * Read once from the launching intent and consumed by the first window-focus gain, so the
     * explanation popup appears at most once per activity instance.
     */
    public boolean showSuperstarExplain;
    /**
     * At most one dialog exists at a time. showLoadingDialog creates it and clears it, and
     * onDestroy also clears it.
     */
    public ProgressDialog loadingDialog;
    /**
     * Taken from the "postId" extra, or from "notzzId" when that is below 1. A value still below 1
     * ends the activity in onCreate.
     */
    public long postId;
    /**
     * Filled lazily by getMySuperstar from the application cache or created there. Once set, it is
     * reused for the life of the activity.
     */
    public FanStar mySuperstar;
    public ProgressBar imageProgressBar;
    public ImageView ivArtistAvatar;
    public ImageView ivArtistBadge;
    public ImageView ivFanAvatar1;
    public ImageView ivFanAvatar2;
    public ImageView ivFanAvatar3;
    public ImageView ivFanBadge1;
    public ImageView ivFanBadge2;
    public ImageView ivFanBadge3;
    public ImageView ivFanFeedBadge;
    public ImageView ivImageShiningStar;
    public ImageView ivMyAvatar;
    public ImageView ivMyBadge;
    public ImageView ivSeeStarBoard;
    public ImageView ivShare;
    public ImageView ivStar;
    public ImageView ivSticker1;
    public ImageView ivSticker2;
    public ImageView ivSticker3;
    public long spareId;
    public ActionCallback pendingPrompt;
    /**
     * Kept between calls so that showBoostMenu reuses a popup that is still showing instead of
     * stacking a new one. onDestroy dismisses it.
     */
    public PopupWindow boostPopup;
    public View lockLayout;
    public SimpleDraweeView mainImage;
    public RelativeLayout mainImageLayout;
    public ImageView sendButton;
    public TextView tvArticle;
    public TextView tvAuthorName;
    public TextView tvComment1;
    public TextView tvComment2;
    public TextView tvComment3;
    public TextView tvCommentCount;
    public TextView tvFanStar1;
    public TextView tvFanStar2;
    public TextView tvFanStar3;
    public TextView tvMyStar;
    public TextView tvPostTime;
    public TextView tvStarCount;
    public TextView tvTapHere;
    public TextView tvWelcome;
    public TextView tvWelcomeTitle;
    public View vFan1;
    public View vFan2;
    public View vFan3;
    public View vMyLayout;
    public AspectRatioFrameLayout videoLayout;
    public ProgressBar videoProgressBar;
    public ImageView videoShiningImage;
    public SimpleDraweeView videoThumbnail;
    /**
     * Used only in onCreate to give the image container and the image the same square size.
     */
    public ScreenSize imageSizeHelper = SysApplication.instance.getScreenSize();
    /**
     * Starts at WELCOME and moves to COMMENT on the first tap on the post; nothing in this class
     * moves it back. The back button and the page-view event both depend on it.
     */
    public TutorialState state = TutorialState.WELCOME;
    /**
     * Read once when the activity is constructed. bindCommentSlot checks comment authors against
     * it, so a comment from an id in this set is masked instead of shown.
     */
    public Set<Long> blockedUserIds = SysApplication.instance.getNotificationManager().getBlockedUserIds();

    /**
     * The two phases of the tutorial: the welcome screen with the tap hint, and the comment entry.
     */
    public enum TutorialState {
        WELCOME,
        COMMENT
    }

    // Entry points used by the screen's listener classes.
    public static void runTapHintAnimation(TutorialActivity activity) {
        activity.startTapHintAnimation();
    }

    public static void markTutorialDone(TutorialActivity activity) {
        activity.saveTutorialProgress();
    }

    public static void openBoostMenu(TutorialActivity activity) {
        activity.showBoostMenu();
    }

    public static void showLoading(TutorialActivity activity, boolean isShow) {
        activity.showLoadingDialog(isShow);
    }

    public static void refreshStars(TutorialActivity activity) {
        // Needs a non-null post. The user's own count falls back to 0 when the post has no getMe
        // data, and the fan list is passed as is, so an empty list hides all three slots just as
        // null does in showFanStars.
        activity.tvStarCount.setText(String.valueOf(activity.post.getSuperstarCount()));
        activity.showFanStars(activity.post.getSuperstars());
        activity.showMyStarCount(activity.post.getMe() != null ? activity.post.getMe().getBoosted() : 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity);
        setToolbarTitle(R.string.menu_notzz);
        Intent intent = getIntent();
        // Launchers may pass the id under either extra key; the second key is tried only when the
        // first gives a value below 1.
        this.postId = intent.getLongExtra("postId", 0L);
        if (this.postId < 1L) {
            Timber.w("postId: " + this.postId);
            this.postId = intent.getLongExtra("notzzId", 0L);
        }
        if (this.postId < 1L) {
            Timber.w("postId: " + this.postId);
            // Returning right after finish() keeps the code below, including view binding and the
            // EventBus registration, from running for a screen that has no post to show.
            finish();
            return;
        }
        // The observer is tied to this activity's lifecycle. It is registered before the cached
        // post is read, and setPost ignores posts with other ids.
        SysApplication.instance.getDataManager().getPostEvents().observe(this, this::setPost);
        // This may return null. In that case onResume shows the loading dialog and fetches the
        // post from the API.
        this.post = SysApplication.instance.getDataManager().getPost(this.postId);
        this.showSuperstarExplain = intent.getBooleanExtra("isPopupSuperstarExplain", false);
        // Binding must happen before any view field is touched, starting with the send button just
        // below.
        ButterKnife.bind(this);
        if (SysApplication.instance.isRtl()) {
            // In right-to-left layouts the send icon is turned by half a circle, so it points in
            // the reading direction.
            this.sendButton.setRotation(180.0f);
        }
        int minScreenSize = SysApplication.instance.getMinScreenSize();
        // The container and the image get equal width and height from getMinScreenSize, so the
        // image area is square whatever the device orientation.
        this.imageSizeHelper.setSize(this.mainImageLayout, minScreenSize, minScreenSize);
        this.imageSizeHelper.setSize(this.mainImage, minScreenSize, minScreenSize);
        ArtistImageLoader.loadAuthorPortrait(this, this.ivArtistAvatar, this.post);
        // When the config hides star counts, the star markers and the fan star counts are hidden
        // (8 is View.GONE).
        if (ConfigManager.config.getFeed().isStarCountHidden()) {
            findViewById(R.id.star_1).setVisibility(View.GONE);
            findViewById(R.id.star_2).setVisibility(View.GONE);
            findViewById(R.id.star_3).setVisibility(View.GONE);
            this.tvFanStar1.setVisibility(View.GONE);
            this.tvFanStar2.setVisibility(View.GONE);
            this.tvFanStar3.setVisibility(View.GONE);
        }
        // The check keeps this subscriber from being registered twice; the matching unregister is
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Timber.d("[EventBus] register - onViewCreated()");
        }
        // The tutorial hides the post header and the starboard block that the shared layout would
        // otherwise show.
        findViewById(R.id.header_layout).setVisibility(View.GONE);
        findViewById(R.id.starboard).setVisibility(View.GONE);
        // The article is cut to three lines and each top comment to one line, each ending in an
        // ellipsis, so the whole post fits the tutorial layout.
        this.tvArticle.setMaxLines(3);
        this.tvComment1.setMaxLines(1);
        this.tvComment2.setMaxLines(1);
        this.tvComment3.setMaxLines(1);
        this.tvArticle.setEllipsize(TextUtils.TruncateAt.END);
        this.tvComment1.setEllipsize(TextUtils.TruncateAt.END);
        this.tvComment2.setEllipsize(TextUtils.TruncateAt.END);
        this.tvComment3.setEllipsize(TextUtils.TruncateAt.END);
        this.tvWelcomeTitle.setText(getString(R.string.TutorialWelcomeTextArtist,
                ArtistImageLoader.getArtistName(this)));
        // Starts the first up-and-down move of the hint. What happens when the return move ends is
        // decided by TapHintAnimationListener.
        startTapHintAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a cached post the screen waits on the network: the loading dialog stays up until
        // one of the callbacks below hides it.
        if (this.post == null) {
            Timber.w("feedbean == null");
            showLoadingDialog(true);
            ApiManager.getInstance().fetchPost(this.postId, new ApiCallback() {
                @Override
                public void onFailure(Object error) {
                    // A failed fetch, or an unexpected response type, closes the screen after a
                    // toast, because every binding step needs a post.
                    showLoading(TutorialActivity.this, false);
                    AppUtils.makeCustomToastById(TutorialActivity.this, R.string.post_not_exist, 0).show();
                    TutorialActivity.this.finish();
                }

                @Override
                public void onSuccess(Object response) {
                    if (response instanceof FeedGetPostResponse) {
                        FeedPost data = ((FeedGetPostResponse) response).getData();
                        FeedBean feedBean = new FeedBean(data);
                        // The fetched post is stored in the shared data manager before this
                        // activity uses it, so later lookups by this id find it.
                        SysApplication.instance.getDataManager().updatePost(feedBean);
                        TutorialActivity activity = TutorialActivity.this;
                        activity.post = feedBean;
                        activity.showLoadingDialog(false);
                        // initData runs only after post is assigned, because it dereferences post
                        // at once.
                        TutorialActivity.this.initData();
                    } else {
                        onFailure(response);
                    }
                }
            });
        } else {
            // With a post already at hand, the views are rebound from it on every resume.
            initData();
        }
        if (this.state == TutorialState.WELCOME) {
            // The welcome page view is logged on each resume while the tutorial is still in its
            // first state.
            SysApplication.instance.getAnalyticsTracker().logEvent("TutorialWelcomePV");
        }
    }

    @Override
    public void onPause() {
        // The shared media player is released whenever this screen leaves the foreground.
        MediaPlayerHolder player = MediaPlayerHolder.getInstance();
        if (player != null) {
            player.release();
        }
        if (this.post != null) {
            // Writes the post back to the shared data manager, including any star count that
            // getMySuperstar or showBoostMenu changed on it.
            SysApplication.instance.getDataManager().updatePost(this.post);
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && this.showSuperstarExplain) {
            // The flag is cleared before the popup opens, so later focus changes do not show the
            // explanation again. The popup's button opens the boost menu.
            this.showSuperstarExplain = false;
            SysApplication.instance.setFirstLike(false);
            FanFeedUtils.showBoostExplainPopup(this, view -> showBoostMenu());
        }
    }

    @Override
    public void onDestroy() {
        PopupWindow popupWindow = this.boostPopup;
        // The popup and the dialog are dismissed here so they do not outlive the activity's
        // window.
        if (popupWindow != null) {
            popupWindow.dismiss();
            this.boostPopup = null;
        }
        ProgressDialog progressDialog = this.loadingDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
            this.loadingDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Timber.d("[EventBus] unregister - onDestroyView()");
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        Timber.d("onAfterLoginEvent");
        int ordinal = event.type.ordinal();
        // Branches on the ordinal of event.type, so the outcome depends on the declaration order
        // of that enum. Ordinal 18 re-fetches the current post into PostStatusCallback (only when
        // a post is loaded), ordinal 19 clears pendingPrompt, and every other ordinal is ignored.
        if (ordinal != 18) {
            if (ordinal == 19) {
                this.pendingPrompt = null;
            }
        } else if (this.post != null) {
            SysApplication.instance.sendNotifyEnableBroadcast(true);
            ApiManager.getInstance().fetchPost(this.post.getPostId().longValue(), new PostStatusCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is never called, so in the WELCOME state the back button does
        // nothing. In the COMMENT state it asks for confirmation: confirming records the tutorial
        // as done and closes the screen, and cancelling keeps it open.
        if (this.state == TutorialState.COMMENT) {
            AppHelper.showTwoChoiceDialog(this, "", getString(R.string.TutorialExitText),
                    getString(R.string.cancel).toUpperCase(), getString(R.string.yes).toUpperCase(),
                    getResources().getColor(R.color.tutorial_main_color), new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    markTutorialDone(TutorialActivity.this);
                    TutorialActivity.this.finish();
                }

                @Override
                public void onCancel() {}
            }).show();
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a post is loaded, because the send path reads its id.
        if (this.post == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.caption:
            case R.id.notzz_comment_layout:
            case R.id.notzz_edit_comment_layout:
            case R.id.notzz_image_layout:
            case R.id.video_layout:
                // Any of these five parts of the post switches the screen to comment entry: the
                // texts change, the hint is hidden and the comment box is shown.
                this.state = TutorialState.COMMENT;
                this.tvWelcomeTitle.setText(R.string.TutorialCommentTitle);
                this.tvWelcome.setText(R.string.TutorialCommentText);
                this.tvTapHere.setVisibility(View.GONE);
                this.commentLayout.setVisibility(View.VISIBLE);
                this.editText.setTypeface(SysApplication.font, 0);
                this.editText.addTextChangedListener(new CommentTextWatcher(this));
                this.sendButton.setOnClickListener(sendView -> {
                    // The message is trimmed first, so input made only of whitespace sends nothing
                    // and keeps the box unchanged.
                    String message = this.editText.getText().toString().trim();
                    if (!TextUtils.isEmpty(message)) {
                        View currentFocus = getCurrentFocus();
                        // The keyboard is hidden through the focused view's window token; with no
                        // focused view this step is skipped.
                        if (currentFocus != null) {
                            Object inputService = getSystemService("input_method");
                            if (inputService instanceof InputMethodManager) {
                                ((InputMethodManager) inputService)
                                        .hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                            }
                        }
                        // Collapse runs of blank lines to at most one
                        while (message.contains("\n\n\n")) {
                            // Example: "a" followed by four newlines and "b" becomes "a" plus
                            // three newlines plus "b" after one pass, and "a" plus two newlines
                            // plus "b" after the next pass, when the loop stops.
                            message = message.replace("\n\n\n", "\n\n");
                        }
                        // The server-format text is what the task sends, while the plain message
                        // is also handed to the task and to CommentPostCallback.
                        String formattedMessage = TextFormatter.getInstance().toServerFormat(message).toString();
                        long commentPostId = this.post.getPostId();
                        CommentType commentType = CommentType.Message;
                        // A comment is sent only when the user is logged in and the post id is
                        // positive. Otherwise nothing is sent, but the analytics event below is
                        // still logged and the box is still cleared.
                        if (UserPrefs.instance.isLoggedIn() && commentPostId > 0L) {
                            showLoadingDialog(true);
                            new CommentSendTask(commentPostId, commentType, message, new CommentPostCallback(this, message))
                                    .execute(new String[]{formattedMessage});
                        }
                        Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                        AnalyticsEvent properties = new AnalyticsEvent();
                        properties.setPostId(this.post.getPostId().longValue());
                        // getTextInfo is read from the shared formatter before reset() is called
                        // on it further down.
                        properties.setTextInfo(TextFormatter.getInstance().getTextInfo());
                        tracker.logEvent("TutorialCommentInputSendTap", properties);
                        this.editText.setText("");
                        TextFormatter.getInstance().reset();
                    }
                });
                if (!UserPrefs.instance.isArtist()) {
                    // Only non-artist users get the 500-character cap; this code sets no filter
                    // for artists.
                    InputFilter[] filters = {new InputFilter.LengthFilter(500)};
                    this.editText.setFilters(filters);
                }
                // The box takes focus before the keyboard is toggled, so the keyboard opens for
                // it.
                this.editText.requestFocus();
                Object inputService = this.editText.getContext().getSystemService("input_method");
                if (inputService instanceof InputMethodManager) {
                    ((InputMethodManager) inputService).toggleSoftInput(0, 2);
                }
                // Hooks the shared TextFormatter to this box, so the formatting state that the
                // send handler reads and resets belongs to it.
                TextFormatter.getInstance().attachCommentBox(this, this.editText, null, 0, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Needs a non-null post. Binds the media area, the fan rows, the user's own row, the author
     * line, the article text, the time label, up to three top comments, and the star, comment and
     * share indicators.
     */
    public final void initData() {
        Timber.d("initData(): " + this.post);
        // Live posts take the same path as video posts: no photo is loaded for them.
        boolean isVideo = this.post.getPostType() == FeedPost.PostTypeEnum.VIDEO
                || this.post.getPostType() == FeedPost.PostTypeEnum.LIVE;
        // The video container is always hidden on this screen. Video and live posts show
        // ArtistImageLoader's default image in the main image view instead.
        this.videoLayout.setVisibility(View.GONE);
        this.ivArtistBadge.setVisibility(this.post.isSuperArticle() ? View.VISIBLE : View.GONE);
        FeedMultimedia multimedia = this.post.getMultimedia();
        String str = "";
        // With no multimedia the photo URL is the empty string, which still goes to Glide.
        String photoUrl = multimedia != null ? this.post.getMultimedia().getMediaPhotoUrl() : "";
        if (!isVideo) {
            // The image progress bar shows while Glide loads and is hidden in onResourceReady.
            // Both callbacks return false, so Glide still sets the result on the image view
            // itself.
            this.imageProgressBar.setVisibility(View.VISIBLE);
            RequestBuilder<Drawable> request = Glide.with(this).load(photoUrl);
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                        boolean isFirstResource) {
                    // A video still being processed keeps its progress bar
                    boolean processingVideo = TutorialActivity.this.post.getPostType() == FeedPost.PostTypeEnum.VIDEO
                            && TutorialActivity.this.post.getPostStatus() == FeedPost.PostStatusEnum.PROCESSING;
                    if (!processingVideo) {
                        TutorialActivity.this.imageProgressBar.setVisibility(View.GONE);
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            };
            request.listener(listener);
            request.into(this.mainImage);
        } else {
            ArtistImageLoader.loadDefaultImage(this, this.mainImage);
        }
        // An empty fan list is passed as null, which hides all three fan slots and the starboard
        // link. getSuperstars must not return null here.
        showFanStars(this.post.getSuperstars().isEmpty() ? null : this.post.getSuperstars());
        // The user's own row uses the post's boosted count, or 0 when the post has no getMe data.
        refreshMyProfile(this.post.getMe() != null ? this.post.getMe().getBoosted() : 0);
        String displayName = ArtistImageLoader.getAuthorDisplayName(this, this.post);
        this.tvAuthorName.setText(displayName);
        // A super article gets the super-article prefix string after the author name; other posts
        // show the name alone.
        String title = this.post.isSuperArticle()
                ? displayName + " " + getString(R.string.FeedSuperArticlePrefix) : displayName;
        // Without a context the message is empty and the macro arguments are null, which is then
        // passed to the formatter.
        String message = this.post.getContext() != null ? this.post.getContext().getMessage() : str;
        Map macroArguments = this.post.getContext() != null ? this.post.getContext().getMacroArguments() : null;
        this.tvArticle.setText(TextFormatter.getInstance().format(title, message, macroArguments, null));
        // A pinned post shows the pinned label in place of a relative time; otherwise the time is
        // measured from now to the post's creation time.
        if (this.post.getPinned()) {
            this.tvPostTime.setText(R.string.PinnedPostTimestamp);
        } else {
            this.tvPostTime.setText(AppHelper.formatTimeAgoStyled(System.currentTimeMillis(),
                    this.post.getCreatedAt().getMillis(), false));
        }
        List<FeedComment> topComments = this.post.getTopComments();
        int engagementCount = this.post.getEngagementCount();
        this.tvCommentCount.setText(String.valueOf(engagementCount));
        // A first comment whose id is 0 is dropped before the slots are filled, the same test that
        // isPlaceholderComment applies.
        if (topComments != null && topComments.size() > 0 && topComments.get(0).getCommentId().longValue() == 0L) {
            topComments.remove(0);
        }
        int size = topComments != null ? topComments.size() : 0;
        // Slots are filled from the end of the list. Example: with five comments, slot 1 gets
        // index 4, slot 2 index 3 and slot 3 index 2, and the first two are not shown. With one
        // comment, slot 1 gets index 0 and the other two slots are hidden.
        bindCommentSlot(this.tvComment1, this.ivSticker1, size > 0 ? topComments.get(size - 1) : null);
        bindCommentSlot(this.tvComment2, this.ivSticker2, size > 1 ? topComments.get(size - 2) : null);
        bindCommentSlot(this.tvComment3, this.ivSticker3, size > 2 ? topComments.get(size - 3) : null);
        this.tvStarCount.setText(String.valueOf(this.post.getSuperstarCount()));
        // The share icon is shown only when the post has a non-empty shared URL.
        this.ivShare.setVisibility(TextUtils.isEmpty(this.post.getSharedUrl()) ? View.GONE : View.VISIBLE);
    }

    public final void setPost(FeedBean feedBean) {
        // Only a post with this screen's id replaces the current one. A null event writes the
        // current post back to the data manager, and a post with another id is ignored.
        if (feedBean != null && feedBean.getPostId().equals(this.postId)) {
            this.post = feedBean;
        } else if (feedBean == null) {
            SysApplication.instance.getDataManager().updatePost(this.post);
        }
    }

    /**
     * Only the first three fans are shown. The starboard link is visible only when the list has at
     * least one entry, and a null list counts as empty.
     */
    public void showFanStars(List<FanStar> fanStars) {
        int size = fanStars != null ? fanStars.size() : 0;
        this.ivSeeStarBoard.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        bindFanSlot(this.vFan1, this.ivFanAvatar1, this.ivFanBadge1, this.tvFanStar1, size > 0 ? fanStars.get(0) : null);
        bindFanSlot(this.vFan2, this.ivFanAvatar2, this.ivFanBadge2, this.tvFanStar2, size > 1 ? fanStars.get(1) : null);
        bindFanSlot(this.vFan3, this.ivFanAvatar3, this.ivFanBadge3, this.tvFanStar3, size > 2 ? fanStars.get(2) : null);
    }

    public final void bindFanSlot(View view, ImageView avatar, ImageView badge, TextView starText, FanStar fan) {
        // An empty slot is hidden as a whole, so its avatar, badge and count are not touched.
        if (fan == null) {
            view.setVisibility(View.GONE);
            return;
        }
        String avatarUri = fan.getAvatarUrl();
        long userId = fan.userId;
        // The signed-in user's own slot shows the local profile icon
        Glide.with(this).load(userId > 0L && userId == UserPrefs.instance.getUserId() ? UserPrefs.instance.getIcon() : avatarUri)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatar);
        // The fan's star count is formatted by AppHelper.formatCount; the badge shows only when
        // FanFeedUtils.isPostLocked reports true for this fan.
        starText.setText(AppHelper.formatCount(fan.superstarCount));
        badge.setVisibility(FanFeedUtils.isPostLocked(fan.superfan, userId) ? View.VISIBLE : View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    public final void bindCommentSlot(TextView label, ImageView sticker, FeedComment comment) {
        if (comment != null) {
            FeedStarUser author = comment.getAuthor();
            if (author != null) {
                long userId = author.getUserId();
                // A comment by a blocked user shows only the author's name with a fixed marker
                // string; its sticker and text are never shown.
                if (this.blockedUserIds.contains(userId)) {
                    sticker.setVisibility(View.GONE);
                    label.setText(FanFeedUtils.buildStyledText(author.getDisplayName(), "\ud83d\udeab"));
                    label.setVisibility(View.VISIBLE);
                    return;
                }
                Map<String, Object> macroArguments = comment.getContext() != null
                        ? comment.getContext().getMacroArguments() : null;
                String str = "";
                String stickerSource = "";
                if (macroArguments != null) {
                    // Every macro argument value is cast to a Map, so a value of any other type
                    // throws here. When several entries have type STICKER, the last one met in the
                    // map's iteration order wins.
                    for (Map.Entry<String, Object> entry : macroArguments.entrySet()) {
                        Map map = (Map) entry.getValue();
                        if (map != null && String.valueOf(map.get("type")).equals("STICKER")) {
                            stickerSource = String.valueOf(map.get("value"));
                        }
                    }
                }
                // Artist comments take their name from ArtistImageLoader, and all others from the
                // fan display-name helper, which is given the user id.
                String displayName = author.getArtist()
                        ? ArtistImageLoader.getCommentDisplayName(this, comment)
                        : FanFeedUtils.getDisplayNameOrDefault(userId, author.getDisplayName());
                // A valid sticker comment shows the author name with the sticker image and no
                // message text; otherwise the sticker is hidden and the formatted message is
                // shown.
                if (AppHelper.isValidSticker(stickerSource)) {
                    sticker.setVisibility(View.VISIBLE);
                    Glide.with(this).load(AppHelper.resolveImagePath(stickerSource)).into(sticker);
                    label.setText(FanFeedUtils.buildStyledText(displayName, null));
                } else {
                    sticker.setVisibility(View.GONE);
                    String message = comment.getContext() != null ? comment.getContext().getMessage() : str;
                    label.setText(TextFormatter.getInstance().format(displayName, message, macroArguments, null));
                }
                label.setVisibility(View.VISIBLE);
                return;
            }
        }
        // A null comment, or one with no author, hides both the text and the sticker of the slot.
        label.setVisibility(View.GONE);
        sticker.setVisibility(View.GONE);
    }

    public void showMyStarCount(int starCount) {
        // Negative counts are shown as zero. Example: -3 shows "0" with the star icon not
        // selected, and 2 shows "2" with it selected.
        if (starCount < 0) {
            starCount = 0;
        }
        this.tvMyStar.setText(AppHelper.formatCount(starCount));
        this.ivStar.setSelected(starCount > 0);
    }

    public void updateMyStarCount(int starCount) {
        // Same clamping and display as showMyStarCount; refreshMyProfile calls this one, while
        // refreshStars calls showMyStarCount.
        if (starCount < 0) {
            starCount = 0;
        }
        this.tvMyStar.setText(AppHelper.formatCount(starCount));
        this.ivStar.setSelected(starCount > 0);
    }

    /**
     * Looks up the user's star for this post in three steps: the field, then the application cache
     * under the key (0, post id, user id), and finally a new star. A new star is seeded with the
     * post's count and put in that cache under the same key that showBoostMenu reads.
     */
    public FanStar getMySuperstar() {
        Timber.v("getMySuperstar(): " + this.mySuperstar);
        long longValue = this.post.getPostId();
        if (this.mySuperstar == null) {
            this.mySuperstar = SysApplication.instance.getFeedItem(0, longValue, UserPrefs.instance.getUserId());
            Timber.v("getMySuperstar() - cache: " + this.mySuperstar);
        }
        if (this.mySuperstar == null) {
            FanStar fanStar = new FanStar();
            fanStar.postId = longValue;
            fanStar.userId = UserPrefs.instance.getUserId();
            fanStar.superstarCount = this.post.getMe() != null ? this.post.getMe().getBoosted() : 0;
            fanStar.init();
            this.mySuperstar = fanStar;
            Timber.v("getMySuperstar() - create: " + this.mySuperstar);
            SysApplication.instance.putFeedItem(0, longValue, UserPrefs.instance.getUserId(), this.mySuperstar);
        } else {
            int currentCount = this.post.getMe() != null ? this.post.getMe().getBoosted() : 0;
            FanStar fanStar = this.mySuperstar;
            int superstarCount = fanStar.superstarCount;
            // The cached star and the post can disagree, and the larger count wins in both
            // directions. A cache of 5 with a post of 3 sets the post to 5; a cache of 2 with a
            // post of 4 raises the cache to 4. A post without its own count keeps the cache.
            if (superstarCount < currentCount) {
                fanStar.superstarCount = currentCount;
                Timber.v("getMySuperstar() - currentCount: " + currentCount + ", superstarCount: " + superstarCount);
            } else if (superstarCount > currentCount && this.post.getMe() != null) {
                this.post.getMe().setBoosted(superstarCount);
                Timber.v("getMySuperstar() - currentCount: " + currentCount + ", superstarCount: " + superstarCount);
            }
        }
        return this.mySuperstar;
    }

    /**
     * Reloads the user's circular avatar, shows the badge only for subscribed users, and then
     * shows the clamped star count.
     */
    public void refreshMyProfile(int myStarCount) {
        String icon = UserPrefs.instance.getIcon();
        Glide.with(this).load(icon).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(this.ivMyAvatar);
        this.ivMyBadge.setVisibility(UserPrefs.instance.isSubscribed() ? View.VISIBLE : View.GONE);
        updateMyStarCount(myStarCount);
    }

    public final void startTapHintAnimation() {
        // Moves the hint up by 25 units over 300 ms and then back down over 300 ms, for a net move
        // of zero. TapHintAnimationListener handles the end of the return move.
        this.tvTapHere.animate().translationYBy(-25.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                TutorialActivity activity = TutorialActivity.this;
                activity.tvTapHere.animate().translationYBy(25.0f).setDuration(300L)
                        .setListener(new TapHintAnimationListener(activity));
            }
        });
    }

    public final void showBoostMenu() {
        if (this.post == null) {
            return;
        }
        PopupWindow popupWindow = this.boostPopup;
        // A popup that is still showing is reused; a missing or dismissed one is replaced by a new
        // one from FanFeedUtils.
        if (popupWindow == null || !popupWindow.isShowing()) {
            this.boostPopup = FanFeedUtils.showBoostOptionPopup(this);
        }
        int myStarCount = this.post.getMe() != null ? this.post.getMe().getBoosted() : 0;
        // Works out how many stars would lift the user to first place, from the post's first
        // superstar, the user's id and the user's current count.
        int boostTop1Stars = FanFeedUtils.getBoostTop1Stars(FanFeedUtils.getFirstSuperstarOfPost((PostInfo) this.post),
                UserPrefs.instance.getUserId(), myStarCount);
        int balanceTens = FanFeedUtils.getBalanceTens();
        BoostManager boostManager = BoostManager.getInstance();
        long longValue = this.post.getPostId();
        // Uses the same cache key as getMySuperstar, so both methods share one star object per
        // post and user.
        FanStar fanStar = SysApplication.instance.getFeedItem(0, longValue, UserPrefs.instance.getUserId());
        if (fanStar == null) {
            fanStar = new FanStar();
            fanStar.postId = longValue;
            fanStar.userId = UserPrefs.instance.getUserId();
            fanStar.init();
            SysApplication.instance.putFeedItem(0, longValue, UserPrefs.instance.getUserId(), fanStar);
        }
        // The cached count is always overwritten with the post's count here, unlike
        // getMySuperstar, which keeps the larger one. Example: a cache of 5 with a post count of 3
        // becomes 3.
        fanStar.superstarCount = myStarCount;
        // The first-place listener is passed only when at least one star is needed to reach first
        // place, and the balance listener only when the balance is positive; otherwise null is
        // passed for each.
        boostManager.showBoost(this, fanStar, this.boostPopup, boostTop1Stars, boostTop1Stars <= 0 ? null : new BoostListener() {
            @Override
            public void onAction(BoostAction action, HashMap<String, Object> extras) {
                // Branches on the action's ordinal, so it depends on BoostAction's declaration
                // order. Ordinal 0 is ignored, 3 and 7 show the loading dialog, 6 hides it, 8
                // hides it and also reopens the boost menu when the extras contain "isNoCredit",
                // and any other ordinal is ignored.
                int ordinal = action.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 3) {
                        if (ordinal == 6) {
                            showLoading(TutorialActivity.this, false);
                            return;
                        }
                        if (ordinal != 7) {
                            if (ordinal != 8) {
                                return;
                            }
                            if (extras != null && extras.containsKey("isNoCredit")) {
                                openBoostMenu(TutorialActivity.this);
                            }
                            showLoading(TutorialActivity.this, false);
                            return;
                        }
                    }
                    showLoading(TutorialActivity.this, true);
                }
            }

            @Override
            public void onBoosted(int count) {
                // After a boost, the counts and fan rows are refreshed and the menu is rebuilt
                // with the new numbers before the toast and the loading dialog are handled.
                refreshStars(TutorialActivity.this);
                TutorialActivity.this.showBoostMenu();
                AppUtils.makeCustomToastById(TutorialActivity.this, R.string.boost_completed_to_first, 0).show();
                TutorialActivity.this.showLoadingDialog(false);
            }
        }, balanceTens, balanceTens > 0 ? new BoostListener() {
            @Override
            public void onAction(BoostAction action, HashMap<String, Object> extras) {
                // Unlike the first listener, ordinal 7 is ignored here. Ordinal 3 shows the
                // loading dialog, 6 hides it, and 8 reopens the menu when "isNoCredit" is present
                // before hiding it.
                int ordinal = action.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 3) {
                        if (ordinal != 6) {
                            if (ordinal != 8) {
                                return;
                            }
                            if (extras != null && extras.containsKey("isNoCredit")) {
                                openBoostMenu(TutorialActivity.this);
                            }
                        }
                        showLoading(TutorialActivity.this, false);
                    } else {
                        showLoading(TutorialActivity.this, true);
                    }
                }
            }

            @Override
            public void onBoosted(int count) {
                refreshStars(TutorialActivity.this);
                TutorialActivity.this.showBoostMenu();
                AppUtils.makeCustomToastById(TutorialActivity.this, R.string.boost_completed, 0).show();
                TutorialActivity.this.showLoadingDialog(false);
            }
        } : null, new BoostListener() {
            @Override
            public void onAction(BoostAction action, HashMap<String, Object> extras) {
                // Ordinals 0 and 2 are ignored. Ordinals 3 and 7 show the loading dialog, 6 hides
                // it, and 8 reopens the menu when "isNoCredit" is present before hiding it.
                int ordinal = action.ordinal();
                if (ordinal != 0 && ordinal != 2) {
                    if (ordinal != 3) {
                        if (ordinal == 6) {
                            showLoading(TutorialActivity.this, false);
                            return;
                        }
                        if (ordinal != 7) {
                            if (ordinal != 8) {
                                return;
                            }
                            if (extras != null && extras.containsKey("isNoCredit")) {
                                openBoostMenu(TutorialActivity.this);
                            }
                            showLoading(TutorialActivity.this, false);
                            return;
                        }
                    }
                    showLoading(TutorialActivity.this, true);
                }
            }

            @Override
            public void onBoosted(int count) {
                refreshStars(TutorialActivity.this);
                TutorialActivity.this.showBoostMenu();
                // One star gets its own fixed message. Any other count fills the count and the
                // currency name into the add-N template; for example, a count of 10 passes "10" as
                // the first argument.
                if (count == 1) {
                    AppUtils.makeCustomToastById(TutorialActivity.this, R.string.boost_completed_add_one, 0).show();
                    TutorialActivity.this.showLoadingDialog(false);
                } else {
                    Activity activity = TutorialActivity.this;
                    AppUtils.makeCustomToast(activity,
                            String.format(activity.getString(R.string.boost_completed_add_N),
                                    String.valueOf(count),
                                    TutorialActivity.this.getString(R.string.CurrencySuperstar)),
                            0).show();
                    TutorialActivity.this.showLoadingDialog(false);
                }
            }
        });
        // The popup is shown after showBoost has been given it, whether it was reused or newly
        // created.
        View contentView = this.boostPopup.getContentView();
        this.boostPopup.showAtLocation(contentView, 80, 0, 0);
    }

    public final void showLoadingDialog(boolean isShow) {
        // Showing while a dialog already exists does nothing, and hiding clears the field, so the
        // next show builds a fresh dialog. Touches outside the dialog do not cancel it.
        if (isShow) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new ProgressDialog(this);
                this.loadingDialog.setMessage(getString(R.string.list_footer_loading));
                this.loadingDialog.setCanceledOnTouchOutside(false);
                AppHelper.showSafely(this.loadingDialog);
            }
        } else {
            ProgressDialog progressDialog = this.loadingDialog;
            if (progressDialog != null) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        }
    }

    /**
     * Sends one preference, FEED_TUTORIAL_COUNT set to 1, with a null callback, so the result of
     * the request is not observed here. Both the exit confirmation and openCommentScreen call it.
     */
    public final void saveTutorialProgress() {
        List<MembershipUserPreference> preferences = new ArrayList<>();
        MembershipUserPreference membershipUserPreference = new MembershipUserPreference();
        membershipUserPreference.setPreferenceKey("FEED_TUTORIAL_COUNT");
        membershipUserPreference.setPreferenceValue(1);
        preferences.add(membershipUserPreference);
        ApiManager.getInstance().getMembershipService().updatePreferences(preferences, null);
    }

    public final void openCommentScreen(FanStar boostingStar) {
        // Boosts the given star by one. The comment screen opens only after the boost result
        // arrives, and this activity finishes, so only one tutorial screen stays on the back
        // stack.
        BoostManager.getInstance().boostStar(boostingStar, 1, new BoostListener() {
            @Override
            public void onAction(BoostAction action, HashMap<String, Object> extras) {
                int ordinal = action.ordinal();
                // Reduces to ordinal 6 or ordinal 8: ordinal 7 fails both sides, and any ordinal
                // equal to 8 is already not 7. Those two actions lead to the same handoff as a
                // finished boost.
                if (ordinal == 6 || ordinal != 7 && ordinal == 8) {
                    showLoading(TutorialActivity.this, false);
                    TutorialActivity.this.saveTutorialProgress();
                    Intent intent = new Intent(TutorialActivity.this, TutorialCommentActivity.class);
                    intent.putExtra("postId", TutorialActivity.this.postId);
                    // Needs boostingStar.comment to be non-null, since its id is read when either
                    // callback fires.
                    intent.putExtra("commentId", boostingStar.comment.getCommentId());
                    TutorialActivity.this.startActivity(intent);
                    TutorialActivity.this.finish();
                }
            }

            @Override
            public void onBoosted(int count) {
                showLoading(TutorialActivity.this, false);
                TutorialActivity.this.saveTutorialProgress();
                Intent intent = new Intent(TutorialActivity.this, TutorialCommentActivity.class);
                intent.putExtra("postId", TutorialActivity.this.postId);
                intent.putExtra("commentId", boostingStar.comment.getCommentId());
                TutorialActivity.this.startActivity(intent);
                TutorialActivity.this.finish();
            }
        });
    }

    public static boolean containsCommentId(TutorialActivity activity, Long commentId) {
        // A linear scan of the post's top comments. It needs a non-null list and comment ids that
        // are not null, and it compares the Long values with equals, so equal numbers match even
        // when they are different objects.
        for (FeedComment comment : activity.post.getTopComments()) {
            if (comment.getCommentId().equals(commentId)) {
                return true;
            }
        }
        return false;
    }

    public final boolean isPlaceholderComment(FeedComment comment) {
        // True for a comment whose id is 0, the same test initData uses to drop the first top
        // comment.
        return comment.getCommentId().longValue() == 0L;
    }
}
