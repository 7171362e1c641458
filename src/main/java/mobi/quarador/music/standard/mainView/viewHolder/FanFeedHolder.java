/*
 * Binds one fan-feed post to a RecyclerView row and handles the taps, long presses and menu
 * actions on it. bind fills the author header, either the video thumbnail or the main image
 * depending on post.type, the caption with optional translation, up to three comment previews and
 * up to three top fans. Rendered caption text and the expanded or collapsed state are cached on
 * the FanFeedBean, so later binds and the translate toggle reuse them instead of formatting again.
 * onClick resolves the post from the adapter at tap time and routes by view id to the detail
 * screen, the star board, the more menu or a boost popup posted on EventBus. Actions that need a
 * signed-in user either run at once or are queued with adapter.fragment.setPendingAction before
 * AppHelper.checkLogin, and server-side delete and hide remove the post from the adapter when they
 * succeed.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import app.fab.ConfirmCallback2;
import app.fab.TranslationManager;
import app.fab.FanFeedUtils;
import app.fab.AppUtils;
import app.fab.UserPrefs;
import app.fab.extra.ExtraParams;
import app.music.core.ui.widget.text.TextFormatter;
import app.delay.SleepTask;
import app.music.fan.ui.cards.adapter.FeedAdapter;
import app.music.fan.ui.cards.holder.ImageLoadListener;
import app.music.fan.ui.cards.holder.ThumbnailLoadListener;
import app.music.fan.ui.cards.holder.TranslationCallback;
import app.music.fan.ui.cards.holder.BlockReasonCallback;
import app.music.fan.ui.cards.holder.BlockUserCallback;
import app.music.fan.ui.cards.holder.HidePostCallback;
import app.music.fan.ui.video.ViewHolderCallback;
import app.callbacks.AppHelper;
import app.main.core.ui.model.FanFeedBean;
import app.main.core.ui.model.FanStar;
import lib.app.music.ui.event.EventType;
import app.music.fan.ui.event.FeedEvent;
import app.api.ApiCallback;
import app.api.ApiManager;

import quarador.android.a049jalvarez.R;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.analytics.AnalyticsEvent;
import app.analytics.Analytics;

import mobi.quarador.music.standard.application.SysApplication;

import app.config.ConfigManager;
import com.ablanco.zoomy.ZoomListener;
import com.ablanco.zoomy.Zoomy;
import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;
import timber.log.Timber;

/**
 * Implements ViewHolderCallback by handing its video thumbnail, video progress bar and video
 * layout to callers; the static helpers below let callback objects that hold a holder reach its
 * instance methods.
 */
public class FanFeedHolder extends RecyclerView.ViewHolder implements ViewHolderCallback {

    public Context context;
    /**
     * Shadows RecyclerView.ViewHolder.itemView; the constructor assigns the same root view, and
     * bind tags it with this holder.
     */
    public View itemView;

    public FeedAdapter adapter;
    /**
     * Post id of a first tap still waiting out the 250 ms window in onClick; 0 means no first tap
     * is pending.
     */
    public long lastTapPostId;
    /**
     * Blocked user ids taken from the notification manager when the holder is constructed;
     * bindComment checks each comment author's member profile id against this set.
     */
    public Set<Long> memberProfileIds = SysApplication.instance.getNotificationManager().getBlockedUserIds();
    /**
     * Built lazily by showProgress(true) and set back to null by showProgress(false), so a holder
     * has at most one progress dialog at a time.
     */
    public ProgressDialog progressDialog;

    public ImageView ivMoreButton;

    public ImageView ivRepostButton;

    public ImageView ivShare;

    public ImageView ivAuthorAvatar;

    public TextView tvAuthorName;

    public TextView tvId;

    public TextView tvPostTime;

    public ImageView ivSubscribeBadge;

    public TextView tvPostType;

    public TextView tvArticle;

    public TextView tvTranslate;

    public ProgressBar pbTranslate;

    public AspectRatioFrameLayout videoLayout;

    public SimpleDraweeView ivVideoThumbnail;

    public ImageView ivVideoPlay;

    public ProgressBar pbVideo;

    public RelativeLayout vImageGroup;

    public RelativeLayout vVideoGroup;

    public SimpleDraweeView ivMainImage;

    public ProgressBar pbImage;


    /**
     * First of three comment preview slots; setComments fills slot n from list index n - 1, with
     * the text in the TextView and any sticker in the paired ImageView.
     */
    public TextView tvComment1;

    public ImageView ivSticker1;

    public TextView tvComment2;

    public ImageView ivSticker2;

    public TextView tvComment3;

    public ImageView ivSticker3;

    public TextView tvViewComments;

    public TextView tvStarCount;

    public TextView tvCommentCount;


    public ImageView ivStar;
    
    public View vLikeLayout;

    public ImageView ivMyAvatar;

    public ImageView ivMyBadge;

    public TextView tvMyStar;

    public View vMyLayout;

    /**
     * Overlay shown for one second by showShiningStar when a double tap lands on the image or
     * thumbnail; ivVideoShiningStar is used only for taps on video_layout.
     */
    public ImageView ivImageShiningStar;

    public ImageView ivVideoShiningStar;

    /**
     * First of three top-fan slots; setStarBoard binds it from star-board index 0, and a tap on
     * fan_layout_1 reads the same index.
     */
    public View vFan1;

    public ImageView ivFanAvatar1;

    public ImageView ivFanBadge1;

    public TextView tvFanStar1;


    public View vFan2;

    public ImageView ivFanAvatar2;

    public ImageView ivFanBadge2;

    public TextView tvFanStar2;


    public View vFan3;

    public ImageView ivFanAvatar3;

    public ImageView ivFanBadge3;

    public TextView tvFanStar3;

    /**
     * Visible only while the star board passed to setStarBoard is null, meaning the post's
     * superstars have not loaded yet.
     */
    public AVLoadingIndicatorView pbLoadStarBoard;

    public ImageView ivSeeStarBoard;

    /**
     * The adapter is kept for item lookup, post removal and its fragment, which supplies pending
     * login actions and the activity for Zoomy.
     */
    public FanFeedHolder(FeedAdapter adapter, View root) {
        super(root);
        ButterKnife.bind(this, root);
        if (SysApplication.instance.isRtl()) {
            // Mirrors the see-star-board icon when the app runs in a right-to-left layout.
            ivSeeStarBoard.setRotation(180);
        }
        this.adapter = adapter;
        this.itemView = root;

        context = root.getContext();

        UserPrefs userPrefs = UserPrefs.instance;
        // Loads the signed-in user's icon into the "my" avatar right away; bindMyProfile loads it
        // again on every bind.
        Glide.with(context).load(userPrefs.getIcon())
                .placeholder(R.drawable.default_avatar)
                .into(ivMyAvatar);

        // When the config hides star counts, the star icons and counts on all three fan slots are
        // hidden for the life of this holder.
        if (ConfigManager.config.getFeed().isStarCountHidden()) {
            root.findViewById(R.id.star_1).setVisibility(View.GONE);
            root.findViewById(R.id.star_2).setVisibility(View.GONE);
            root.findViewById(R.id.star_3).setVisibility(View.GONE);
            tvFanStar1.setVisibility(View.GONE);
            tvFanStar2.setVisibility(View.GONE);
            tvFanStar3.setVisibility(View.GONE);
        }
    }

    /**
     * Static forwarders so outside callback classes that receive a holder, such as the hide and
     * translation callbacks, can start these actions.
     */
    public static void hidePostFor(FanFeedHolder holder, FanFeedBean post) {
        holder.doBlock(post);
    }

    public static void toggleProgress(FanFeedHolder holder, boolean isShow) {
        holder.showProgress(isShow);
    }

    public static void deletePostFor(FanFeedHolder holder, FanFeedBean post) {
        holder.doDeletePost(post);
    }

    public static void toggleTranslation(FanFeedHolder holder, FanFeedBean post, long postId, FanFeedContent content, String name) {
        holder.switchTranslate(post, postId, content, name);
    }

    /**
     * Shows the progress dialog first, then asks the server to block the post's author with the
     * chosen reason; BlockUserCallback gets the holder and post to handle the reply.
     */
    public static void blockUser(FanFeedHolder holder, FanFeedBean post, String reason) {
        holder.showProgress(true);
        FanFeedUtils.blockUser(post.authorId, reason, new BlockUserCallback(holder, post));
    }

    /**
     * The article is a JSON string whose optional translationToggle (false when absent) says which
     * message is shown. The current state is logged, the flag is flipped and written back, and
     * showMacroMessage renders the other version. For example an article with translationToggle
     * false logs mode "Original", is saved with true, and then shows translatedMessage.
     */
    public final void switchTranslate(FanFeedBean post, long postId, FanFeedContent content, String name) {
        Timber.d("switchTranslate");
        try {
            // A null or non-JSON article throws here; the catch below only logs it, so the caption
            // and the flag stay as they were.
            JSONObject jsonObject = new JSONObject(content.getArticle());
            boolean isTranslation = jsonObject.optBoolean("translationToggle");
            Analytics analytics = SysApplication.instance.getAnalyticsTracker();
            AnalyticsEvent event = new AnalyticsEvent();
            event.setPostId(postId);
            // The mode names the state being left, because isTranslation is read before the flip.
            String type = isTranslation ? "Translation" : "Original";
            event.setMode(type);
            event.setLocale(content.getLocale());
            analytics.logEvent("FanPostTranslateTap", event);

            // Saving the flipped flag into the content lets the next toggle and showMacroMessage
            // both read the new state from the same string.
            jsonObject.put("translationToggle", !isTranslation);
            content.setArticle(jsonObject.toString());
            post.showingTranslation = true;

            // showMacroMessage renders from the flipped flag and sets showingTranslation to match it.
            showMacroMessage(post, content, name);

        } catch (Exception e) {
            Timber.d(e, "switchTranslate - JSONException: ");
        }
    }

    /**
     * Asks the server to delete the post. On success the adapter drops it; on failure a short
     * toast with the feed_block_notify text appears and the row stays.
     */
    public final void doDeletePost(FanFeedBean post) {
        Timber.v("doDeletePost()");
        ApiManager.getInstance().getFanFeedService()
                .deletePost(post.id, new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        adapter.removePost(post);
                    }

                    @Override
                    public void onFailure(Object tag) {
                        AppUtils.makeCustomToastById(context, R.string.feed_block_notify, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * The post is looked up from the adapter position at tap time, so the handler follows whatever
     * the row is bound to now; an item that is not a FanFeedBean is logged and ignored.
     */
    public void onClick(View v) {
        Object item = adapter.getItem(getAdapterPosition());
        if (!(item instanceof FanFeedBean)) {
            Timber.w("onClick item is null !!!");
            return;
        }

        FanFeedBean post = (FanFeedBean) item;
        post.markClicked();
        long postId = post.id;

        switch (v.getId()) {
            // The repost tap is logged before the login check, so it is counted whether or not the
            // user goes on to sign in; checkLogin receives the upload-screen launch with the post
            // id and author as its callback.
            case R.id.artist_repost_image:
                Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.setPostId(postId);
                event.setPostType(post.trackingType());
                analytics.logEvent("FanPostRepostTap", event);

                AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FANFEED, () ->
                        FanFeedUtils.openUploadActivity(context, postId, post.authorId, post.authorName));
                break;

            case R.id.video_thumbnail:
            case R.id.video_layout:
            case R.id.image_group_view:
                // is_video is true only for video_layout; taps on video_thumbnail and
                // image_group_view both use the image shining-star overlay.
                boolean is_video = v.getId() == R.id.video_layout;
                // A matching id means this is the second tap: it resets lastTapPostId to 0, so the
                // pending 250 ms check finds no match and does not open the post, and the star is
                // shown instead. A first tap stores the id; if nothing follows, the check still
                // sees it and opens the post.
                if (lastTapPostId == postId) {
                    lastTapPostId = 0;
                    if (UserPrefs.instance.isLoggedIn()) {
                        showShiningStar(postId, is_video);

                    } else {
                        // Signed out, the star is stored as the fragment's pending action and
                        // checkLogin is called without a callback of its own.
                        adapter.fragment.setPendingAction(() -> showShiningStar(postId, is_video));
                        AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FANFEED, null);
                    }

                } else {
                    lastTapPostId = postId;

                    // A second tap on the same post within 250 ms counts as a double tap
                    new SleepTask(() -> {
                        if (lastTapPostId == postId) {
                            lastTapPostId = 0;
                            AppHelper.openFanFeed(context, post, null);
                        }
                    }).execute(250);

                }
                break;

            case R.id.caption:
                // truncated is a nullable Boolean. Only an explicit false, meaning the full
                // caption is already showing, opens the detail screen; null or true expand the
                // caption in place below.
                if (post.truncated != null && !post.truncated) {
                    ExtraParams captionParams = new ExtraParams();
                    captionParams.put("zoomVideoToSmall", true);
                    AppHelper.openFanFeed(context, post, captionParams);
                    return;
                }

                // Replaces the collapsed text with the cached full text in the language now shown,
                // and records the expanded state so later binds show the full caption.
                tvArticle.setText(post.showingTranslation ? post.translatedText : post.originalText);
                post.truncated = false;
                break;

            case R.id.notzz_comment_layout:
            case R.id.notzz_edit_comment_layout:
            case R.id.tvViewComments:
                // zoomVideoToSmall is passed to the detail screen for caption and comment taps
                // only; plain taps on the media pass no extras.
                ExtraParams commentParams = new ExtraParams();
                commentParams.put("zoomVideoToSmall", true);
                AppHelper.openFanFeed(context, post, commentParams);
                break;
                
            case R.id.see_more_fans_button:
                AppHelper.openStarBoard(context, post);
                break;
                    
            case R.id.more_image:
                if (UserPrefs.instance.isLoggedIn()) {
                    showMoreMenu(post);

                } else {
                    adapter.fragment.setPendingAction(() -> showMoreMenu(post));
                    AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FANFEED, null);
                }
                break;

            case R.id.notzz_like_layout:
            case R.id.notzz_artist_icon:
            case R.id.my_star_layout:
                if (UserPrefs.instance.isLoggedIn()) {
                    // The FeedEvent carries the post id and this holder. When signed out, the
                    // lambda below builds an identical event only when the pending action runs.
                    FeedEvent boostEvent = new FeedEvent(EventType.popupBoostWindow);
                    boostEvent.postId = postId;
                    boostEvent.holder = this;
                    EventBus.getDefault().post(boostEvent);

                } else {
                    adapter.fragment.setPendingAction(() -> {
                        FeedEvent pendingEvent = new FeedEvent(EventType.popupBoostWindow);
                        pendingEvent.postId = postId;
                        pendingEvent.holder = this;
                        EventBus.getDefault().post(pendingEvent);
                    });
                    AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FANFEED, null);
                }
                break;

            case R.id.fan_layout_1:
                // Each fan slot reads the star-board entry at the index setStarBoard bound into
                // it; a slot is visible only if that entry existed at bind time. The fan's id and
                // name go to the detail screen as mention extras.
                FanStar star1 = post.getSuperstars().get(0);
                ExtraParams fanParams1 = new ExtraParams();
                fanParams1.put("mentionUserId", star1.userId);
                fanParams1.put("mentionName", star1.getName());
                AppHelper.openFanFeed(context, post, fanParams1);
                break;

            case R.id.fan_layout_2:
                FanStar star2 = post.getSuperstars().get(1);
                ExtraParams fanParams2 = new ExtraParams();
                fanParams2.put("mentionUserId", star2.userId);
                fanParams2.put("mentionName", star2.getName());
                AppHelper.openFanFeed(context, post, fanParams2);
                break;

            case R.id.fan_layout_3:
                FanStar star3 = post.getSuperstars().get(2);
                ExtraParams fanParams3 = new ExtraParams();
                fanParams3.put("mentionUserId", star3.userId);
                fanParams3.put("mentionName", star3.getName());
                AppHelper.openFanFeed(context, post, fanParams3);
                break;

            case R.id.feed_share_social_image:
                // An empty or null share URL ends the case without sharing.
                String url = post.shareUrl();
                if (TextUtils.isEmpty(url)) {
                    break;
                }

                FanFeedUtils.shareText(context, url);
                break;

            default:
                break;
        }
    }

    /**
     * Long presses are wired per view by setLongClick and by the Zoomy builder, so this callback
     * has nothing to do.
     */
    @Override
    public void onLongClick() {
    }

    /**
     * Each getter returns one of this row's video views for code that works through
     * ViewHolderCallback.
     */
    @Override
    public SimpleDraweeView getVideoThumbnail() {
        return ivVideoThumbnail;
    }

    @Override
    public ProgressBar getVideoProgressBar() {
        return pbVideo;
    }

    @Override
    public AspectRatioFrameLayout getVideoLayout() {
        return videoLayout;
    }


    public void bindMyProfile(int stars) {
        Glide.with(context).asDrawable()
                .load(UserPrefs.instance.getIcon())
                .placeholder(R.drawable.default_avatar)
                .into(ivMyAvatar);

        // The subscriber badge follows the signed-in user's subscription, not the post author's.
        ivMyBadge.setVisibility(UserPrefs.instance.isSubscribed() ? View.VISIBLE : View.GONE);
        setMyStarCount(stars);
    }

    /**
     * Negative counts are clamped to 0 before formatting, and the star icon is selected only for a
     * positive count. For example -3 shows the formatted 0 with the icon unselected, and 12 shows
     * 12 with it selected.
     */
    public final void setMyStarCount(int stars) {
        if (stars < 0) {
            stars = 0;
        }
        tvMyStar.setText(AppHelper.formatCount(stars));
        ivStar.setSelected(stars > 0);
    }

    /**
     * Refreshes only the counters and the star board, leaving media and caption untouched; a null
     * superstars list brings back the loading spinner.
     */
    public void bindStats(FanFeedBean post) {
        tvStarCount.setText(String.valueOf(post.starCount));
        setStarBoard(post.getSuperstars());
        setMyStarCount(post.myStars);
    }

    /**
     * Null and empty lists differ. Null means not loaded yet, so the spinner shows and all three
     * slots hide. An empty list means loaded with no fans, so the spinner and the see-more icon
     * hide. With two entries, slots 1 and 2 show and slot 3 hides.
     */
    public void setStarBoard(List<FanStar> starBoard) {
        int count = starBoard == null ? 0 : starBoard.size();
        pbLoadStarBoard.setVisibility(starBoard == null ? View.VISIBLE : View.GONE);
        ivSeeStarBoard.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        bindFanStar(vFan1, ivFanAvatar1, ivFanBadge1, tvFanStar1, count > 0 ? starBoard.get(0) : null);
        bindFanStar(vFan2, ivFanAvatar2, ivFanBadge2, tvFanStar2, count > 1 ? starBoard.get(1) : null);
        bindFanStar(vFan3, ivFanAvatar3, ivFanBadge3, tvFanStar3, count > 2 ? starBoard.get(2) : null);
    }

    /**
     * Rebinds every part of the row, because a recycled holder still shows the previous post's
     * views until each one is set again.
     */
    public void bind(FanFeedBean post) {
        // A null post returns at once, leaving whatever the row showed before.
        if (post == null) {
            return;
        }

        // When SysApplication reports hasStarted, the post id and type are shown. Tapping the type
        // toasts resLink if it is non-empty.
        if (SysApplication.instance.hasStarted()) {
            tvId.setText(String.valueOf(post.id));
            tvId.setVisibility(View.VISIBLE);

            tvPostType.setText(post.typeDescription());
            tvPostType.setVisibility(View.VISIBLE);

            String feedBody = post.resLink;
            if (!TextUtils.isEmpty(feedBody)) {
                tvPostType.setOnClickListener(v -> AppUtils.makeCustomToast(SysApplication.instance, feedBody, Toast.LENGTH_LONG).show());
            }
        }

        // Tagging the row view with this holder lets code that only has the view get back to the
        // holder.
        itemView.setTag(this);

        // type 1 and 2 use the video group. Every other value goes to the image branch.
        if (post.type == 1 || post.type == 2) {
            vImageGroup.setVisibility(View.GONE);
            vVideoGroup.setVisibility(View.VISIBLE);

            // Both video views get the same long-press delete flow.
            setLongClick(videoLayout, post);
            setLongClick(ivVideoThumbnail, post);

            String videoPath = post.mediaUrl;
            Timber.d("showVideoThumbnail - url: " + videoPath + ", id: " + post.id);
            if (!TextUtils.isEmpty(videoPath)) {
                // The thumbnail height follows the post's photo dimensions; see setThumbnailHeight
                // for the cases.
                setThumbnailHeight(ivVideoThumbnail, post.photoWidth, post.photoHeight);

                // With the static switchVideoPlayOnStart flag set, the video layout is shown
                // without the play icon and Zoomy wraps the layout with the post id; otherwise the
                // play icon shows and Zoomy wraps the thumbnail.
                if (SysApplication.switchVideoPlayOnStart) {
                    ivVideoPlay.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);
                    createZoomBuilder(true, videoLayout, post).register();

                } else {
                    ivVideoPlay.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    createZoomBuilder(false, ivVideoThumbnail, post).register();
                }

                ivVideoThumbnail.setVisibility(View.VISIBLE);
                pbVideo.setVisibility(View.VISIBLE);

                // ThumbnailLoadListener receives this holder, which exposes pbVideo and the
                // thumbnail through the ViewHolderCallback getters.
                ThumbnailLoadListener controllerListener = new ThumbnailLoadListener(this);

                try {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(videoPath))
                            .setProgressiveRenderingEnabled(true)
                            .build();

                    // Unlike the image branch, no old controller is passed, so every bind builds a
                    // fresh controller for the thumbnail.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setControllerListener(controllerListener)
                            .setAutoPlayAnimations(true)
                            .build();

                    ivVideoThumbnail.setController(controller);
                    
                } catch (Exception e) {
                    Timber.d(e, "showVideoThumbnail Exception:");
                }
            }

        } else {
            vVideoGroup.setVisibility(View.GONE);
            ivVideoPlay.setVisibility(View.GONE);

            String imagePath = post.mediaUrl;
            // Only a non-empty URL starting with "http" is loaded; anything else hides the image
            // group.
            if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("http")) {
                // The image group height is set to the app's minimum screen size before loading,
                // whatever the photo's dimensions, unlike the video branch, which uses photoWidth
                // and photoHeight.
                ViewGroup.LayoutParams layoutParams =  vImageGroup.getLayoutParams();
                layoutParams.height = SysApplication.instance.getMinScreenSize();
                vImageGroup.setLayoutParams(layoutParams);

                vImageGroup.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);

                setLongClick(vImageGroup, post);

                ImageLoadListener controllerListener = new ImageLoadListener(this, post);

                try {
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imagePath))
                            .setProgressiveRenderingEnabled(true)
                            .build();

                    // Passing the old controller lets Fresco reuse it on a recycled row, and
                    // tap-to-retry lets the user request the image again after a failed load.
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(request)
                            .setOldController(ivMainImage.getController())
                            .setControllerListener(controllerListener)
                            .setTapToRetryEnabled(true)
                            .setAutoPlayAnimations(true)
                            .build();

                    ivMainImage.setController(controller);
                    
                } catch (ClassCastException e) {
                    Timber.d(e, "setMainImage ClassCastException e = ");
                }

            } else {
                vImageGroup.setVisibility(View.GONE);
            }
        }

        // The board is passed as null until superstarsLoaded is set, which keeps the loading
        // spinner visible.
        setStarBoard(post.superstarsLoaded ? post.getSuperstars() : null);

        // The viewer's own star count for this post comes from post.myStars.
        bindMyProfile(post.myStars);

        Glide.with(context).load(FanFeedUtils.getAvatarUrlForUser(false, post.authorId, post.authorAvatar))
                .placeholder(R.drawable.default_avatar)
                .into(ivAuthorAvatar);

        // The post age is computed against the current clock at bind time and does not update
        // while the row stays on screen.
        tvPostTime.setText(AppHelper.formatTimeAgoStyled(System.currentTimeMillis(), post.createTime, false));
        ivSubscribeBadge.setVisibility(post.superfan ? View.VISIBLE : View.GONE);
        // The translate spinner is reset because a recycled row may still show it from a
        // translation started for an earlier post.
        pbTranslate.setVisibility(View.GONE);

        FanFeedContent content = post.content;
        String name = post.authorName;
        tvAuthorName.setText(name);

        long postId = post.id;
        Timber.v(postId + ", content: " + content);
        // With no content the article becomes the empty string, which sends the check below to the
        // name-only branch.
        String article = content == null ? "" : content.getArticle();

        // An article counts as a caption only if it is non-empty and is neither "[]" nor the
        // one-entry array whose w is empty; otherwise only the author name is shown.
        if (content != null && !TextUtils.isEmpty(article) && !article.equals("[]") && !article.equals("[{\"t\":0,\"w\":\"\"}]")) {

            if (post.truncated != null && post.truncated) {
                tvArticle.setText(post.showingTranslation ? post.translatedCollapsed : post.originalCollapsed);

            } else if (post.originalText != null || post.translatedText != null) {
                tvArticle.setText(post.showingTranslation ? post.translatedText : post.originalText);

            } else {
                // First render for this post: the formatted caption is built here and cached as
                // originalText, so later binds take one of the cached branches above.
                SpannableStringBuilder builder = TextFormatter.getInstance().format(name, article);
                tvArticle.setText(builder);

                // Store a copy
                post.originalText = builder.subSequence(0, builder.length());

                // The formatted caption is passed with the post and a three-line limit; the
                // collapsed texts and truncated flag read above are kept on the post.
                FanFeedUtils.truncateWithViewMore(post, tvArticle, 3, builder);
            }

            SysApplication app = SysApplication.instance;
            // Translation is offered only when TranslationManager accepts this author, locale and
            // post type, and the article is not that specific one-entry array literal.
            boolean enableTranslation = app.getTranslationManager().shouldTranslate(post.authorId, false, content.getLocale(),
                    TranslationManager.ContentType.FANFEED_POST) && !article.equals("[{\"t\":0,\"w\":\"\u2b50\"}]");

            if (enableTranslation) {
                // The translate link and View Comments share this spot, so View Comments stays
                // hidden while translation is offered, even when the post has comments.
                tvViewComments.setVisibility(View.GONE);
                tvTranslate.setVisibility(View.VISIBLE);

                if (post.showingTranslation)
                    tvTranslate.setText(R.string.OriginalTap);
                else
                    tvTranslate.setText(R.string.TranslationTap);

                tvTranslate.setOnClickListener(view -> {
                    // If a translation is showing or already cached, the switch happens locally
                    // with no request. Otherwise the link is swapped for the spinner and
                    // TranslationManager is asked to translate, with TranslationCallback holding
                    // what it needs to render the result.
                    if (post.showingTranslation || post.translatedText != null) {
                        switchTranslate(post, postId, content, name);

                    } else {
                        tvTranslate.setVisibility(View.GONE);
                        pbTranslate.setVisibility(View.VISIBLE);

                        TranslationManager.translatePost(post.id, new TranslationCallback(this, content, post, postId, name));
                    }
                });
                
            } else {
                tvTranslate.setVisibility(View.GONE);
                tvViewComments.setVisibility(post.comments().size() > 0 ? View.VISIBLE : View.GONE);
            }

        } else {
            // Posts without a usable caption still show the author name through the same styled
            // builder with empty text.
            tvArticle.setText(FanFeedUtils.buildStyledText(name, ""));

            tvTranslate.setVisibility(View.GONE);
            tvViewComments.setVisibility(post.comments().size() > 0 ? View.VISIBLE : View.GONE);
        }

        setComments(post.comments());

        tvStarCount.setText(String.valueOf(post.starCount));
        tvCommentCount.setText(String.valueOf(post.commentCount));
        
        // Only artist status and the share URL decide which of the repost and share buttons
        // appears.
        setShareVisibility(UserPrefs.instance.isArtist(), post.shareUrl());
    }

    /**
     * A leading comment whose id is 0 is removed from the list passed in before the slots are
     * filled. For example ids [0, 51, 52, 53] show 51, 52 and 53, while [0] hides all three slots.
     */
    public void setComments(List<FanFeedComment> comments) {
        if (comments != null && comments.size() > 0 && comments.get(0).getCommentId() == 0) {
            comments.remove(0);
        }

        // A null list counts as zero comments, so all three slots are hidden.
        int count = comments == null ? 0 : comments.size();

        bindComment(tvComment1, ivSticker1, count > 0 ? comments.get(0) : null);
        bindComment(tvComment2, ivSticker2, count > 1 ? comments.get(1) : null);
        bindComment(tvComment3, ivSticker3, count > 2 ? comments.get(2) : null);
    }

    /**
     * A missing comment or author hides both the text and the sticker view for that slot.
     */
    public final void bindComment(TextView textView, ImageView imageView, FanFeedComment comment) {
        if (comment == null) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            return;
        }

        FanFeedUser user = comment.getUser();
        if (user == null) {
            textView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            return;
        }
        
        // Comments from blocked users keep the author name but replace the content with a fixed
        // marker, and no sticker is shown.
        if (memberProfileIds.contains(user.getMemberAppProfileId())) {
            imageView.setVisibility(View.GONE);
            textView.setText(FanFeedUtils.buildStyledText(user.getDisplayName(), "\uD83D\uDEAB"));
            textView.setVisibility(View.VISIBLE);
            return;
        }

        boolean isArtist = user.getIsArtist();
        String name = FanFeedUtils.getSelfDisplayName(isArtist, user.getMemberAppProfileId(), user.getDisplayName());

        FanFeedContent content = comment.getContent();
        int type = content.getType();
        // Content type 0 is a text comment and type 4 a sticker; any other type gets no new text
        // but the row is still made visible below.
        if (type == 0) {
            imageView.setVisibility(View.GONE);
            // Casting null to EditText selects the formatComment overload that takes an EditText.
            textView.setText(TextFormatter.getInstance().formatComment(name, content.getArticle(), (EditText) null));

        } else if (type == 4) {
            textView.setText(FanFeedUtils.buildStyledText(name, null));

            try {
                // The sticker URL is the "photo" field of the metadata JSON, resolved by AppHelper
                // before Glide loads it; a parse failure is only logged.
                JSONObject jsonObject = new JSONObject(content.getMetadata());
                String uri = jsonObject.optString("photo");
                Glide.with(context).load(AppHelper.resolveImagePath(uri))
                        .into(imageView);

                imageView.setVisibility(View.VISIBLE);
                
            } catch (Exception e) {
                Timber.d("setComment - JSONException: " + e);
            }

        }

        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one fan slot, or hides it when the fan is null; setStarBoard calls this once for each
     * of the three slots.
     */
    public final void bindFanStar(View vFan, ImageView ivAvatar, ImageView ivBadge, TextView tvBoost, FanStar fan) {
        if (fan == null) {
            vFan.setVisibility(View.GONE);
            return;
        }

        String avatarUrl = fan.getAvatarUrl();
        long fanId = fan.userId;
        // When the fan is the signed-in user, the locally stored icon is used instead of the
        // board's avatar URL; the fanId > 0 guard keeps a zero or negative id from matching.
        if (fanId > 0 && fanId == UserPrefs.instance.getUserId()) {
            avatarUrl = UserPrefs.instance.getIcon();
        }

        Glide.with(context).load(avatarUrl)
                .placeholder(R.drawable.default_avatar)
                .into(ivAvatar);

        tvBoost.setText(AppHelper.formatCount(fan.superstarCount));
        // The badge's visibility comes from FanFeedUtils.isPostLocked, given the fan's superfan
        // flag and user id.
        ivBadge.setVisibility(FanFeedUtils.isPostLocked(fan.superfan, fan.userId) ?
                View.VISIBLE : View.GONE);

        vFan.setVisibility(View.VISIBLE);
    }
    
    /**
     * Renders either "translatedMessage" or "message" from the article JSON, depending on
     * "translationToggle", with "macroArguments" decoded as a map. The result is cached on the
     * post as translatedText or originalText.
     */
    public final void showMacroMessage(FanFeedBean post, FanFeedContent content, String name) {
        try {
            JSONObject jsonObject = new JSONObject(content.getArticle());
            // macroArguments is stored inside the article as a JSON string and parsed with Gson
            // into a map of names to values for the formatter.
            Map<String, Object> macroArguments = new Gson()
                    .fromJson(jsonObject.optString("macroArguments"),
                            new TypeToken<HashMap<String, Object>>() {}.getType());
            
            boolean isTranslation = jsonObject.optBoolean("translationToggle");
            if (isTranslation) {
                String translatedMUCArticle = jsonObject.optString("translatedMessage");
                SpannableStringBuilder builder = TextFormatter.getInstance().format(name, translatedMUCArticle, macroArguments, null);
                tvArticle.setText(builder);

                // Store a copy
                post.translatedText = builder.subSequence(0, builder.length());

                // Truncation is reapplied only when the caption was never expanded, so a caption
                // the user expanded stays full after switching language.
                if (post.truncated == null || post.truncated) {
                    FanFeedUtils.truncateWithViewMore(post, tvArticle, 3, builder);
                }

                // The flag and the link text are set here, after rendering, so the link always
                // offers the other language.
                post.showingTranslation = true;
                tvTranslate.setText(R.string.OriginalTap);

            } else {
                String MUCArticle = jsonObject.optString("message");
                SpannableStringBuilder builder = TextFormatter.getInstance().format(name, MUCArticle, macroArguments, null);
                tvArticle.setText(builder);

                // Store a copy
                post.originalText = builder.subSequence(0, builder.length());

                if (post.truncated == null || post.truncated) {
                    FanFeedUtils.truncateWithViewMore(post, tvArticle, 3, builder);
                }

                post.showingTranslation = false;
                tvTranslate.setText(R.string.TranslationTap);
            }

        } catch (Exception e) {
            Timber.d(e, "showMacroMessage - JSONException: ");
        }
    }

    /**
     * Artists always get the repost button and never the share button; other users get share only
     * when the post has a non-empty share URL.
     */
    public void setShareVisibility(boolean isArtist, String feedBody) {
        if (isArtist) {
            ivRepostButton.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);

        } else {
            ivRepostButton.setVisibility(View.GONE);
            ivShare.setVisibility(TextUtils.isEmpty(feedBody) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A long press leads to confirmDelete, deferred through the pending action when signed out.
     */
    public final void setLongClick(View v, final FanFeedBean post) {
        v.setOnLongClickListener(view -> {
            if (UserPrefs.instance.isLoggedIn()) {
                confirmDelete(post);

            } else {
                adapter.fragment.setPendingAction(() -> confirmDelete(post));
                AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FANFEED, null);
            }
            // Returning true consumes the long press, so no click fires on release.
            return true;
        });
    }

    /**
     * Returns a Zoomy builder on the fragment's activity that is not yet registered; bind calls
     * register() on it.
     */
    public final Zoomy.Builder createZoomBuilder(boolean is_video, View v, final FanFeedBean post) {
        Zoomy.Builder builder = new Zoomy.Builder(adapter.fragment.getActivity());
                    
        builder.target(v);
        builder.animateZooming(false);
        // Inside the zoom target a single tap opens the detail screen with no extras.
        builder.tapListener(view -> {
            AppHelper.openFanFeed(context, post, null);
        });
        // A double tap always uses the image shining-star overlay, even when the target is the
        // video layout.
        builder.doubleTapListener(view -> {
            showShiningStar(post.id, false);
        });
        // The long press goes straight to confirmDelete, with no login check here, unlike
        // setLongClick.
        builder.longPressListener(view -> confirmDelete(post));
        builder.zoomListener(new ZoomListener() {
            @Override
            public void onViewEndedZooming(View view) {
                Timber.d("View ended zooming");
            }
            
            // Only the start of a pinch is logged to analytics; the end is just traced.
            @Override
            public void onViewStartedZooming(View view) {
                Timber.d("View started zooming");
                Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.setPost(post);
                analytics.logEvent("FanPostPinch", event);
            }

            @Override
            public void a() {

            }

            @Override
            public void b() {

            }
        });
        
        // Only the video target gets the post id.
        if (is_video) {
            builder.postId(post.id);
        }
        
        return builder;
    }

    /**
     * Flashes the overlay for one second and opens the same boost popup event as the star buttons.
     * For example, a double tap on an image shows ivImageShiningStar, hides it 1000 ms later and
     * posts popupBoostWindow with this post's id and holder.
     */
    public final void showShiningStar(final long postId, boolean is_video) {
        View star;
        if (is_video)
            star = ivVideoShiningStar;
        else
            star = ivImageShiningStar;

        star.setVisibility(View.VISIBLE);
        new SleepTask(() -> star.setVisibility(View.GONE)).execute(1000);

        FeedEvent event = new FeedEvent(EventType.popupBoostWindow);
        event.postId = postId;
        event.holder = this;
        EventBus.getDefault().post(event);
    }

    /**
     * Only the height changes. Landscape media, with width greater than height, gets 200 dp;
     * square or portrait media gets the full screen width. For example 1920x1080 gives 200 dp and
     * 1080x1080 gives the screen width.
     */
    public final void setThumbnailHeight(SimpleDraweeView simpleDraweeView, int width, int height) {
        ViewGroup.LayoutParams layoutParams =  simpleDraweeView.getLayoutParams();
        if (width > height) {
            layoutParams.height = SysApplication.instance.dpToPx(200);
            
        } else {
            layoutParams.height = SysApplication.instance.getScreenWidth();
        }
        simpleDraweeView.setLayoutParams(layoutParams);
    }

    public final void doBlock(FanFeedBean post) {
        ApiManager.getInstance().getFanFeedService()
                .hidePost(post.id, new ApiCallback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        // The id is recorded on the application, then the post is removed from
                        // this adapter.
                        SysApplication.instance.addFanFeedHideId(post.id);
                        adapter.removePost(post);
                    }
                    
                    @Override
                    public void onFailure(Object tag) {
                        AppUtils.makeCustomToastById(context, R.string.feed_block_notify, Toast.LENGTH_SHORT).show();
                    }
                });
    }
    
    /**
     * Only artists and the post's own author see the delete dialog; for anyone else the call
     * returns silently. Confirming runs doDeletePost and cancelling does nothing.
     */
    public final void confirmDelete(FanFeedBean result) {
        if (!UserPrefs.instance.isArtist() && result.authorId != UserPrefs.instance.getUserId()) {
            return;
        }
        
        AlertDialog.Builder dialog = AppHelper.showTwoChoiceDialog(context,
                context.getString(R.string.DeletePostDBTitle),
                context.getString(R.string.DeletePostDBBody),
                context.getString(R.string.cancel),
                context.getString(R.string.DeletePostDBDelete),
                new ConfirmCallback2() {
                    @Override
                    public void onConfirm() {
                        doDeletePost(result);
                    }

                    @Override
                    public void onCancel() {
                        // just cancel
                    }
                });

        dialog.show();
    }


    /**
     * Keeps two parallel lists aligned: the label and its string resource id are added at the same
     * index, and the resource id doubles as the action key in showMoreMenu.
     */
    public final void addMenuItem(List<Integer> feedIds, List<String> feedBody, final int strId) {
        if (feedIds != null && feedBody != null) {
            feedBody.add(context.getString(strId));
            feedIds.add(strId);
        }
    }

    /**
     * The menu depends on who is looking. Copy link appears when the post has a share URL. Artists
     * also get share (only with a link), delete and block. The author gets delete. Everyone else
     * gets hide and report. For example a non-artist on their own post with a link sees copy link
     * and delete.
     */
    public final void showMoreMenu(FanFeedBean result) {
        List<Integer> feedIds = new ArrayList<>();
        final List<String> feedBody = new ArrayList<>();

        boolean hasFanFeedLink = !TextUtils.isEmpty(result.shareUrl());
        if (hasFanFeedLink) {
            addMenuItem(feedIds, feedBody, R.string.CopyPostLink);
        }

        if (UserPrefs.instance.isArtist()) {
            if (hasFanFeedLink) {
                addMenuItem(feedIds, feedBody, R.string.PostActionMoreSharePost);
            }
            addMenuItem(feedIds, feedBody, R.string.PostActionMoreDeletePost);
            addMenuItem(feedIds, feedBody, R.string.PostActionMoreBlockThisUser);

        } else if (result.authorId == UserPrefs.instance.getUserId()) {
            addMenuItem(feedIds, feedBody, R.string.PostActionMoreDeletePost);

        } else {
            addMenuItem(feedIds, feedBody, R.string.PostActionMoreHidePost);
            addMenuItem(feedIds, feedBody, R.string.PostActionMoreReportPost);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null).setItems(
                (CharSequence[]) feedBody.toArray(new String[feedBody.size()]),
                (dialog, which) -> {
                    Timber.d("item: " + feedBody.get(which));

                    Analytics analytics;
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setPostId(result.id);
                    event.setPostType(result.trackingType());
                    event.setAuthorId(result.authorId);

                    // which is the tapped row index, mapped back to its action through the
                    // parallel id list.
                    int feedId = feedIds.get(which);
                    switch (feedId) {
                        case R.string.PostActionMoreBlockThisUser:
                            analytics = SysApplication.instance.getAnalyticsTracker();
                            event.setAction("block");
                            analytics.logEvent("FanPostMoreSheetTap", event);

                            String safeForWork = context.getString(R.string.feed_block_spam);
                            String notSafeForWork = context.getString(R.string.feed_block_abusive);
                            // The two reasons are the dialog's two buttons, and
                            // BlockReasonCallback receives both labels to tell which one was
                            // picked.
                            AlertDialog.Builder confirmBuilder = AppHelper.showTwoChoiceDialog(context,
                                    context.getString(R.string.feed_block_message),
                                    context.getString(R.string.feed_block_description),
                                    safeForWork,
                                    notSafeForWork,
                                    new BlockReasonCallback(this, result, safeForWork, notSafeForWork));
                            confirmBuilder.show();

                            break;

                        case R.string.CopyPostLink:
                            analytics = SysApplication.instance.getAnalyticsTracker();
                            event.setAction("copy");
                            analytics.logEvent("FanPostMoreSheetTap", event);

                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Without a clipboard service nothing is copied and no toast appears.
                            if (clipboard != null) {
                                ClipData clip = ClipData.newPlainText("Copy link", result.shareUrl());
                                clipboard.setPrimaryClip(clip);

                                AppUtils.makeCustomToastById(context, R.string.CopyPostLinkToast, Toast.LENGTH_SHORT).show();
                            }
                            break;

                        case R.string.PostActionMoreSharePost:
                            analytics = SysApplication.instance.getAnalyticsTracker();
                            event.setAction("share");
                            analytics.logEvent("FanPostMoreSheetTap", event);

                            FanFeedUtils.shareText(context, result.shareUrl());
                            break;

                        case R.string.PostActionMoreDeletePost:
                            analytics = SysApplication.instance.getAnalyticsTracker();
                            event.setAction("delete");
                            analytics.logEvent("FanPostMoreSheetTap", event);

                            confirmDelete(result);
                            break;

                        case R.string.PostActionMoreHidePost:
                            analytics = SysApplication.instance.getAnalyticsTracker();
                            event.setAction("hide");
                            analytics.logEvent("FanPostMoreSheetTap", event);

                            AlertDialog.Builder hideDialog = AppHelper.showTwoChoiceDialog(context,
                                    context.getString(R.string.HidePostDBTitle),
                                    context.getString(R.string.HidePostDBBody),
                                    context.getString(R.string.cancel),
                                    context.getString(R.string.HidePostDBHide),
                                    new HidePostCallback(this, result));

                            hideDialog.show();
                            break;

                        case R.string.PostActionMoreReportPost:
                            // Report is not logged directly here; the event name and event go to
                            // the reason dialog instead.
                            event.setAction("report");
                            AppHelper.showBlockReasonDialog(context, "FanPostMoreSheetTap", event);
                            break;
                    }
                    // The menu closes after any choice, including one the switch does not handle.
                    dialog.dismiss();
                });

        // The menu can be dismissed by touching outside it and is shown through
        // AppHelper.showSafely.
        AlertDialog more = builder.create();
        more.setCanceledOnTouchOutside(true);
        AppHelper.showSafely(more);
    }

    public final void showProgress(boolean isShow) {
        if (isShow) {
            // A second show request while a dialog exists does nothing, and none is created if the
            // current activity is finishing.
            if (progressDialog == null) {
                Activity activity = SysApplication.instance.getCurrentActivity();
                if (activity.isFinishing()) {
                    return;
                }
                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.OAInitWaitLongerMsg));
                progressDialog.setCanceledOnTouchOutside(false);
                AppHelper.showSafely(progressDialog);
            }
        } else {
            // Dismissing and clearing the field lets the next show request build a new dialog on
            // whichever activity is current then.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
