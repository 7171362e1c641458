/*
 * Binds one feed post into a RecyclerView row and routes the row's taps. bindModel fills the row
 * from a FeedBean: the paid/locked badge, a starboard of up to three top fans, author and text,
 * the Go link, comments, a translate or separator button, a video or image media block, and the
 * "more" menu entries kept in actionIds and actionLabels, which the more_image click later reads.
 * onClick finds the item by adapter position, and most taps pass through handleAction.
 * handleAction defers the work until login via adapter.fragment.runAfterLogin, then sends
 * star-locked posts to the unlock flow and subscriber-only posts to the subscribe page. On media,
 * the pendingLikes map and a delayed SleepTask tell single taps (open the post) from double taps
 * (boost the post). The video views that bindModel inflates are exposed through the
 * ViewHolderCallback getters.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import app.fab.AppUtils;
import app.fab.BoostManager;
import app.fab.ConfirmCallback2;
import app.fab.FanFeedUtils;
import app.fab.TranslationManager;
import app.fab.UserPrefs;
import app.fab.extra.ExtraParams;
import app.delay.SleepTask;
import app.artist.image.ArtistImageLoader;
import fan.platform.android.app.cards.CopyTextClickListener;
import app.feed.cards.FeedItemBinder;
import fan.platform.android.app.cards.adapter.FeedAdapter;
import fan.platform.android.app.cards.boost.BoostCallback;
import app.music.fan.ui.video.ViewHolderCallback;
import app.callbacks.ActionCallback;
import app.callbacks.AppHelper;
import fan.platform.android.app.model.FeedBean;
import app.main.core.ui.model.FanStar;
import lib.app.music.ui.event.EventType;
import app.client.core.ui.event.EventMessage;
import app.api.ApiManager;
import fan.platform.android.data.ReadyCallback;

import quarador.android.a049jalvarez.R;

import io.swagger.client.feed.model.FeedMultimediaResolution;
import io.swagger.client.feed.model.FeedPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ext.base.text.util.Strings;
import app.analytics.AnalyticsEvent;
import app.analytics.EventChannel;
import ext.analytics.FeedSource;
import ext.analytics.TrafficSource;
import app.analytics.Analytics;
import com.ablanco.zoomy.ZoomListener;
import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;

import mobi.quarador.music.standard.application.SysApplication;

import remote.feed.posts.Toolkit;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class NotzzListViewHolder extends RecyclerView.ViewHolder implements ViewHolderCallback {
    @BindView(R.id.more_image)
    ImageView more_image; //标记更多图标
    @BindView(R.id.constraint_layout)
    ConstraintLayout constraintLayout; //约束布局
    @BindView(R.id.my_star_layout)
    ConstraintLayout vMyLayout; //我的明星布局
    @BindView(R.id.notzz_artist_icon)
    ImageView ivArtistAvatar; //艺术家头像
    @BindView(R.id.notzz_like_layout)
    LinearLayout vLikeLayout; //点赞布局
    @BindView(R.id.tvId)
    TextView tvId;
    @BindView(R.id.notzz_artist_name_text)
    TextView tvAuthorName; //艺术家名称
    @BindView(R.id.notzz_like_star_image)
    ImageView ivStar; //喜爱图标
    @BindView(R.id.notzz_like_number_text)
    TextView tvStarCount; //喜爱数量字样
    @BindView(R.id.notzz_my_icon)
    ImageView ivMyAvatar; //我的头像
    @BindView(R.id.notzz_like_profile_my_icon)
    ImageView ivMyBadge; //我的Fab徽章图标
    @BindView(R.id.tvGo)
    TextView tvGo; //Go字样
    @BindView(R.id.notzz_like_number_my_text)
    TextView tvMyStar; //我的明星数量字样
    @BindView(R.id.notzz_room_artist_badge)
    ImageView ivArtistBadge; //艺术家徽章图标
    @BindView(R.id.notzz_room_artist_fanfeed_badge)
    ImageView ivFanFeedBadge; //Fan Feed徽章图标
    @BindView(R.id.article_text)
    TextView tvArticle; //文章字样
    @BindView(R.id.starboard)
    LinearLayout starboard; //明星榜
    @BindView(R.id.rl_media_content)
    RelativeLayout rlMediaContent; //媒体信息内容
    @BindView(R.id.translate_textview)
    TextView translateTextView; //转换文字
    @BindView(R.id.pb_translate)
    ProgressBar pbTranslate; //翻译进度条
    @BindView(R.id.notzz_comment_text)
    TextView tvCommentCount; //评论数量
    @BindView(R.id.notzz_comment_layout_linear)
    LinearLayout linearComment; //评论Layout
    @BindView(R.id.notzz_live_video_time)
    TextView tvPostTime; //发帖时间
    @BindView(R.id.feed_share_social_image)
    ImageView ivShare; //分享

    /**
     * These three are set only when bindModel binds a VIDEO or LIVE post. They are null until
     * then, and binding a non-video post leaves them unchanged.
     */
    AspectRatioFrameLayout videoLayout; //视频布局
    SimpleDraweeView videoThumbnail; //视频缩略图
    ProgressBar videoProgressBar; //视频进度条

    @BindView(R.id.notzz_tap_here)
    TextView tvTapHere;

    FeedAdapter adapter; //Feed适配器
    Context context; //上下文

    /**
     * actionIds and actionLabels are parallel lists built by addActionItem. The dialog row at
     * index i runs the action actionIds.get(i), and each id is the string resource id of its own
     * label.
     */
    private List<Integer> actionIds = new ArrayList<>(); //行动Ids
    private List<String> actionLabels = new ArrayList<>(); //行动Labels
    /**
     * Keyed by the post id as a string. A value of true means a first tap is waiting for its
     * delayed SleepTask check. A second tap that finds true is treated as a double tap and resets
     * the value to false.
     */
    private Map<String, Boolean> pendingLikes = new HashMap<>(); //等待区分单击/双击的帖子
    /**
     * Holds the icon URL last passed to Glide in loadMyAvatar, not a user id. bindModel compares
     * it with the stored icon so the avatar reloads only when that URL has changed.
     */
    private String currentUserId = ""; //当前已加载的头像地址

    /**
     * 构造函数
     * @param adapter Feed适配器
     * @param itemView Item视图
     */
    public NotzzListViewHolder(final FeedAdapter adapter, View itemView) {
        super(itemView);
        // Binding must come before loadMyAvatar and the visibility calls below, because it fills
        // ivMyAvatar, ivMyBadge and tvTapHere from itemView.
        ButterKnife.bind(this, itemView);

        this.adapter = adapter;
        context = itemView.getContext();

        loadMyAvatar();
        // The subscriber badge next to the user's own avatar shows only while UserPrefs reports an
        // active subscription. bindModel refreshes this on every bind.
        ivMyBadge.setVisibility(UserPrefs.getInstance().isSubscribed() ? View.VISIBLE : View.GONE);
        // When the application's tap-here flag is set, the hint is shown and handed to the adapter
        // through attachTapHere; otherwise it is hidden.
        if (SysApplication.getInstance().isTapHere()) {
            tvTapHere.setVisibility(View.VISIBLE);
            adapter.attachTapHere(tvTapHere);
        } else {
            tvTapHere.setVisibility(View.GONE);
        }
    }

    /**
     * 在后台线程调用帖子接口
     * @param postId 发帖Id
     */
    private void updateInBackground(final long postId) {
        // Calls Toolkit.deletePost for the given id on an AsyncTask worker thread. Because the
        // ReadyCallback is null, nothing here waits on or reacts to the result, so
        // confirmDeletePost goes on to remove the post locally right away.
        new AsyncTask<Object, Void, Object>() {
            @Override
            protected Object doInBackground(Object... body) {
                Toolkit.deletePost(postId, (ReadyCallback) null);
                return null;
            }
        }.execute();
    }

    /**
     * 视频缩略图
     * @return 视频缩略图
     */
    @Override
    public SimpleDraweeView getVideoThumbnail() {
        // Returns the thumbnail found in the last video bind; it is null if no video post has been
        // bound yet.
        return videoThumbnail;
    }

    /**
     * 短片视图背景布局
     * @return 视图背景布局
     */
    @Override
    public AspectRatioFrameLayout getVideoLayout() {
        // Returns the frame layout from the last video bind, or null before any video post.
        return videoLayout;
    }

    /**
     * 短片进展栏
     * @return 视频进度栏
     */
    @Override
    public ProgressBar getVideoProgressBar() {
        // Returns the progress bar from the last video bind, or null before any video post.
        return videoProgressBar;
    }

    /**
     * 将已登录的客户化身载入链接载入器
     */
    private void loadMyAvatar() {
        // The URL is saved before loading so that bindModel can detect a changed icon later and
        // skip needless reloads.
        currentUserId = UserPrefs.getInstance().getIcon(); //登录用户的头像
        // Glide shows default_avatar while the icon URL is loading.
        Glide.with(context).load(currentUserId).placeholder(R.drawable.default_avatar).into(ivMyAvatar);
    }

    /**
     * 处理点击，判断被点击view id
     * @param v 被点击的view
     */
    @OnClick({R.id.caption, R.id.feed_share_social_image, R.id.more_image, R.id.my_star_layout,
            R.id.notzz_artist_icon, R.id.notzz_comment_layout_linear, R.id.notzz_edit_comment_layout,
            R.id.notzz_like_layout, R.id.tvGo})
    public void onClick(View v) {
        // The position is read at click time, so the item reflects the adapter's current list
        // rather than the list at bind time.
        int pos = getAdapterPosition();
        Object item = adapter.getItem(pos);

        // Items that are not FeedBean are ignored, so none of the cases below runs for them.
        if (item instanceof FeedBean) {
            final FeedBean post = (FeedBean) item;
            long postId = post.getPostId();
            boolean isOwner = post.isOwner();

            switch (v.getId()) {
                case R.id.caption:
                    // Caption taps toggle in two steps. If the collapsed flag is null or true, the
                    // first tap shows the full text and sets the flag to false. Once the flag is
                    // false, a later tap opens the post detail with zoomVideoToSmall. Example:
                    // flag true, tap expands; tap again, the post opens.
                    if (post.getCollapsed() != null && !post.getCollapsed()) {
                        handleAction(post, () -> {
                            ExtraParams extras = new ExtraParams();
                            extras.put("zoomVideoToSmall", true);
                            AppHelper.openFeed(context, post, extras);
                        });
                    } else {
                        tvArticle.setText(post.getFullText());
                        post.setCollapsed(false);
                    }
                    break;
                case R.id.feed_share_social_image: {
                    Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.attachPost(post);
                    // The share tap is logged before the login and lock checks, so it is counted
                    // even when the user is logged out or the post is locked.
                    analytics.logEvent("FeedPostShareTap", event);
                    handleAction(post, () -> {
                        String shareUrl = post.getSharedUrl();
                        // A post with no shared URL does nothing here. bindModel also hides
                        // ivShare in that case.
                        if (TextUtils.isEmpty(shareUrl)) {
                            return;
                        }
                        FanFeedUtils.shareText(context, shareUrl);
                    });
                    break;
                }
                case R.id.more_image:
                    // The dialog lists the actionLabels built during the last bindModel, so the
                    // menu matches the post bound most recently to this holder.
                    handleAction(post, () -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(null).setItems(actionLabels.toArray(new CharSequence[actionLabels.size()]),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Timber.d("item: " + actionLabels.get(which));
                                        AnalyticsEvent event = new AnalyticsEvent();
                                        event.setPostId(post.getPostId());
                                        event.setContentType(post.getContentType());
                                        // The chosen row index is mapped through actionIds to a
                                        // string resource id that acts as the action code. The
                                        // dialog is dismissed after any choice.
                                        switch (actionIds.get(which)) {
                                            case R.string.PostActionMoreDeletePost: {
                                                Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
                                                event.setAction("delete");
                                                analytics.logEvent("FeedPostMoreSheetTap", event);
                                                confirmDeletePost(post);
                                                break;
                                            }
                                            case R.string.PostActionMoreReportPost:
                                                event.setAction("report");
                                                // For reports, the event name and event are handed
                                                // to the block-reason dialog instead of being logged
                                                // here.
                                                AppHelper.showBlockReasonDialog(context, "FeedPostMoreSheetTap", event);
                                                break;
                                            case R.string.CopyPostLink: {
                                                Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
                                                event.setAction("copy");
                                                analytics.logEvent("FeedPostMoreSheetTap", event);
                                                Object service = context.getSystemService(Context.CLIPBOARD_SERVICE);
                                                // The clipboard is used only if the service really
                                                // is a ClipboardManager; otherwise neither a copy
                                                // nor a toast happens.
                                                if (service instanceof ClipboardManager) {
                                                    ClipboardManager clipboard = (ClipboardManager) service;
                                                    ClipData clip = ClipData.newPlainText("Copy link", post.getSharedUrl());
                                                    clipboard.setPrimaryClip(clip);
                                                    AppUtils.makeCustomToastById(context, R.string.CopyPostLinkToast, Toast.LENGTH_SHORT).show();
                                                }
                                                break;
                                            }
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(true);
                        AppHelper.showSafely(dialog);
                    });
                    break;
                case R.id.my_star_layout: {
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setTarget(post.getPostId(), post.isOwner(), FeedSource.SELF);
                    event.attachPost(post);
                    // The own-star bar, the artist portrait and the like layout all go through
                    // logEventWithLogin. It logs right away and then, after any needed login, runs
                    // handleTapAction, which boosts an unlocked post.
                    logEventWithLogin(post, "FeedPostBarTap", event);
                    break;
                }
                case R.id.notzz_artist_icon: {
                    AnalyticsEvent eventPortrait = new AnalyticsEvent();
                    eventPortrait.setPostId(post.getPostId());
                    eventPortrait.setOwner(post.isOwner());
                    eventPortrait.attachPost(post);
                    logEventWithLogin(post, "FeedPostPortraitTap", eventPortrait);
                    break;
                }
                case R.id.notzz_comment_layout_linear:
                    handleAction(post, () -> {
                        ExtraParams extras = new ExtraParams();
                        extras.put("zoomVideoToSmall", true);
                        AppHelper.openFeed(context, post, extras);
                    });
                    break;
                case R.id.notzz_edit_comment_layout: {
                    Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
                    AnalyticsEvent eventBubble = new AnalyticsEvent();
                    eventBubble.setPostId(postId);
                    eventBubble.setOwner(isOwner);
                    eventBubble.attachPost(post);
                    analytics.logEvent("FeedPostBubbleTap", eventBubble);
                    handleAction(post, () -> {
                        ExtraParams extras = new ExtraParams();
                        extras.put("zoomVideoToSmall", true);
                        AppHelper.openFeed(context, post, extras);
                    });
                    break;
                }
                case R.id.notzz_like_layout: {
                    AnalyticsEvent eventFan = new AnalyticsEvent();
                    eventFan.setPostId(post.getPostId());
                    eventFan.setOwner(post.isOwner());
                    // boostcount is the user's own star count on this post, or 0 when the post has
                    // no getMe data.
                    eventFan.put("boostcount", post.getMe() != null ? Strings.myStarCount(post) : 0);
                    eventFan.attachPost(post);
                    logEventWithLogin(post, "FeedPostStarTap", eventFan);
                    break;
                }
                case R.id.tvGo:
                    handleAction(post, () -> {
                        String url = post.getDeepLink();
                        Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
                        AnalyticsEvent event = new AnalyticsEvent();
                        event.setPostId(postId);
                        event.setOwner(isOwner);
                        event.put("url", url);
                        event.attachPost(post);
                        analytics.logEvent("FeedPostCTATap", event);
                        // Http(s) links open in a custom tab, and escape-scheme deep links are
                        // dispatched inside the app as organic traffic. Any other URL is logged
                        // but opens nothing.
                        if (FanFeedUtils.isHttpUrl(url)) {
                            String deepLink = post.getDeepLink();
                            // 修正大写开头的协议头
                            String link = !TextUtils.isEmpty(deepLink) && deepLink.startsWith("Http")
                                    ? deepLink.replaceFirst("Http", "http") : deepLink;
                            AppHelper.openCustomTab(context, Uri.parse(link));
                        } else if (FanFeedUtils.isEscDeeplink(url)) {
                            AppUtils.dispatchPage(context, AppUtils.parseDeepLink(url), TrafficSource.organic);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    public void onLongClick() {

    }

    /**
     * 删除帖子
     * @param post 贴子
     */
    private void confirmDeletePost(final FeedBean post) {
        // Shows a confirm/cancel dialog. Nothing is deleted unless the delete choice calls
        // onConfirm.
        AppHelper.showTwoChoiceDialog(context, null, context.getString(R.string.feed_delete_confirm),
                context.getString(R.string.cancel), context.getString(R.string.DeletePostDBDelete),
                new ConfirmCallback2() {
                    @Override
                    public void onConfirm() {

                        // The server delete starts first and runs in the background, while the
                        // local removal below goes ahead at once.
                        updateInBackground(post.getPostId());

                        // The index is taken before the post is removed from the adapter list,
                        // because removeFeedAt needs the post's original position. indexOf returns
                        // -1 if the post is no longer in the list.
                        int index = adapter.getItems().indexOf(post);
                        if (post instanceof FeedBean) {
                            // The data manager is updated twice: once by index and once by object.
                            SysApplication.getInstance().getDataManager().removeFeedAt(index);
                            SysApplication.getInstance().getDataManager().removeFeed(post);
                        }
                        // The post is removed from the adapter's backing list by object.
                        adapter.getItems().remove(post);

                        // If the adapter has a handler, the forcePlayVideo event is posted after a
                        // 1500 delay. Without a handler, no event is posted.
                        Handler handler = adapter.handler;
                        if (handler != null)
                            handler.postDelayed(NotzzListViewHolder::postForcePlayEvent, 1500);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    private static void postForcePlayEvent() {
        // Goes out on the default EventBus; whatever subscribes to forcePlayVideo reacts to it.
        EventBus.getDefault().post(new EventMessage(EventType.forcePlayVideo));
    }

    /**
     * 处理点击动作
     * @param post 贴子
     */
    private void openPostWithLogin(FeedBean post) {
        // When logged out, openPost is queued on the fragment to run after login before the login
        // check starts, so the tap is not lost.
        if (UserPrefs.getInstance().isLoggedIn()) {
            openPost(post); //授权登录状态
        } else { //未授权登录
            adapter.fragment.runAfterLogin(() -> openPost(post));
            AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FEED_CONTENT, null);
        }
    }

    private void openPost(FeedBean post) {
        // Star-locked is checked first, so a post that is both star-locked and subscriber-only
        // goes to the unlock flow. Both locked branches record the click, and the subscriber-only
        // branch also sets the static Analytics.channel. Unlocked posts open with no extras.
        if (post.isStarLocked()) { // 付费帖子锁定的
            logLockedPostClick(post);
            openPostDetail(post);
        } else if (post.isSubscriberOnly()) { // 付费帖子&非付费用户
            logLockedPostClick(post);
            Analytics.channel = EventChannel.Locked_post.name();
            AppHelper.openSubscribePage(context, ApiManager.LoginType.TYPE_NONE);
        } else { // 非付费帖子&付费帖子未锁
            AppHelper.openFeed(context, post, null);
        }
    }

    private void logEventWithLogin(FeedBean post, String type, AnalyticsEvent event) {
        // The event is logged before the login check, so it is recorded whether or not the user
        // completes login.
        SysApplication.getInstance().getAnalyticsTracker().logEvent(type, event);
        if (UserPrefs.getInstance().isLoggedIn()) {
            handleTapAction(post);
        } else {
            adapter.fragment.runAfterLogin(() -> handleTapAction(post));
            AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FEED_CONTENT, null);
        }
    }

    /**
     * 事实提升处理点击
     * @param likeView 喜爱视图
     * @param post 贴子
     */
    private void handleBoostTap(View likeView, FeedBean post) {
        // Used for media double taps. Logged-out users get the boost queued to run after login.
        if (UserPrefs.getInstance().isLoggedIn()) {
            showTemporaryBoost(likeView, post);
        } else {
            adapter.fragment.runAfterLogin(() -> showTemporaryBoost(likeView, post));
            AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FEED_CONTENT, null);
        }
    }

    /**
     * 事实提升处理点击
     * @param post 贴子
     */
    private void handleTapAction(final FeedBean post) {
        // Same lock handling as openPost, but an unlocked post is boosted instead of opened.
        if (post.isStarLocked()) { // 付费帖子锁定的
            logLockedPostClick(post);
            openPostDetail(post);
        } else if (post.isSubscriberOnly()) { // 付费帖子&非付费用户
            logLockedPostClick(post);
            Analytics.channel = EventChannel.Locked_post.name();
            AppHelper.openSubscribePage(context, ApiManager.LoginType.TYPE_NONE);
        } else {
            boostPost(post);
        }
    }

    /**
     * 设置长按删除
     * @param view 点击view
     * @param post 贴子
     */
    private void setLongClickDelete(View view, FeedBean post) {
        // A long-click delete is attached only when the post can be modified and has a positive
        // id; otherwise no listener is set.
        if (FanFeedUtils.canModifyPost(post) && post.getPostId() > 0) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmDeletePost(post);
                    return true;
                }
            });
        }
    }

    /**
     * 创建Zoom控制器
     * @param isVirtualGift 为true时以帖子Id配置控制器
     * @param likeView 喜爱视图
     * @param dynamicTarget 动态目标
     * @param post 贴子
     * @return zoom控制器
     */
    private Zoomy.Builder createZoomController
            (boolean isVirtualGift, final View likeView, final View dynamicTarget, final FeedBean post) {

        // 设置和接触
        Zoomy.Builder viewController = new Zoomy.Builder(adapter.activity);
        // On the target view, a single tap opens the post through the login gate, and a double tap
        // boosts it and flashes likeView.
        viewController.target(dynamicTarget);
        // Zoom animation is turned off for this controller.
        viewController.animateZooming(false);
        viewController.tapListener(containedView -> openPostWithLogin(post));
        viewController.doubleTapListener(v -> handleBoostTap(likeView, post));
        ZoomListener zoomListener = new ZoomListener() {
            @Override
            public void onViewEndedZooming(View zoomTarget) {
                Timber.d("View ended zooming");
            }

            @Override
            public void onViewStartedZooming(View zoomTarget) {
                Timber.d("View started zooming");
                Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.attachPost(post);
                // Each pinch that starts a zoom logs FeedPostPinch for this post.
                analytics.logEvent("FeedPostPinch", event);
            }

            @Override
            public void a() {

            }

            @Override
            public void b() {

            }
        };
        viewController.zoomListener(zoomListener);

        // Only the controller registered on videoLayout in bindModel passes true, so only that one
        // carries the post id.
        if (isVirtualGift) viewController.postId(post.getPostId());

        if (FanFeedUtils.canModifyPost(post)) { // 可编辑
            // Long-press delete is added for modifiable posts. Unlike setLongClickDelete, there is
            // no positive-id check here.
            viewController.longPressListener(v -> confirmDeletePost(post));
        }

        // The builder is returned without being registered. The caller either calls register() or
        // hands it to FeedItemBinder.
        return viewController;
    }

    /**
     * 展示临时推动
     * @param likeView 喜爱视图
     * @param post 贴子
     */
    private void showTemporaryBoost(final View likeView, FeedBean post) {
        if (post.isStarLocked()) { // 付费帖子锁定的
            logLockedPostClick(post);
            openPostDetail(post);
        } else if (post.isSubscriberOnly()) { // 付费帖子&非付费用户
            logLockedPostClick(post);
            Analytics.channel = EventChannel.Locked_post.name();
            AppHelper.openSubscribePage(context, ApiManager.LoginType.TYPE_NONE);
        } else {
            // For an unlocked post, the shining view is shown, hidden again by a SleepTask with
            // 1000, and the boost is sent.
            likeView.setVisibility(View.VISIBLE);
            new SleepTask(() -> likeView.setVisibility(View.GONE)).execute(1000);
            boostPost(post);
        }
    }

    /**
     * 推动Post
     * @param post 贴子
     */
    private void boostPost(FeedBean post) {
        // The null check on getMe runs first, so myStarCount is only called when me-data exists.
        // Users who already have stars on the post go through adapter.applyBoost; everyone else
        // makes a first boost through BoostManager, with a BoostCallback tied to this holder.
        if (post.getMe() != null && Strings.myStarCount(post) != 0) {
            adapter.applyBoost(this, post);
        } else {
            Timber.v("doFirstBoost()");
            BoostManager.getInstance().boostStar(adapter.buildBoostRequest(post.getPostId(), 0), 1,
                    new BoostCallback(this, post));
        }
    }

    /**
     * 行动处理
     * @param post 贴子
     * @param callback 回调函数
     */
    private void handleAction(FeedBean post, ActionCallback callback) {
        // This is the common gate for tap actions. Logged-out users get the lock check and
        // callback queued until after login, and then the login check starts.
        if (UserPrefs.getInstance().isLoggedIn()) {
            handleLockedOrCallback(post, callback);
        } else {
            adapter.fragment.runAfterLogin(() -> handleLockedOrCallback(post, callback));
            AppHelper.checkLogin(context, ApiManager.LoginType.TYPE_FEED_CONTENT, null);
        }
    }

    /**
     * 处理锁定或者回调
     * @param post 贴子
     * @param callback 回调函数
     */
    private void handleLockedOrCallback(FeedBean post, ActionCallback callback) {
        // Star-locked is checked before subscriber-only, so a post that is both goes to the unlock
        // flow. Unlike openPost, this path neither logs the locked click nor sets the channel.
        // A null callback does nothing.
        if (post.isStarLocked()) { // 付费帖子锁定的
            openPostDetail(post);
        } else if (post.isSubscriberOnly()) { // 付费帖子&非付费用户
            AppHelper.openSubscribePage(context, ApiManager.LoginType.TYPE_NONE);
        } else if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * 记录点击锁定事实
     * @param post 贴子
     */
    private void logLockedPostClick(final FeedBean post) {
        // The locked post is recorded in the data manager before the ClickedLockedPost event is
        // logged.
        SysApplication.getInstance().getDataManager().recordLockedPost(post);
        Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
        AnalyticsEvent event = new AnalyticsEvent();
        event.attachPost(post);
        analytics.logEvent("ClickedLockedPost", event);
    }

    /**
     * 打开贴子细节
     * @param post 贴子
     */
    private void openPostDetail(FeedBean post) {
        // The unlock confirmation runs against the fragment's activity, not this holder's context.
        SysApplication.getInstance().confirmUnlockPost(adapter.fragment.getActivity(), post);
    }

    private void trackFanTap(FeedBean model, FeedSource source, FanStar topFan) {
        // Analytics
        AnalyticsEvent event = new AnalyticsEvent();
        // source tells which starboard slot was tapped (FAN1 to FAN3), or SELF or MORE elsewhere.
        event.setTarget(model.getPostId(), model.isOwner(), source);
        event.attachPost(model);
        SysApplication.getInstance().getAnalyticsTracker().logEvent("FeedPostBarTap", event);
        // 执行
        handleAction(model, () -> {
            ExtraParams extras;
            // With no fan, the post opens without extras; otherwise the fan's user id and name go
            // in as mention extras.
            if (topFan == null) {
                extras = null;
            } else {
                extras = new ExtraParams();
                extras.put("mentionUserId", topFan.userId);
                extras.put("mentionName", topFan.getName());
            }
            AppHelper.openFeed(context, model, extras);
        });
    }

    private void addActionItem(List<Integer> actionIds, List<String> actionLabels, int labelResId) {
        // The label and the id are added together so that the two lists stay index-aligned for the
        // more dialog. If either list is null, nothing is added.
        if (actionIds != null && actionLabels != null) {
            actionLabels.add(context.getString(labelResId));
            actionIds.add(labelResId);
        }
    }

    public void bindStarboard(FeedBean postBean) {
        // 超级明星数
        tvStarCount.setText(String.valueOf(postBean.getSuperstarCount()));

        List<FanStar> topFans = postBean.getSuperstars();
        // A null superstar list counts as zero fans, so no avatars and no "more" view are added.
        int size = topFans == null ? 0 : topFans.size();
        // The row is cleared first because recycled holders keep the children from an earlier
        // bind.
        starboard.removeAllViews();

        // At most three avatars are shown. Example: 5 superstars give 3 avatars plus the "more"
        // view, and 2 superstars give 2 avatars plus "more".
        int renderFanCount = size > 3 ? 3 : size;
        for (int index = 0; index < renderFanCount; index++) {
            View fanAvatarView = LayoutInflater.from(context).inflate(R.layout.feed_item_fans, null);
            starboard.addView(fanAvatarView);
            final FanStar starFan = topFans.get(index);
            FeedItemBinder.getInstance().bindSuperStar((ImageView) fanAvatarView.findViewById(R.id.fan_icon),
                    (ImageView) fanAvatarView.findViewById(R.id.sub_icon), (TextView) fanAvatarView.findViewById(R.id.fan_star_count),
                    (ImageView) fanAvatarView.findViewById(R.id.star), (TextView) fanAvatarView.findViewById(R.id.fan), index, starFan);
            int finalIndex = index;
            // The slot index selects the analytics source: 0 is FAN1, 1 is FAN2, 2 is FAN3.
            switch (finalIndex) {
                case 0:
                    fanAvatarView.setOnClickListener(v -> {
                        trackFanTap(postBean, FeedSource.FAN1, starFan);
                    });
                    break;
                case 1:
                    fanAvatarView.setOnClickListener(v -> {
                        trackFanTap(postBean, FeedSource.FAN2, starFan);
                    });
                    break;
                case 2:
                    fanAvatarView.setOnClickListener(view -> {
                        trackFanTap(postBean, FeedSource.FAN3, starFan);
                    });
                    break;
            }
        }
        // The "more" view is added only when at least one fan avatar was added.
        if (starboard.getChildCount() > 0) {
            View moreView = LayoutInflater.from(context).inflate(R.layout.feed_item_fans_more, null);

            if (SysApplication.getInstance().isRtl()) {
                // In right-to-left layouts, the "more" view is rotated by 180 degrees.
                moreView.setRotation(180);
            }

            starboard.addView(moreView);

            moreView.setOnClickListener(v -> {
                Analytics analytics = SysApplication.getInstance().getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.setTarget(postBean.getPostId(), postBean.isOwner(), FeedSource.MORE);
                event.attachPost(postBean);
                analytics.logEvent("FeedPostBarTap", event);
                // The tap is logged first, and then the star board opens through the login and
                // lock gate.
                handleAction(postBean, () -> {
                    SysApplication.getInstance().getAnalyticsTracker().logEvent("Superstar_Board");
                    AppHelper.openStarBoard(context, postBean);
                });
            });
        }

        // 我的fans数
        int myStarCount = Strings.myStarCount(postBean);

        // Shows the user's own star count for this post, and the star icon is selected only when
        // that count is above zero.
        tvMyStar.setText(AppHelper.formatCount(myStarCount));
        ivStar.setSelected(myStarCount > 0);
    }

    public void bindModel(FeedBean postBean, int position) {
        Timber.d("bindModel - " + position + " : id: " + postBean.getPostId() +
                ", topFan: " + postBean.getSuperstars());

        // 付费帖子
        int postImage = R.drawable.ico_feed_lock;
        // The badge is hidden by default. Paid takes precedence and shows the paid icon; otherwise
        // a locked post shows the lock icon.
        int postImageVisibility = View.GONE;
        if (postBean.isPaid()) { //标签付费帖子
            postImage = R.drawable.ico_feed_paid;
            postImageVisibility = View.VISIBLE;
        } else if (postBean.isLocked()) { //标签帖子被锁定
            postImageVisibility = View.VISIBLE;
        }
        ivArtistBadge.setImageResource(postImage);
        ivArtistBadge.setVisibility(postImageVisibility);

        // Fans
        bindStarboard(postBean);

        // 图标加载
        if (!UserPrefs.getInstance().getIcon().equals(currentUserId))
            loadMyAvatar();
        // The avatar reloads only when the stored icon URL differs from the one last loaded, while
        // the subscriber badge is refreshed on every bind.
        ivMyBadge.setVisibility(UserPrefs.getInstance().isSubscribed() ? View.VISIBLE : View.GONE);

        ArtistImageLoader.loadAuthorPortrait(context, ivArtistAvatar, postBean);

        // Id
        if (SysApplication.getInstance().hasStarted()) {
            // Once hasStarted is true, the post id and post type are shown. When the media URL is
            // non-empty, a CopyTextClickListener with that URL is attached to the id text.
            tvId.setText(String.valueOf(postBean.getPostId().longValue()) + "  " + postBean.getPostType().toString());
            tvId.setVisibility(View.VISIBLE);

            String copyText = postBean.getMediaUrl();
            if(!TextUtils.isEmpty(copyText)){
                tvId.setOnClickListener(new CopyTextClickListener(copyText));
            }

        }

        //发帖时间
        if (postBean.getPinned()) {
            // Pinned posts show a fixed label instead of the time since creation.
            tvPostTime.setText(R.string.PinnedPostTimestamp);
        } else {
            tvPostTime.setText(AppHelper.formatTimeAgoStyled(System.currentTimeMillis(), postBean.getCreatedAt().getMillis(), false));
        }
        //姓名
        tvAuthorName.setText(ArtistImageLoader.getAuthorDisplayName(SysApplication.appContext, postBean));

        // 文字
        if (postBean.getFullText() != null && postBean.getCollapsed() != null) {
            // This branch runs only when both the full text and the collapsed flag are set, and it
            // follows the same flag that the caption tap in onClick changes.
            if (postBean.getCollapsed()) {
                tvArticle.setText(postBean.getCollapsedText());
            } else {
                tvArticle.setText(postBean.getFullText());
            }
        } else {
            // When the context's translation toggle is on, the translated message is shown;
            // otherwise the original message is used.
            String message = postBean.getContext() != null &&postBean.getContext().getTranslationToggle()?
                    postBean.getContext().getTranslatedMessage():
                    postBean.getContext().getMessage(); //信息
            boolean showIcon = postBean.isSuperArticle(); //展示图标
            boolean isPinned = postBean.getPinned(); //钉选者

            FeedItemBinder.getInstance().bindArtistMessage(postBean, message, postBean.getContext().getMacroArguments(), showIcon, isPinned, tvArticle);
        }

        // 点Go
        if (FanFeedUtils.isEscOrHttpUrl(postBean.getDeepLink())) {
            tvGo.setBackgroundColor(ContextCompat.getColor(context, R.color.color_go_start));
            tvGo.setVisibility(View.VISIBLE);
            ivFanFeedBadge.setVisibility(FanFeedUtils.isFanFeedDeeplink(postBean.getDeepLink()) ? View.VISIBLE : View.GONE);
        } else {
            ivFanFeedBadge.setVisibility(View.GONE);
            tvGo.setVisibility(View.GONE);
        }

        // 评论
        FeedItemBinder.getInstance().bindComments(postBean.getTopComments(), postBean.getEngagementCount(), linearComment, tvCommentCount, context);

        //分享
        ivShare.setVisibility(TextUtils.isEmpty(postBean.getSharedUrl()) ? View.GONE : View.VISIBLE);

        // The view is hidden first. It then becomes either the translate button or, for posts with
        // top comments, a separator that opens the post; otherwise it stays hidden.
        translateTextView.setVisibility(View.GONE);
        if (SysApplication.getInstance().getTranslationManager().shouldTranslate(-1L, true, postBean.getContext().getLocale(), TranslationManager.ContentType.FEED_POST)) {
            FeedItemBinder.getInstance().bindTranslateButton(postBean, translateTextView, pbTranslate, tvArticle);
        } else if (postBean.getTopComments().size() > 0) {
            Timber.v("setupViewAllComments - postId: " + postBean.getPostId());
            translateTextView.setVisibility(View.VISIBLE);
            translateTextView.setText(R.string.PostSeparatorText);
            translateTextView.setOnClickListener(v -> handleAction(postBean, () -> {
                ExtraParams extras = new ExtraParams();
                extras.put("zoomVideoToSmall", true);
                AppHelper.openFeed(context, postBean, extras);
            }));
        }

        // 更新视图
        boolean hasVideo = (postBean.getPostType() == FeedPost.PostTypeEnum.VIDEO
                || postBean.getPostType() == FeedPost.PostTypeEnum.LIVE);
        Timber.v("onBindItemHolder - hasVideo: " + hasVideo);
        // The previous media block is dropped, since a recycled holder may have shown a different
        // post type.
        rlMediaContent.removeAllViews();
        if (hasVideo) {
            // 视频
            View videoView = LayoutInflater.from(context).inflate(R.layout.feed_item_video, null);
            rlMediaContent.addView(videoView);

            // 初始化视图
            videoLayout = (AspectRatioFrameLayout) videoView.findViewById(R.id.video_layout);
            videoThumbnail = (SimpleDraweeView) videoView.findViewById(R.id.video_thumbnail);
            videoProgressBar = (ProgressBar) videoView.findViewById(R.id.video_progress_bar);

            Map<String, FeedMultimediaResolution> multimediaResolution = postBean.getMultimedia().getResolutions();
            String videoFrame = null;
            // The "preview" resolution's photo is preferred as the video frame. If it is missing
            // or empty, the multimedia photo URL is used instead.
            if (multimediaResolution != null && multimediaResolution.containsKey("preview")) {
                videoFrame = multimediaResolution.get("preview").getMediaPhotoUrl();
            }
            if (TextUtils.isEmpty(videoFrame))
                videoFrame = postBean.getMultimedia().getMediaPhotoUrl();

            // 加载缩略图
            Zoomy.Builder viewController = null;
            // A thumbnail zoom controller is built only for non-Akamai-live URLs, when
            // switchVideoPlayOnStart is off, and for posts that are neither subscriber-only nor
            // star-locked; otherwise null is passed to bindVideo.
            if (!AppUtils.isAkamaiLiveUrl(postBean.getMediaUrl()) && !SysApplication.switchVideoPlayOnStart
                    && !postBean.isSubscriberOnly() && !postBean.isStarLocked()) {
                viewController = createZoomController(false,
                        videoView.findViewById(R.id.video_notzz_like_shining_image), videoThumbnail, postBean);
            }

            FeedItemBinder.getInstance().bindVideo(postBean, context, videoFrame, videoLayout, videoThumbnail, videoProgressBar, videoView, viewController);
            // Long-press delete goes on both the layout and the thumbnail, so either surface can
            // start it.
            setLongClickDelete(videoLayout, postBean);
            setLongClickDelete(videoThumbnail, postBean);

            // Tap trace: the first tap stores true and schedules a check. A second tap before the
            // check sees true, stores false and boosts, so when the check runs it finds false and
            // does nothing. With no second tap, the check finds true, stores false and opens the
            // post.
            View.OnClickListener clickListener = v -> {
                String postId = String.valueOf(postBean.getPostId());
                if (pendingLikes.containsKey(postId) && pendingLikes.get(postId)) {
                    //这里是双击事件。
                    pendingLikes.put(postId, false);
                    handleBoostTap(videoView.findViewById(R.id.video_notzz_like_shining_image), postBean);
                } else {
                    //这里是单击事件
                    pendingLikes.put(postId, true);
                    new SleepTask(() -> {
                        if (pendingLikes.containsKey(postId) && pendingLikes.get(postId)) {
                            pendingLikes.put(postId, false);
                            openPostWithLogin(postBean);
                        }
                    }).execute(250);
                }
            };
            videoLayout.setOnClickListener(clickListener);
            videoThumbnail.setOnClickListener(clickListener);

            // A second controller is built with the post id and registered directly on
            // videoLayout, but only for posts that are not locked.
            if (!postBean.isSubscriberOnly() && !postBean.isStarLocked()) createZoomController(true,
                    videoView.findViewById(R.id.video_notzz_like_shining_image), videoLayout, postBean).register();

        } else {
            // 图片
            View imageView = LayoutInflater.from(context).inflate(R.layout.feed_item_image, null);
            rlMediaContent.addView(imageView);

            String imageUrl = postBean.getMultimedia() == null ? null : postBean.getMultimedia().getMediaPhotoUrl();
            // Only URLs beginning with "http" are sized and bound. Otherwise the inflated image
            // view stays empty and gets no listeners.
            if (imageUrl != null && imageUrl.startsWith("http")) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = SysApplication.getInstance().getMinScreenSize();
                // Width is the smaller screen dimension, and height is that width times the aspect
                // ratio. Example: 1080 with ratio 0.75 gives 810.
                layoutParams.height = (int) (SysApplication.getInstance().getMinScreenSize() * FanFeedUtils.getMediaAspectRatio(postBean));
                imageView.setLayoutParams(layoutParams);
                Zoomy.Builder viewController = createZoomController(false, imageView.findViewById(R.id.notzz_like_shining_image), imageView, postBean);
                FeedItemBinder.getInstance().bindMainImage(imageUrl, postBean, imageView, viewController);


                // 设置短按/长按
                setLongClickDelete(imageView, postBean);

                // Same single/double-tap split as the video listener, keyed by the same
                // pendingLikes entry, but it flashes the image's own shining view.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String postId = String.valueOf(postBean.getPostId());
                        if (pendingLikes.containsKey(postId) && pendingLikes.get(postId)) {
                            //这里是双击事件。
                            pendingLikes.put(postId, false);
                            handleBoostTap(imageView.findViewById(R.id.notzz_like_shining_image), postBean);
                        } else {
                            //这里是单击事件
                            pendingLikes.put(postId, true);
                            new SleepTask(() -> {
                                if (pendingLikes.containsKey(postId) && pendingLikes.get(postId)) {
                                    pendingLikes.put(postId, false);
                                    openPostWithLogin(postBean);
                                }
                            }).execute(250);
                        }
                    }
                });
            }
        }

        // 设置每一项
        actionIds = new ArrayList<>();
        // The menu lists are rebuilt on every bind. Copy link needs a shared URL. Artists who can
        // modify the post get delete; other users get report unless they are artist members.
        actionLabels = new ArrayList<>();
        if (!TextUtils.isEmpty(postBean.getSharedUrl())) {
            addActionItem(actionIds, actionLabels, R.string.CopyPostLink);
        }
        if (UserPrefs.getInstance().isArtist() && FanFeedUtils.canModifyPost(postBean)) { //艺术家
            addActionItem(actionIds, actionLabels, R.string.PostActionMoreDeletePost);
        } else if (!UserPrefs.getInstance().isArtistMember()) {
            addActionItem(actionIds, actionLabels, R.string.PostActionMoreReportPost);
        }

        // Example: with no shared URL, an artist member who is not an artist gets no entries, so
        // the more icon is hidden.
        more_image.setVisibility(actionIds.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
