/*
 * Shows one fan-feed post on its own screen for a positive post id from the intent. From this
 * screen the user can boost the post with stars, translate its caption, open its comments or star
 * board, and delete, hide, report or block from a menu. The post bean comes from the application's
 * event cache in onCreate or, when that has none, from getPost in loadPost. Each onResume then
 * runs initData, which binds media, caption, comments, counts and superstar slots and fetches the
 * star board until it is loaded. Actions needing a login store themselves through setCallback
 * before checkLogin, and LoginEvent messages from EventBus either reload the user's boost or clear
 * that stored action.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wang.avi.AVLoadingIndicatorView;

import quarador.android.a049jalvarez.R;

import app.api.ApiCallback;
import app.api.ApiManager;
import pub.devrel.easypermissions.EasyPermissions;
import lib.app.music.ui.BaseActivity;
import fan.app.core.screens.BlockUserCallback;
import fan.app.core.screens.BlockUserConfirmCallback;
import fan.app.core.screens.FirstBoostCallback;
import fan.app.core.screens.HidePostConfirmCallback;
import fan.app.core.screens.ImageLoadListener2;
import fan.app.core.screens.LoginBoostCallback;
import fan.app.core.screens.MainImageListener;
import fan.app.core.screens.TranslateCallback;
import fan.app.core.screens.VideoErrorListener;
import app.fab.AppUtils;
import app.fab.BoostManager;
import app.fab.ConfirmCallback2;
import app.fab.FanFeedUtils;
import app.fab.ScreenSize;
import app.fab.TranslationManager;
import app.fab.UserPrefs;
import app.music.core.ui.widget.boost.BoostAction;
import app.music.core.ui.widget.boost.BoostListener;
import app.fab.extra.ExtraParams;
import app.delay.SleepTask;
import app.music.core.ui.widget.text.TextFormatter;
import app.music.core.ui.event.LoginEvent;
import app.callbacks.ActionCallback;
import app.callbacks.AppHelper;
import lib.app.music.ui.media.MediaPlayerHolder;
import app.main.core.ui.model.FanFeedBean;
import app.main.core.ui.model.FanStar;

import io.swagger.client.fanfeed.model.FanFeedComment;
import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.fanfeed.model.FanFeedPost;
import io.swagger.client.fanfeed.model.FanFeedUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.video.EscapeVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.config.ConfigManager;
import app.analytics.AnalyticsEvent;
import app.analytics.Analytics;
import com.ablanco.zoomy.ZoomListener;
import com.ablanco.zoomy.Zoomy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import timber.log.Timber;

public class FanFeedSingleActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, EasyPermissions.PermissionCallbacks {

    /**
     * Read once when the activity object is constructed, before onCreate runs; bindComment looks
     * up each comment author's member profile id in it to decide whether to mask that comment.
     */
    public Set<Long> blockedUserIds = SysApplication.instance.getNotificationManager().getBlockedUserIds();

    /**
     * The one loading dialog, created and dropped only by showProgress; onDestroy dismisses it so
     * it does not outlive the screen when a request is still running.
     */
    public ProgressDialog progressDialog;

    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Action to run after a login started by checkLogin; setCallback stores it, and a login event
     * with ordinal 19 in onMessageEvent clears it.
     */
    public ActionCallback callback;
    /**
     * Post id from the intent; any value at or below zero closes the screen in onCreate. It also
     * filters which cache selections setPostIfCurrent accepts.
     */
    public long fanFeedId;
    /**
     * Current post bean. It stays null until the cache or loadPost supplies one, and onClick,
     * doFirstBoost and showBoostMenu return early while it is null.
     */
    public FanFeedBean fanFeed;
    /**
     * Set while a getPost request is in flight, so a pull-to-refresh and a resume cannot start two
     * requests at once; both callbacks of loadPost clear it.
     */
    public boolean isLoading;

    public SimpleDraweeView ivMainImage;

    public AspectRatioFrameLayout flVideo;

    public SimpleDraweeView ivVideoThumbnail;

    public ImageView ivVideoPlay;

    public RelativeLayout vImageGroup;

    public RelativeLayout vVideoGroup;

    public ProgressBar pbImage;

    public ProgressBar pbVideo;

    public ImageView ivImageShiningStar;

    public ImageView ivVideoShiningStar;

    public TextView tvId;

    public TextView tvPostType;

    public ImageView ivAuthorAvatar;

    public TextView tvAuthorName;

    public View vFan1;

    public ImageView ivFanAvatar1;

    public ImageView ivFanBadge1;

    public TextView tvFanStar1;

    public ImageView ivSeeStarBoard;

    public AVLoadingIndicatorView pbLoadStarBoard;

    public View vFan2;

    public ImageView ivFanAvatar2;

    public ImageView ivFanBadge2;

    public TextView tvFanStar2;

    public View vFan3;

    public ImageView ivFanAvatar3;

    public ImageView ivFanBadge3;

    public TextView tvFanStar3;

    public ImageView ivSubscribeBadge;

    public TextView tvPostTime;

    public TextView tvArticle;

    public ImageView ivRepostButton;

    public ProgressBar pbTranslate;

    public TextView tvTranslate;

    public TextView tvViewComments;

    public TextView tvComment1;

    public ImageView ivSticker1;

    public TextView tvComment2;

    public ImageView ivSticker2;

    public TextView tvComment3;

    public ImageView ivSticker3;

    public View vCommentLayout;

    public ImageView ivMyAvatar;

    public ImageView ivMyBadge;

    public TextView tvMyStar;

    public ImageView ivStar;

    public View vMyLayout;

    public View vLikeLayout;

    public TextView tvStarCount;

    public TextView tvCommentCount;

    public ImageView ivShare;

    public ImageView ivMoreButton;

    /**
     * True between the first tap on the media and the end of the SleepTask delay; a second tap
     * inside that window is handled as a double tap.
     */
    public boolean pendingTap; // for double tap
    /**
     * Number of consecutive failed star board requests; loadStarBoard retries while it is below 3
     * and resets it to 0 on success.
     */
    public int retryCount;
    /**
     * Boost option popup, reused by showBoostMenu while it is still showing and dismissed in
     * onDestroy.
     */
    public PopupWindow boostPopup;
    /**
     * One-shot flag from the isPopupSuperstarExplain extra; onWindowFocusChanged clears it the
     * first time the window gains focus.
     */
    public boolean showSuperstarExplain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.v("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanfeed_single);
        setToolbarTitle(R.string.FanFeed);

        Intent intent = getIntent();
        // A missing extra yields 0, so the check below also catches an intent that carries no post
        // id at all.
        fanFeedId = intent.getLongExtra("fanFeedId", 0);
        if (fanFeedId <= 0) {
            Timber.w("fanFeedId: " + fanFeedId);
            // Returning before ButterKnife.bind leaves every view field unbound, so nothing after
            // this point may run for an invalid id.
            finish();
            return;
        }
        ButterKnife.bind(this);
        showSuperstarExplain = intent.getBooleanExtra("isPopupSuperstarExplain", false);

        // Registered before reading the cache, so later selections of this post replace fanFeed,
        // while setPostIfCurrent drops selections of other posts. The observer is tied to this
        // activity's lifecycle.
        SysApplication.instance.getEventCache().getSelectedFeedLiveData().observe(this, this::setPostIfCurrent);

        // When the blocked-user data changes, comments are rebound so newly blocked authors get
        // masked; the emitted set itself is not read here, bindComment consults blockedUserIds.
        SysApplication.instance.getNotificationManager().getBlockedUsers().observe(this, set -> {
            if (FanFeedSingleActivity.this.fanFeed != null) {
                bindComments(FanFeedSingleActivity.this.fanFeed.comments());
            }
        });

        // May be null when the cache has no entry for this id; onResume then loads the post from
        // the server instead of binding it.
        this.fanFeed = SysApplication.instance.getEventCache().selectFeed(fanFeedId);
        if (SysApplication.instance.isRtl()) {
            // Mirrors the see-more arrow for right-to-left layouts.
            ivSeeStarBoard.setRotation(180);
        }
        swipeRefreshLayout.setColorSchemeResources(R.color.main_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        int minSize = SysApplication.instance.getMinScreenSize();
        ScreenSize screenSize = SysApplication.instance.getScreenSize();
        // The image group and main image start as a square of the screen's shorter side; for image
        // posts initData later sets the group's height to the screen width.
        screenSize.setSize(vImageGroup, minSize, minSize);
        screenSize.setSize(ivMainImage, minSize, minSize);

        int defaultResId = R.drawable.default_avatar;

        Glide.with(this).load(UserPrefs.instance.getIcon()).placeholder(defaultResId).into(ivMyAvatar);

        // When the config hides star counts, the three superstar star icons and their count texts
        // stay hidden for this screen, even though bindFan still sets the count text.
        if (ConfigManager.config.getFeed().isStarCountHidden()) {
            findViewById(R.id.star_1).setVisibility(View.GONE);
            findViewById(R.id.star_2).setVisibility(View.GONE);
            findViewById(R.id.star_3).setVisibility(View.GONE);
            tvFanStar1.setVisibility(View.GONE);
            tvFanStar2.setVisibility(View.GONE);
            tvFanStar3.setVisibility(View.GONE);
        }

        // EventBus throws when the same subscriber registers twice, hence the check; onDestroy
        // unregisters behind the matching check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Timber.d("[EventBus] register - onViewCreated()");
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing the popup and dialog here keeps them from outliving the activity window. The
        // null checks also cover an onCreate that returned early for a bad id.
        if (boostPopup != null) {
            boostPopup.dismiss();
            boostPopup = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Timber.d("[EventBus] unregister - onDestroyView()");
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Timber.v("onResume()");
        super.onResume();
        // Each resume binds the whole screen again, either directly from the held bean or after
        // loadPost fetches one, so changes made to the cached bean elsewhere show on return.
        if (fanFeed == null) {
            Timber.d("SysApplication cache fanFeedBean == null");
            loadPost();
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Click handler for the post's views; every branch reads fanFeed, so taps are ignored until a
     * post is bound.
     */
    public void onClick(View view) {
        if (fanFeed == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.artist_repost_image:
                Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.setPostId(fanFeedId);
                event.setPostType(fanFeed.trackingType());
                analytics.logEvent("FanPostRepostTap", event);
                // checkLogin gets the upload action as its callback, and that action passes this
                // post's id, author id and author name to the upload screen.
                AppHelper.checkLogin(this, ApiManager.LoginType.TYPE_FANFEED,
                        () -> FanFeedUtils.openUploadActivity(this, fanFeedId, fanFeed.authorId, fanFeed.authorName));
                break;
            case R.id.feed_share_social_image:
                // Share does nothing when the post has no share URL; for non-artists
                // updateShareButtons also hides the button in that case.
                String text = fanFeed.shareUrl();
                if (!TextUtils.isEmpty(text)) {
                    FanFeedUtils.shareText(FanFeedSingleActivity.this, text);
                }
                break;
            case R.id.notzz_edit_comment_layout:
            case R.id.notzz_comment_layout:
            // All three comment entry points open the full post view with zoomVideoToSmall set to
            // true.
            case R.id.tvViewComments: {
                    ExtraParams params = new ExtraParams();
                    params.put("zoomVideoToSmall", true);
                    AppHelper.openFanFeed(this, this.fanFeed, params);
                }
                break;
            case R.id.caption: {
                    // truncated == false means the caption is already fully shown, so the tap
                    // opens the post. A null or true value expands in place: the cached full text,
                    // translated or original, is shown and truncated becomes false, so a second
                    // tap opens the post.
                    Boolean isTruncated = fanFeed.truncated;
                    if (isTruncated != null && isTruncated == false) {
                        ExtraParams params = new ExtraParams();
                        params.put("zoomVideoToSmall", true);
                        AppHelper.openFanFeed(this, fanFeed, params);
                    } else {
                        tvArticle.setText(fanFeed.showingTranslation ? fanFeed.translatedText : fanFeed.originalText);
                        fanFeed.truncated = false;
                    }
                }
                break;
            case R.id.image_group_view:
            case R.id.video_layout:
            case R.id.video_thumbnail: {
                    // isVideo is true for video_layout and video_thumbnail.
                    final boolean isVideo = (view.getId() == R.id.video_layout || view.getId() == R.id.video_thumbnail);
                    // A second tap before the delayed task runs counts as a double tap: clearing
                    // pendingTap turns the waiting single-tap open into a no-op, and the shining
                    // star is shown.
                    if (pendingTap) {
                        // double tap
                        pendingTap = false;
                        if (UserPrefs.instance.isLoggedIn()) {
                            showShiningStar(isVideo);
                        } else {
                            // Not logged in: the star action is stored to replay after login, and
                            // checkLogin is called with no callback of its own.
                            setCallback(() -> showShiningStar(isVideo));
                            AppHelper.checkLogin(this, ApiManager.LoginType.TYPE_FANFEED, null);
                        }
                    } else {
                        pendingTap = true;
                        // Single tap opens the post once no second tap arrives in time
                        SleepTask sleepTask = new SleepTask(() -> {
                            if (pendingTap) {
                                pendingTap = false;
                                AppHelper.openFanFeed(FanFeedSingleActivity.this, fanFeed, null);
                            }
                        });
                        // Example: a tap, then a second tap before the 250 delay ends, leaves
                        // pendingTap false when the task runs, so only the star shows; a lone tap
                        // leaves it true and the post opens.
                        sleepTask.execute(250);
                    }
                }
                break;
            case R.id.more_image:
                // Same login pattern as the double tap: logged-in users get the menu now, others
                // have it stored behind login.
                if (UserPrefs.instance.isLoggedIn()) {
                    showMoreMenu(fanFeed);
                } else {
                    setCallback(() -> showMoreMenu(fanFeed));
                    AppHelper.checkLogin(this, ApiManager.LoginType.TYPE_FANFEED, null);
                }
                break;
            // Author avatar, my-star area and like area all start the boost flow: a first one-star
            // boost when the user has none here, otherwise the boost menu.
            case R.id.notzz_artist_icon:
            case R.id.my_star_layout:
            case R.id.notzz_like_layout:
                if (UserPrefs.instance.isLoggedIn()) {
                    doFirstBoost();
                } else {
                    setCallback(this::doFirstBoost);
                    AppHelper.checkLogin(this, ApiManager.LoginType.TYPE_FANFEED, null);
                }
                break;
            case R.id.see_more_fans_button:
                AppHelper.openStarBoard(this, this.fanFeed);
                break;
            // bindFan shows slot N only when the superstar list had an entry at index N-1, which
            // is the entry read here. The post opens with that superstar's id and name passed as a
            // mention.
            case R.id.fan_layout_1: {
                    FanStar superstar = fanFeed.getSuperstars().get(0);
                    ExtraParams params = new ExtraParams();
                    params.put("mentionUserId", superstar.userId);
                    params.put("mentionName", superstar.getName());
                    AppHelper.openFanFeed(FanFeedSingleActivity.this, this.fanFeed, params);
                }
                break;
            case R.id.fan_layout_2:
                FanStar superstar = fanFeed.getSuperstars().get(1);
                ExtraParams params = new ExtraParams();
                params.put("mentionUserId", superstar.userId);
                params.put("mentionName", superstar.getName());
                AppHelper.openFanFeed(FanFeedSingleActivity.this, this.fanFeed, params);
                break;
            case R.id.fan_layout_3: {
                    FanStar superstar2 = fanFeed.getSuperstars().get(2);
                    ExtraParams params2 = new ExtraParams();
                    params2.put("mentionUserId", superstar2.userId);
                    params2.put("mentionName", superstar2.getName());
                    AppHelper.openFanFeed(FanFeedSingleActivity.this, this.fanFeed, params2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads through loadPost, which keeps the swipe spinner and skips the
        // loading dialog while refreshing.
        loadPost();
    }

    @Override
    public void onWindowFocusChanged(boolean isShown) {
        super.onWindowFocusChanged(isShown);
        // Runs at most once per activity, since the flag is cleared before the popup is shown.
        // Waiting for focus means the activity window exists, which the popup needs to attach; a
        // click passed back from the popup opens the boost menu.
        if (isShown && showSuperstarExplain) {
            showSuperstarExplain = false;
            SysApplication.instance.setFirstLike(false);
            FanFeedUtils.showBoostExplainPopup(this, (View view) -> showBoostMenu());
        }
    }

    /**
     * With no stars given yet, sends one star through BoostManager on a boost entry seeded with 0,
     * and FirstBoostCallback handles the result; once the user has stars on this post, the boost
     * menu opens instead.
     */
    public final void doFirstBoost() {
        if (fanFeed == null) {
            return;
        }
        if (fanFeed.myStars == 0) {
            Timber.v("doFirstBoost()");
            BoostManager.getInstance().boostStar(getOrCreateBoost(fanFeed.id, 0), 1, new FirstBoostCallback(this));
        } else {
            showBoostMenu();
        }
    }

    /**
     * Builds the boost popup with three listeners: one for the top-superstar balance, one for the
     * tens balance and a third for the remaining choices. The first two get a null listener when
     * their balance is not positive, e.g. balanceAddTop 0 passes null. Each successful boost
     * refreshes the star views and calls this method again, rebuilding the popup with new
     * balances.
     */
    public final void showBoostMenu() {
        if (fanFeed == null) {
            return;
        }
        // A popup still on screen is reused, so the calls made after a boost update it instead of
        // creating another one.
        if (boostPopup == null || !boostPopup.isShowing()) {
            boostPopup = FanFeedUtils.showBoostOptionPopup(FanFeedSingleActivity.this);
        }

        int boostCount = fanFeed.myStars;
        FanStar top = FanFeedUtils.getFirstSuperstarOfPost(fanFeed);
        // Computed from the post's first superstar, the current user id and the user's own star
        // count on this post.
        int balanceAddTop = FanFeedUtils.getBoostTop1Stars(top, UserPrefs.instance.getUserId(), boostCount);
        int balanceToTen = FanFeedUtils.getBalanceTens();
        // The boost entry is seeded with the user's current stars on this post, unlike
        // doFirstBoost which seeds 0.
        FanStar boost = getOrCreateBoost(fanFeed.id, boostCount);
        // The switches below use the ordinals of BoostAction
        BoostManager.getInstance().showBoost(this, boost, boostPopup,
                balanceAddTop, balanceAddTop <= 0 ? null : new BoostListener() {
                    @Override
                    public void onAction(BoostAction boostAction, HashMap<String, Object> param) {
                        // Ordinal 3 logs the tap and shows the progress dialog; ordinal 8 reopens
                        // the menu when the params contain isNoCredit, then falls into ordinal 6,
                        // which hides the progress dialog.
                        switch (boostAction.ordinal()) {
                            case 3:
                                SysApplication.instance.getAnalyticsTracker().trackParams("FanPostBoostMenuItemTap", param);
                                setLoadingFor(FanFeedSingleActivity.this, true);
                                break;
                            case 8:
                                if (param != null && param.containsKey("isNoCredit")) {
                                    showBoostFor(FanFeedSingleActivity.this);
                                }
                                // falls through
                            case 6:
                                setLoadingFor(FanFeedSingleActivity.this, false);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onBoosted(int newCredits) {
                        // Star count, fan slots and my-star count are refreshed from fanFeed
                        // before the menu is rebuilt, then the progress dialog shown at the tap is
                        // hidden.
                        refreshStarCount(FanFeedSingleActivity.this);
                        showBoostMenu();

                        AppUtils.makeCustomToastById(FanFeedSingleActivity.this, R.string.boost_completed_to_first, Toast.LENGTH_SHORT).show();
                        setLoadingFor(FanFeedSingleActivity.this, false);
                    }
                },
                balanceToTen, balanceToTen > 0 ? new BoostListener() {
                    @Override
                    public void onAction(BoostAction boostAction, HashMap<String, Object> param) {
                        // Same ordinal handling as the first listener, for the tens option.
                        switch (boostAction.ordinal()) {
                            case 3:
                                SysApplication.instance.getAnalyticsTracker().trackParams("FanPostBoostMenuItemTap", param);
                                setLoadingFor(FanFeedSingleActivity.this, true);
                                break;
                            case 8:
                                if (param != null && param.containsKey("isNoCredit")) {
                                    showBoostFor(FanFeedSingleActivity.this);
                                }
                                // falls through
                            case 6:
                                setLoadingFor(FanFeedSingleActivity.this, false);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onBoosted(int newCredits) {
                        refreshStarCount(FanFeedSingleActivity.this);
                        showBoostMenu();

                        AppUtils.makeCustomToastById(FanFeedSingleActivity.this, R.string.boost_completed, Toast.LENGTH_SHORT).show();
                        setLoadingFor(FanFeedSingleActivity.this, false);
                    }
                } : null,
                new BoostListener() {
                    @Override
                    public void onAction(BoostAction boostAction, HashMap<String, Object> param) {
                        // This listener also logs ordinal 2 as a press, and lets ordinal 3 fall
                        // into ordinal 7 so both show the progress dialog.
                        switch (boostAction.ordinal()) {
                            case 2:
                                SysApplication.instance.getAnalyticsTracker().trackParams("FanPostBoostMenuItemPress", param);
                                break;
                            case 3:
                                SysApplication.instance.getAnalyticsTracker().trackParams("FanPostBoostMenuItemTap", param);
                                // falls through
                            case 7:
                                setLoadingFor(FanFeedSingleActivity.this, true);
                                break;
                            case 8:
                                if (param != null && param.containsKey("isNoCredit")) {
                                    showBoostFor(FanFeedSingleActivity.this);
                                }
                                // falls through
                            case 6:
                                setLoadingFor(FanFeedSingleActivity.this, false);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onBoosted(int newCredits) {
                        refreshStarCount(FanFeedSingleActivity.this);
                        showBoostMenu();

                        // Example: newCredits 1 gives the single-star message; newCredits 5
                        // formats boost_completed_add_N with "5" and the CurrencySuperstar string.
                        if (newCredits == 1) {
                            AppUtils.makeCustomToastById(FanFeedSingleActivity.this, R.string.boost_completed_add_one, Toast.LENGTH_SHORT).show();
                        } else {
                            String msgAddN = FanFeedSingleActivity.this.getString(R.string.boost_completed_add_N);
                            String superstar = FanFeedSingleActivity.this.getString(R.string.CurrencySuperstar);
                            AppUtils.makeCustomToast(FanFeedSingleActivity.this, String.format(msgAddN, String.valueOf(newCredits), superstar), Toast.LENGTH_SHORT).show();
                        }
                        setLoadingFor(FanFeedSingleActivity.this, false);
                    }
                }
        );
        // Placed at the bottom edge with zero offsets; the popup's own content view is passed as
        // the parent view argument.
        boostPopup.showAtLocation(boostPopup.getContentView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the boost explain popup on demand, as onWindowFocusChanged does once, with a click
     * from the popup opening the boost menu.
     */
    public final void onBoostTap() {
        SysApplication.instance.setFirstLike(false);
        FanFeedUtils.showBoostExplainPopup(FanFeedSingleActivity.this, (View view) -> showBoostMenu());
    }

    /**
     * Static form of showLoading that takes the activity explicitly; true shows the single loading
     * dialog, false dismisses it.
     */
    public static void setLoadingFor(FanFeedSingleActivity that, boolean isBoosting) {
        that.showProgress(isBoosting, that.getString(R.string.list_footer_loading));
    }

    /**
     * Needs fanFeed to be non-null; copies its star count, superstar list and the user's own stars
     * back into the views.
     */
    public static void refreshStarCount(FanFeedSingleActivity that) {
        that.tvStarCount.setText(String.valueOf(that.fanFeed.starCount));
        that.setFanAvatars(that.fanFeed.getSuperstars());
        that.setMyStarCount(that.fanFeed.myStars);
    }

    /**
     * Static entry that reopens the boost menu on the given activity.
     */
    public static void showBoostFor(FanFeedSingleActivity that) {
        that.showBoostMenu();
    }

    public static boolean isErrorIgnored(Exception e) {
        return false;
    }

    // Refresh FanFeedBean by post id. If it fails, leave the screen.
    public final void loadPost() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // During a pull-to-refresh the swipe spinner already shows progress, so the dialog is only
        // used for other loads, such as the one from onResume.
        if (!swipeRefreshLayout.isRefreshing()) {
            showLoading(true);
        }
        // Both callbacks hide the dialog, stop the swipe spinner and clear isLoading before
        // anything else, so a later load can start.
        ApiManager.getInstance().getPost(fanFeedId, new ApiCallback() {
            @Override
            public void onFailure(Object result) {
                setLoadingFor(FanFeedSingleActivity.this, false);
                swipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Any failure, including a result that is not a FanFeedPost, is shown as a deleted
                // post and closes the screen.
                AppUtils.makeCustomToastById(FanFeedSingleActivity.this, R.string.DisplayPostDeletedStatus, Toast.LENGTH_SHORT).show();
                FanFeedSingleActivity.this.finish();
            }

            @Override
            public void onSuccess(Object object) {
                if (object instanceof FanFeedPost) {
                    FanFeedPost fanFeedPost = (FanFeedPost) object;
                    // The parsed bean replaces fanFeed and is written back to the event cache
                    // through updateFeed before initData binds it.
                    fanFeed = FanFeedUtils.parseFanFeedPost(fanFeedPost);
                    SysApplication.instance.getEventCache().updateFeed(fanFeed);

                    setLoadingFor(FanFeedSingleActivity.this, false);
                    swipeRefreshLayout.setRefreshing(false);
                    isLoading = false;
                    initData();
                } else {
                    // A result of an unexpected type is handled exactly like a failure.
                    onFailure(object);
                }
            }
        });
    }

    /**
     * Negative counts are shown as 0. The star icon is selected only for a positive count, e.g. -2
     * shows formatCount(0) unselected and 3 shows formatCount(3) selected.
     */
    public void setMyStarCount(int userStar) {
        if (userStar < 0) {
            userStar = 0;
        }
        tvMyStar.setText(AppHelper.formatCount(userStar));
        ivStar.setSelected(userStar > 0);
    }

    /**
     * A null list means the star board has not loaded yet: the loading spinner shows and all three
     * slots hide. An empty list hides the spinner and the see-more arrow as well. Example: two
     * superstars fill slots 1 and 2 and hide slot 3.
     */
    public void setFanAvatars(List<FanStar> superstars) {
        int count = (superstars != null) ? superstars.size() : 0;
        pbLoadStarBoard.setVisibility(superstars == null ? View.VISIBLE : View.GONE);
        ivSeeStarBoard.setVisibility(count > 0 ? View.VISIBLE : View.GONE);

        FanStar star;
        star = count > 0 ? superstars.get(0) : null;
        bindFan(vFan1, ivFanAvatar1, ivFanBadge1, tvFanStar1, star);
        star = count > 1 ? superstars.get(1) : null;
        bindFan(vFan2, ivFanAvatar2, ivFanBadge2, tvFanStar2, star);
        star = count > 2 ? superstars.get(2) : null;
        bindFan(vFan3, ivFanAvatar3, ivFanBadge3, tvFanStar3, star);
    }

    /**
     * Fills one superstar slot, or hides the slot when star is null. For the current user's own
     * entry, matched by a positive id equal to the prefs user id, the avatar is the prefs icon
     * instead of the star's avatar URL.
     */
    public final void bindFan(View vFan, ImageView ivFanAvatar, ImageView ivFanBadge, TextView tvFanStar, FanStar star) {
        if (star != null) {
            String profileUrl = star.getAvatarUrl();
            long userId = star.userId;
            String avatarUrl;
            if (userId > 0 && userId == UserPrefs.instance.getUserId()) {
                avatarUrl = UserPrefs.instance.getIcon();
            } else {
                avatarUrl = profileUrl;
            }
            Glide.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar).into(ivFanAvatar);

            tvFanStar.setText(AppHelper.formatCount(star.superstarCount));
            // The badge shows when FanFeedUtils.isPostLocked returns true for the star's superfan
            // flag and user id.
            ivFanBadge.setVisibility(FanFeedUtils.isPostLocked(star.superfan, star.userId) ? View.VISIBLE : View.GONE);
            vFan.setVisibility(View.VISIBLE);
        } else {
            vFan.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts a bean only when it is non-null and has this screen's post id. It replaces fanFeed
     * without rebinding, so the views change on the next initData.
     */
    public final void setPostIfCurrent(FanFeedBean fanFeed) {
        if (fanFeed != null && fanFeed.id == this.fanFeedId) {
            this.fanFeed = fanFeed;
        }
    }

    /**
     * Builds, without registering, a Zoomy pinch-zoom on the given view; both callers call
     * register() on the result.
     */
    public final Zoomy.Builder createZoomHelper(boolean isVideoMode, View videoView, FanFeedBean feed) {
        Zoomy.Builder zoomBuilder = new Zoomy.Builder(this);
        zoomBuilder.target(videoView);
        zoomBuilder.animateZooming(false);
        // Tap opens the post, double tap shows the video star and boosts, long press asks to
        // delete, and pinch start is tracked.
        zoomBuilder.tapListener(view -> AppHelper.openFanFeed(this, feed, null));
        zoomBuilder.doubleTapListener(view -> showShiningStar(true));
        zoomBuilder.longPressListener(view -> confirmDeletePost(feed));
        ZoomListener zoomListener = new ZoomListener() {
            @Override
            public void onViewEndedZooming(View view) {
                Timber.d("View ended zooming");
            }

            @Override
            public void onViewStartedZooming(View view) {
                Timber.d("View started zooming");
                Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.setPost(feed);
                analytics.logEvent("FanPostPinch", event);
            }

            @Override
            public void a() {
            }

            @Override
            public void b() {
            }
        };
        zoomBuilder.zoomListener(zoomListener);
        // The post id is set on the builder only for the playing video view; zoom on the thumbnail
        // leaves it unset.
        if (isVideoMode) {
            zoomBuilder.postId(feed.id);
        }
        return zoomBuilder;
    }

    /**
     * Only the ratio of w to h matters: landscape (w > h) gets a fixed 200dp height, anything
     * else, square included, gets a height equal to the screen width. Example: 1920x1080 gives
     * 200dp and 1080x1080 gives the screen width. The width stays as the layout set it.
     */
    public final void resizeVideoView(SimpleDraweeView video, int w, int h) {
        ViewGroup.LayoutParams lp = video.getLayoutParams();
        if (w > h) {
            lp.height = SysApplication.instance.dpToPx(200);
        } else {
            // lpFull is the same LayoutParams object as lp, so the blur_video view ends up sharing
            // it with the thumbnail and a later change to one applies to both.
            ViewGroup.LayoutParams lpFull = lp;
            lp.height = SysApplication.instance.getScreenWidth();

            ViewParent parent = video.getParent();
            if (parent != null && parent instanceof View) {
                // blur_video is looked up under the thumbnail's parent, so only a view inside that
                // parent can match.
                View blurVideo = ((View) parent).findViewById(R.id.blur_video);
                if (blurVideo != null) {
                    blurVideo.setLayoutParams(lpFull);
                }
            }
        }
        video.setLayoutParams(lp);
    }

    /**
     * Requests superstars for this single post with the feed page size and picks this post's list
     * out of the map built by buildSuperstarMap. Failures retry while retryCount is below 3, so a
     * run of failures makes at most four requests; retryCount is not reset after the last failure,
     * so a later call makes one attempt only.
     */
    public final void loadStarBoard(long feedId) {
        try {
            ApiManager.getInstance().getSuperstars(Collections.singletonList(feedId), SysApplication.instance.getFeedPageSize(),
                    new ApiCallback() {
                        @Override
                        public void onFailure(Object result) {
                            if (retryCount < 3) {
                                retryCount++;
                                loadStarBoard(feedId);
                            }
                        }

                        @Override
                        public void onSuccess(Object object) {
                            retryCount = 0;
                            @SuppressWarnings("unchecked")
                            List<FanStar> superstars = (List<FanStar>) FanFeedUtils.buildSuperstarMap((List) object).get(feedId);

                            // A missing entry for this post leaves the spinner and
                            // superstarsLoaded unchanged, so the next initData requests the star
                            // board again.
                            if (superstars != null) {
                                // Setting superstarsLoaded keeps initData from fetching the star
                                // board again on the next resume.
                                fanFeed.superstars = superstars;
                                fanFeed.superstarsLoaded = true;
                                pbLoadStarBoard.setVisibility(View.GONE);
                                setFanAvatars(fanFeed.getSuperstars());
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while starting the request are caught here.
            Timber.d(e, "getData - Exception: ");
        }
    }

    public final void showLoading(boolean show) {
        showProgress(show, getString(R.string.list_footer_loading));
    }

    /**
     * Binds every part of the post from fanFeed: id and type labels, media, superstar slots,
     * author, time, caption with translation, comments, counts and share buttons, then fetches the
     * star board when it is not loaded. A null post shows the deleted message and closes the
     * screen.
     */
    public final void initData() {
        FanFeedBean feed = this.fanFeed;
        int type;
        Timber.d("initData(): " + fanFeed);
        if (this.fanFeed == null) {
            showLoading(false);
            AppUtils.makeCustomToast(this, getResources().getText(R.string.DisplayPostDeletedStatus),
                    Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        // Only when hasStarted() is true are the post id and type description shown; a tap on the
        // type then toasts resLink when the post has one.
        if (SysApplication.instance.hasStarted()) {
            tvId.setText(String.valueOf(feed.id));
            tvId.setVisibility(View.VISIBLE);

            tvPostType.setText(feed.typeDescription());
            tvPostType.setVisibility(View.VISIBLE);

            String url = feed.resLink;
            if (!TextUtils.isEmpty(url)) {
                tvPostType.setOnClickListener((View v) -> {
                    Toast t = AppUtils.makeCustomToast(SysApplication.instance, url, Toast.LENGTH_LONG);
                    t.show();
                });
            }
        }

        type = feed.type;
        // Types 1 and 2 are shown with the video player
        if (type == 1 || type == 2) {
            vImageGroup.setVisibility(View.GONE);
            vVideoGroup.setVisibility(View.VISIBLE);
            // A long press on either video view opens the delete confirmation for authors and
            // artists.
            setLongPressMenu(flVideo, fanFeed);
            setLongPressMenu(ivVideoThumbnail, fanFeed);

            // With autoplay on, the shared video view from MediaPlayerHolder is moved into
            // flVideo. A View can have only one parent and addView throws otherwise, so it is
            // first removed from its current parent.
            if (SysApplication.switchVideoPlayOnStart) {
                MediaPlayerHolder mediaPlayerHolder = MediaPlayerHolder.getInstance();
                // Records this post's media key as the active one on the shared holder.
                mediaPlayerHolder.activeKey = feed.mediaKey;
                final EscapeVideoView videoView = mediaPlayerHolder.getVideoView(feed.id);

                ViewGroup currentParent = (ViewGroup) (videoView.getParent());
                if (currentParent != null) {
                    currentParent.removeView(videoView);
                }
                flVideo.addView(videoView);

                videoView.setLoading(true, ivVideoThumbnail, pbVideo, flVideo);
                videoView.setVideoURI(Uri.parse(feed.resLink));
                // Playback starts and the zoom helper is registered only once the player reports
                // it is prepared.
                videoView.setOnPreparedListener(() -> {
                    videoView.setLoading(false, ivVideoThumbnail, pbVideo, flVideo);

                    videoView.startPlayback();
                    mediaPlayerHolder.setPlaying(true);
                    mediaPlayerHolder.onStarted();
                    Zoomy.Builder zoomHelper = createZoomHelper(true, flVideo, fanFeed);
                    zoomHelper.register();
                });
                // When playback completes the view runs its completion step and the shared holder
                // pauses.
                videoView.setOnCompletionListener(() -> {
                    videoView.onPlaybackCompleted();
                    mediaPlayerHolder.pause();
                });
                videoView.setOnErrorListener(VideoErrorListener.INSTANCE);
            } else {
                // Without autoplay, the thumbnail, its spinner and the play icon show, and zoom
                // attaches to the thumbnail instead of the video frame.
                ivVideoThumbnail.setVisibility(View.VISIBLE);
                pbVideo.setVisibility(View.VISIBLE);
                ivVideoPlay.setVisibility(View.VISIBLE);
                Zoomy.Builder zoomHelper = createZoomHelper(false, ivVideoThumbnail, fanFeed);
                zoomHelper.register();
            }

            String thumbnailURL = feed.mediaUrl;
            Timber.d("showVideoThumbnail - thumbnailUrl: " + thumbnailURL + ", id: " + feed.id);
            // Apply the initial video thumbnail size.
            if (feed.photoWidth != 0 && feed.photoHeight != 0) {
                resizeVideoView(ivVideoThumbnail, feed.photoWidth, feed.photoHeight);
            }
            // Glide loads the thumbnail into its view, and ImageLoadListener2 receives the load
            // result.
            RequestBuilder<Drawable> request = Glide.with(this).load(thumbnailURL);
            ImageLoadListener2 listener = new ImageLoadListener2(this);
            request.listener(listener);
            request.into(ivVideoThumbnail);
        } else {
            vVideoGroup.setVisibility(View.GONE);

            String url = feed.mediaUrl;
            // Only media URLs starting with "http" are loaded; any other value, empty included,
            // hides the image group.
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                ViewGroup.LayoutParams lp = vImageGroup.getLayoutParams();
                int screenWidth = SysApplication.instance.getScreenWidth();
                // The group's height becomes the screen width, replacing the square size set in
                // onCreate.
                lp.height = screenWidth;

                vImageGroup.setLayoutParams(lp);
                vImageGroup.setVisibility(View.VISIBLE);
                pbImage.setVisibility(View.VISIBLE);

                setLongPressMenu(vImageGroup, feed);

                MainImageListener controllerListener = new MainImageListener(this, feed);
                // Fresco loads the image progressively with tap-to-retry and animation autoplay;
                // passing the view's old controller lets Fresco reuse it, and MainImageListener
                // receives the load events.
                ImageRequest imageRequest = null;
                PipelineDraweeControllerBuilder builder;
                try {
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(url))
                            .setProgressiveRenderingEnabled(true)
                            .build();

                    builder = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(imageRequest)
                            .setOldController(ivMainImage.getController());
                    PipelineDraweeControllerBuilder controllerBuilder = ((PipelineDraweeControllerBuilder) builder);
                    AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) controllerBuilder.setControllerListener(controllerListener))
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

        // Unloaded superstars are passed as null so setFanAvatars shows the loading spinner
        // instead of empty slots.
        List<FanStar> superstarList = feed.superstarsLoaded ? feed.getSuperstars() : null;
        setFanAvatars(superstarList);
        bindMyProfile(fanFeed.myStars);

        Glide.with(this).load(FanFeedUtils.getAvatarUrlForUser(false,
                feed.authorId,
                feed.authorAvatar))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(ivAuthorAvatar);

        // The post time is formatted relative to the current clock on each bind.
        tvPostTime.setText(AppHelper.formatTimeAgoStyled(System.currentTimeMillis(), fanFeed.createTime, false));
        // The subscriber badge follows the post's superfan flag.
        ivSubscribeBadge.setVisibility(fanFeed.superfan ? View.VISIBLE : View.GONE);
        pbTranslate.setVisibility(View.GONE);

        FanFeedContent content = feed.content;
        String originalUserName = feed.authorName;
        String originalMessage = "";
        tvAuthorName.setText(originalUserName);
        Timber.v(feed.id + ", content: " + content);
        if (content != null) {
            originalMessage = content.getArticle();
        }
        // Captions that are empty, "[]", or the single empty-word entry count as blank: only the
        // styled author name shows, translation is hidden, and View comments shows when the post
        // has comments.
        if (content == null || TextUtils.isEmpty(originalMessage)
                || originalMessage.equals("[]")
                || originalMessage.equals("[{\"t\":0,\"w\":\"\"}]")
        ) {
            // Skip Blank messages
            tvArticle.setText(FanFeedUtils.buildStyledText(originalUserName, ""));
            tvTranslate.setVisibility(View.GONE);
            tvViewComments.setVisibility(feed.comments().size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // truncated == true means the caption is collapsed, so the cached collapsed form,
            // translated or original per showingTranslation, is shown.
            boolean isExpanded = feed.truncated != null && feed.truncated;
            if (isExpanded) {
                tvArticle.setText(feed.showingTranslation ? feed.translatedCollapsed : feed.originalCollapsed);
            } else if (feed.originalText == null && feed.translatedText == null) {
                // The cached spans is null.
                TextFormatter formatter = TextFormatter.getInstance();
                // First bind: the formatted caption is cached as originalText, then passed to
                // truncateWithViewMore with a three-line limit.
                int maxLines = 3;
                SpannableStringBuilder article = formatter.format(originalUserName, originalMessage);
                tvArticle.setText(article);
                feed.originalText = article.subSequence(0, article.length());
                FanFeedUtils.truncateWithViewMore(feed, tvArticle, maxLines, article);
            } else {
                // Otherwise the cached full text is shown, translated or original per
                // showingTranslation.
                tvArticle.setText(feed.showingTranslation ? feed.translatedText : feed.originalText);
            }
            // Translation is offered when the TranslationManager allows it for this author and
            // locale, except for a caption that is only the star emoji entry; the View comments
            // link is hidden while the button shows.
            if (SysApplication.instance.getTranslationManager().shouldTranslate(feed.authorId,
                    false,
                    content.getLocale(),
                    TranslationManager.ContentType.FANFEED_POST)
                    && !originalMessage.equals("[{\"t\":0,\"w\":\"\u2b50\"}]")  // Skip the star emoji.
                    ) {
                // Is Translatable
                tvViewComments.setVisibility(View.GONE);
                tvTranslate.setVisibility(View.VISIBLE);
                if (feed.showingTranslation) {
                    tvTranslate.setText(R.string.OriginalTap);
                } else {
                    tvTranslate.setText(R.string.TranslationTap);
                }
                // A translation already showing or cached is toggled locally by switchTranslate;
                // otherwise the button gives way to a spinner while translatePost runs, and
                // TranslateCallback receives the result.
                tvTranslate.setOnClickListener((view) -> {
                    if (feed.showingTranslation || feed.translatedText != null) {
                        // Already translated or Set back
                        switchTranslate(content, originalUserName);
                    } else {
                        // Have not translated, load from cloud.
                        tvTranslate.setVisibility(View.GONE);
                        pbTranslate.setVisibility(View.VISIBLE);
                        TranslationManager.translatePost(feed.id, new TranslateCallback(FanFeedSingleActivity.this, content, originalUserName));
                    }
                });
            } else {
                tvTranslate.setVisibility(View.GONE);
                tvViewComments.setVisibility(feed.comments().size() > 0 ? View.VISIBLE : View.GONE);
            }
        }

        // Comments, counts and share buttons are bound on every initData, after the caption.
        bindComments(FanFeedSingleActivity.this.fanFeed.comments());
        tvStarCount.setText(String.valueOf(this.fanFeed.starCount));
        tvCommentCount.setText(String.valueOf(this.fanFeed.commentCount));
        updateShareButtons(UserPrefs.instance.isArtist(), fanFeed.shareUrl());

        // The star board is fetched only while superstarsLoaded is false; loadStarBoard sets it
        // once this post's list arrives.
        if (!fanFeed.superstarsLoaded) {
            loadStarBoard(fanFeed.id);
        }
    }

    /**
     * Binds the current user's avatar, subscriber badge and the star count given, which initData
     * passes as fanFeed.myStars.
     */
    public void bindMyProfile(int boosted) {
        String url = UserPrefs.instance.getIcon();
        Glide.with(this).load(url).placeholder(R.drawable.default_avatar).into(ivMyAvatar);
        int badgeVisibility = UserPrefs.instance.isSubscribed() ? View.VISIBLE : View.GONE;
        ivMyBadge.setVisibility(badgeVisibility);

        setMyStarCount(boosted);
    }

    /**
     * A leading entry with comment id 0 is removed from the list passed in, then up to three
     * comments fill the slots in reverse order: the first goes to tvComment3, the second to
     * tvComment2, the third to tvComment1. Example: two comments leave tvComment1 hidden. A null
     * list hides all three.
     */
    public final void bindComments(List<FanFeedComment> comments) {
        if (comments != null && comments.size() > 0 && comments.get(0).getCommentId() == 0) {
            comments.remove(0);
        }
        int size = comments != null ? comments.size() : 0;
        bindComment(tvComment3, ivSticker3, size > 0 ? comments.get(0) : null);
        bindComment(tvComment2, ivSticker2, size > 1 ? comments.get(1) : null);
        bindComment(tvComment1, ivSticker1, size > 2 ? comments.get(2) : null);
    }

    /**
     * Shows one comment, or hides both its views when there is no comment or the comment has no
     * user.
     */
    public final void bindComment(TextView tvView, ImageView imageView, FanFeedComment comment) {
        FanFeedContent content = null;
        FanFeedUser user = null;
        if (comment != null) {
            user = comment.getUser();
        }
        if (user != null) {
            // Blocked authors keep their name, but the content is replaced by a fixed symbol and
            // the sticker view is hidden.
            if (blockedUserIds.contains(user.getMemberAppProfileId())) {
                imageView.setVisibility(View.GONE);
                tvView.setText(FanFeedUtils.buildStyledText(user.getDisplayName(), "\uD83D\uDEAB"));
                tvView.setVisibility(View.VISIBLE);
            } else {
                // getSelfDisplayName picks the shown name from the artist flag, profile id and
                // display name.
                String name = FanFeedUtils.getSelfDisplayName(user.getIsArtist(), user.getMemberAppProfileId(), user.getDisplayName());
                content = comment.getContent();
                // Type 0 is formatted text; type 4 shows the name plus a sticker image read from
                // the photo field of the metadata JSON. Any other type leaves the text from the
                // previous bind in place but still makes the view visible.
                switch (content.getType()) {
                    case 0:
                        imageView.setVisibility(View.GONE);
                        tvView.setText(TextFormatter.getInstance().formatComment(name, content.getArticle(), (EditText) null));
                        break;
                    case 4:
                        tvView.setText(FanFeedUtils.buildStyledText(name, null));
                        try {
                            JSONObject object = new JSONObject(content.getMetadata());
                            String avatar = object.optString("photo");
                            avatar = AppHelper.resolveImagePath(avatar);
                            Glide.with(this).load(avatar).into(imageView);
                            imageView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Timber.d("setComment - JSONException: " + e);
                        }
                        break;
                    default:
                        break;
                }
                tvView.setVisibility(View.VISIBLE);
            }
            return;
        }
        tvView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Flashes the star over the video or the image and hides it again after a 1000 delay through
     * SleepTask, then runs doFirstBoost, so a double tap both animates and boosts or opens the
     * boost menu.
     */
    public final void showShiningStar(boolean isVideo) {
        final View shiningStar = isVideo ? ivVideoShiningStar : ivImageShiningStar;
        shiningStar.setVisibility(View.VISIBLE);
        new SleepTask(() -> shiningStar.setVisibility(View.GONE)).execute(1000);
        doFirstBoost();
    }

    public final void setLongPressMenu(View view, FanFeedBean feed) {
        // Returning true consumes the long press so no click follows it. Users who are not logged
        // in get the delete confirmation stored behind login.
        view.setOnLongClickListener(v -> {
            if (UserPrefs.instance.isLoggedIn()) {
                confirmDeletePost(feed);
            } else {
                setCallback(() -> confirmDeletePost(feed));
                AppHelper.checkLogin(FanFeedSingleActivity.this, ApiManager.LoginType.TYPE_FANFEED, null);
            }
            return true;
        });
    }

    public final void confirmDeletePost(FanFeedBean feed) {
        // Only artists and the post's author get the dialog; for anyone else the call returns
        // without feedback. Confirming runs deletePost and cancel does nothing.
        if (!UserPrefs.instance.isArtist() && feed.authorId != UserPrefs.instance.getUserId()) {
            return;
        }
        AppHelper.showTwoChoiceDialog(this,
                getString(R.string.DeletePostDBTitle),
                getString(R.string.DeletePostDBBody),
                getString(R.string.cancel),
                getString(R.string.DeletePostDBDelete),
                new ConfirmCallback2() {
                    @Override
                    public void onConfirm() {
                        deletePost(feed);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * Appends the label and its string id together so both lists stay index-aligned; the dialog's
     * which index is used on both.
     */
    public final void addMenuItem(List<Integer> ids, List<String> labels, int id) {
        if (ids == null || labels == null) {
            return;
        }
        labels.add(getString(id));
        ids.add(id);
    }

    /**
     * Builds the action list by role: copy link whenever there is a share URL, then share, delete
     * and block for artists, delete for the author, and hide and report for everyone else.
     * Example: a non-artist on someone else's post with a share URL sees copy, hide and report,
     * and which 1 selects hide.
     */
    public final void showMoreMenu(final FanFeedBean feed) {
        final List<Integer> ids = new ArrayList<>();
        final List<String> labels = new ArrayList<>();

        if (!TextUtils.isEmpty(feed.shareUrl())) {
            addMenuItem(ids, labels, R.string.CopyPostLink);
        }

        if (UserPrefs.instance.isArtist()) {
            if (!TextUtils.isEmpty(feed.shareUrl())) {
                addMenuItem(ids, labels, R.string.PostActionMoreSharePost);
            }
            addMenuItem(ids, labels, R.string.PostActionMoreDeletePost);
            addMenuItem(ids, labels, R.string.PostActionMoreBlockThisUser);
        } else if (feed.authorId == UserPrefs.instance.getUserId()) {
            addMenuItem(ids, labels, R.string.PostActionMoreDeletePost);
        } else {
            addMenuItem(ids, labels, R.string.PostActionMoreHidePost);
            addMenuItem(ids, labels, R.string.PostActionMoreReportPost);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null)
                .setItems(labels.toArray(new CharSequence[labels.size()]), (DialogInterface dialog, int which) -> {
                    final String item = labels.get(which);
                    Timber.d("item: " + item);

                    // Every choice logs FanPostMoreSheetTap with the post id, type, author and an
                    // action name.
                    Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setPostId(feed.id);
                    event.setPostType(feed.trackingType());
                    event.setAuthorId(feed.authorId);

                    final int resId = ids.get(which);
                    switch (resId) {
                        case R.string.CopyPostLink:
                            event.setAction("copy");
                            analytics.logEvent("FanPostMoreSheetTap", event);
                            Object service = getSystemService(Context.CLIPBOARD_SERVICE);
                            // The link is copied only when the system returns a ClipboardManager;
                            // otherwise nothing is copied and no toast shows.
                            if (service instanceof ClipboardManager) {
                                ClipboardManager clipboard = (ClipboardManager) service;
                                ClipData clip = ClipData.newPlainText("Copy link", feed.shareUrl());
                                clipboard.setPrimaryClip(clip);

                                AppUtils.makeCustomToast(this, getResources().getText(R.string.CopyPostLinkToast), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case R.string.PostActionMoreSharePost:
                            event.setAction("share");
                            analytics.logEvent("FanPostMoreSheetTap", event);
                            String text = feed.shareUrl();
                            FanFeedUtils.shareText(this, text);
                            break;
                        case R.string.PostActionMoreDeletePost:
                            event.setAction("delete");
                            analytics.logEvent("FanPostMoreSheetTap", event);
                            confirmDeletePost(feed);
                            break;
                        case R.string.PostActionMoreHidePost:
                            event.setAction("hide");
                            analytics.logEvent("FanPostMoreSheetTap", event);
                            AppHelper.showTwoChoiceDialog(FanFeedSingleActivity.this,
                                    getString(R.string.HidePostDBTitle),
                                    getString(R.string.HidePostDBBody),
                                    getString(R.string.cancel),
                                    getString(R.string.HidePostDBHide),
                                    new HidePostConfirmCallback(this, feed))
                                    .show();
                            break;
                        case R.string.PostActionMoreReportPost:
                            event.setAction("report");
                            analytics.logEvent("FanPostMoreSheetTap", event);
                            CharSequence toast = getResources().getText(R.string.Comment_Report_Toast_Text);
                            AppUtils.makeCustomToast(this, toast, Toast.LENGTH_SHORT).show();
                            break;
                        case R.string.PostActionMoreBlockThisUser:
                            event.setAction("block");
                            analytics.logEvent("FanPostMoreSheetTap", event);
                            String spamResult = getString(R.string.feed_block_spam);
                            String abuseResult = getString(R.string.feed_block_abusive);
                            // Both dialog buttons are block reasons, spam and abusive, and
                            // BlockUserConfirmCallback receives both strings along with the post.
                            AppHelper.showTwoChoiceDialog(FanFeedSingleActivity.this,
                                    getString(R.string.feed_block_message),
                                    getString(R.string.feed_block_description),
                                    spamResult,
                                    abuseResult,
                                    new BlockUserConfirmCallback(this, feed, spamResult, abuseResult))
                                    .show();
                            break;
                        default:
                            break;
                    }
                    // The sheet is dismissed after the chosen action has been started.
                    dialog.dismiss();
                }
                );
        AlertDialog alertDialog = builder.create();
        // A touch outside the dialog cancels it; AppHelper.showSafely shows it.
        alertDialog.setCanceledOnTouchOutside(true);
        AppHelper.showSafely(alertDialog);
    }

    /**
     * Static entry that asks the server to hide the given post on the given activity.
     */
    public static void hidePostFor(FanFeedSingleActivity activity, FanFeedBean feed) {
        activity.hidePost(feed);
    }

    /**
     * Shows the progress dialog with the wait message and blocks the post's author with the chosen
     * reason; BlockUserCallback receives the result. If a dialog is already up, its earlier
     * message stays.
     */
    public static void sendOaRequest(FanFeedSingleActivity that, FanFeedBean feed, String result) {
        String hint = that.getString(R.string.OAInitWaitLongerMsg);
        that.showProgress(true, hint);
        FanFeedUtils.blockUser(feed.authorId, result,
                new BlockUserCallback(that));
    }

    /**
     * Shows the loading dialog and asks the fan feed service to delete the post. Failure only
     * hides the dialog and keeps the screen open; success goes through onPostDeleted, which closes
     * it.
     */
    public final void deletePost(FanFeedBean feed) {
        Timber.v("doDeletePost()");
        showLoading(true);
        ApiManager.getInstance().getFanFeedService().deletePost(feed.id, new ApiCallback() {
            @Override
            public void onFailure(Object result) {
                setLoadingFor(FanFeedSingleActivity.this, false);
            }

            @Override
            public void onSuccess(Object object) {
                onPostDeleted();
            }
        });
    }

    /**
     * On success the id is recorded through addFanFeedHideId before the dialog hides and the
     * screen closes; failure only hides the dialog.
     */
    public final void hidePost(FanFeedBean feed) {
        Timber.v("doHidePost()");
        showLoading(true);
        ApiManager.getInstance().getFanFeedService().hidePost(feed.id, new ApiCallback() {
            @Override
            public void onFailure(Object result) {
                setLoadingFor(FanFeedSingleActivity.this, false);
            }

            @Override
            public void onSuccess(Object object) {
                SysApplication.instance.addFanFeedHideId(feed.id);
                setLoadingFor(FanFeedSingleActivity.this, false);
                finish();
            }
        });
    }

    /**
     * Static forwarders to onPostDeleted and deletePost for the given activity.
     */
    public static void onDeleteConfirmed(FanFeedSingleActivity context) {
        context.onPostDeleted();
    }

    public static void deletePostFor(FanFeedSingleActivity context, FanFeedBean fanFeedBean) {
        context.deletePost(fanFeedBean);
    }

    /**
     * Stores the action to replay after login, replacing any earlier one.
     */
    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Removes the post from the event cache, shows the success toast through the application
     * context, hides the dialog and closes the screen.
     */
    public final void onPostDeleted() {
        SysApplication.instance.getEventCache().removeFeedByPostId(fanFeed);
        AppUtils.makeCustomToastById(SysApplication.instance, R.string.DeletedSuccessFully, Toast.LENGTH_SHORT).show();
        showLoading(false);
        finish();
    }

    /**
     * Flips the translationToggle stored in the content's article JSON and re-renders through
     * showMacroMessage, which reads the new value. The analytics mode comes from the value before
     * the flip. Example: toggle false logs "Original", stores true, and the translated message is
     * shown. An article that is not a JSON object is logged and nothing changes.
     */
    public final void switchTranslate(final FanFeedContent content, final String originalUserName) {
        Timber.d("switchTranslate");
        try {
            JSONObject object = new JSONObject(content.getArticle());
            boolean isTranslate = object.optBoolean("translationToggle");

            Analytics analytics = SysApplication.instance.getAnalyticsTracker();
            AnalyticsEvent event = new AnalyticsEvent();
            event.setPostId(fanFeedId);
            event.setMode(isTranslate ? "Translation" : "Original");
            event.setLocale(content.getLocale());
            analytics.logEvent("FanPostTranslateTap", event);

            content.setArticle(object.put("translationToggle", !isTranslate).toString());
            // showMacroMessage sets showingTranslation again from the toggle it reads.
            fanFeed.showingTranslation = true;
            showMacroMessage(content, originalUserName);
        } catch (Exception e) {
            Timber.d(e, "switchTranslate - JSONException: ");
        }
    }

    public static void switchTranslateFor(FanFeedSingleActivity activity, FanFeedContent content, String originalUserName) {
        activity.switchTranslate(content, originalUserName);
    }

    public void updateShareButtons(boolean isArtist, String shareUrl) {
        // Show Repost or Share button
        if (isArtist) {
            ivRepostButton.setVisibility(View.VISIBLE);
            ivShare.setVisibility(View.GONE);
        } else {
            ivRepostButton.setVisibility(View.GONE);
            // Non-artists see Share only when the post has a share URL.
            ivShare.setVisibility(TextUtils.isEmpty(shareUrl) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread. Login event ordinal 18 with a bound post sends the notify-enable
     * broadcast and reloads the user's boost on this post through LoginBoostCallback; ordinal 19
     * drops the stored post-login action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        Timber.d("onAfterLoginEvent");
        switch (event.type.ordinal()) {
            case 18:
                if (fanFeed != null) {
                    SysApplication.instance.sendNotifyEnableBroadcast(true);
                    ApiManager.getInstance().loadMyBoost(fanFeedId, UserPrefs.instance.getUserId(),
                            new LoginBoostCallback(this));
                }
                break;
            case 19:
                FanFeedSingleActivity.this.callback = null;
                break;
            default:
                break;
        }
    }

    /**
     * Only one dialog exists at a time. The message is applied only when the dialog is created, so
     * a second show call with another message keeps the first one. Hide dismisses and drops the
     * dialog, also one already closed with the back key.
     */
    public final void showProgress(boolean show, String message) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                AppHelper.showSafely(progressDialog);
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Looks up the boost entry of kind 1 for this post and the current user, and caches a new one
     * when none exists. stars is overwritten on every call, even for a cached entry: doFirstBoost
     * seeds 0, while showBoostMenu seeds the user's current myStars.
     */
    public final FanStar getOrCreateBoost(long feedId, int seedCredits) {
        FanStar boost = SysApplication.instance.getFeedItem(1, feedId, UserPrefs.instance.getUserId());
        if (boost == null) {
            boost = new FanStar();
            boost.postId = feedId;
            boost.userId = UserPrefs.instance.getUserId();
            boost.init();

            SysApplication.instance.putFeedItem(1, feedId, UserPrefs.instance.getUserId(), boost);
        }
        boost.superstarCount = seedCredits;
        return boost;
    }

    @Override
    public void onPause() {
        // Pauses the shared player whenever this screen leaves the foreground, whether or not
        // playback started here.
        MediaPlayerHolder mediaPlayerHolder = MediaPlayerHolder.getInstance();
        if (mediaPlayerHolder != null) {
            mediaPlayerHolder.pause();
        }
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 201 is handled: a denial opens the permission settings, and a grant
        // launches the pending intent.
        if (requestCode == 201) {
            FanFeedUtils.openPermissionSettings(this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 201) FanFeedUtils.launchPendingIntent(this);
    }

    /**
     * Renders the caption from the article JSON: macroArguments is parsed with Gson into a map for
     * the formatter, and translationToggle picks translatedMessage or message. The rendered text
     * is cached on fanFeed as translatedText or originalText, and showingTranslation and the
     * button label follow the toggle. Any parse failure is logged and leaves the caption as it
     * was.
     */
    public final void showMacroMessage(final FanFeedContent content, final String originalUserName) {
        TextFormatter formatter;
        SpannableStringBuilder article;
        try {
            JSONObject object = new JSONObject(content.getArticle());
            formatter = TextFormatter.getInstance();
            Gson gson = new Gson();
            String arguments = object.optString("macroArguments");
            Type mapType = new TypeToken<HashMap<String, Object>>() {
            }.getType();
            Map<String, Object> macroMap = gson.fromJson(arguments, mapType);
            if (object.optBoolean("translationToggle")) {
                // Showing translation message
                String translatedMessage = object.optString("translatedMessage");
                article = formatter.format(originalUserName, translatedMessage, macroMap, null);
                tvArticle.setText(article);
                fanFeed.translatedText = article.subSequence(0, article.length());
                // Truncation is reapplied unless the user has already expanded the caption
                // (truncated == false). The 3-line limit matches initData.
                if (fanFeed.truncated == null || fanFeed.truncated) {
                    FanFeedUtils.truncateWithViewMore(fanFeed, tvArticle, 3, article);
                }
                fanFeed.showingTranslation = true;
                tvTranslate.setText(R.string.OriginalTap);
            } else {
                // Showing original message
                String message = object.optString("message");
                article = formatter.format(originalUserName, message, macroMap, null);
                tvArticle.setText(article);
                fanFeed.originalText = article.subSequence(0, article.length());
                if (fanFeed.truncated == null || fanFeed.truncated) {
                    FanFeedUtils.truncateWithViewMore(fanFeed, tvArticle, 3, article);
                }
                fanFeed.showingTranslation = false;
                tvTranslate.setText(R.string.TranslationTap);
            }
        } catch (Exception e) {
            Timber.d(e, "showMacroMessage - JSONException: ");
        }
    }
}
