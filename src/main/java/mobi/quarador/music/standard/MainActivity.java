/*
 * Hosts the app's main screen: a pager of feed, activity, player, hub and camera pages under a
 * shared header, with a slide-out playlist drawer, floating action buttons and a navigation
 * drawer. onCreate runs initActivity, which inflates the layout and calls createInit to bind
 * views, register receivers and build the fragments, pager, tabs and buttons through
 * loadSharedPreferencesFromFile; more startup waits for the first window focus. Page positions
 * live in static fields filled by indexPages and read by back handling, intents, deep links and
 * EventBus subscribers, which mostly move the pager through setCurrentPage. The appInitialized
 * flag gates every lifecycle callback, and destroyApp with needsInit lets onNewIntent rebuild
 * after teardown.
 */
package mobi.quarador.music.standard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.common.ui.input.InputHelper;
import com.flurgle.camerakit.CameraView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import app.analytics.AnalyticsEvent;
import app.analytics.EventChannel;
import ext.analytics.TrafficSource;
import app.analytics.Analytics;

import common.support.core.AppGlobals;

import quarador.android.a049jalvarez.R;

import io.swagger.client.member.model.MembershipUserPreferenceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.api.ApiManager.LoginType;
import lib.app.music.config.AdConfig;
import app.config.ForumConfigManager;
import app.net.ApiResponseCallback;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import lib.app.music.player.PlaylistView;
import app.music.SettingsHelper;
import lib.app.music.player.adapter.PlaylistAdapter;
import lib.app.music.player.data.PlaylistLoader;
import lib.app.music.player.library.MusicLibrary;
import lib.app.music.player.library.PlaylistItem;
import lib.app.music.ui.AppBarOffsetListener;
import lib.app.music.ui.BaseActivity;
import lib.app.music.ui.PromoFragmentFactory;
import lib.app.music.ui.PromotionImageListener;
import app.common.core.features.service.BillingService;
import lib.app.music.ui.billing.GooglePlayBilling;
import lib.app.music.ui.billing.StripeBilling;
import app.fab.BillingUtils;
import lib.app.music.ui.common.DeviceInfo;
import app.fab.DisplayStateMonitor;
import app.fab.ErrorMessages;
import app.fab.FabType;
import app.fab.FanFeedUtils;
import app.fab.FloatingButtonManager;
import lib.app.music.ui.common.LockScreenLauncher;
import lib.app.music.ui.common.SessionManager;
import app.fab.AppUtils;
import app.fab.UserPrefs;
import app.deeplink.DeepLinkBean;
import lib.app.music.ui.common.dialog.DialogHolder;
import app.audio.StubReceiver;
import app.dialog.DismissClickListener;
import app.dialog.MarketClickListener;
import app.dialog.StoreDialogHelper;
import lib.app.music.ui.common.postlimit.PostLimitChecker;
import lib.app.music.ui.event.ActivityEvent;
import app.music.core.ui.event.LoginEvent;
import lib.app.music.ui.event.CameraPowerEvent;
import lib.app.music.ui.event.DeepLinkSwitchEvent;
import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.FabTriggerEvent;
import app.music.fan.ui.event.FeedEvent;
import lib.app.music.ui.event.HubEvent;
import lib.app.music.ui.event.IdentityChangeEvent;
import lib.app.music.ui.event.PlayerSyncEvent;
import lib.app.music.ui.event.PlaylistEvent;
import app.tabs.TabSelectEvent;
import lib.app.music.ui.event.TutorialEvent;
import io.swagger.client.feed.model.FeedPost;
import lib.app.music.ui.flow.DataFlowManager;
import lib.app.music.ui.flow.FlowTracker;
import lib.app.music.ui.hub.HubFragment;
import lib.app.music.ui.media.MediaPlayerHolder;
import lib.app.music.ui.playback.MediaBrowserHelper;
import lib.app.music.ui.playback.PlaylistSync;
import lib.app.music.ui.profile.ProfileHelper;
import lib.app.music.ui.purchase.BillingHelper;
import app.viewmodel.UploadData;
import app.callbacks.AppHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.ImageFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.service.LaunchAppService;
import mobi.quarador.music.standard.service.MediaBrowserService;
import mobi.quarador.music.standard.util.MultiDirectionSlidingDrawer;
import mobi.quarador.music.standard.util.extendobject.QuickViewPager;
import mobi.quarador.music.standard.util.extendobject.TintableImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import timber.log.Timber;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Pager positions of each page type, read from each fragment's "position" argument by
     * indexPages. A value of -1 means that page type is absent, and setCurrentPage ignores
     * negative positions, so a move to an absent page does nothing. homePageIndex is the Notzz
     * page, or the Image page when there is no Notzz page.
     */
    public static int homePageIndex;
    public static int hubPageIndex;
    public static int actionPageIndex;
    public static int notzzPageIndex;
    public static int imagePageIndex;
    public static int cameraPageIndex;
    /**
     * Shared page list read directly by MainPagerAdapter, indexPages and the event handlers.
     * loadSharedPreferencesFromFile and reloadPages replace it as a whole, so the static page
     * indexes only match it after indexPages has run again.
     */
    public static List<Fragment> fragments;
    /**
     * Position last handled by onPageSelected; selecting the Notzz page again from the same
     * position does not track a new feed flow, and reloadPages reads it for artists.
     */
    public static int lastPageIndex;
    public static boolean windowFlagsSet;
    public static boolean pendingStartupRedirect;
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set in initActivity and cleared in onDestroy, so it is non-null only between those two
     * calls.
     */
    public static MainActivity instance = null;
    /**
     * Name argument of the selected page, written by onPageSelected. indexPages matches it
     * case-insensitively so reloadPages can return to the same page, and several handlers compare
     * it with "SocialMedia" to know whether the hub is current.
     */
    public static String currentPageName = "Notzz";
    /**
     * Last position for which onPageScrolled posted a CameraPowerEvent. Starting at -1 makes the
     * first scroll always post one; being static, it keeps its value when the activity is rebuilt.
     */
    public static int lastScrollPage = -1;

    public QuickViewPager pager;
    public TabLayout tabLayout;
    /**
     * Header height last passed to the playlist drawer as its top offset; the layout listener
     * compares against it so the drawer is only updated when the height really changes.
     */
    public int headerHeight;
    public MainPagerAdapter pagerAdapter;
    public AppBarLayout appBarLayout;
    public ImageView btMenu;
    public CameraView camera;
    public View cameraLayout;
    /**
     * Remembers whether the emoji should be shown, so setHeaderBadges can show it again once the
     * super-fan badge is hidden.
     */
    public boolean emojiEnabled;
    public Handler handler;
    /**
     * True after destroyApp has released the shared services; onNewIntent then reruns createInit,
     * and destroyApp will not release them a second time.
     */
    public boolean needsInit;
    public ImageView ivEmoji;
    public View ivPlaylistHandle;
    public ImageView ivPromotion;
    public ImageView ivSuperFanBadge;
    /**
     * Set once initActivity has finished createInit. The first focused onWindowFocusChanged runs
     * the deferred startup work and clears it, so that work happens once per setup.
     */
    public boolean createInited;
    public ProgressDialog loadingDialog;
    /**
     * False until initActivity finishes. onStart, onResume, onPause, onStop, onDestroy and
     * destroyApp skip their work while it is false, so an early destroy does not tear down things
     * never created.
     */
    public boolean appInitialized;
    public ExpandableListView lvPlaylist;
    public StubReceiver headsetReceiver;
    public View main_cover_layout_bg;
    public boolean artistModeCached;
    public int namedPagePosition;
    /**
     * Guards enterCameraMode and clearCameraMode so each only acts on a real change of camera
     * state.
     */
    public boolean cameraModeOn;
    public MultiDirectionSlidingDrawer playlistDrawer;
    /**
     * Selecting the Notzz page logs the FeedPV event only while this is true. reloadPages clears
     * it around its own pager move so that programmatic selection is not logged, and createInit
     * sets it when a promo page exists.
     */
    public boolean ignorePageEvents;
    /**
     * Set when the fan-feed upload button sends the user to the camera page. Back, or the first
     * focused window, then returns to the hub page; selecting any page other than Camera clears
     * it.
     */
    public boolean pendingHubSwitch;
    /**
     * True while the tutorial preference request runs; waitCursorReceiver ignores loading
     * broadcasts meanwhile, so they cannot hide or reopen the dialog the tutorial handler shows.
     */
    public boolean tutorialPending;
    public View tabs;
    public TextView tvHeaderStars;
    public ConstraintLayout vHeader;
    public View viewStatus;
    /**
     * Intent held by startWithStoragePermission until both storage permissions are held;
     * checkWriteExternalStorageContain starts it then.
     */
    public Intent pendingWriteIntent;
    /**
     * Mirrors the drawer's open state through its open and close listeners set in createInit;
     * onPause reads it to close the drawer.
     */
    public boolean playlistOpen = false;
    /**
     * True while the window is not full-screen. enterFullScreen and exitFullScreen change the
     * flags only on a real switch, since onPageScrolled calls them on every scroll frame.
     */
    public boolean windowFlagsNormal = true;
    /**
     * Registered with the media browser in onStart so playback changes reach the player page and
     * the music button.
     */
    public MediaControllerCompat.Callback mediaCallback = new MediaCallback();
    public boolean pageSwitchEnabled = true;

    /**
     * Receiver for the close broadcast, registered in createInit and unregistered in onDestroy.
     * The extra holds a package name, and only a broadcast whose package differs from this app's
     * disconnects the media browser and stops MediaBrowserService, so the app's own broadcast
     * leaves its playback running.
     */
    public final BroadcastReceiver closeActiveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive==" + intent.getAction());
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // An action without the extra of the same name is ignored.
            if (action.equals("mobi.quarador.music.standard.CLOSEACTIVE")
                    && intent.hasExtra("mobi.quarador.music.standard.CLOSEACTIVE")) {
                String stringExtra = intent.getStringExtra("mobi.quarador.music.standard.CLOSEACTIVE");
                Timber.d("onReceive hasExtra==" + stringExtra);
                if (!stringExtra.equals(SysApplication.instance.getAppPackageName())) {
                    Timber.d("== CLOSE Notification == trigger by others - package: "
                            + SysApplication.instance.getAppPackageName());
                    MediaBrowserHelper.instance.disconnect();
                    context.stopService(new Intent(context, MediaBrowserService.class));
                }
            }
        }
    };

    /**
     * Local receiver registered in onResume and unregistered in onPause, so loading broadcasts
     * only reach a resumed activity. The "enabled" extra defaults to false, so a broadcast without
     * it hides the dialog.
     */
    public BroadcastReceiver waitCursorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Boolean enabled = intent.getBooleanExtra("enabled", false);
            Timber.d("notifyWaitCursor - action: " + action + ", enabled: " + enabled);
            if ("notify_enable_wait".equals(action) && !MainActivity.this.tutorialPending) {
                if (enabled) {
                    MainActivity.this.showLoading();
                } else {
                    MainActivity.this.hideLoading();
                }
            }
        }
    };

    public int playlistSelection = 0;
    public int lastScrollOffset = 0;
    /**
     * Posted with a one-second delay by the CameraPowerEvent handler and removed again whenever a
     * new event arrives.
     */
    public final Runnable stopCameraTask = () -> camera.e();

    /**
     * Static forwarders for inner classes and callbacks; each calls the matching instance method
     * on the given activity.
     */
    public static void updateHeaderBadges(MainActivity activity, Boolean showEmoji, Boolean showBadge) {
        activity.setHeaderBadges(showEmoji, showBadge);
    }

    public static void resetAllFabs(MainActivity activity) {
        activity.resetFabStatus();
    }

    /**
     * Moves the app bar, tab strip and background together; the camera page uses a shift of one
     * screen width to push them out of view.
     */
    public static void applyHeaderTranslation(MainActivity v, float t) {
        v.appBarLayout.setTranslationX(t);
        v.tabs.setTranslationX(t);
        v.main_cover_layout_bg.setTranslationX(t);
    }

    /**
     * Acts only while windowFlagsNormal is true, so repeated calls from scroll frames switch the
     * flags once.
     */
    public static void enterFullScreen(MainActivity activity) {
        if (activity.windowFlagsNormal) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.windowFlagsNormal = false;
        }
    }

    /**
     * Returns the cached push token from default preferences at once. When nothing is cached it
     * starts an asynchronous token request whose result is only written to preferences, so this
     * call still returns the stored value and a later call sees the new token. A failed request is
     * logged and leaves the cache as it was.
     */
    public static String getLastRegId() {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SysApplication.instance);
        String string = defaultSharedPreferences.getString("FCM_LAST_TOKEN", "");
        if (TextUtils.isEmpty(string)) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Timber.d(task.getException(), "getInstanceId failed");
                    return;
                }
                String newToken = task.getResult().getToken();
                Timber.d("getLastRegId - newToken received");
                defaultSharedPreferences.edit().putString("FCM_LAST_TOKEN", newToken).apply();
            });
        }
        Timber.d("getLastRegId - token present: %s", !TextUtils.isEmpty(string));
        return string;
    }

    /**
     * With show false the emoji is hidden. With show true and no URL the default emoji is loaded;
     * with a URL Glide loads it, and both the success and failure listeners mark the emoji
     * visible, returning false so Glide still finishes the request on the view.
     */
    public void updateEmoji(boolean show, String v) {
        if (show) {
            if (TextUtils.isEmpty(v)) {
                ProfileHelper.instance.loadDefaultEmoji(this, ivEmoji);
                setHeaderBadges(Boolean.valueOf(true), null);
            } else {
                Glide.with(this)
                        .load(v)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                           DataSource dataSource, boolean isFirstResource) {
                                MainActivity.updateHeaderBadges(MainActivity.this, Boolean.valueOf(true), null);
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                                        boolean isFirstResource) {
                                MainActivity.updateHeaderBadges(MainActivity.this, Boolean.valueOf(true), null);
                                return false;
                            }
                        })
                        .into(ivEmoji);
            }
        } else {
            setHeaderBadges(Boolean.valueOf(false), null);
        }
    }

    /**
     * Refreshes the session only for users who are not logged in; it runs on every new intent and
     * on the first focus.
     */
    public final void refreshSession() {
        if (!UserPrefs.instance.isLoggedIn()) {
            SessionManager.instance.refresh();
        }
    }

    public CameraView getCameraView() {
        return camera;
    }

    public View getCameraLayout() {
        return cameraLayout;
    }

    public enum DrawerState {EXPANDED, COLLAPSED, IDLE}

    /**
     * Gives -1 before the pager exists, which matches the marker of an absent page, so page checks
     * fail instead of throwing.
     */
    public int getCurrentPage() {
        return pager == null ? -1 : pager.getCurrentItem();
    }

    public int getLastScrollOffset() {
        return lastScrollOffset;
    }

    public int getPlaylistSelection() {
        return playlistSelection;
    }

    public final void translateHeader(float t) {
        appBarLayout.setTranslationX(t);
        tabs.setTranslationX(t);
        main_cover_layout_bg.setTranslationX(t);
    }

    public final void refreshFloatingButtons() {
        FloatingButtonManager.INSTANCE.showAllButtons();
    }

    /**
     * Starts the ad SDK only when an ad config exists with a level of 0 or more and the app key
     * resource is non-empty. The native-ad callbacks are set and the listed networks disabled
     * before initialize, so they apply from the first request; a loaded native ad is announced to
     * the feed through a FeedEvent.
     */
    public void initAppodeal() {
        AdConfig appodealProfile = AppGlobals.adSettings.getAdConfig();
        if (appodealProfile != null && appodealProfile.getLevel() >= 0) {
            String appodealKey = getString(R.string.appodeal_ad_key);
            if (TextUtils.isEmpty(appodealKey)) {
                Timber.w("Appodeal APP_KEY is empty");
                return;
            }

            // Appodeal Advertising
            Appodeal.setNativeCallbacks(new NativeCallbacks() {
                @Override
                public void onNativeLoaded() {
                    Timber.d("Appodeal onNativeLoaded");
                    EventBus.getDefault().post(new FeedEvent(EventType.onNativeLoaded));
                }

                @Override
                public void onNativeFailedToLoad() {
                    Timber.d("onNativeFailedToLoad");
                }

                @Override
                public void onNativeShown(NativeAd nativeAd) {
                    Timber.d("Appodeal onNativeShown");
                }

                @Override
                public void onNativeClicked(NativeAd nativeAd) {
                    Timber.d("Appodeal onNativeClicked");
                }

                @Override
                public void onNativeExpired() {
                    Timber.d("Appodeal onNativeExpired");
                }
            });

            // Disable undesirable ad networks
            for (String s : new String[]{"flurry", "my_target", "mopub", "ogury", "startapp", "yandex"}) {
                Appodeal.disableNetwork(this, s);
            }
            Appodeal.muteVideosIfCallsMuted(true);
            Appodeal.initialize(this, appodealKey, 512, false);
        }
    }

    /**
     * Resets every page index to -1, sets each from the "position" argument of the fragment of
     * that type, and records the position of the fragment whose "name" equals currentPageName,
     * ignoring case. Example: Image at 0 and Notzz at 1 with currentPageName "Notzz" give
     * imagePageIndex 0, notzzPageIndex 1, namedPagePosition 1 and homePageIndex 1; without a Notzz
     * fragment homePageIndex becomes 0. Every fragment needs both arguments set.
     */
    public final void indexPages() {
        if (fragments != null) {
            imagePageIndex = -1;
            notzzPageIndex = -1;
            hubPageIndex = -1;
            actionPageIndex = -1;
            cameraPageIndex = -1;
            namedPagePosition = 0;

            for (Fragment f : fragments) {
                if (f instanceof ImageFragment) {
                    imagePageIndex = f.getArguments().getInt("position");
                } else if (f instanceof NotzzFragment) {
                    notzzPageIndex = f.getArguments().getInt("position");
                } else if (f instanceof ActionFragment) {
                    actionPageIndex = f.getArguments().getInt("position");
                } else if (f instanceof HubFragment) {
                    hubPageIndex = f.getArguments().getInt("position");
                } else if (f instanceof PromoFragmentFactory) {
                    cameraPageIndex = f.getArguments().getInt("position");
                }

                final String pageName2 = f.getArguments().getString("name");
                if (pageName2.equalsIgnoreCase(MainActivity.currentPageName)) {
                    namedPagePosition = f.getArguments().getInt("position");
                }
            }
        }

        // Outside the null check, so with no fragment list home is recomputed from whatever
        // indexes are still stored.
        homePageIndex = notzzPageIndex == -1 ? imagePageIndex : notzzPageIndex;
    }

    /**
     * Binds the store button to open the configured store URL in a viewing app. LoginEvent calls
     * it again, so the URL is read from the config current at that time.
     */
    public final void registerStoreButton() {
        FloatingButtonManager.INSTANCE.registerButton(FabType.STORE, (FloatingActionButton) findViewById(R.id.fab_store)
                , R.drawable.notzz_nav_store
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Analytics
                        SysApplication.instance.getAnalyticsTracker().logEvent("ShoppingCartWidgetTap");
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(AppGlobals.configManager.getStoreConfig().getUrl())));
                    }
                }
        );
    }

    /**
     * The layout is inflated into contentFrame before createInit, because createInit binds and
     * uses its views. The player holder is reset to idle and unprepared with no track, and the
     * billing helper gets this activity, a fresh handler and zeroed counters. appInitialized is
     * set last, so lifecycle callbacks that run earlier skip their work.
     */
    public final void initActivity() {
        SysApplication.instance.checkpoint();

        instance = this;

        handler = new Handler();

        SysApplication ctx = SysApplication.instance;

        ctx.checkpoint();
        getLayoutInflater().inflate(R.layout.fragmentactivity_main_new, contentFrame);
        ctx.checkpoint();

        needsInit = false;
        SettingsHelper.instance.start();

        FlowTracker.instance.reset();
        MediaPlayerHolder.getInstance().init(getApplicationContext());
        MediaPlayerHolder player = MediaPlayerHolder.getInstance();
        player.playing = false;
        player.prepared = false;
        player.currentId = -1L;

        DataFlowManager.instance.start();
        if (BillingHelper.getInstance() == null) {
            BillingHelper.getInstance();
        }
        BillingHelper billingManager = BillingHelper.getInstance();
        billingManager.activity = this;
        billingManager.clientId = AppGlobals.configManager.getAppConfig().getClientId();
        Timber.d("setActivity - clientId: " + billingManager.clientId);
        billingManager.handler = new Handler();
        billingManager.busy = false;
        billingManager.retryCount = 0;
        billingManager.failCount = 0;
        billingManager.pendingCount = 0;

        // The payment method decides which billing service is kept in
        // ErrorMessages.billingService, with its matching token; onDestroy destroys that same
        // service.
        if (BillingUtils.instance.isPaymentMethod("Stripe")) {
            ErrorMessages.lastToken = "STRIPE";
            ErrorMessages.billingService = new StripeBilling();
        } else {
            ErrorMessages.lastToken = "GOOGLE_PLAY";
            ErrorMessages.billingService = new GooglePlayBilling();
        }

        // Billing is only started for logged-in users; for others the service is created but not
        // initialized.
        if (UserPrefs.instance.isLoggedIn()) {
            BillingService iap = ErrorMessages.billingService;
            if (iap != null) {
                iap.init(null);
            }

            iap = ErrorMessages.billingService;
            if (iap != null) {
                iap.setLoading(false);
            }
        }

        createInit();
        // Lets the first focused onWindowFocusChanged run the deferred startup.
        createInited = true;

        AppGlobals.initUser(UserPrefs.instance.getUserId(), UserPrefs.instance.isArtist());

        if (!SessionManager.instance.isStarted()) {
            SessionManager.instance.refresh();
        }
        ((SysApplication) getApplication()).onMainCreated();

        // A launcher shortcut arrives with this action: ArticonActivity is opened on top with the
        // "directShare" extra passed through, and fromShortcut records how it was reached.
        if (getIntent().getAction() != null
                && getIntent().getAction().equals("mobi.quarador.music.standard.STARTARTICONPAGE")) {
            ArticonActivity.fromShortcut = true;
            Intent pageIntent = new Intent(this, ArticonActivity.class);
            Intent data = getIntent();
            pageIntent.putExtra("directShare", data.getStringExtra("directShare"));
            startActivity(pageIntent);
        }

        appInitialized = true;

        ctx.checkpoint();
        // The status spacer view is sized to the status bar, because onCreate lets the content
        // draw behind the status bar.
        ViewGroup.LayoutParams params = viewStatus.getLayoutParams();
        params.height = getStatusBarHeight();
        viewStatus.setLayoutParams(params);
    }

    /**
     * True only when the hub page is current and its fragment reports the fan feed. With no hub
     * page the index is -1, which getFragment turns into null, so the result is false.
     */
    public boolean isOnFanFeedPage() {
        int pageIndex = getCurrentPage();
        int hubIndex = hubPageIndex;
        if (pageIndex != hubIndex) {
            return false;
        }

        Fragment f = getFragment(hubIndex);
        return f instanceof HubFragment && ((HubFragment) f).isFanFeedPage();
    }

    /**
     * The index check matters: without a Notzz page both sides could be -1 before the pager
     * exists.
     */
    public final boolean isOnNotzzPage() {
        return notzzPageIndex >= 0 && getCurrentPage() == notzzPageIndex;
    }

    public boolean isPageSwitchEnabled() {
        return pageSwitchEnabled;
    }

    /**
     * Only for logged-out users, refreshes the first NotzzFragment in the list.
     */
    public final void refreshNotzzFragment() {
        if (!UserPrefs.instance.isLoggedIn()) {
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof NotzzFragment) {
                        ((NotzzFragment) f).refresh();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all pages, used by LoginEvent when the artist flag changes. Old fragments, hub
     * fragments released first, are removed in one transaction committed at once, so the fragment
     * manager no longer holds them when the new adapter adds the new list. Then tabs are set up,
     * or hidden for a single page, indexes recomputed, and the pager returned to the page with the
     * previous name, or home when no name is known.
     */
    public void reloadPages() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragments != null) {
            for (Fragment old : fragments) {
                if (old instanceof HubFragment) {
                    ((HubFragment) old).release();
                }
                ft.remove(old);
            }

            ft.commitNowAllowingStateLoss();
        }

        pager.removeAllViews();
        pager.removeAllViewsInLayout();

        MainActivity.fragments = AppHelper.createFragments();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        if (MainActivity.fragments.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            pagerAdapter.setupTabs();
        }

        indexPages();

        // For an artist whose last selected position was 0, the window leaves full-screen and the
        // camera is told to power off.
        if (UserPrefs.instance.isArtist() && lastPageIndex == 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            EventBus.getDefault().post(new CameraPowerEvent(false));
        }

        // Clearing ignorePageEvents during this move keeps the programmatic selection from logging
        // FeedPV; it is set true again straight after.
        ignorePageEvents = false;
        if (TextUtils.isEmpty(currentPageName)) {
            pager.setCurrentItem(homePageIndex);
        } else {
            // keep the page if possible
            pager.setCurrentItem(namedPagePosition);
        }
        ignorePageEvents = true;

        // Cached so LoginEvent can tell whether the artist flag changed since the pages were
        // built.
        artistModeCached = UserPrefs.instance.isArtist();

        Fragment currentFragment = MainActivity.fragments.get(pager.getCurrentItem());
        if (currentFragment instanceof HubFragment) {
            HubFragment v1 = (HubFragment) currentFragment;
            v1.setVisibleToUser(true);
        }

        if (UserPrefs.instance.isArtist()) {
            clearCameraMode();
        }
    }

    /**
     * The badge shows only when enabled in config and the user is neither an artist nor
     * subscribed; null for the emoji leaves it as it is.
     */
    public void updateSuperFanBadge() {
        setHeaderBadges(null, Boolean.valueOf(AppGlobals.configManager.getSuperFanConfig().isBadgeEnabled()
                && !UserPrefs.instance.isArtist() && !UserPrefs.instance.isSubscribed()));
    }

    /**
     * Recomputes each floating button for the current page and user, picking resetButton or
     * showButton per button. For example the store button takes resetButton only on the Notzz page
     * with the store enabled, and the live button only on Notzz for an artist with live mode 1.
     * The fan-feed button is always given false here; the scroll-idle handler updates it again for
     * the hub.
     */
    public final void resetFabStatus() {
        updateMusicFab(true);

        if (UserPrefs.instance.isArtist()) {
            FloatingButtonManager.INSTANCE.resetButton(FabType.FEED_UPLOAD);
        } else {
            FloatingButtonManager.INSTANCE.showButton(FabType.FEED_UPLOAD);
        }

        if (!isOnNotzzPage() || !SysApplication.instance.isStoreEnabled()) {
            FloatingButtonManager.INSTANCE.showButton(FabType.STORE);
        } else {
            FloatingButtonManager.INSTANCE.resetButton(FabType.STORE);
        }

        if (isOnNotzzPage() && AppGlobals.configManager.getAppConfig().getLiveMode() == 1
                && UserPrefs.instance.isArtist()) {
            FloatingButtonManager.INSTANCE.resetButton(FabType.LIVE);
        } else {
            FloatingButtonManager.INSTANCE.showButton(FabType.LIVE);
        }

        // Update fanfeed FAB
        updateFanFeedFab(false);
    }

    /**
     * Loads the music library and syncs the playlist with the media controller once both storage
     * permissions are held; otherwise it asks for them with code 102, and the annotation makes
     * EasyPermissions call this method again after the grant.
     */
    @AfterPermissionGranted(102)
    public void askWriteExternalStorage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            MusicLibrary.instance.load();
            PlaylistSync.instance.sync(MediaBrowserHelper.instance.getController());
        } else {
            EasyPermissions.requestPermissions(this,
                    null,
                    102, perms);
        }
    }

    /**
     * Runs on the UI thread so broadcasts and callbacks from other threads can call it. Only one
     * dialog exists at a time: while loadingDialog is set, later calls do nothing until
     * hideLoading clears it.
     */
    public final void showLoading() {
        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(MainActivity.this);
                loadingDialog.setMessage(getString(R.string.list_footer_loading));
                loadingDialog.setCanceledOnTouchOutside(false);
                AppHelper.showSafely(loadingDialog);
            }
        });
    }

    /**
     * Handles an intent from a notification: it logs the open, then reads gcmFunction. "notzz"
     * marks the Notzz fragment for refresh before moving to its page, when that page exists;
     * "playlist" moves to the Image page and opens the playlist drawer. Any other value, or a
     * missing extra, only logs the open.
     */
    public final void doGCMAction(Intent data) {
        Timber.v("doGCMAction(intent)");
        if (data != null && data.getAction() != null
                && data.getAction().equals("mobi.quarador.music.standard.GCMFORNOTIFICATION")) {
            SysApplication.instance.getAnalyticsTracker().logEvent("Notification");

            if (!data.hasExtra("gcmFunction")) {
                return;
            }

            final String gcmFunction;
            gcmFunction = data.getStringExtra("gcmFunction");
            Timber.d("doGCMAction - gcmFunction " + gcmFunction);
            switch (gcmFunction) {
                case "notzz":
                    if (notzzPageIndex != -1) {
                        NotzzFragment.needRefresh = true;
                        setCurrentPage(notzzPageIndex);
                    }
                    break;

                case "playlist":
                    setCurrentPage(imagePageIndex);
                    // Posted to the drawer so it opens after the pending page move and layout, and
                    // only if it is still closed.
                    playlistDrawer.post(() -> {
                        if (!playlistDrawer.isOpened()) {
                            playlistDrawer.animateToggle();
                        }
                    });
                    break;

            }
        }
    }

    /**
     * Reverses enterFullScreen; the flag check keeps per-frame calls from onPageScrolled from
     * touching the window again.
     */
    public final void exitFullScreen() {
        if (!windowFlagsNormal) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            windowFlagsNormal = true;
        }
    }

    /**
     * Starts pendingWriteIntent once both storage permissions are held; otherwise it requests them
     * with code 200, and after the grant EasyPermissions calls this method again, which then
     * starts the stored intent.
     */
    @AfterPermissionGranted(200)
    public void checkWriteExternalStorageContain() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if (pendingWriteIntent != null) {
                startActivity(pendingWriteIntent);
            }
        } else {
            EasyPermissions.requestPermissions(this,
                    null,
                    200, perms);
        }
    }

    /**
     * Makes the view visible and plays a half-second scale from 0 to 1.2 around its centre;
     * clearing the animation at its end leaves the view at its normal size. A null view, as from a
     * tab without the icon, is ignored.
     */
    public final void showNotifyIcon(View v) {
        if (v == null) {
            return;
        }

        // Obtain the animation
        ScaleAnimation animation = new ScaleAnimation(0, 1.2f, 0, 1.2f
                , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                v.clearAnimation();
            }
        });
        v.setVisibility(View.VISIBLE);
        v.startAnimation(animation);
    }

    /**
     * Request 101 opens the playlist drawer with the upload selection and 103 hands the result to
     * the billing helper, whatever the result code. After that, a successful result with
     * isBoostChange moves to the Action page and asks it to refresh; this check comes first, so it
     * wins even for request 1002. Otherwise a successful 1002 opens FanFeedUploadActivity with the
     * TRIMMER_VIDEO_PATH value as a non-photo upload, and a cancelled 1002 shows an error toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult(): requestCode ==" + requestCode + ", resultCode ==" + resultCode);
        Timber.d("onActivityResult: not handled, so handle it ourselves (here's where you'd perform any handling of activity results not related to in-app billing...");
        switch (requestCode) {
            case 101:
                boolean startUpload = true;
                openPlaylist(startUpload);
                break;

            case 103:
                BillingHelper billingManager = BillingHelper.getInstance();
                billingManager.handleActivityResult(resultCode, data);
                break;
        }

        if (resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("isBoostChange", false) && actionPageIndex != -1) {
                Timber.d("onActivityResult: ActionFragment");
                setCurrentPage(actionPageIndex);
                EventBus.getDefault().post(new ActivityEvent(EventType.refresh));
            } else if (requestCode == 1002) {
                Timber.d("onActivityResult, REQUEST_TRIMMER_VIDEO_FINISH");
                Timber.d("video path = " + data.getStringExtra("TRIMMER_VIDEO_PATH"));
                String trimmerVideoPath = data.getStringExtra("TRIMMER_VIDEO_PATH");
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_PATH", trimmerVideoPath);
                bundle.putBoolean("BUNDLE_IS_PHOTO", false);

                Intent intent = new Intent();
                intent.setClass(this, FanFeedUploadActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } else if (requestCode == 1002 && resultCode == RESULT_CANCELED) {
            AppUtils.makeCustomToast(this, getResources().getText(R.string.ErrorMsgSelectFileFromOtherPicker), 0).show();
        }
    }

    /**
     * Click handler keyed by view id. The two menu views toggle the navigation drawer depending on
     * whether it is shown; the emoji, credit, promotion and subscription views each log their
     * analytics event and open their screen. Credit and promotion open the same StarActivity and
     * differ only in the promotion field of their event.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backpress_image_btn:
            case R.id.header_layout_left:
                if (navigationHelper.navigationView.isShown()) {
                    navigationHelper.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    navigationHelper.drawerLayout.openDrawer(navigationHelper.navigationView);
                }
                break;

            case R.id.emoji:
                // Analytics
                SysApplication.instance.getAnalyticsTracker().logEvent("HeaderStickerTap");
                SysApplication.instance.getAnalyticsTracker().logEvent("Emoji_Widget");

                // Start ArticonActivity
                startActivity(new Intent(this, ArticonActivity.class));
                break;

            case R.id.header_layout_middle:
                // Analytics
                Analytics a1 = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent b = new AnalyticsEvent();
                b.putStars();
                b.putLevel();
                a1.logEvent("HeaderCreditTap", b);
                // Start StarActivity
                AppHelper.openActivity(this, StarActivity.class, LoginType.TYPE_CENTER_STAR);
                break;

            case R.id.ivPromotion:
                // Analytics
                Analytics z = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent d = new AnalyticsEvent();
                d.putStars();
                d.putLevel();
                d.putPromotion();
                z.logEvent("HeaderCreditTap", d);
                // Start StarActivity
                AppHelper.openActivity(this, StarActivity.class, LoginType.TYPE_CENTER_STAR);
                break;

            case R.id.superfan:
                // Analytics
                SysApplication.instance.getAnalyticsTracker().logEvent("HeaderSubscriptionTap");
                // The channel is stored statically before opening the subscribe page, so the
                // subscription flow can report where it started.
                Analytics.channel = EventChannel.Top_right_corner.name();
                AppHelper.openSubscribePage(this, LoginType.TYPE_FEED_CORNER_SUPERFAN);
                break;

            default:
                break;
        }
    }

    /**
     * Registers on EventBus before initActivity; the isRegistered check matters because
     * loadSharedPreferencesFromFile registers as well. After setup it binds the header star text
     * to the session's hearts data for this activity's lifetime and starts ads. Content is laid
     * out behind the status bar, which is why initActivity sized a spacer view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.instance.checkpoint();

        appInitialized = false;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initActivity();
        SysApplication.instance.getSessionTracker().getHeartsLiveData().observe(this, this::setHeaderStars);

        initAppodeal();

        SysApplication.instance.checkpoint();
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // init playlist data
        PlaylistView p = PlaylistView.instance;
        // The initialized flag lives in the application, so playlist data loads once per process
        // and a recreated activity skips the load.
        p.initialized = ((SysApplication) p.context.getApplicationContext()).isPlaylistInitialized();
        if (!p.initialized) {
            try {
                PlaylistLoader.instance.load();
                MusicLibrary.instance.loadLocal(false);
            } catch (Exception ex) {
                // A load failure is only logged; the flag is still set below, so loading is not
                // retried in this process.
                Timber.d(ex, "initData - Exception - ex: ");
            }

            p.initialized = true;
            ((SysApplication) p.context.getApplicationContext()).setPlaylistInitialized(true);
        }
    }

    /**
     * Skips teardown when setup never finished. Otherwise it dismisses dialogs, stops receiving
     * events, runs destroyApp, drops pending handler work and unregisters closeActiveReceiver from
     * createInit and headsetReceiver from the first focus, which may not exist. It ends by
     * destroying the billing service and stopping the media browser service.
     */
    @Override
    public void onDestroy() {
        if (!appInitialized) {
            super.onDestroy();
            return;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        SysApplication.instance.getAnalyticsTracker().logEvent("AppEnd");

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        destroyApp();

        AlertDialog activeDialog = DialogHolder.activeDialog;
        if (activeDialog != null) {
            activeDialog.dismiss();
            DialogHolder.activeDialog.cancel();
            DialogHolder.activeDialog = null;
        }

        if (handler != null) {
            // Nulling the handler makes later resetFabImage calls do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        SysApplication.instance.onMainDestroyed();

        // Cleared so static readers no longer reach this destroyed activity.
        instance = null;
        contentFrame = null;
        SysApplication.instance.getDataManager().clear();

        unregisterReceiver(closeActiveReceiver);
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }

        BillingService iap = ErrorMessages.billingService;
        if (iap != null) {
            iap.destroy();
        }

        MediaBrowserHelper.instance.disconnect();
        stopService(new Intent(this, MediaBrowserService.class));
        super.onDestroy();
    }

    /**
     * Lets other components open a deep link from a parsed query map without building an intent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLinkSwitchEvent event) {
        Timber.d("onEventMainThread - DeepLinkSwitchEvent, query_pairs =  " + event.queryPairs);
        openActivityFromDeepLink(event.queryPairs);
    }

    /**
     * Leaves outState empty by not calling super, so nothing of this activity is put in the saved
     * bundle; pages are always rebuilt from AppHelper.createFragments instead.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Back is handled in order: close the navigation drawer, else close the playlist through its
     * handle, else let the hub fragment consume it when that page is current. If still unhandled,
     * a pending hub switch returns to the hub, a page other than Notzz goes to Notzz, and on
     * Notzz, or with no Notzz page, the task moves to the background without finishing. Back
     * always returns true; other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.v("onKeyDown(...)");

        boolean finishApp = false;

        int current = getCurrentPage();

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigationHelper.drawerLayout.isDrawerOpen(Gravity.START)) {
                navigationHelper.drawerLayout.closeDrawer(Gravity.START);
            } else if (playlistDrawer.isOpened()) {
                ivPlaylistHandle.performClick();
            } else {
                boolean allowExitApp = true;
                int hubIndex = hubPageIndex;
                if (current == hubIndex && hubIndex != -1) {
                    Fragment f = getFragment(hubIndex);
                    if (f instanceof HubFragment) {
                        HubFragment ff = (HubFragment) f;
                        allowExitApp = !ff.handleBack();
                    }
                }

                if (allowExitApp) {
                    if (pendingHubSwitch) {
                        pendingHubSwitch = false;
                        setCurrentPage(hubPageIndex);
                    } else if (current != notzzPageIndex && notzzPageIndex != -1) {
                        setCurrentPage(notzzPageIndex);
                    } else {
                        finishApp = true;
                    }
                }
            }

            if (finishApp) {
                moveTaskToBack(true);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the application to force a collection when the system reports low memory.
        SysApplication.instance.forceGc();
        Timber.d("onLowMemory");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaylistEvent event) {
        // Branches on the ordinal of the event type, not its constants, so reordering EventType
        // changes which branch runs.
        switch (event.type.ordinal()) {
            // Toggles the drawer through its handle, the same path as a user tap.
            case 13:
                if (ivPlaylistHandle != null) {
                    ivPlaylistHandle.performClick();
                }
                break;

            // Opens the drawer only if it is closed.
            case 14:
                if (!playlistDrawer.isOpened()) {
                    playlistDrawer.animateToggle();
                }
                break;

            // Marks the Image tab, reloads the ImageFragment and resyncs the playlist once a media
            // controller exists.
            case 15:
                setTabNotification(imagePageIndex, true);

                Fragment f = getFragment(imagePageIndex);
                if (f instanceof ImageFragment) {
                    ((ImageFragment) f).reload(true);
                }

                if (MediaBrowserHelper.instance.getController() != null) {
                    PlaylistSync.instance.sync(MediaBrowserHelper.instance.getController());
                }
                break;

            // Requests storage permission, or loads the library at once if it is already held.
            case 16:
                askWriteExternalStorage();
                break;

            // Refreshes the badge and, when the purchase entry is enabled, the music button.
            case 17:
                updateSuperFanBadge();
                if (AppGlobals.configManager.getSuperFanConfig().isPurchaseEntryEnabled()) {
                    updateMusicFab(true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Before setup it only runs initActivity and ignores the intent's content; after destroyApp it
     * rebuilds through createInit. The extras "menuToMain" and "goToMainPage" pick a page, with -1
     * meaning home plus opening the playlist: menuToMain=2 moves to position 2, while -1 moves to
     * homePageIndex and opens the drawer if closed. The action then opens ArticonActivity, handles
     * a notification after clearing the launcher badge, or handles a VIEW deep link.
     */
    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);
        Timber.v("onNewIntent.... getAction==" + data.getAction() + "IntExtra=="
                + data.getIntExtra("menuToMain", homePageIndex));

        if (!appInitialized) {
            initActivity();
            return;
        }

        if (needsInit) {
            createInit();
        }

        refreshSession();

        refreshNotzzFragment();

        if (data.hasExtra("menuToMain")) {
            int menuToMainIntExtra = data.getIntExtra("menuToMain", homePageIndex);
            setCurrentPage(menuToMainIntExtra == -1 ? homePageIndex : menuToMainIntExtra);
            if (menuToMainIntExtra == -1 && !playlistDrawer.isOpened()) playlistDrawer.animateToggle();
        } else if (data.hasExtra("goToMainPage")) {
            int gotoMainIntExtra = data.getIntExtra("goToMainPage", homePageIndex);
            setCurrentPage(gotoMainIntExtra == -1 ? homePageIndex : gotoMainIntExtra);
            if (gotoMainIntExtra == -1 && !playlistDrawer.isOpened()) playlistDrawer.animateToggle();
        }

        needsInit = false;

        if (data.getAction() != null) {
            String action = data.getAction();

            if (action.equals("mobi.quarador.music.standard.STARTARTICONPAGE")) {
                Timber.d("cache directShare==" + preferences.getString("directShare", ""));
                Intent pageIntent = new Intent(this, ArticonActivity.class);
                pageIntent.putExtra("directShare", data.getStringExtra("directShare"));
                startActivity(pageIntent);
            } else if (action.equals("mobi.quarador.music.standard.GCMFORNOTIFICATION")) {
                ShortcutBadger.removeCount(getApplicationContext());
                doGCMAction(data);
            } else if (Intent.ACTION_VIEW.equals(action)) {
                openFromDeepLink(data);
            }
        }
    }

    /**
     * Closes an open playlist so the activity comes back with it closed, and unregisters
     * waitCursorReceiver, which onResume registers again.
     */
    @Override
    public void onPause() {
        Timber.v("onPause()");
        if (!appInitialized) {
            super.onPause();
            return;
        }

        if (playlistOpen) {
            playlistDrawer.animateToggle();
        }

        LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(waitCursorReceiver);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing results to EasyPermissions triggers onPermissionsGranted or onPermissionsDenied
        // and reruns any method marked with @AfterPermissionGranted for that code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Does nothing more before setup. Otherwise it makes sure PlaylistView exists and is attached
     * here, refreshes forum config, starts receiving loading broadcasts and clears the launcher
     * badge.
     */
    @Override
    public void onResume() {
        SysApplication.instance.checkpoint();
        Timber.v("onResume()");
        super.onResume();

        SysApplication.instance.checkpoint();

        if (!appInitialized) {
            return;
        }

        Timber.d("onResume start");

        PlaylistView p = PlaylistView.instance;
        if (p == null) {
            if (p == null) {
                PlaylistView.instance = new PlaylistView();
            }
            PlaylistView.instance.init(getApplicationContext());
        }
        PlaylistView.instance.attach(this);

        ForumConfigManager.instance.refresh();

        LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(waitCursorReceiver,
                new IntentFilter("notify_enable_wait"));

        ShortcutBadger.removeCount(getApplicationContext());
        // Handle deep link
        DeepLinkBean deepLinkBean = SysApplication.instance.getPendingDeepLink();
        // A deep link stored by the application is dispatched once and then cleared, so coming
        // back to the activity does not open it again.
        if (deepLinkBean != null) {
            // 導向深層連結的頁面
            AppUtils.dispatchPage(this, deepLinkBean, TrafficSource.deeplink);
            // 重置暫存的深層連結
            SysApplication.instance.setPendingDeepLink(null);
        }
        Timber.d("logConfigData - videoUploadDuration: "
                + AppGlobals.configManager.getAppConfig().getVideoUploadDuration());
        SysApplication.instance.checkpoint();
    }

    /**
     * Marks the display visible and connects the media browser, registering mediaCallback for the
     * time the activity is started.
     */
    @Override
    public void onStart() {
        Timber.v("onStart()");
        super.onStart();

        if (!appInitialized) {
            return;
        }

        DisplayStateMonitor.instance.setVisible(true);

        MediaBrowserHelper.instance.connect(this, MediaBrowserService.class);
        MediaBrowserHelper.instance.registerCallback(mediaCallback);
    }

    /**
     * Marks the display hidden; the player is made inactive only when DisplayStateMonitor reports
     * no other foreground display.
     */
    @Override
    public void onStop() {
        Timber.v("onStop()");

        if (!appInitialized) {
            super.onStop();
            return;
        }

        DisplayStateMonitor.instance.setVisible(false);
        if (!DisplayStateMonitor.instance.checkForeground()) {
            MediaPlayerHolder.getInstance().setActive(false);
        }
        super.onStop();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Runs the deferred startup once, on the first focus after initActivity: it loads pending
     * uploads into the playlist, picks the start page, handles a notification or deep link from
     * the launch intent, requests location when configured, registers the headset receiver, starts
     * LaunchAppService, runs the lock-screen launcher and refreshes the session. Clearing
     * createInited keeps later focus changes from repeating it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SysApplication s = SysApplication.instance;
        s.checkpoint();
        Timber.v("onWindowFocusChanged(hasFocus)");

        Timber.d("onWindowFocusChanged - hasFocus: " + hasFocus + ", createInited: " + createInited);

        s.checkpoint();

        if (hasFocus && createInited) {
            Timber.d("onWindowFocusChanged");
            Timber.d("onWindowFocusChanged - lazyInit");

            PlaylistView.instance.attach(this);
            // lazyLoad
            PlaylistAdapter adapter = PlaylistView.instance.adapter;
            ((SysApplication) adapter.context.getApplicationContext())
                    .setPendingUploads(AppHelper.loadPendingUploads(adapter.context));
            PlaylistView.instance.adapter.notifyDataSetChanged();

            SettingsHelper.instance.setEnabled(false);

            createInited = false;
            Timber.v("setPagerCurrentItem()");
            // Start page: the hub after a pending switch, Notzz for the cross-app action when it
            // exists, and home otherwise.
            if (pendingHubSwitch) {
                pendingHubSwitch = false;
                setCurrentPage(hubPageIndex);
            } else if ("mobi.quarador.music.standard.ACTION_START_NOTZZ_CROSS_APP".equals(getIntent().getAction())) {
                if (notzzPageIndex != -1) {
                    setCurrentPage(notzzPageIndex);
                } else {
                    setCurrentPage(homePageIndex);
                }
            } else {
                setCurrentPage(homePageIndex);
            }

            doGCMAction(getIntent());
            openFromDeepLink(getIntent());

            if (AppGlobals.configManager.getAppConfig().getLocationMode() == 1) {
                checkLocation();
            }

            // Registered here rather than in createInit, which is why onDestroy checks it for null
            // before unregistering.
            headsetReceiver = new StubReceiver();
            final IntentFilter ff = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(headsetReceiver, ff);

            startService(new Intent(this, LaunchAppService.class));

            s.setLaunchLocked(false);

            // Launch & Lock Screen
            LockScreenLauncher.instance.launch(this);

            refreshSession();
            refreshNotzzFragment();

            // Deletes files whose names start with "MP4_" directly in the root folder; subfolders
            // are not searched.
            String rootPath = s.getRootPath();
            File folderPath = new File(rootPath);
            for (File file : folderPath.listFiles()) {
                if (file.getName().startsWith("MP4_")) {
                    Timber.d("removeTrimVideo - " + file.getPath());
                    file.delete();
                }
            }

            s.checkpoint();
        }

        Timber.d("onWindowFocusChanged end");
    }

    @Override
    public void startActivity(Intent intent) {
        Timber.v("startActivity(Intent)");
        super.startActivity(intent);
    }

    /**
     * Pushes the header one screen width aside and brings the camera layout to 0 so it fills the
     * view. The camera is told to power on only for logged-in users.
     */
    public final void enterCameraMode() {
        Timber.d("cameraMode");
        if (cameraModeOn) {
            return;
        }

        cameraModeOn = true;
        translateHeader((float) SysApplication.instance.getScreenWidth());
        cameraLayout.setTranslationX(0);
        cameraLayout.setVisibility(View.VISIBLE);

        if (UserPrefs.instance.isLoggedIn()) {
            EventBus.getDefault().post(new CameraPowerEvent(true));
        }
    }

    /**
     * Reverses enterCameraMode: header back at 0, camera layout parked one width to the left and
     * hidden, a power-off posted for every user, and full-screen left.
     */
    public final void clearCameraMode() {
        Timber.d("clearCameraMode");
        if (!cameraModeOn) {
            return;
        }

        cameraModeOn = false;
        translateHeader(0f);
        cameraLayout.setTranslationX(-SysApplication.instance.getScreenWidth());
        cameraLayout.setVisibility(View.GONE);

        EventBus.getDefault().post(new CameraPowerEvent(false));
        exitFullScreen();
    }

    /**
     * Besides loading preferences, builds the pager and buttons. First it replaces the
     * "ImageTextSharingPref" preferences with a map read by Java serialization from a file under
     * the root folder. Boolean, float, int, long and string values are copied; values of other
     * types are dropped. The clear only takes effect on commit, so a missing or unreadable file
     * leaves the existing preferences untouched.
     */
    public void loadSharedPreferencesFromFile() {
        SysApplication.instance.checkpoint();
        Timber.d("loadSharedPreferencesFromFile");
        String filePath = SysApplication.instance.getRootPath()
                + File.separator + ".escapex"
                + File.separator + "ImageTextSharingPref";
        File file = new File(filePath);
        FileInputStream fileInput = null;
        ObjectInputStream input = null;
        try {
            fileInput = new FileInputStream(file);
            input = new ObjectInputStream(fileInput);
            SharedPreferences prefs = getSharedPreferences("ImageTextSharingPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEdit = prefs.edit();
            prefEdit.clear();
            @SuppressWarnings("unchecked")
            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                if (v instanceof Boolean)
                    prefEdit.putBoolean(key, (Boolean) v);
                else if (v instanceof Float)
                    prefEdit.putFloat(key, (Float) v);
                else if (v instanceof Integer)
                    prefEdit.putInt(key, (Integer) v);
                else if (v instanceof Long)
                    prefEdit.putLong(key, (Long) v);
                else if (v instanceof String)
                    prefEdit.putString(key, ((String) v));
            }
            // commit writes before returning, so the copied values are in place before the pages
            // below are created.
            prefEdit.commit();
        } catch (FileNotFoundException e) {
            Timber.e("loadSharedPreferencesFromFile - FileNotFoundException");
        } catch (IOException e) {
            Timber.e("loadSharedPreferencesFromFile - IOException");
        } catch (ClassNotFoundException e) {
            Timber.e("loadSharedPreferencesFromFile - ClassNotFoundException");
        } finally {
            // Closing the object stream also closes the file stream under it; the file stream is
            // closed alone only when the object stream was never built.
            try {
                if (input != null) {
                    input.close();
                } else if (fileInput != null) {
                    fileInput.close();
                }
            } catch (IOException ex) {
                Timber.e("loadSharedPreferencesFromFile - IOException");
            }
        }

        // From here it creates the fragments, adapter, page listener and tabs, then registers the
        // floating buttons and sets their state.
        fragments = AppHelper.createFragments();
        artistModeCached = UserPrefs.instance.isArtist();

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager = (QuickViewPager) findViewById(R.id.pager);
        pager.addOnPageChangeListener(new PageChangeListener());
        pager.setAdapter(pagerAdapter);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        // With a single page the tab strip is hidden, and setupTabs would return early anyway
        // since it only works on a visible strip.
        if (MainActivity.fragments.size() == 1) {
            tabLayout.setVisibility(View.GONE);
        } else {
            pagerAdapter.setupTabs();
        }

        // For artists the button starts a music upload after storage permission, unless uploads
        // are still in progress; for fans it toggles playback unless music is restricted, passing
        // the analytics events for the pause and play cases.
        FloatingButtonManager.INSTANCE.registerButton(FabType.MUSIC, (FloatingActionButton) findViewById(R.id.fab_music)
                , R.drawable.notzz_nav_play, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysApplication s = SysApplication.instance;
                        if (UserPrefs.instance.isArtist()) {
                            List<UploadData> uploadingFiles = s.getNotificationManager().getUploadList().getValue();
                            if (uploadingFiles != null && uploadingFiles.size() > 0) {
                                // 檔案上傳中
                                AppHelper.createDialog(MainActivity.this, null
                                        , getString(R.string.UploadWaitingMsg)
                                        , getString(R.string.ok)
                                        , null, false).show();
                            } else {
                                startWithStoragePermission(new Intent(MainActivity.this, NotzzUploadActivity.class));
                            }
                        } else {
                            if (!SysApplication.instance.isMusicRestricted()) {
                                MediaBrowserHelper h1 = MediaBrowserHelper.instance;
                                AnalyticsEvent u1 = new AnalyticsEvent();
                                u1.put("onstate", "pause");
                                AnalyticsEvent u2 = new AnalyticsEvent();
                                u2.put("onstate", "play");
                                h1.togglePlayback("FeedPlayerWidgetTap", u1, u2);
                            }
                        }
                    }
                }
        );

        // Starts a music upload after storage permission, or shows the waiting dialog while an
        // upload list is non-empty.
        FloatingButtonManager.INSTANCE.registerButton(FabType.FEED_UPLOAD, (FloatingActionButton) findViewById(R.id.fab_feed_upload)
                , R.drawable.notzz_nav_upload
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<UploadData> uploadingFiles =
                                SysApplication.instance.getNotificationManager().getUploadList().getValue();
                        if (uploadingFiles != null && uploadingFiles.size() > 0) {
                            // 檔案上傳中
                            AppHelper.createDialog(MainActivity.this, null
                                    , getString(R.string.UploadWaitingMsg)
                                    , getString(R.string.ok)
                                    , null, false).show();
                        } else {
                            startWithStoragePermission(new Intent(MainActivity.this, NotzzUploadActivity.class));
                        }
                    }
                }
        );

        // After a login check, a fan with no uploads in progress and posts remaining is sent to
        // the camera page with a fast scroll, a factor of 0.10 that onPageSelected resets to 1.0
        // on that page. pendingHubSwitch is set first so back returns to the hub. Artists get no
        // action, and fans at the post limit get a cool-down dialog.
        FloatingButtonManager.INSTANCE.registerButton(FabType.FANFEED_UPLOAD, (FloatingActionButton) findViewById(R.id.fab_fanfeed_upload)
                , R.drawable.notzz_nav_add
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.checkLogin(MainActivity.this, LoginType.TYPE_FANFEED_FAB, () -> {
                            if (!UserPrefs.instance.isArtist()) {
                                List<UploadData> uploadingFiles =
                                        SysApplication.instance.getNotificationManager().getUploadList().getValue();
                                if (uploadingFiles != null && uploadingFiles.size() > 0) {
                                    // 檔案上傳中
                                    AppHelper.createDialog(MainActivity.this, null
                                            , getString(R.string.UploadWaitingMsg)
                                            , getString(R.string.ok)
                                            , null, false).show();
                                } else {
                                    if (PostLimitChecker.getInstance().canPost()) {
                                        pendingHubSwitch = true;
                                        if (pager != null) {
                                            // Analytics
                                            SysApplication.instance.getAnalyticsTracker().logEvent("FanPostWidgetTap");
                                            pager.setScrollDurationFactor(0.10D);
                                            pager.setCurrentItem(cameraPageIndex, true);
                                        }
                                    } else {
                                        // Analytics
                                        SysApplication.instance.getAnalyticsTracker().logEvent("FanFeedPostLimitArrive");
                                        AppHelper.createDialog(MainActivity.this, null, getString(R.string.cool_down_wording_post)
                                                , getString(R.string.ok)
                                                , null, false).show();
                                    }
                                }
                            }
                        });
                    }
                }
        );

        registerStoreButton();

        // With a network, it checks whether the live app package is installed: if not, a dialog
        // offers its market listing; if so, it builds a deep link and opens it. Without a network
        // it shows a no-internet dialog with a dismiss button.
        FloatingButtonManager.INSTANCE.registerButton(FabType.LIVE, (FloatingActionButton) findViewById(R.id.fab_live)
                , R.drawable.notzz_nav_live
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Analytics
                        SysApplication.instance.getAnalyticsTracker().logEvent("Broadcast");
                        if (SysApplication.instance.isNetworkAvailable()) {
                            StoreDialogHelper launcher = StoreDialogHelper.getInstance();
                            PackageManager packageManager = launcher.context.getPackageManager();
                            boolean appExists;
                            try {
                                // getPackageInfo throws NameNotFoundException for a package that
                                // is not installed, which the catch turns into appExists false.
                                packageManager.getPackageInfo("com.esc.android.golive", 1);
                                appExists = true;
                            } catch (PackageManager.NameNotFoundException e) {
                                Timber.d(e, "appExist - NameNotFoundException - e: ");
                                appExists = false;
                            }
                            if (!appExists) {
                                launcher.message = launcher.context.getResources()
                                        .getString(R.string.golive_install_message);
                                launcher.buttonText = launcher.context.getString(R.string.golive_install_button);
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(launcher.context,
                                        R.style.liveStreamDialog));
                                builder.setCancelable(true);
                                builder.setMessage(launcher.message);
                                builder.setPositiveButton(launcher.buttonText, new MarketClickListener(launcher, "com.esc.android.golive"));
                                AppHelper.showSafely(builder.create());
                            } else {
                                String deeplink;
                                try {
                                    String avatarLink = "https://avatars.example/" + SysApplication.shortName + ".png";
                                    Timber.d("avatarLink: " + avatarLink);
                                    String nickname = ProfileHelper.instance.getNickname(launcher.context);
                                    String packageId = app.fab.HelperUtil.instance.getMemberCode() + ","
                                            + SysApplication.instance.getForumPackageName();
                                    String defaultEndpoint = AppHelper.getLiveConfig().getEndpointKey();
                                    // The forum config's endpoint key is used only for the
                                    // official app with a forum config present; otherwise the live
                                    // config's key.
                                    String endpoint = SysApplication.instance.isOfficialApp()
                                            && ForumConfigManager.instance.getForumConfig() != null
                                            ? ForumConfigManager.instance.getForumConfig().getGoliveEndpointKey() : defaultEndpoint;
                                    String shareContent = SysApplication.instance.getString(R.string.share_content);
                                    // A share text starting with the short-link prefix gets the
                                    // https string prepended, so the download link carries a
                                    // scheme.
                                    String appDownloadLink = shareContent.startsWith("smarturl.it/")
                                            ? SysApplication.instance.getString(R.string.https).concat(shareContent)
                                            : shareContent;
                                    List defaultConstraints = new ArrayList<>();
                                    List constraints = ForumConfigManager.instance.getForumConfig() != null
                                            && ForumConfigManager.instance.getForumConfig().getFeedPostConstraintTypes() != null
                                            ? ForumConfigManager.instance.getForumConfig().getFeedPostConstraintTypes()
                                            : defaultConstraints;
                                    // Only the device id, package ids, nickname and avatar link
                                    // are URL-encoded; the other values are appended as they are,
                                    // and the constraint list is written in its toString form,
                                    // such as [A, B].
                                    deeplink = "golive://app/?aID=" + URLEncoder.encode(DeviceInfo.instance.getId(), "UTF-8")
                                            + "&pID=" + URLEncoder.encode(packageId, "UTF-8")
                                            + "&nickname=" + URLEncoder.encode(nickname, "UTF-8")
                                            + "&avatar=" + URLEncoder.encode(avatarLink, "UTF-8")
                                            + "&ep=" + endpoint + "&hs=" + AppHelper.getLiveConfig().getHs()
                                            + "&pub=" + SysApplication.instance.getPubnubPublishKey()
                                            + "&sub=" + SysApplication.instance.getPubnubSubscribeKey()
                                            + "&appDownloadLink=" + appDownloadLink
                                            + "&feedPostConstraint=" + constraints;
                                } catch (UnsupportedEncodingException e) {
                                    Timber.d(e, "getGoLiveDeeplink - UnsupportedEncodingException");
                                    // An encoding failure leaves the link empty, and then nothing
                                    // is launched.
                                    deeplink = "";
                                }
                                Timber.d("getGoLiveDeeplink - deeplink built: " + !TextUtils.isEmpty(deeplink));
                                if (!TextUtils.isEmpty(deeplink)) {
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.setData(Uri.parse(deeplink));
                                    launcher.context.startActivity(intent);
                                }
                            }
                        } else {
                            StoreDialogHelper launcher = StoreDialogHelper.getInstance();
                            launcher.message = launcher.context.getResources().getString(R.string.err_no_internet);
                            launcher.buttonText = launcher.context.getString(R.string.ok);
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(launcher.context,
                                    R.style.liveStreamDialog));
                            builder.setCancelable(true);
                            builder.setMessage(launcher.message);
                            builder.setPositiveButton(launcher.buttonText, new DismissClickListener(launcher));
                            AppHelper.showSafely(builder.create());
                        }
                    }
                }
        );

        // Runs after all buttons are registered, since it refers to each of them by type.
        resetFabStatus();

        // Runs on every layout pass of the drawer's tree; comparing with headerHeight limits the
        // drawer update to real height changes.
        playlistDrawer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Set offset according to the header height
            int newHeaderHeight = vHeader.getHeight();
            if (newHeaderHeight != headerHeight) {
                Timber.d("setSlidingDrawLayoutTopOffset - headerHeight: " + newHeaderHeight);
                playlistDrawer.setTopOffset(newHeaderHeight);
                headerHeight = newHeaderHeight;
            }
        });

        // Register this object to the bus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Also done in onCreate; the check keeps the second call from registering twice.
            EventBus.getDefault().register(this);
        }
        SysApplication.instance.checkpoint();
    }

    /**
     * Binds the views with ButterKnife, so it must run after the layout is inflated. It sets up
     * the header emoji, super-fan badge and, during a promotion, the promotion image constrained
     * to both header edges, which centres it across the header. It registers closeActiveReceiver,
     * builds the pages through loadSharedPreferencesFromFile and indexes them. onNewIntent calls
     * it again after destroyApp.
     */
    public final void createInit() {
        SysApplication.instance.checkpoint();
        Timber.v("createInit()");

        ButterKnife.bind(this);
        btMenu.setImageResource(R.drawable.header_menu);

        updateEmoji(AppGlobals.configManager.getEmojiConfig().isEnabled(),
                AppGlobals.configManager.getEmojiConfig().getImageUrl());

        updateSuperFanBadge();

        if (SysApplication.instance.isPromotionActive()) {
            ConstraintSet set = new ConstraintSet();
            ConstraintLayout cl = vHeader;
            set.clone(cl);
            set.connect(R.id.ivPromotion, ConstraintSet.START, ConstraintSet.PARENT_ID,
                    ConstraintSet.START, 0);
            set.connect(R.id.ivPromotion, ConstraintSet.END, ConstraintSet.PARENT_ID,
                    ConstraintSet.END, 0);
            set.applyTo(cl);

            Glide.with(this)
                    .load(SysApplication.instance.getPromotionUrl())
                    .listener(new PromotionImageListener(MainActivity.this))
                    .into(ivPromotion);

            ivPromotion.setVisibility(View.VISIBLE);
        } else {
            ivPromotion.setVisibility(View.GONE);
        }

        IntentFilter closeActiveFilter = new IntentFilter();
        closeActiveFilter.addAction("mobi.quarador.music.standard.CLOSEACTIVE");
        registerReceiver(closeActiveReceiver, closeActiveFilter);

        loadSharedPreferencesFromFile();

        indexPages();

        // When a promo page exists the pager starts on the Notzz page, and FeedPV logging is
        // allowed from then on.
        for (Fragment f : fragments) {
            if (f instanceof PromoFragmentFactory) {
                pager.setCurrentItem(notzzPageIndex);
                ignorePageEvents = true;
                break;
            }
        }

        // Gives the application the background view so it can set the app background.
        SysApplication.instance.setAppBackground(findViewById(R.id.main_cover_layout_bg));

        appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));

        lvPlaylist.setDivider(null);

        // Opening expands the app bar so the header is at full height while the playlist shows;
        // both listeners keep playlistOpen in step and refresh the playlist view.
        playlistDrawer.setOnDrawerOpenListener(() -> {
            appBarLayout.setExpanded(true);
            playlistOpen = true;
            PlaylistView.instance.refresh();
        });

        playlistDrawer.setOnDrawerCloseListener(() -> {
            vHeader.setMinimumHeight(0);
            playlistOpen = false;
            PlaylistView.instance.refresh();
        });

        SysApplication.instance.checkpoint();
    }

    /**
     * Releases the shared music, playlist, settings, data-flow, billing and player services and
     * the cached fragments. It does nothing before setup or when already torn down; setting
     * needsInit last makes onNewIntent rebuild with createInit and blocks a second teardown.
     */
    public void destroyApp() {
        if (!appInitialized) {
            return;
        }

        Timber.d("destroyApp - start");
        if (needsInit) {
            return;
        }

        Timber.d("destroyApp - perform");

        MusicLibrary.instance.stop();
        MusicLibrary.instance.clear();
        MusicLibrary.instance.release();

        PlaylistView.instance.release();

        SettingsHelper.instance.stop();

        // Clean internal data flow
        DataFlowManager.instance.handler.removeMessages(1);
        BillingHelper iab = BillingHelper.getInstance();
        iab.release();

        MediaPlayerHolder.getInstance().release();

        List<Fragment> cachedFragments = AppHelper.cachedFragments;
        if (cachedFragments != null) {
            cachedFragments.clear();
            AppHelper.cachedFragments = null;
        }

        needsInit = true;
        Timber.d("destroyApp - end");
    }

    /**
     * Only dismisses a dialog that is still showing; a dialog that is set but not showing stays in
     * loadingDialog, so showLoading will not create another.
     */
    public final void hideLoading() {
        runOnUiThread(() -> {
            ProgressDialog dialog = this.loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
        });
    }

    /**
     * Parses the query of a VIEW intent: the text after the last "?", or the whole string when
     * there is none, split on "&" and URL-decoded. For example a data string ending in
     * "?open=open_notzz&notzzid=42" yields open=open_notzz and notzzid=42. Pairs without "=" are
     * skipped, a repeated key keeps its last value, and a decoding failure keeps the pairs read so
     * far.
     */
    public final void openFromDeepLink(Intent intent) {
        String action = intent.getAction();
        String dataString = intent.getDataString();
        if ("android.intent.action.VIEW".equals(action) && dataString != null) {
            String query = dataString.substring(dataString.lastIndexOf("?") + 1);
            Map<String, String> queryPairs = new LinkedHashMap<>();
            try {
                for (String pair : query.split("&")) {
                    int indexOf = pair.indexOf("=");
                    if (indexOf >= 0) {
                        String key = URLDecoder.decode(pair.substring(0, indexOf), "UTF-8");
                        String value = URLDecoder.decode(pair.substring(indexOf + 1), "UTF-8");
                        Timber.d("openActivityFromDeepLink key==" + key + " ,value==" + value);
                        System.out.println("openActivityFromDeepLink key==" + key + " ,value==" + value);
                        queryPairs.put(key, value);
                    }
                }
            } catch (UnsupportedEncodingException e) {
                Timber.d(e, "UnsupportedEncodingException ==");
            } catch (Exception e) {
                Timber.d(e, "Exception - e: ");
            }
            openActivityFromDeepLink(queryPairs);
            // Links with an "open" key are handled by openActivityFromDeepLink alone; all others
            // are also dispatched as a page link.
            if (!queryPairs.containsKey("open")) AppUtils.dispatchPage(this, AppUtils.parseDeepLink(dataString), TrafficSource.deeplink);
        }
    }

    /**
     * Posts the move to the pager so it runs after current work such as a layout or a transaction.
     * A null pager or a negative page, the marker of an absent page, is ignored; positions beyond
     * the page count are not checked here.
     */
    public void setCurrentPage(int page) {
        ViewGroup group = pager;
        if (group != null && page >= 0) {
            group.post(() -> pager.setCurrentItem(page));
        }
    }

    /**
     * An identity change refreshes the music icon, every floating button and the super-fan badge,
     * which depends on the artist flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IdentityChangeEvent event) {
        Timber.v("[EventBus] Receive IdentityChangeEvent");

        resetFabImage(event.isArtist, true);
        updateSuperFanBadge();
    }

    /**
     * Defers the update to the activity handler; after onDestroy the handler is null and nothing
     * happens. The music icon is left alone on the fan-feed page, and resetAll also recomputes
     * every button through resetFabStatus. The task copies its arguments into fields because the
     * handler may run it later.
     */
    public final void resetFabImage(boolean isArtist, boolean resetAll) {
        Timber.d("resetFabImage - isArtist: " + isArtist + ", isResetAllStatus: " + resetAll);
        Handler handler = this.handler;
        if (handler != null) {
            class FabResetTask implements Runnable {
                public boolean isArtist;
                public boolean resetAll;

                @Override
                public void run() {
                    if (!MainActivity.this.isOnFanFeedPage()) {
                        MainActivity.this.updateMusicFabImage(isArtist);
                    }

                    if (resetAll) {
                        MainActivity.resetAllFabs(MainActivity.this);
                    }
                }
            }
            FabResetTask task = new FabResetTask();
            task.isArtist = isArtist;
            task.resetAll = resetAll;
            handler.post(task);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        Timber.d("[Receive] AfterLoginEvent");
        SysApplication.instance.getDataManager().reload();
        // Reloads shared data on every login event. For the type with ordinal 18 it updates the
        // fan-feed button when the hub is current, registers the store button again, and rebuilds
        // all pages if the artist flag differs from the one cached when the pages were built.
        if (event.type.ordinal() == 18) {
            if ("SocialMedia".equalsIgnoreCase(currentPageName)) {
                for (Fragment f : fragments) {
                    if (f instanceof HubFragment) {
                        HubFragment ff = (HubFragment) f;
                        updateFanFeedFab(ff.isFanFeedPage());
                        break;
                    }
                }
            }

            registerStoreButton();

            if (UserPrefs.instance.isArtist() != artistModeCached) {
                reloadPages();
            }
        }
    }

    /**
     * resetButton is chosen only when show is true, the Notzz page is current and music is not
     * restricted or the user is an artist, and the icon is refreshed first; every other case takes
     * showButton. For example a fan with restricted music on the Notzz page gets showButton.
     */
    public final void updateMusicFab(boolean show) {
        if (show && isOnNotzzPage() && (!SysApplication.instance.isMusicRestricted() || UserPrefs.instance.isArtist())) {
            updateMusicFabImage(UserPrefs.instance.isArtist());
            FloatingButtonManager.INSTANCE.resetButton(FabType.MUSIC);
        } else {
            FloatingButtonManager.INSTANCE.showButton(FabType.MUSIC);
        }
    }

    /**
     * resetButton only for a fan when show is true; artists always get showButton.
     */
    public final void updateFanFeedFab(boolean show) {
        if (show && !UserPrefs.instance.isArtist()) {
            FloatingButtonManager.INSTANCE.resetButton(FabType.FANFEED_UPLOAD);
        } else {
            FloatingButtonManager.INSTANCE.showButton(FabType.FANFEED_UPLOAD);
        }
    }

    /**
     * Sets tutorialPending, shows the loading dialog and asks the membership service for the
     * FEED_TUTORIAL_COUNT preference. Both outcomes clear the flag and hide the dialog, and a
     * response of another type does nothing more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TutorialEvent event) {
        Timber.d("onMessageEvent - TutorialEvent");
        tutorialPending = true;

        runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(MainActivity.this);
                loadingDialog.setMessage(getString(R.string.list_footer_loading));
                loadingDialog.setCanceledOnTouchOutside(false);
                AppHelper.showSafely(loadingDialog);
            }
        });

        ApiManager.getInstance().getMembershipService().getPreference("FEED_TUTORIAL_COUNT", new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                Timber.d("getPreferences - onSuccess, o = " + o);
                tutorialPending = false;
                hideLoading();
                if (!(o instanceof MembershipUserPreferenceResponse)) {
                    return;
                }

                MembershipUserPreferenceResponse homePreference = (MembershipUserPreferenceResponse) o;
                // The tutorial starts only when the key matches and the stored count is 0; the
                // value is cast to Double, so another numeric type fails the cast.
                if (homePreference.getData().getPreferenceKey() != null
                        && homePreference.getData().getPreferenceKey().equals("FEED_TUTORIAL_COUNT")
                        && ((Double) homePreference.getData().getPreferenceValue()).doubleValue() == 0.0) {
                    SysApplication.instance.setTutorialShowing(true);

                    NotzzFragment f1 = (NotzzFragment) fragments.get(notzzPageIndex);
                    f1.showTutorial();

                    // The tutorial targets the first post of the feed, or 0 when the feed is
                    // empty; the same id is stored in the data manager and passed to
                    // TutorialActivity.
                    Long firstPosId = ((List) SysApplication.instance.getDataManager().getPosts().getValue()).size() > 0
                            ? ((FeedPost) ((List) SysApplication.instance.getDataManager().getPosts().getValue()).get(0))
                            .getPostId().longValue()
                            : 0L;
                    SysApplication.instance.getDataManager().setTutorialPostId(firstPosId.longValue());

                    Intent example = new Intent(MainActivity.this, TutorialActivity.class);
                    example.putExtra("postId", firstPosId);
                    startActivity(example);
                } else {
                    SysApplication.instance.setTutorialShowing(false);
                }
            }

            @Override
            public void onFailure(Object o) {
                tutorialPending = false;
                hideLoading();
                SysApplication.instance.setTutorialShowing(false);
                Timber.d("getPreferences - onError, o = " + o);
            }
        });
    }

    /**
     * Keeps the header, status view and camera layout in step with the pager, switches
     * full-screen, and powers the camera on page changes. Artists skip the scroll handling
     * entirely.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private int lastScrollState;

        /**
         * Screen width read once when the listener is created; a later width change is not seen.
         */
        private int cameraTranslation = SysApplication.instance.getScreenWidth();

        public PageChangeListener() {
        }

        /**
         * This method will be invoked when the current page is scrolled,
         * either as part of a programmatically initiated smooth scroll or a user initiated touch scroll.
         *
         * @param position             Position index of the first page currently being displayed. Page position+1 will be visible
         *                             if positionOffset is nonzero.
         * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (UserPrefs.instance.isArtist()) {
                return;
            }

            Timber.d("position = " + position + ", positionOffsetPixels = " + positionOffsetPixels);
            // In right-to-left layouts the directions are mirrored: while leaving the Notzz page
            // by 300 pixels on a 1080-wide screen, the header sits at -300 and the camera layout
            // at 780. The camera page at rest shifts the header by -1080 and enters full-screen;
            // any other page at rest resets the header and parks the camera at +1080.
            if (SysApplication.instance.isRtl()) {
                if (position == notzzPageIndex) {
                    float offset = -positionOffsetPixels;
                    MainActivity.applyHeaderTranslation(MainActivity.this, offset);
                    viewStatus.setTranslationX(offset);
                    cameraLayout.setTranslationX(cameraTranslation - positionOffsetPixels);
                    exitFullScreen();
                } else if (position == cameraPageIndex) {
                    if (positionOffset == 0) {
                        MainActivity.applyHeaderTranslation(MainActivity.this, -cameraTranslation);
                        viewStatus.setTranslationX(-cameraTranslation);
                        cameraLayout.setTranslationX(0);
                        MainActivity.enterFullScreen(MainActivity.this);
                    }
                } else if (positionOffsetPixels == 0) {
                    MainActivity.applyHeaderTranslation(MainActivity.this, 0f);
                    cameraLayout.setTranslationX(cameraTranslation);
                    exitFullScreen();
                }
            } else if (position == cameraPageIndex) {
                // Camera page fully shown: header and status view shifted by one width, camera at
                // 0, full-screen. Scrolling off it by 540 pixels on a 1080-wide screen puts the
                // header at 540 and the camera at -540. Offsets within half a percent of either
                // end are ignored, so the edge frames leave the rest positions in place.
                if (positionOffset == 0) {
                    MainActivity.applyHeaderTranslation(MainActivity.this, cameraTranslation);
                    viewStatus.setTranslationX(cameraTranslation);
                    cameraLayout.setTranslationX(0);
                    MainActivity.enterFullScreen(MainActivity.this);
                } else {
                    double offset = positionOffset;
                    if (offset > 0.005D && offset < 0.995D) {
                        MainActivity.applyHeaderTranslation(MainActivity.this, cameraTranslation - positionOffsetPixels);
                        viewStatus.setTranslationX(cameraTranslation - positionOffsetPixels);
                        cameraLayout.setTranslationX(-positionOffsetPixels);
                        exitFullScreen();
                    }
                }
            } else if (positionOffsetPixels == 0) {
                // Any other page at rest: header back at 0 and the camera parked one width to the
                // left.
                MainActivity.applyHeaderTranslation(MainActivity.this, 0f);
                cameraLayout.setTranslationX(-cameraTranslation);
                exitFullScreen();
            }

            // Power events are posted only when the scrolled position changes, not on every frame.
            if (lastScrollPage == position) {
                return;
            }
            lastScrollPage = position;

            if (position == cameraPageIndex) {
                Timber.d("onPageScrolled(), [Camera] do once");
                if (UserPrefs.instance.isLoggedIn()) {
                    EventBus.getDefault().post(new CameraPowerEvent(true));
                }
            } else {
                Timber.d("onPageScrolled(), [Other page] do once");
                EventBus.getDefault().post(new CameraPowerEvent(false));
            }
        }

        /**
         * This method will be invoked when a new page becomes selected.
         *
         * @param position Position index of the new selected page.
         */
        @SuppressLint("CommitPrefEdits")
        @Override
        public void onPageSelected(int position) {
            // Records the page name, restores portrait from landscape, closes the playlist, then
            // runs the page's own setup by name. Every page but Camera clears pendingHubSwitch and
            // leaves camera mode; Camera enters it, locks the navigation drawer and resets the
            // scroll speed the fan-feed button lowered. lastPageIndex is written last, so the
            // branches still see the previous page.
            Fragment fragment = fragments.get(position);
            currentPageName = fragment.getArguments().getString("name");
            Timber.d("onPageSelected.... - position: " + position + " - " + currentPageName);
            // Unlock orientation after video playing
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (playlistDrawer.isOpened()) {
                ivPlaylistHandle.performClick();
            }

            switch (currentPageName) {
                case "Notzz":
                    pendingHubSwitch = false;

                    // unlock drawer
                    navigationHelper.drawerLayout
                            .setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    // A feed flow step is tracked only when arriving from another position.
                    if (position != lastPageIndex) {
                        FlowTracker.instance.track(FlowTracker.Page.TYPE_TO_FEED, null);
                    }

                    if (ignorePageEvents) {
                        Analytics a = SysApplication.instance.getAnalyticsTracker();
                        AnalyticsEvent d = new AnalyticsEvent();
                        d.putSource(SysApplication.instance.getFeedSource());
                        a.logEvent("FeedPV", d);
                    }

                    if (fragment instanceof NotzzFragment) {
                        NotzzFragment f1 = (NotzzFragment) fragment;
                        // The fragment is refreshed one second later.
                        f1.refreshDelayed(1000L);
                    }

                    clearCameraMode();
                    break;

                case "Action":
                    pendingHubSwitch = false;
                    FlowTracker.instance.track(FlowTracker.Page.TYPE_TO_ACTIVITY, null);

                    // Logged-out users are sent to the login check but still land on the page.
                    if (!UserPrefs.instance.isLoggedIn()) {
                        AppHelper.checkLogin(MainActivity.this, LoginType.TYPE_ACTIVITY_PAGE, null);
                    }

                    Analytics a1 = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent d1 = new AnalyticsEvent();
                    // The "new" field records whether the tab showed its dot, read before the dot
                    // is cleared below.
                    d1.put("new", Boolean.valueOf(hasTabNotification(position)));
                    a1.logEvent("ActivityPV", d1);

                    setTabNotification(position, false);

                    EventBus.getDefault().post(new ActivityEvent(EventType.scrollToTop));
                    long memberId = UserPrefs.instance.getUserId();
                    // activityRead is only called for a positive member id.
                    if (memberId > 0) {
                        // Call activityRead API
                        String fullUrl = AppHelper.getApiBaseUrl() + "/activity/activity/v1/memberAppProfiles/"
                                + memberId + "/activityRead";
                        Timber.d("URL: " + fullUrl);
                        ApiManager.getInstance().getActivityService().activityRead(fullUrl).enqueue(new ApiResponseCallback());
                    }
                    clearCameraMode();
                    break;

                case "Image":
                    pendingHubSwitch = false;
                    appBarLayout.setExpanded(true);

                    FlowTracker.instance.track(FlowTracker.Page.TYPE_TO_PLAYER, null);
                    // Analytics
                    SysApplication.instance.getAnalyticsTracker().logEvent("PlayerPV");
                    setTabNotification(position, false);
                    clearCameraMode();
                    break;

                case "Camera":
                    Timber.d("camera selected");
                    enterCameraMode();

                    if (fragment instanceof PromoFragmentFactory) {
                        PromoFragmentFactory f = (PromoFragmentFactory) fragment;
                        f.onPageSelected();
                    }

                    // lock drawer
                    navigationHelper.drawerLayout
                            .setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    pager.setScrollDurationFactor(1.0D);

                    // With uploads in progress the dialog's button returns to the hub; at the post
                    // limit, dismissing the dialog returns to the Notzz page.
                    List<UploadData> uploadingFiles =
                            SysApplication.instance.getNotificationManager().getUploadList().getValue();
                    if (uploadingFiles != null && uploadingFiles.size() > 0) {
                        // 檔案上傳中
                        AppHelper.createDialog(MainActivity.this, null
                                , getString(R.string.UploadWaitingMsg)
                                , getString(R.string.ok)
                                , view -> pager.setCurrentItem(hubPageIndex)
                                , false).show();
                    } else {
                        if (PostLimitChecker.getInstance().canPost()) {
                            // Analytics
                            SysApplication.instance.getAnalyticsTracker().logEvent("FanCreationPV");
                        } else {
                            // Analytics
                            SysApplication.instance.getAnalyticsTracker().logEvent("FanFeedPostLimitArrive");
                            AppHelper.createDialogWithDismiss(MainActivity.this, null
                                    , getString(R.string.cool_down_wording_post)
                                    , getString(R.string.ok)
                                    , -1, false
                                    , () -> pager.setCurrentItem(notzzPageIndex)).show();
                        }
                    }
                    break;

                case "SocialMedia":
                    pendingHubSwitch = false;
                    // Analytics
                    SysApplication.instance.getAnalyticsTracker().logEvent("HubPV");
                    if (fragment instanceof HubFragment) {
                        ((HubFragment) fragment).onPageSelected();
                    }
                    clearCameraMode();
                    break;
            }
            lastPageIndex = position;
        }

        /**
         * Called when the scroll state changes. Useful for discovering when the user
         * begins dragging, when the pager is automatically settling to the current page,
         * or when it is fully stopped/idle.
         *
         * @param state The new scroll state.
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // Hides the keyboard on any state change. Dragging closes the playlist; at rest the
            // buttons are updated after 300 ms, and the hub case checks the page name again then,
            // so a page left within the delay is not updated.
            InputHelper.hideSoftInput(MainActivity.this);
            Timber.v("onPageScrollStateChanged - " + state +
                    ": page:" + currentPageName + ", lastState:" + lastScrollState);
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    // close playlist
                    if (playlistDrawer.isOpened()) {
                        ivPlaylistHandle.performClick();
                    }
                    refreshFloatingButtons();
                    break;

                case ViewPager.SCROLL_STATE_IDLE:
                    if (!isOnNotzzPage()) {
                        if ("SocialMedia".equalsIgnoreCase(currentPageName)) {
                            new Handler().postDelayed(() -> {
                                if ("SocialMedia".equalsIgnoreCase(currentPageName)) {
                                    updateFanFeedFab(true);
                                }
                            }, 300);
                        }
                    } else {
                        Handler handler = new Handler();
                        MainActivity activity = MainActivity.this;
                        handler.postDelayed(() -> MainActivity.resetAllFabs(activity), 300);
                    }

                    refreshFloatingButtons();

                    break;

                default:
                    break;
            }

            lastScrollState = state;
        }
    }

    /**
     * Serves the static fragments list directly, so the list must stay unchanged while this
     * adapter is attached; reloadPages makes a new adapter after replacing the list.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return MainActivity.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return MainActivity.fragments.get(position);
        }

        /**
         * Returns at once when the tab strip is hidden. Each tab gets a custom view whose label
         * comes from the "tabName" argument and icon from the drawable named by "tabSelector". The
         * Action tab shows its dot when the application says it should. A click listener on the
         * tab's parent view logs the tab and, for Notzz or the hub's fan feed when already shown,
         * scrolls to the top and expands the header.
         */
        public void setupTabs() {
            if (tabLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            final int count = tabLayout.getTabCount();
            for (int i = 0; i < count; i++) {
                final TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab == null) {
                    continue;
                }

                // Use custom tab view
                final View customTab = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab, null);
                Fragment frag = MainActivity.fragments.get(i);
                Bundle arguments = frag.getArguments();
                if (arguments != null) {
                    TextView text1 = (TextView) customTab.findViewById(R.id.tvTabName);
                    text1.setText(arguments.getString("tabName"));
                    TintableImageView img1 = (TintableImageView) customTab.findViewById(R.id.tab_icon);
                    // The icon is looked up by name at runtime; a name with no matching drawable
                    // gives id 0.
                    int resId = getResources().getIdentifier(arguments.getString("tabSelector")
                            , "drawable", SysApplication.instance.getAppPackageName());
                    img1.setImageResource(resId);
                }
                tab.setCustomView(customTab);
                if (customTab != null) {
                    final String tabName = MainActivity.fragments.get(i).getArguments().getString("name");
                    View notifyIcon = customTab.findViewById(R.id.notify_icon);
                    if ("Action".equals(tabName) && SysApplication.instance.isShowActionDot()) {
                        showNotifyIcon(notifyIcon);
                    }

                    View parent = (View) customTab.getParent();
                    // The parent is tagged with the page name so it can be found by name.
                    parent.setTag(tabName);
                    parent.setOnClickListener(v -> {
                        Timber.d("onTabSelected tabName: "
                                + tabName + ", pageName: " + currentPageName);
                        if (TextUtils.isEmpty(tabName)) {
                            return;
                        }

                        switch (tabName) {
                            case "Camera":
                                // Analytics
                                Analytics a1 = SysApplication.instance.getAnalyticsTracker();
                                AnalyticsEvent d1;
                                d1 = new AnalyticsEvent();
                                d1.putOption("camera");
                                a1.logEvent("NavOptionTap", d1);
                                break;

                            case "Notzz":
                                // Analytics
                                Analytics a2 = SysApplication.instance.getAnalyticsTracker();
                                AnalyticsEvent data1;
                                data1 = new AnalyticsEvent();
                                data1.putOption("feed");
                                a2.logEvent("NavOptionTap", data1);

                                if (isOnNotzzPage()) {
                                    EventBus.getDefault().post(new FeedEvent(EventType.scrollToTop));
                                    appBarLayout.setExpanded(true, true);
                                }
                                break;

                            case "Action":
                                // Analytics
                                Analytics a3 = SysApplication.instance.getAnalyticsTracker();
                                AnalyticsEvent data2;
                                data2 = new AnalyticsEvent();
                                data2.putOption("activity");
                                a3.logEvent("NavOptionTap", data2);

                                // Dismiss notification dot
                                setTabNotification(actionPageIndex, false);
                                EventBus.getDefault().post(new ActivityEvent(EventType.scrollToTop));
                                break;

                            case "Image":
                                // Analytics
                                Analytics a4 = SysApplication.instance.getAnalyticsTracker();
                                AnalyticsEvent data3;
                                data3 = new AnalyticsEvent();
                                data3.putOption("player");
                                a4.logEvent("NavOptionTap", data3);
                                break;

                            case "SocialMedia":
                                // Analytics
                                Analytics a5 = SysApplication.instance.getAnalyticsTracker();
                                AnalyticsEvent data4;
                                data4 = new AnalyticsEvent();
                                data4.putOption("hub");
                                a5.logEvent("NavOptionTap", data4);

                                if (isOnFanFeedPage()) {
                                    EventBus.getDefault().post(new HubEvent(EventType.scrollToTop));
                                    appBarLayout.setExpanded(true, true);
                                }
                                break;
                        }
                    });
                }
            }
        }

    }

    /**
     * Logs a deny event when the read-storage permission is refused, then forwards codes 501 to
     * 503 to the first promo fragment, if the list has one.
     */
    @Override
    public void onPermissionsDenied(int resultCode, List<String> perms) {
        Timber.d("onPermissionsDenied:" + resultCode + ":" + perms.size() + "perms = " + perms);
        for (String s : perms) {
            Timber.d("s = " + s);
            if (s.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.put("Permission", "Deny");
                analytics.logEvent("Permission_Photo_And_Media", event);
            }
        }

        PromoFragmentFactory f = null;
        for (Fragment frag : fragments) {
            if (frag instanceof PromoFragmentFactory) {
                f = (PromoFragmentFactory) frag;
                break;
            }
        }

        if (f != null) {
            switch (resultCode) {
                case 501:
                case 502:
                case 503:
                    f.onPermissionsDenied(resultCode, perms);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Logs an allow event for the read-storage permission and forwards codes 501 to 503 to the
     * first promo fragment, like onPermissionsDenied.
     */
    @Override
    public void onPermissionsGranted(int resultCode, List<String> perms) {
        Timber.d("onPermissionsGranted:" + resultCode +
                ":" + perms.size() + "perms = " + perms);
        for (String s : perms) {
            Timber.d("s = " + s);
            if (s.equals("android.permission.READ_EXTERNAL_STORAGE")) {
                Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                AnalyticsEvent event = new AnalyticsEvent();
                event.put("Permission", "Allow");
                analytics.logEvent("Permission_Photo_And_Media", event);
            }
        }

        PromoFragmentFactory f = null;
        for (Fragment frag : fragments) {
            if (frag instanceof PromoFragmentFactory) {
                f = (PromoFragmentFactory) frag;
                break;
            }
        }

        if (f != null) {
            switch (resultCode) {
                case 501:
                case 502:
                case 503:
                    f.onPermissionsGranted(resultCode, perms);
                    break;
                default:
                    break;
            }
        }

        // Handle fanfeed
        if (resultCode == 201) {
            // Code 201 hands over to FanFeedUtils.launchPendingIntent once its permission is
            // granted.
            FanFeedUtils.launchPendingIntent(this);
        }
    }

    /**
     * Stores the intent and runs the permission check, which starts it at once when permission is
     * held or after the grant otherwise.
     */
    public void startWithStoragePermission(Intent data) {
        pendingWriteIntent = data;
        checkWriteExternalStorageContain();
    }

    /**
     * Called by the hearts LiveData observer, which may fire before the header text view is bound,
     * hence the null check.
     */
    public void setHeaderStars(String djtxt) {
        TextView tvHeaderStars = this.tvHeaderStars;
        if (tvHeaderStars != null) {
            tvHeaderStars.setText(djtxt);
        }
    }

    /**
     * A null argument leaves that view as it is. The super-fan badge takes priority: while it is
     * visible the emoji stays hidden, and emojiEnabled brings the emoji back once the badge is
     * hidden. For example setHeaderBadges(true, null) with the badge showing keeps the emoji
     * hidden but remembers it.
     */
    public final void setHeaderBadges(Boolean showEmoji, Boolean showBadge) {
        if (showEmoji != null) {
            ivEmoji.setVisibility(showEmoji ? View.VISIBLE : View.GONE);
            emojiEnabled = showEmoji;
        }
        if (showBadge != null) {
            ivSuperFanBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }

        if (ivSuperFanBadge.getVisibility() == View.VISIBLE) {
            ivEmoji.setVisibility(View.GONE);
        } else if (emojiEnabled) {
            ivEmoji.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A successful post moves to the Notzz page and tells its fragment; when that page is already
     * current nothing happens here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedEvent event) {
        if (event.type == EventType.createPostSuccess) {
            int current = getCurrentPage();
            int notzzIndex = notzzPageIndex;
            if (current != notzzIndex) {
                setCurrentPage(notzzIndex);

                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f instanceof NotzzFragment) {
                            NotzzFragment fn = (NotzzFragment) f;
                            fn.onPostCreated();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as the feed case, for a post created on the hub page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HubEvent event) {
        if (event.type == EventType.createPostSuccess) {
            int current = getCurrentPage();
            int hubIndex = hubPageIndex;
            if (current != hubIndex) {
                setCurrentPage(hubIndex);

                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f instanceof HubFragment) {
                            HubFragment fn = (HubFragment) f;
                            fn.onPostCreated();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Artists keep their icon; for fans the pause icon shows while the controller reports playing,
     * and the play icon in every other case, including no controller.
     */
    public final void updateMusicFabImage(boolean isArtist) {
        if (!isArtist) {
            if (MediaBrowserHelper.instance.getController() != null
                    && MediaBrowserHelper.instance.getController().getPlaybackState() != null
                    && MediaBrowserHelper.instance.getController().getPlaybackState().getState()
                    == PlaybackStateCompat.STATE_PLAYING) {
                FloatingButtonManager.INSTANCE.setButtonIcon(FabType.MUSIC, R.drawable.notzz_nav_pause);
            } else {
                FloatingButtonManager.INSTANCE.setButtonIcon(FabType.MUSIC, R.drawable.notzz_nav_play);
            }
        }
    }

    /**
     * Resyncs the playlist only once a media controller exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerSyncEvent event) {
        if (MediaBrowserHelper.instance.getController() != null) {
            PlaylistSync.instance.sync(MediaBrowserHelper.instance.getController());
        }
    }

    /**
     * Moves only when the requested position differs from the current one; setCurrentPage ignores
     * negative positions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TabSelectEvent event) {
        Timber.d("[Receive] SetCurrentItemEvent, event.position = " + event.position);
        int currentPosition = getCurrentPage();
        int position = event.position;
        if (currentPosition != position) {
            setCurrentPage(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraPowerEvent event) {
        Timber.d("[Receive] CameraPowerEvent, event.power = " + event.power);
        if (!camera.b()) {
            return;
        }

        // Any pending delayed task is removed first, so a power-on within a second of a power-off
        // cancels that task and only camera.c() runs; a power-off restarts the one-second delay.
        handler.removeCallbacks(stopCameraTask);
        if (event.power) {
            camera.c();
        } else {
            handler.postDelayed(stopCameraTask, 1000L);
        }
    }

    /**
     * On the hub the event decides the fan-feed button; on the Notzz page it is always given
     * false, and on other pages the event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FabTriggerEvent event) {
        Timber.d("onEventTriggerFAB - event.isFanFeedPage: " + event.isFanFeedPage);
        if ("SocialMedia".equals(MainActivity.currentPageName)) {
            updateFanFeedFab(event.isFanFeedPage);
        } else if (isOnNotzzPage()) {
            updateFanFeedFab(false);
        }
    }

    /**
     * Toggles the drawer and, for an upload, waits one loop so the list is laid out, then opens
     * group 1. That group stays open with the first row selected only when its first child is
     * named "MyMusic"; otherwise it is collapsed again. A missing group or child is caught and
     * logged.
     */
    public void openPlaylist(boolean startNotzzUpload) {
        playlistDrawer.animateToggle();
        if (startNotzzUpload) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PlaylistItem playlistItem =
                                (PlaylistItem) PlaylistView.instance.adapter.getChild(1, 0);
                        if (playlistItem != null) {
                            lvPlaylist.expandGroup(1);
                            if ("MyMusic".equals(playlistItem.name)) {
                                lvPlaylist.setSelection(0);
                            } else {
                                // 沒有檔案則不要顯示我的音樂清單
                                lvPlaylist.collapseGroup(1);
                            }
                        }
                    } catch (Exception ex) {
                        Timber.d(ex, "Exception - ex: ");
                    }
                }
            });
        }
    }

    /**
     * Reads the dot from the tab's custom view; a tab without a custom view or icon counts as
     * having no dot.
     */
    public boolean hasTabNotification(int tabIndex) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            View tabView = tab.getCustomView();
            if (tabView != null) {
                View notifyIcon = tabView.findViewById(R.id.notify_icon);
                return notifyIcon != null && notifyIcon.getVisibility() == View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * Negative indexes, absent pages, are ignored. For the Action tab the state is also stored in
     * the application, so setupTabs can show the dot again when tabs are rebuilt.
     */
    public void setTabNotification(int tabIndex, boolean status) {
        if (tabIndex < 0) {
            return;
        }

        if (tabIndex == actionPageIndex) {
            SysApplication.instance.setShowActionDot(status);
        }
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            View tabView = tab.getCustomView();
            if (tabView != null) {
                View notifyIcon = tabView.findViewById(R.id.notify_icon);
                if (status) {
                    showNotifyIcon(notifyIcon);
                } else {
                    notifyIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Returns null for a missing list or an index outside it, so callers can pass -1 for an absent
     * page.
     */
    public Fragment getFragment(int page) {
        if (fragments != null && page >= 0 && page < fragments.size()) {
            return fragments.get(page);
        } else {
            return null;
        }
    }

    /**
     * Forwards media controller changes: new metadata goes to the player page and the music
     * library, and each new playback state goes to the player page and refreshes the music icon
     * without resetting the other buttons.
     */
    public class MediaCallback extends MediaControllerCompat.Callback {

        public MediaCallback() {
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            super.onMetadataChanged(metadata);
            if (metadata != null) {
                Timber.d("mainActivity metadataChanged + metadata = %s"
                        , metadata.getDescription().getMediaId());
                Fragment f = MainActivity.this.getFragment(MainActivity.imagePageIndex);
                if (f instanceof ImageFragment) {
                    ((ImageFragment) f).onMetadataChanged(metadata);
                }

                MusicLibrary.instance.refreshMetadata();
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            Timber.d("mainActivity playbackStateChanged");
            if (state != null) {
                Fragment f = MainActivity.this.getFragment(MainActivity.imagePageIndex);
                if (f instanceof ImageFragment) {
                    ((ImageFragment) f).onPlaybackStateChanged();
                }
                MainActivity.this.resetFabImage(UserPrefs.instance.isArtist(), false);

                if (state.getState() == 6 && SysApplication.switchPlayOnStart) {
                    Timber.d("mediaBrowserConnect auto play");
                    MediaControllerCompat.TransportControls controls = MediaBrowserHelper.instance.getTransportControls();
                    if (controls != null) controls.play();
                }
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
        }

    }

    /**
     * Only requests coarse location when missing; the method does nothing once permission is
     * granted.
     */
    @AfterPermissionGranted(101)
    private void checkLocation() {
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this,
                    null,
                    101, permissions);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and links. The separator appended to the base
     * keeps a sibling with the same prefix out: for base /c/s/a, the file /c/s/ab fails while
     * /c/s/a/1 passes. The base itself counts as inside, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Dispatches on the "open" value; a missing key becomes an empty id, which matches no case, so
     * nothing opens.
     */
    @SuppressLint("StaticFieldLeak")
    public final void openActivityFromDeepLink(Map<String, String> pairs) {
        final String recipeId;
        if (pairs.get("open") != null) {
            recipeId = pairs.get("open");
        } else {
            recipeId = "";
        }
        Timber.d("openActivityFromDeepLink recipeId==" + recipeId);
        switch (recipeId) {
            case "open_notzz":
                // Posted to the pager so it runs after pending pager work, and only when a Notzz
                // page exists.
                ViewGroup group = pager;
                if (group != null) {
                    group.post(() -> {
                        if (notzzPageIndex != -1) {
                            long notzzid;
                            if (pairs.get("notzzid") != null) {
                                // An id that is not a number gives 0 and opens nothing.
                                notzzid = AppUtils.parseLongSafe(pairs.get("notzzid"));
                            } else {
                                notzzid = -1L;
                            }
                            // A missing id gives -1 and, like 0, opens nothing; only positive ids
                            // open the single-post page.
                            if (notzzid > 0L) {
                                AppHelper.openFeedSinglePage(getApplicationContext(), notzzid, null);
                            }
                        }
                    });
                }
                break;

            case "open_articon":
                String stickerId = "";
                if (pairs.get("articonid") != null) {
                    stickerId = pairs.get("articonid");
                }

                // The sticker file must resolve inside the sticker folder: an articonid of "../x"
                // resolves to the parent stickers folder and is refused before ArticonActivity
                // opens.
                String stickerFolder = getCacheDir() + "/stickers"
                        + File.separator + SysApplication.shortName;
                String stickerPath = stickerFolder + File.separator + stickerId;
                if (!isInsideFolder(new File(stickerFolder), new File(stickerPath))) {
                    Timber.d("openActivityFromDeepLink - articonid outside sticker folder");
                    break;
                }

                Intent pageIntent = new Intent(this, ArticonActivity.class);
                pageIntent.putExtra("stickerFilePath", stickerPath);
                startActivity(pageIntent);
                break;

            default:
                break;
        }
    }
}
