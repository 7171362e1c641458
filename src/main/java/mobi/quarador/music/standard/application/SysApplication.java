/*
 * Starts up the app process and then serves as a shared hub that other code reaches through the
 * static instance. onCreate runs a fixed sequence: shared singletons, a background bitmap scaled
 * to the screen, view models, analytics and its trackers, Firebase and Branch setup, then
 * background startup work. After that, its methods hold session state that many screens share.
 * This includes login and membership updates pushed into analytics properties, fan-feed hide ids,
 * per-forum feed caches, preference flags read on first use, and an HTTP client reused while the
 * token and sub-platform stay the same. Some methods depend on call order; for example, initStatus
 * needs initAnalytics to have set the tracker first.
 */
package mobi.quarador.music.standard.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.accountkit.AccountKit;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.api.ForumConfigCallback;
import app.api.BaseApiCallback;
import app.config.ConfigManager;
import app.config.FeatureToggle;
import app.config.ForumConfigManager;
import app.config.Promotion;
import app.artist.image.ArtistImageLoader;
import app.core.cache.CacheCleaner;
import app.callbacks.ActivityLifecycleTracker;
import app.callbacks.AppHelper;
import app.callbacks.DeviceIdCallback;
import app.core.callbacks.DisposableTask;
import app.callbacks.GenderFetchCallback;
import app.callbacks.LogcatTree;
import app.callbacks.PostCallback;
import app.callbacks.StartupDataThread;
import app.core.carrier.CarrierInfo;
import app.fab.AppUtils;
import app.fab.ConfirmCallback2;
import app.fab.DisplayStateMonitor;
import app.core.common.HeartsPurchaseManager;
import app.fab.HelperUtil;
import app.core.common.InAppChecker;
import app.deeplink.DeepLinkBean;
import app.fab.ErrorMessages;
import app.fab.ScreenSize;
import app.fab.FanFeedUtils;
import app.core.common.SubscriptionInfo;
import app.fab.TranslationManager;
import app.fab.UserPrefs;
import app.audio.RingerModeChecker;
import app.core.common.billing.PurchaseStatus;
import app.core.common.listener.AppListener;
import lib.app.music.ui.event.EventType;
import app.music.core.ui.event.LoginEvent;
import app.music.fan.ui.event.FeedEvent;
import app.core.event.ListEvent;
import app.core.event.MusicEvent;
import lib.app.music.ui.event.PlaylistEvent;
import app.core.model.FeedItem;
import app.core.model.Forum;
import fan.platform.android.app.model.FeedBean;
import lib.app.music.ui.media.MediaPlayerHolder;
import app.core.store.LocalStore;
import app.core.viewmodel.DataManager;
import app.core.viewmodel.EventHandler;
import app.viewmodel.FanFeedViewModel;
import app.core.viewmodel.Fetcher;
import app.viewmodel.HeartsViewModel;
import app.viewmodel.UploadStatusViewModel;
import app.music.MusicModule;
import app.music.SettingsHelper;
import app.music.ads.TargetedAdCallback;
import app.music.notification.OneSignalCallback;
import app.remote.RemoteConfig;

import quarador.android.a049jalvarez.R;

import io.swagger.client.billing.model.BillingProductDetail;
import io.swagger.client.member.model.MembershipUser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import mobi.quarador.music.standard.officialApp.OfficialDownloadConfigService;
import mobi.quarador.music.standard.service.MediaBrowserService;
import mobi.quarador.music.standard.service.PreLaunchService;
import mobi.quarador.music.standard.util.regioncheck.RegionCheckUtil;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;


import retrofit2.converter.gson.GsonConverterFactory;
import app.analytics.AnalyticsEvent;
import sdk.analytics.UserProperty;
import ext.analytics.TrafficSource;
import app.analytics.Analytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import io.branch.referral.Branch;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import sdk.analytics.tracker.AppsFlyerTracker;
import sdk.analytics.tracker.FacebookTracker;
import sdk.analytics.tracker.FirebaseTracker;
import timber.log.Timber;

/**
 * Implements the Google API connection callbacks so the client built in initAnalytics reports back
 * here; only onConnected does any work.
 */
public class SysApplication extends Application implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = SysApplication.class.getSimpleName();

    /**
     * One client shared by every caller; getHttpClient replaces it whenever the bearer token or
     * sub-platform differs from cachedToken and subPlatform.
     */
    public static OkHttpClient okHttpClient;
    /**
     * Built on the first getGsonConverter call and then reused.
     */
    public static GsonConverterFactory gsonConverterFactory;

    public Activity currentActivity;
    /**
     * Kept in step by addActivity and removeActivity; removal uses object equality.
     */
    public List<Activity> activities = new LinkedList<>();
    public boolean hideFanFeed = false;
    public boolean preLaunchStarted = false;
    public boolean backgroundPlay = false;
    public boolean hasStarted = false;
    /**
     * Created in a field initializer, so it binds to the thread that constructs the Application,
     * which is the main thread. checkNetwork posts its toast through it, so callers on other
     * threads can still show the toast.
     */
    public Handler uiHandler = new Handler();

    public static Typeface font = null;
    public static boolean switchAllNotification;
    public static boolean switchPlayOnStart;
    public static boolean switchVideoPlayOnStart;
    /**
     * Last segment of the package name. refreshForumInfo replaces it with the forum id when a
     * forum config exists; shortNameTrimmed keeps at most its first four characters.
     */
    public static String shortName = "";
    public static String shortNameTrimmed = "";
    public static Context appContext;

    public List<Forum> forums;
    public List<Forum> fanForums = new ArrayList<>();
    public Forum topForum;
    public Forum forumInfo;
    public SubscriptionInfo subscriptionInfo;
    public static String account;
    public boolean isOfficialApp;

    public static SysApplication instance;
    public ScreenSize preferences;
    public DataManager dataManager;
    public FanFeedViewModel eventCache;
    public Fetcher fetcher;
    public EventHandler eventHandler;
    public HeartsViewModel sessionTracker;
    public UploadStatusViewModel notificationManager;
    /**
     * Together with subPlatform, this is the key under which the shared okHttpClient was built.
     */
    public String cachedToken;
    public int screenWidth, screenHeight;
    public Map<String, Drawable> drawableCache;
    public Bitmap appBackground;
    /**
     * Zero until getMaxTextureSize measures it; after that the stored positive value is returned
     * without probing again.
     */
    public int glTextureSize;
    public AppListener listener;
    public DisposableTask disposable;
    /**
     * A value of zero or below makes getLastActionId read the stored value from preferences again.
     */
    public long lastActionId;
    /**
     * These three Boolean flags use null to mean not yet read. Each getter loads from preferences
     * once, and each setter writes both the field and the preference.
     */
    public Boolean tapHere;
    public Boolean firstLike;
    public Boolean showActionDot = null;
    /**
     * Keys are built in getFeedCache from feed type and forum id; each inner array maps a feed
     * item id to its item.
     */
    public Map<String, LongSparseArray<FeedItem>> feedCache = new HashMap<>();

    public int platformId;
    public String subPlatform;
    /**
     * Null until loaded from preferences by getFanFeedHideIds or set by saveFanFeedHideIds.
     */
    public List<Long> fanFeedHideIds;
    public List<BillingProductDetail> billingProducts;

    /**
     * Only built in initAnalytics, for a Google-authenticated member whose age or gender is still
     * unknown; onConnected reads the person from it.
     */
    public GoogleApiClient googleApiClient;
    public boolean showAds;
    public boolean loggedIn;

    public TranslationManager languageProvider;

    public k.f.a.a.a appKit;

    //region analytics
    public Analytics analyticsTracker;
    /**
     * Singleton user-property record. initAnalytics fills it, and later updates (login,
     * membership, age, gender) change it before pushing it through analyticsTracker.
     */
    public UserProperty analytics;
    //endregion

    public String promotionId;
    /**
     * isPromotionActive writes both promotion fields while it checks the promotion, so they can
     * hold values even when it returns false.
     */
    public String promotionUrl;

    public boolean playlistInitialized;
    public DeepLinkBean pendingDeepLink;
    public boolean launchLocked;
    public List pendingUploads;
    public boolean tutorialShowing;
    public TrafficSource feedSource = TrafficSource.organic;

    @Override
    public void onCreate() {
        // initBase is an empty hook here. It runs before instance and appContext are assigned, so
        // whatever it does cannot rely on them.
        super.onCreate();
        initBase();

        // Logging is set up before the remaining steps so everything after it can log.
        Timber.plant(new LogcatTree());
        Timber.i("application onCreate...");

        // Assigned early because later steps reach the app through instance: deleteFile in the
        // non-official branch, the network type lookup in initAnalytics, and getAnalyticsTracker
        // for the version event.
        instance = this;
        appContext = getApplicationContext();

        // The official app is recognised only by an exact package-name match. This flag picks the
        // startup branch below and the appType value sent to analytics.
        isOfficialApp = getPackageName().equals("quarador.android.f100");
        // onAppReady is an empty hook here and is called a second time at the very end of
        // onCreate.
        onAppReady();

        String pkgName = getAppPackageName();
        // Takes the text after the last dot: a package a.b.xyz123 gives xyz123 and a trimmed name
        // of xyz1. With no dot, lastIndexOf returns -1 and the whole name is kept.
        String shortNameId = pkgName.substring(pkgName.lastIndexOf(".") + 1);
        Timber.d("prepareShortPackName - shortName: " + shortNameId);
        shortName = shortNameId;
        shortNameTrimmed = shortName.length() > 4 ? shortName.substring(0, 4) : shortName;

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));

        AppHelper.createEnv();
        ForumConfigManager.instance.init();
        // Each of these singletons is created only when its static instance is still empty, but
        // init runs every time. An existing instance is therefore reused and initialised again
        // with this application.
        if (HelperUtil.instance == null) {
            HelperUtil.instance = new HelperUtil();
        }
        HelperUtil.instance.init(this);

        RegionCheckUtil.INSTANCE.fetchRegion();

        Fresco.initialize(this);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Stored statically so views across the app share one Typeface; the asset path comes from
        // a string resource.
        font = Typeface.createFromAsset(getAssets(), getString(R.string.font_type));

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Metrics of the default display, in pixels. They are the target size for the background
        // bitmap below and back getScreenWidth, getScreenHeight and getMinScreenSize.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        float destWidth = screenWidth;
        float destHeight = screenHeight;
        Timber.d("getBitmapFromLocal - destWidth: " + destWidth + ", destHeight: " + destHeight);
        // The background is decoded in two passes: first only its bounds, then the real bitmap
        // with a sample size chosen from those bounds. The raw stream is opened again between the
        // passes.
        InputStream inputStream = getResources().openRawResource(R.drawable.app_bg);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // obtain only width & height, ignore others.
        try {
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            Timber.d(e, "getBitmapFromLocal - IOException: ");
        }

        // RE-FETCH because of the call to decodeStream() above
        inputStream = getResources().openRawResource(R.drawable.app_bg);

        // The sample size divides both dimensions. When the image is larger than the screen on
        // either axis, the ratio of the image's shorter side to the matching screen side is
        // rounded: a 2160x3840 image on a 1080x1920 screen gives round(2160/1080)=2, halving each
        // side. If rounding gives 1, as for 1200x2000 with round(1.11)=1, 4 is used instead. An
        // image that fits gets 1.
        int inSampleSize = 1;
        float srcWidth = options.outWidth;
        float srcHeight = options.outHeight;
        Timber.d("getBitmapFromLocal - srcWidth: " + srcWidth + ", srcHeight: " + srcHeight);
        if (srcHeight > destHeight || srcWidth > destWidth) {
            if (srcWidth > srcHeight) {
                inSampleSize = Math.round(srcHeight / destHeight);
            } else {
                inSampleSize = Math.round(srcWidth / destWidth);
            }
            if (inSampleSize == 1) {
                inSampleSize = 4;
            }
        }

        // A fresh Options object drops inJustDecodeBounds, so this decode returns real pixels
        // instead of only bounds.
        options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        Timber.d("getBitmapFromLocal - inSampleSize: " + inSampleSize);

        // create a bitmap
        appBackground = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            Timber.d(e, "getBitmapFromLocal - IOException: ");
        }

        // Clear old native cache folders
        try {
            // Only folders with the two listed names directly inside the external files directory
            // are cleared; all other entries are left alone. Any exception is printed and startup
            // continues.
            File cacheDir = appContext.getExternalFilesDir(null);
            if (cacheDir != null) {
                File[] fileList = cacheDir.listFiles();
                for (File file : fileList) {
                    if (file.isDirectory() && (file.getName().equalsIgnoreCase("native_cache_image") ||
                            file.getName().equalsIgnoreCase("native_video"))) {
                        AppHelper.clearStickerCache(file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        MusicModule.getInstance().init(this);
        if (OneSignalCallback.instance == null) {
            OneSignalCallback.instance = new OneSignalCallback();
        }
        OneSignalCallback.instance.init(this);
        if (TargetedAdCallback.instance == null) {
            TargetedAdCallback.instance = new TargetedAdCallback();
        }
        TargetedAdCallback.instance.init(this);
        if (SettingsHelper.instance == null) {
            SettingsHelper.instance = new SettingsHelper();
        }
        SettingsHelper.instance.init(this);
        appKit = new k.f.a.a.a(this);
        if (DisplayStateMonitor.instance == null) {
            DisplayStateMonitor.instance = new DisplayStateMonitor();
        }
        DisplayStateMonitor.instance.attachContext(this);

        if (LocalStore.instance == null) {
            LocalStore.instance = new LocalStore();
        }
        LocalStore.instance.init(this);
        MediaPlayerHolder.getInstance().init(this);
        CarrierInfo.getInstance();
        // Must be assigned before any initAnalytics call, which reads
        // preferences.preferences.
        preferences = ScreenSize.getInstance(getApplicationContext());

        ApiManager.getInstance();

        // Defaults to on when the switch was never saved.
        switchAllNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("switch_all_notification", true);
        account = HelperUtil.instance.getAccount();
        Timber.d("initStatus: isLogin = " + UserPrefs.instance.isLoggedIn());
        Timber.d("initStatus: userId = " + UserPrefs.instance.getUserId());
        Timber.d("initStatus: account = " + account);
        DisplayStateMonitor.instance.reset();
        // The view models are built only after LocalStore, MediaPlayerHolder and preferences are
        // set up; each receives the application.
        sessionTracker = new HeartsViewModel(this);
        dataManager = new DataManager(this);
        eventCache = new FanFeedViewModel(this);
        fetcher = new Fetcher(this);
        eventHandler = new EventHandler(this);
        notificationManager = new UploadStatusViewModel(this);

        // Compares the stored version with this build's version. A missing value falls back to an
        // older version string, so a fresh install also counts as updated. The current version is
        // then saved, so the next start does not count as an update.
        String appVersion = PreferenceManager.getDefaultSharedPreferences(this).getString("appVersion", "1.9345.0001");
        boolean appUpdated = !appVersion.equals("1.9463.0001");
        if (appUpdated) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("appVersion", "1.9463.0001").apply();
        }

        // Official app: the forum config fetch is started, but the check below reads whatever
        // config ForumConfigManager holds right now. With a config, the short name becomes its
        // forum id before analytics starts; without one, analytics uses the app name resource.
        if (isOfficialApp) {
            // fetch the forum config.
            ApiManager apiManager = ApiManager.getInstance();
            apiManager.getForumService().fetchForumConfig(new ForumConfigCallback(apiManager));
            if (ForumConfigManager.instance.getForumConfig() != null) {
                refreshForumInfo();
                initAnalytics(shortName);
                initStatus(false);
                // After a version change, an empty string is passed in place of the stored update
                // time.
                OfficialDownloadConfigService.Companion.start(AppUtils.getForumId(this), !appUpdated ? ForumConfigManager.instance.getForumConfig().getUpdatedAt() : "");
            } else {
                initAnalytics(getString(R.string.app_name));
            }
        } else {
            // Outside the official app, any stored config.txt is deleted first. The analytics app
            // name is the short name only when it has more than four characters; otherwise the app
            // name resource is used.
            boolean isSuccess = instance.deleteFile("config.txt");
            Timber.d("deleteConfigFile - success: " + isSuccess);
            initAnalytics(shortName.length() > 4 ? shortName : getString(R.string.app_name));
            if (ForumConfigManager.instance.getForumConfig() != null) {
                initStatus(false);
                OfficialDownloadConfigService.Companion.start(shortName, !appUpdated ? ForumConfigManager.instance.getForumConfig().getUpdatedAt() : "");
            }
        }

        // Logged after initAnalytics has run in both branches, so getAnalyticsTracker is set. The
        // event carries the previous and current version.
        if (appUpdated) {
            Analytics tracker = instance.getAnalyticsTracker();
            AnalyticsEvent event = new AnalyticsEvent();
            event.setPreviousVersion(appVersion);
            event.setCurrentVersion("1.9463.0001");
            tracker.logEvent("VersionChanged", event);
        }

        // Firebase app initialization
        Context context = getApplicationContext();
        // Firebase is configured by hand from string resources and registered under the app name.
        // An empty app id or API key makes checkNotEmpty throw, which stops startup.
        String mAppId = context.getString(R.string.google_app_id);
        Preconditions.checkNotEmpty(mAppId, "ApplicationId must be set.");
        String mApiKey = context.getString(R.string.google_api_key);
        Preconditions.checkNotEmpty(mApiKey, "ApiKey must be set.");
        String mDatabaseUrl = context.getString(R.string.firebase_database_url);
        String mGcmSenderId = context.getString(R.string.gcm_defaultSenderId);
        String mProjectId = context.getString(R.string.project_id);
        String mStorageBucket = context.getString(R.string.google_storage_bucket);
        FirebaseOptions mOptions = new FirebaseOptions.Builder().setApplicationId(mAppId).setApiKey(mApiKey).setDatabaseUrl(mDatabaseUrl)
                .setGcmSenderId(mGcmSenderId).setStorageBucket(mStorageBucket).setProjectId(mProjectId).build();
        FirebaseApp.initializeApp(context, mOptions, context.getString(R.string.app_name));
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        //branch io
        String branchIoKeyLive = getString(R.string.branch_io_key);
        String branchIoKeyTest = getString(R.string.branch_io_key_test);
        // The Branch setup runs unless both key resources equal their bare prefix values.
        if (!branchIoKeyLive.equals("key_live_") || !branchIoKeyTest.equals("key_test_")) {
            // Test mode is switched on only when getBranchDebugKey returns text; logging is
            // enabled in either case.
            if (!TextUtils.isEmpty(getBranchDebugKey())) {
                Branch.enableTestMode();
            }
            Branch.enableLogging();

            // Initialize the Branch object
            m.a.b.d_2.E = true;
            m.a.b.d_2.G = m.a.b.d_2.e.USE_DEFAULT;
            boolean readFromManifest = !m.a.b.j_2.a(this);
            // This setup runs once per process: only while the static D is still null.
            if (m.a.b.d_2.D == null) {
                m.a.b.d_2.D = new m.a.b.d_2(getApplicationContext());
                String key = null;
                // key is always null at this point, so the first lookup always runs, using
                // readFromManifest computed above.
                if (TextUtils.isEmpty(key)) {
                    key = m.a.b.d_2.D.d.a(readFromManifest);
                }
                boolean resetTimers;
                // Key resolution falls through three sources. First comes the value from the first
                // lookup, unless it is null or the no-value marker; then a string resource named
                // io.branch.apiKey; finally the no-value marker itself, with a warning logged.
                // Whichever is chosen goes to d.f, and its boolean result decides whether the two
                // members below are cleared.
                if (key != null && !key.equalsIgnoreCase("bnc_no_value")) {
                    resetTimers = m.a.b.d_2.D.d.f(key);
                } else {
                    String branchKey = null;
                    try {
                        //Try to fetch the saved branch key from Strings.xml
                        Resources resources = this.getResources();
                        // A missing resource throws; the exception is ignored and branchKey stays
                        // null, so the warning path is taken.
                        branchKey = resources.getString(resources.getIdentifier("io.branch.apiKey", "string", this.getPackageName()));
                    } catch (Exception ignore) {
                    }
                    if (!TextUtils.isEmpty(branchKey)) {
                        resetTimers = m.a.b.d_2.D.d.f(branchKey);
                    } else {
                        Log.i("BranchSDK", "Branch Warning: Please enter your branch_key in your project's Manifest file!");
                        resetTimers = m.a.b.d_2.D.d.f("bnc_no_value");
                    }
                }
                if (resetTimers) {
                    m.a.b.d_2.D.k_3.clear();
                    m.a.b.d_2.D.h.a();
                }
                m.a.b.d_2.D.f = getApplicationContext();
                m.a.b.d_2.E = true;
                m.a.b.d_2.D.a(this);
            }
        }

        // Background startup work begins on its own thread only after everything above is
        // initialised.
        new StartupDataThread(this).start();

        InAppChecker.instance.init();

        CacheCleaner.instance.clean();

        // Any running MediaBrowserService is stopped during startup.
        appContext.stopService(new Intent(appContext, MediaBrowserService.class));
        onAppReady();
    }

    public void onAppReady() {
    }

    public void onAppStart() {
    }

    public void initBase() {
    }

    public void checkpoint() {
    }

    public void onMainCreated() {
    }

    public void onMainDestroyed() {
    }

    public static SysApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The store FAB and menu entry open the configured store URL, so the store is on when one is set.
     */
    public boolean isStoreEnabled() {
        return !TextUtils.isEmpty(ConfigManager.config.getStoreConfig().getUrl());
    }

    /**
     * Billing counts as ready only with a billing service set and a network available; showError
     * decides whether the no-internet toast appears.
     */
    public boolean isBillingReady(boolean showError) {
        return ErrorMessages.billingService != null && checkNetwork(showError);
    }

    public int getFeedPageSize() {
        return 20;
    }

    public boolean isPlaylistInitialized() {
        return playlistInitialized;
    }

    public void setPlaylistInitialized(boolean initialized) {
        playlistInitialized = initialized;
    }

    public DeepLinkBean getPendingDeepLink() {
        return pendingDeepLink;
    }

    public void setPendingDeepLink(DeepLinkBean deepLink) {
        pendingDeepLink = deepLink;
    }

    public void setLaunchLocked(boolean locked) {
        launchLocked = locked;
    }

    public void setPendingUploads(List pendingUploads) {
        this.pendingUploads = pendingUploads;
    }

    public void setTutorialShowing(boolean showing) {
        tutorialShowing = showing;
    }

    public TrafficSource getFeedSource() {
        return feedSource;
    }

    /**
     * Fills the shared UserProperty from device, network, preference and login state, then makes
     * sure each tracker exists and is started. Each tracker is guarded by a null check, so a
     * second call only refreshes the properties and does not restart trackers.
     */
    public final void initAnalytics(String packName) {
        analytics = UserProperty.getInstance();
        SharedPreferences settings = preferences.preferences;
        analytics.appName = packName;
        analytics.appId = getAppInstanceId();
        analytics.subscribed = UserPrefs.instance.isSubscribed();
        int netType = AppHelper.getNetworkType(instance.getApplicationContext());
        // Network type codes: 1 is Wifi, 2 is Carrier, and any other value is UNKNOWN.
        switch (netType) {
            case 1:
                analytics.networkType = "Wifi";
                break;
            case 2:
                analytics.networkType = "Carrier";
                break;
            default:
                analytics.networkType = "UNKNOWN";
                break;
        }
        analytics.mcc = CarrierInfo.getInstance().getMcc();
        analytics.silentMode = RingerModeChecker.instance.isSilentOrVibrate(this);
        // These two switches are read from preferences.preferences, while onCreate reads the
        // notification switch from the default preferences.
        analytics.videoAutoPlay = settings.getBoolean("switch_video_play_on_start", true);
        analytics.notificationEnabled = settings.getBoolean("switch_all_notification", true);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        analytics.admin = sharedPrefs.getBoolean("admin", false);
        analytics.setLoggedIn(UserPrefs.instance.isLoggedIn());
        analytics.appType = isOfficialApp ? "OA" : "ExampleArtistApp";

        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        Timber.d("isGooglePlayServicesAvailable - resultCode: " + resultCode);
        analytics.playServicesStatus = resultCode;

        analytics.platform = "Android";
        String operatorName = "UNKNOWN";
        // Any failure while getting the operator name, including a null telephony service, leaves
        // the carrier as UNKNOWN.
        try {
            TelephonyManager manager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            operatorName = manager.getNetworkOperatorName();
        } catch (Exception e) {
            // ignore.
        }
        analytics.carrier = operatorName;

        Context context = getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // startVersion records the first version this install ran. It is written only when absent
        // and never overwritten here.
        String startVersion = preferences.getString("startVersion", null);
        if (startVersion == null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("startVersion", "1.9463.0001").apply();
            startVersion = "1.9463.0001";
        }
        analytics.startVersion = startVersion;

        analytics.extraInfo = UserProperty.getInstance().extraInfo;

        // Member details are filled only for a logged-in user; userId comes from
        // preferences.preferences and is 0 when absent.
        boolean logined = UserPrefs.instance.isLoggedIn();
        if (logined) {
            analytics.setGender(AppUtils.getGender(context));
            analytics.setAge(AppUtils.getAgeStr(context));
            analytics.businessUserId = HelperUtil.instance.getAccount();
            analytics.memberId = PreferenceManager.getDefaultSharedPreferences(context).getString("memberId", "UNKNOWN");
            analytics.displayName = UserPrefs.instance.getNickName();
            analytics.userId = String.valueOf(settings.getLong("userId", 0));

            // Auth source order: a current Facebook token first, then an AccountKit phone token,
            // then the stored authSrc value. The first two are also saved through setAuthSource.
            AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
            if (fbAccessToken != null) {
                analytics.authSource = "Facebook";
                AppUtils.setAuthSource(context, "Facebook");
            } else if (AccountKit.getCurrentAccessToken() != null) {
                analytics.authSource = "Phone";
                AppUtils.setAuthSource(context, "Phone");
            } else {
                analytics.authSource = PreferenceManager.getDefaultSharedPreferences(context).getString("authSrc", "UNKNOWN");
            }

            // Age and gender are fetched only while either is still UNKNOWN. Facebook sends an
            // async Graph me request for gender and age_range, handled by GenderFetchCallback.
            // Google builds a client whose onConnected fills the values in.
            if (analytics.authSource.equalsIgnoreCase("Facebook")) {
                if (AppUtils.getGender(context).equalsIgnoreCase("UNKNOWN") ||
                        AppUtils.getAgeStr(context).equalsIgnoreCase("UNKNOWN")) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(), new GenderFetchCallback(this));
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "gender,age_range");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            } else if (analytics.authSource.equalsIgnoreCase("Google")) {
                if (AppUtils.getGender(context).equalsIgnoreCase("UNKNOWN") ||
                        AppUtils.getAgeStr(context).equalsIgnoreCase("UNKNOWN")) {
                    googleApiClient = new GoogleApiClient.Builder(this)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .addApi(Plus.c)
                            .addScope(Plus.d)
                            .build();
                    googleApiClient.connect();
                }
            }

        }

        // Each tracker is created and started only when its static slot is empty. AppsFlyer and
        // Firebase are also attached to Analytics.instance. The Facebook tracker gets its context
        // and logger only when its instance is first created.
        if (Analytics.instance == null) {
            Analytics.instance = new Analytics();
        }
        if (Analytics.appsFlyer == null) {
            if (AppsFlyerTracker.instance == null) {
                AppsFlyerTracker.instance = new AppsFlyerTracker(this);
            }
            Analytics.appsFlyer = AppsFlyerTracker.instance;
            Analytics.appsFlyer.start();
            Analytics.appsFlyer.attach(Analytics.instance);
        }
        if (Analytics.facebook == null) {
            if (FacebookTracker.instance == null) {
                FacebookTracker.instance = new FacebookTracker();
                FacebookTracker.context = this;
                FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
                AppEventsLogger.activateApp(instance);
                FacebookTracker.logger = AppEventsLogger.newLogger(FacebookSdk.getApplicationContext());
            }
            Analytics.facebook = FacebookTracker.instance;
            Analytics.facebook.start();
        }
        if (Analytics.firebase == null) {
            Analytics.firebase = FirebaseTracker.instance;
            Analytics.firebase.start();
            Analytics.firebase.attach(Analytics.instance);
        }

        // Set last; initStatus, onConnected and the version event in onCreate all read it.
        analyticsTracker = Analytics.instance;
    }

    /**
     * Stores the login flag, then either registers the device on login or cancels pending uploads
     * on logout. Songs are removed whenever UserPrefs reports no login and the region is
     * restricted, whatever isLogin says.
     */
    public void updateDevice(boolean isLogin) {
        PreferenceManager.getDefaultSharedPreferences(instance).edit().putBoolean("isLogin", isLogin).apply();
        Timber.d("updateDevice: " + isLogin);

        if (isLogin) {
            ApiManager.getInstance().getDeviceService().createDevice(new DeviceIdCallback(this));
        }
        if (!isLogin) {
            // The uploads of the member who logged out are dropped.
            notificationManager.cancelAllUploads();
        }

        if (!UserPrefs.instance.isLoggedIn() && RemoteConfig.instance.getRegionConfig().isRestricted()) {
            SettingsHelper.instance.removeSongs();
        }
    }

    /**
     * What follows a sign-in: the device is registered, the member's profile is loaded, and then
     * the login event lets the screen that asked for the sign-in carry on. The callback gets the
     * MembershipUser.
     */
    public void afterLogin(final ApiCallback callback) {
        updateDevice(true);
        ApiManager.getInstance().getUserProfile(new ApiCallback() {
            @Override
            public void onSuccess(Object user) {
                // The login event is posted before the caller's callback runs. On failure no event
                // is posted and the error is passed on unchanged.
                EventBus.getDefault().post(new LoginEvent(EventType.loginSuccess));
                callback.onSuccess(user);
            }

            @Override
            public void onFailure(Object error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * Supplies the analytics appId in initAnalytics.
     */
    public String getAppInstanceId() {
        String appId = InstanceID.a(appContext, null).a();
        Timber.d("getAppId - id: " + appId);
        return appId;
    }

    public String getRootPath() {
        String dirPath = new ContextWrapper(getApplicationContext()).getFilesDir().getPath();
        Timber.d("getAppRootFolder: " + dirPath);
        return dirPath;
    }

    /**
     * Returns an empty string for null or empty input and leaves text that already starts in upper
     * case untouched; acme becomes Acme.
     */
    public final String capitalize(final String line) {
        return line == null || line.length() == 0 ? "" :
                (Character.isUpperCase(line.charAt(0))
                        ? line
                        : Character.toUpperCase(line.charAt(0)) + line.substring(1));
    }

    /**
     * Avoids repeating the maker: with manufacturer acme, the model acme X1 gives Acme X1 and the
     * model X1 also gives Acme X1.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public List<Forum> getForums() {
        return forums;
    }

    public void setForums(final List<Forum> originalForums) {
        forums = originalForums;
    }

    /**
     * Does nothing without a forum config; otherwise the short name becomes the config's forum id
     * and the trimmed form is recomputed with the same four-character rule as onCreate.
     */
    public void refreshForumInfo() {
        if (ForumConfigManager.instance.getForumConfig() != null) {
            shortName = ForumConfigManager.instance.getForumConfig().getForumId();
            shortNameTrimmed = shortName.length() > 4 ? shortName.substring(0, 4) : shortName;
        }
    }

    /**
     * The official app reports the forum config's package name when a config is held; in every
     * other case the app's own package name is returned.
     */
    public String getForumPackageName() {
        if (isOfficialApp && ForumConfigManager.instance.getForumConfig() != null)
            return ForumConfigManager.instance.getForumConfig().getPackageName();
        return getPackageName();
    }

    /**
     * A failed lookup is the only signal that the package is not installed.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Clears every key in the default preferences, synchronously through commit. In-memory copies
     * such as tapHere, firstLike, showActionDot, lastActionId and fanFeedHideIds keep their values
     * until set again or the process restarts.
     */
    public void clearPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The toast is shown only when offline and asked for; the result is returned at once, without
     * waiting for the toast.
     */
    public boolean checkNetwork(boolean showToastWhenError) {
        boolean isOnline = isNetworkAvailable();
        if (!isOnline && showToastWhenError) {
            uiHandler.post(() -> AppUtils.makeCustomToast(this, getResources().getText(R.string.err_no_internet),
                    Toast.LENGTH_SHORT).show());
        }
        return isOnline;
    }

    public boolean isFeaturedArtist() {
        return "Sample Artist".equals(ArtistImageLoader.getArtistName(this));
    }

    /**
     * Returns true as soon as the system reports any active network; whether that network is
     * connected is not checked.
     */
    public boolean isNetworkAvailable() {
        Object service = getSystemService(CONNECTIVITY_SERVICE);
        if (service instanceof ConnectivityManager) {
            ConnectivityManager cm = (ConnectivityManager) service;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call wraps the same decoded appBackground in a new drawable; a null view is ignored.
     */
    public void setAppBackground(View view) {
        if (view == null) {
            return;
        }
        view.setBackground(new BitmapDrawable(getResources(), appBackground));
    }

    public void clearFanFeedHideIds() {
        saveFanFeedHideIds(new ArrayList<>());
    }

    /**
     * A null list is ignored. Otherwise the field and the JSON copy in preferences are both
     * replaced, and the list passed in becomes the live list.
     */
    public void saveFanFeedHideIds(List<Long> hideIds) {
        if (hideIds == null)
            return;

        fanFeedHideIds = hideIds;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("fanFeedHideIds", new Gson().toJson(hideIds)).apply();
    }

    /**
     * Fetches hidden ids from the server only when none were fetched before (stored time -1) or
     * the last fetch is more than 24 hours old: 1000 x 60 x 60 x 24 = 86,400,000 ms. The timestamp
     * is stored only after a successful save, so an unusable response leads to another fetch on
     * the next call.
     */
    public void initFanFeedHideIds() {
        long feedHideTime = PreferenceManager.getDefaultSharedPreferences(this).getLong("fanFeedHideTime", -1);
        long currentTime = System.currentTimeMillis();
        if (!(feedHideTime >= 0 && ((currentTime - feedHideTime) <= 1000L * 60 * 60 * 24))) {
            ApiManager.getInstance().getFanFeedService().fetchHiddenIds(new BaseApiCallback() {
                @Override
                public void onSuccess(Object object) {
                    try {
                        List<Long> hiddenIds = (List<Long>) object;
                        saveFanFeedHideIds(hiddenIds);
                        PreferenceManager.getDefaultSharedPreferences(SysApplication.this).edit().putLong("fanFeedHideTime", System.currentTimeMillis()).apply();
                    } catch (Exception e) {
                        Timber.w("initFanFeedHideIds() - Exception: " + e);
                    }
                }
            });
        }
    }

    /**
     * Parses the stored JSON on first use; returns null when nothing has been stored yet.
     */
    public List<Long> getFanFeedHideIds() {
        if (fanFeedHideIds == null) {
            String cache = PreferenceManager.getDefaultSharedPreferences(this).getString("fanFeedHideIds", null);
            Timber.v("fanFeedHideIds: get cacheData:" + cache);
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Long>>() {
                }.getType();
                fanFeedHideIds = gson.fromJson(cache, listType);
            }
        }
        return fanFeedHideIds;
    }

    public HeartsViewModel getSessionTracker() {
        return sessionTracker;
    }

    public FanFeedViewModel getEventCache() {
        return eventCache;
    }

    public UploadStatusViewModel getNotificationManager() {
        return notificationManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public EventHandler getEventHandler() {
        return eventHandler;
    }

    public Fetcher getFetcher() {
        return fetcher;
    }

    public ScreenSize getScreenSize() {
        return preferences;
    }

    /**
     * DateTime values arrive as strings and are parsed with the DateTime string constructor.
     */
    public GsonConverterFactory getGsonConverter() {
        if (gsonConverterFactory == null) {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>)
                            (json, typeOfT, context) -> new DateTime(json.getAsString()))
                    .create();
            gsonConverterFactory = GsonConverterFactory.create(gson);
        }
        return gsonConverterFactory;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getMinScreenSize() {
        return Math.min(screenWidth, screenHeight);
    }

    /**
     * Reads GL_MAX_TEXTURE_SIZE by making a temporary 64x64 pbuffer surface and OpenGL ES 1
     * context current, then tearing them down. It falls back to 1024 when the query gives 0 or
     * anything throws. Either result is positive and cached, so the probe runs at most once per
     * process.
     */
    public int getMaxTextureSize() {
        if (glTextureSize > 0) {
            return glTextureSize;
        }

        int texSize = 1024;

        try {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

            int[] vers = new int[2];
            egl.eglInitialize(dpy, vers);

            int[] configAttr = {
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                    EGL10.EGL_LEVEL, 0,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_NONE
            };

            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
            EGLConfig config = configs[0];

            int[] surfAttr = {
                    EGL10.EGL_WIDTH, 64,
                    EGL10.EGL_HEIGHT, 64,
                    EGL10.EGL_NONE
            };

            EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);

            int[] ctxAttrib = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                    EGL10.EGL_NONE
            };

            EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);

            egl.eglMakeCurrent(dpy, surf, surf, ctx);

            int[] vals = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, vals, 0);

            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(dpy, surf);
            egl.eglDestroyContext(dpy, ctx);
            egl.eglTerminate(dpy);

            texSize = (vals[0] == 0) ? texSize : vals[0];

        } catch (Exception e) {
            // ignore.
        }

        glTextureSize = texSize;
        return texSize;
    }

    /**
     * Reads the stored id while the field is zero or below. When nothing is stored the value is
     * -1, so every call reads preferences again until an id is set.
     */
    public long getLastActionId() {
        if (lastActionId <= 0) {
            lastActionId = PreferenceManager.getDefaultSharedPreferences(this).getLong("lastActionId", -1);
        }
        return lastActionId;
    }

    public void setLastActionId(long actionId) {
        lastActionId = actionId;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("lastActionId", actionId).apply();
    }

    /**
     * Ignores ids of zero or below. Duplicates are not checked, so the same id can appear more
     * than once in the stored list.
     */
    public void addFanFeedHideId(long feedId) {
        if (feedId <= 0)
            return;

        List<Long> hideFeedIds = getFanFeedHideIds();
        if (hideFeedIds == null) {
            hideFeedIds = new ArrayList<>();
        }
        hideFeedIds.add(feedId);

        saveFanFeedHideIds(hideFeedIds);
    }

    public Map<String, Drawable> getDrawableCache() {
        return drawableCache;
    }

    public void setDrawableCache(Map<String, Drawable> drawableCaches) {
        drawableCache = drawableCaches;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Uses an empty token. getHttpClient reuses its client only for a non-empty cached token, so
     * each call here builds a new shared client.
     */
    public OkHttpClient getDefaultRetrofit() {
        return getRetrofit("");
    }

    public void forceGc() {
        System.runFinalization();
        System.gc();
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    /**
     * Starts PreLaunchService at most once per process: the flag is set before the service starts,
     * and the intent carries the package name as a category.
     */
    public void startPreLaunchService() {
        if (!isPreLaunchStarted()) {
            setPreLaunchStarted(true);
            Intent intent = new Intent(this, PreLaunchService.class);
            intent.addCategory(getAppPackageName());
            startService(intent);
        }
    }

    /**
     * The remote value wins; the bundled key resource is used only when the remote value is empty.
     */
    public String getPubnubPublishKey() {
        String s = RemoteConfig.instance.getPubnubConfig().getPublishKey();
        if (TextUtils.isEmpty(s) && usePubnubDefaults()) {
            s = getString(R.string.PubnubPublishKey);
        }
        return s;
    }

    public String getPubnubSubscribeKey() {
        String s = RemoteConfig.instance.getPubnubConfig().getSubscribeKey();
        if (TextUtils.isEmpty(s) && usePubnubDefaults()) {
            s = getString(R.string.PubnubSubscribeKey);
        }
        return s;
    }

    public boolean usePubnubDefaults() {
        return true;
    }

    /**
     * Remote values must be positive; a null, zero or negative interval falls back to 50 for the
     * long interval or 20 for the short one.
     */
    public int getLongReconnectInterval() {
        Integer reconnectInterval = RemoteConfig.instance.getReconnectConfig().getLongInterval();
        if (reconnectInterval != null && reconnectInterval > 0) {
            return reconnectInterval;
        } else {
            return 50;
        }
    }

    public int getShortReconnectInterval() {
        Integer reconnectInterval = RemoteConfig.instance.getReconnectConfig().getShortInterval();
        if (reconnectInterval != null && reconnectInterval > 0) {
            return reconnectInterval;
        } else {
            return 20;
        }
    }

    public String getAppPackageName() {
        return getPackageName();
    }

    /**
     * Restriction applies only in a restricted region, and only to users who are neither artists
     * nor subscribed.
     */
    public boolean isMusicRestricted() {
        return RemoteConfig.instance.getRegionConfig().isRestricted() && !UserPrefs.instance.isArtist() &&
                !UserPrefs.instance.isSubscribed();
    }

    /**
     * Both toggles also need a non-empty value; the fan variant is always off for artists.
     */
    public boolean isFeatureEnabled() {
        FeatureToggle toggle = RemoteConfig.instance.getFeatureToggle();
        return toggle != null && toggle.isEnabled() && !TextUtils.isEmpty(toggle.getValue());
    }

    public boolean isFanFeatureEnabled() {
        FeatureToggle toggle = RemoteConfig.instance.getFeatureToggle();
        return !UserPrefs.instance.isArtist() && toggle != null && toggle.isFanEnabled()
                && !TextUtils.isEmpty(toggle.getValue());
    }

    /**
     * Active only when id, start time, end time and URL are all present and the current time lies
     * strictly between start and end. With a start at 1000 ms and an end at 2000 ms, exactly 1000
     * or 2000 is inactive and 1500 is active. Times that cannot be parsed are logged and give
     * false.
     */
    public boolean isPromotionActive() {
        Promotion promotion = RemoteConfig.instance.getPromotion();
        boolean active = false;
        if (promotion != null && !TextUtils.isEmpty(promotionId = promotion.getId())) {
            String startTime = promotion.getStartTime();
            if (!TextUtils.isEmpty(startTime)) {
                String endTime = promotion.getEndTime();
                if (!TextUtils.isEmpty(endTime) && !TextUtils.isEmpty(promotionUrl = promotion.getUrl())) {
                    long currentTime = System.currentTimeMillis();
                    Timber.d("Promotion: " + promotion);
                    try {
                        if (currentTime > DateTime.parse(startTime).getMillis() && currentTime < DateTime.parse(endTime).getMillis()) {
                            active = true;
                        }
                        return active;
                    } catch (Exception e) {
                        Timber.d(e, "Promotion");
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes or refreshes songs according to isMusicRestricted; updateUserProfile calls it after
     * any role change.
     */
    public void syncMusic() {
        if (instance.isMusicRestricted()) {
            Timber.d("syncMusic ==> remove songs");
            SettingsHelper.instance.removeSongs();
        } else {
            Timber.d("syncMusic ==> update songs");
            SettingsHelper.instance.updateSongs(true);
        }
    }

    public String getStripePublishableKey() {
        return getString(R.string.StripeLivePubKey);
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscriptionInfo;
    }

    public AppListener getListener() {
        return listener;
    }

    public String getBranchDebugKey() {
        return "";
    }

    public String getPromotionId() {
        return promotionId;
    }

    /**
     * Saved switches win; remote config only supplies the defaults, where any non-zero value means
     * on. Ads show when hideAds is 0. The method ends with updateUserProperties, so initAnalytics
     * must have set analyticsTracker first, as onCreate does.
     */
    public void initStatus(boolean updateAppName) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        boolean defAutoPlayMusic = RemoteConfig.instance.getPlaybackConfig().getAutoPlayMusic() != 0;
        Timber.d("initStatus - defAutoPlayMusic: " + defAutoPlayMusic);
        switchPlayOnStart = defaultSharedPreferences.getBoolean("switch_music_play_on_start_2", defAutoPlayMusic);

        boolean defAutoPlayVideo = RemoteConfig.instance.getPlaybackConfig().getAutoPlayVideo() != 0;
        Timber.d("initStatus - defAutoPlayVideo: " + defAutoPlayVideo);
        switchVideoPlayOnStart = defaultSharedPreferences.getBoolean("switch_video_play_on_start", defAutoPlayVideo);

        Timber.d("initStatus: switchAllNotification = " + switchAllNotification);
        Timber.d("initStatus: switchPlayOnStart = " + switchPlayOnStart);
        Timber.d("initStatus: switchVideoPlayOnStart = " + switchVideoPlayOnStart);

        showAds = RemoteConfig.instance.getPlaybackConfig().getHideAds() == 0;

        UserProperty.getInstance().musicAutoPlay = defaultSharedPreferences.getBoolean("switch_music_play_on_start_2", defAutoPlayMusic);
        if (updateAppName) {
            UserProperty.getInstance().appName = shortName;
        }
        instance.getAnalyticsTracker().updateUserProperties();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
    }

    public Forum getTopForum() {
        return topForum;
    }

    public void setTopForum(Forum fanForum) {
        topForum = fanForum;
    }

    public List<Forum> getFanForums() {
        return fanForums;
    }

    public void setFanForums(final List<Forum> fanForums) {
        this.fanForums = fanForums;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public Analytics getAnalyticsTracker() {
        return analyticsTracker;
    }

    public UserProperty getUserProperty() {
        return analytics;
    }

    public TranslationManager getTranslationManager() {
        if (languageProvider == null) {
            languageProvider = new TranslationManager();
        }
        return languageProvider;
    }

    public k.f.a.a.a getAppKit() {
        return appKit;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Timber.i("application onTerminate...");

    }

    /**
     * Truncates instead of rounding: 3 dp at density 2.625 is 7.875, which returns 7.
     */
    public int dpToPx(final int dp) {
        float density = getResources().getDisplayMetrics().density;
        Timber.d("convertDpToPx - density: " + density);
        return (int) (dp * density);
    }

    /**
     * Forces finalization and a GC on low memory; trim-memory levels are only logged.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        forceGc();
        Timber.d("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Timber.d("onTrimMemory, level = " + level);
    }

    public List<BillingProductDetail> getBillingProducts() {
        return billingProducts;
    }

    public void setBillingProducts(List<BillingProductDetail> products) {
        billingProducts = products;
    }

    public void setHideFanFeed(boolean hideFanFeed) {
        this.hideFanFeed = hideFanFeed;
    }

    public boolean isHideFanFeed() {
        return hideFanFeed;
    }

    public boolean isPreLaunchStarted() {
        return preLaunchStarted;
    }

    public void setPreLaunchStarted(boolean started) {
        preLaunchStarted = started;
    }

    public void setBackgroundPlay(boolean allowBackgroundPlay) {
        backgroundPlay = allowBackgroundPlay;
    }

    public boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    public boolean hasStarted() {
        return hasStarted;
    }

    public boolean isOfficialApp() {
        return isOfficialApp;
    }

    public int getPlatformId() {
        return platformId;
    }

    /**
     * Defaults to false when never stored.
     */
    public boolean isTapHere() {
        if (tapHere == null) {
            tapHere = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("tapHere", false);
        }
        return tapHere;
    }

    /**
     * Uses commit, so the write is finished before the method returns; the other flag setters use
     * apply.
     */
    public void setTapHere(boolean showTapHere) {
        tapHere = showTapHere;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tapHere", showTapHere).commit();
    }

    public Forum getForumInfo() {
        return forumInfo;
    }

    public void setForumInfo(Forum forumInfo) {
        this.forumInfo = forumInfo;
    }

    /**
     * Defaults to true when never stored, unlike tapHere and showActionDot, which default to
     * false.
     */
    public boolean isFirstLike() {
        if (firstLike == null) {
            firstLike = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isFirstLikeNotzz", true);
        }
        return firstLike;
    }

    public void setFirstLike(boolean isFirstLike) {
        firstLike = isFirstLike;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isFirstLikeNotzz", isFirstLike).apply();
    }

    public boolean isShowActionDot() {
        if (showActionDot == null) {
            showActionDot = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isShowActionDot", false);
        }
        return showActionDot;
    }

    public void setShowActionDot(boolean isShowActionDot) {
        this.showActionDot = isShowActionDot;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("isShowActionDot", isShowActionDot).apply();
    }

    public OkHttpClient getRetrofit(String token) {
        return getHttpClient(token);
    }

    /**
     * The shared client is reused only when the token equals a non-empty cached token and the
     * sub-platform equals a non-empty cached sub-platform. Otherwise a new client replaces it for
     * every caller.
     */
    public OkHttpClient getHttpClient(String token) {
        String subPlatform = AppUtils.getSubPlatform(this);
        if (!TextUtils.isEmpty(this.cachedToken) && this.cachedToken.equals(token) && okHttpClient != null
                && !TextUtils.isEmpty(this.subPlatform) && this.subPlatform.equals(subPlatform)) {
            return okHttpClient;
        }
        Timber.d("getRetrofitOkHttp - create");
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        if (AppHelper.isDebugMode()) {
            interceptor.level(HttpLoggingInterceptor.Level.BASIC);
        } else {
            interceptor.level(HttpLoggingInterceptor.Level.NONE);
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.networkInterceptors().add(interceptor);
        // Every request gets the bearer token plus platform, device, version, language and region
        // headers. Device name, language and region are read for each request, while the token and
        // sub-platform are fixed when the client is built.
        builder.addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            requestBuilder.header("Authorization", "Bearer " + token);
            requestBuilder.header("ESCAPEX-PLATFORM", "ANDROID");
            requestBuilder.header("ESCAPEX-DEVICE-MODEL", getDeviceName());
            requestBuilder.header("ESCAPEX-DEVICE-APP-VERSION", "1.9463.0001");
            requestBuilder.header("ESCAPEX-ACCEPT-LANGUAGE", instance.getTranslationManager().getLanguage());
            requestBuilder.header("ESCAPEX-SUB-PLATFORM", subPlatform);
            requestBuilder.header("ESCAPEX-DEVICE-REGION", RegionCheckUtil.INSTANCE.getRegion());
            requestBuilder.method(original.method(), original.body());
            return chain.proceed(requestBuilder.build());
        });
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        // 5242880 bytes is 5 x 1024 x 1024, a 5 MiB response cache in the app cache directory.
        builder.cache(new Cache(new File(getCacheDir(), "okhttp-cache"), 5242880L));
        okHttpClient = builder.build();
        this.cachedToken = token;
        this.subPlatform = subPlatform;
        return okHttpClient;
    }

    /**
     * Ads also show for a music-restricted user even when remote config hides them.
     */
    public boolean isShowAds() {
        return showAds || isMusicRestricted();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Reached only through the client built in initAnalytics; a null person leaves age, gender and
     * analytics unchanged.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        if (currentPerson != null) {

            Context context = getApplicationContext();

            // AGE
            Person.AgeRange value = currentPerson.getAgeRange();
            if (value != null) {
                int minAge = value.getMin();
                int maxAge = value.getMax();
                Timber.d("age min = " + minAge);
                Timber.d("age max = " + maxAge);
                int ageToUse;
                // Age is the midpoint when both ends are positive (min 18 and max 24 give 21,
                // using integer division). Otherwise it is the positive end, or max when neither
                // end is positive.
                if (minAge > 0 && maxAge > 0) {
                    // calculate age avg
                    ageToUse = (maxAge + minAge) / 2;
                } else if (minAge > 0) {
                    ageToUse = minAge;
                } else {
                    ageToUse = maxAge;
                }
                UserProperty.getInstance().setAge(String.valueOf(ageToUse));
                AppUtils.setAge(context, String.valueOf(ageToUse));
            }

            // GENDER
            int gender = currentPerson.getGender();
            // Gender code 0 maps to male, 1 to female and anything else to other. Each value is
            // stored in UserProperty and through AppUtils before the properties are pushed.
            if (gender == 0) {
                UserProperty.getInstance().setGender("male");
                AppUtils.setGender(context, "male");
            } else if (gender == 1) {
                UserProperty.getInstance().setGender("female");
                AppUtils.setGender(context, "female");
            } else {
                UserProperty.getInstance().setGender("other");
                AppUtils.setGender(context, "other");
            }

            analyticsTracker.updateUserProperties();
        }

    }

    /**
     * Type 0 uses the key Feed-<forumId> and type 1 uses FanFeed-<forumId>. Any other type uses
     * the empty key, so all such types and forums share one cache. A missing cache is created and
     * stored, so the result is never null.
     */
    public LongSparseArray<FeedItem> getFeedCache(int feedType, long forumId) {
        String key = "";
        if (feedType == 0) {
            key = "Feed-" + forumId;
        } else if (feedType == 1) {
            key = "FanFeed-" + forumId;
        }
        LongSparseArray<FeedItem> cache = feedCache.get(key);
        if (cache == null) {
            cache = new LongSparseArray<>();
            feedCache.put(key, cache);
        }
        return cache;
    }

    public void clearFeedCache(int feedType, long forumId) {
        getFeedCache(feedType, forumId).clear();
    }

    /**
     * Ids of zero or below return null without touching the caches. The cast to T is unchecked, so
     * a wrong type only fails where the caller uses the result.
     */
    public <T extends FeedItem> T getFeedItem(int feedType, long forumId, long feedItemId) {
        if (forumId <= 0 || feedItemId <= 0) {
            return null;
        }
        return (T) getFeedCache(feedType, forumId).get(feedItemId);
    }

    public void putFeedItem(int feedType, long forumId, long feedItemId, FeedItem feedItem) {
        getFeedCache(feedType, forumId).put(feedItemId, feedItem);
    }

    public void setDisposable(DisposableTask disposable) {
        this.disposable = disposable;
    }

    /**
     * Disposes once and clears the field, so calling again does nothing.
     */
    public void clearDisposable() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void setListener(AppListener listener) {
        this.listener = listener;
    }

    public void setSubscriptionInfo(SubscriptionInfo subscriptionInfo2) {
        subscriptionInfo = subscriptionInfo2;
    }

    /**
     * Local broadcast, so only receivers in this process registered for notify_enable_wait get the
     * flag under the enabled extra.
     */
    public void sendNotifyEnableBroadcast(boolean enabled) {
        Intent intent = new Intent("notify_enable_wait");
        intent.putExtra("enabled", enabled);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * memberId is written with commit to the default preferences, where initAnalytics reads it on
     * later starts. The other values only go into UserProperty before the push.
     */
    public void updateMembership(MembershipUser membershipUser) {
        String memberId = String.valueOf(membershipUser.getMemberId());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.edit().putString("memberId", memberId).commit();
        UserProperty.getInstance().memberId = memberId;
        UserProperty.getInstance().businessUserId = membershipUser.getBusinessUserId();

        UserProperty.getInstance().userId = String.valueOf(membershipUser.getUserId());
        UserProperty.getInstance().displayName = membershipUser.getDisplayName();
        getAnalyticsTracker().updateUserProperties();
    }

    /**
     * Acts only when the new value differs from the current subscription state. Only 1 is cached
     * as subscribed; the change is then saved and announced to feed, list and playlist listeners.
     */
    @SuppressLint("ApplySharedPref")
    public void updateSubscriptionStatus(int isSuperFan) {
        // subscription status is changed.
        if ((UserPrefs.instance.isSubscribed() ? 1 : 0) != isSuperFan) {
            UserPrefs.cachedSubscriptionStatus = isSuperFan == 1 ? 1 : 0;
            PreferenceManager.getDefaultSharedPreferences(SysApplication.instance)
                    .edit().putInt(
                    "subscriptionStatus", UserPrefs.cachedSubscriptionStatus).apply();
            EventBus.getDefault().post(new FeedEvent(EventType.notifyDataSetChanged));
            EventBus.getDefault().post(new ListEvent(EventType.notifyDataSetChanged));
            EventBus.getDefault().post(new PlaylistEvent(EventType.resetHeaderBadge));
        }
    }

    /**
     * Each change is detected against UserPrefs before any update is applied, in the order
     * subscription, artist, artist member. syncMusic then runs once if anything changed. In a
     * restricted region the music refresh event is posted on every call, whether or not anything
     * changed.
     */
    public void updateUserProfile(int isSuperFan, boolean isArtist, boolean isArtistMember) {
        boolean subscriptionChanged =
                (UserPrefs.instance.isSubscribed() ? 1 : 0) != isSuperFan;
        boolean artistChanged =
                UserPrefs.instance.isArtist() != isArtist;

        boolean artistMemberChanged =
                UserPrefs.instance.isArtistMember() != isArtistMember;

        if (subscriptionChanged) {
            updateSubscriptionStatus(isSuperFan);
        }

        if (artistChanged) {
            UserPrefs.instance.setArtist(isArtist);
        }

        if (artistMemberChanged) {
            UserPrefs userPrefs = UserPrefs.instance;
            PreferenceManager.getDefaultSharedPreferences(userPrefs.getContext()).edit()
                    .putBoolean("isArtistMember", isArtistMember).apply();
            userPrefs.setArtistMember(isArtistMember);
        }

        Timber.d("updateUserProfile - isSuperFan: " + isSuperFan +
                "(" + (subscriptionChanged ? "change" : "unChange") + "), " +
                "isArtist: " + isArtist +
                "(" + (artistChanged ? "change" : "unChange") + "), " +
                "isArtistMember: " + isArtistMember +
                "(" + (artistMemberChanged ? "change" : "unChange") + ")");

        if (subscriptionChanged || artistChanged || artistMemberChanged) {
            syncMusic();
        }

        if (RemoteConfig.instance.getRegionConfig().isRestricted()) {
            EventBus.getDefault().post(new MusicEvent(EventType.notifyDataSetChanged));
        }
    }

    /**
     * With enough balance, the unlock request is sent with PostCallback. Otherwise a dialog offers
     * to buy hearts. When the purchase ends in success or failure, the method calls itself again,
     * so if the balance is still too low the dialog appears again.
     */
    public final void unlockPost(Activity activity, FeedBean post, int stars) {
        if (FanFeedUtils.hasBalanceForStars(stars)) {
            ApiManager apiManager = ApiManager.getInstance();
            long postId = post.getPostId();
            PostCallback callback = new PostCallback(this, post, stars, activity);
            apiManager.getFeedService().unlockPost(postId, callback);
        } else {
            AppHelper.showDialog(activity, instance.getString(R.string.boost_no_stars),
                    instance.getString(R.string.boost_no_stars_button), new ConfirmCallback2() {
                @Override
                public void onConfirm() {
                    HeartsPurchaseManager purchaseManager = HeartsPurchaseManager.getInstance();
                    purchaseManager.purchaseHearts(stars, (status, result) -> {
                        Timber.d("purchaseHearts - status: %s", status);
                        if (status == PurchaseStatus.onSuccess || status == PurchaseStatus.onFail) {
                            SysApplication.this.unlockPost(activity, post, stars);
                        }
                    });
                }

                @Override
                public void onCancel() {
                }
            }).show();
        }
    }

    /**
     * The star cost comes from the post's constraint unit and is shown in the confirmation text;
     * only the yes button, which is the confirm side, unlocks the post.
     */
    public void confirmUnlockPost(Activity activity, FeedBean post) {
        int stars = post.getConstraint().getConstraintUnit();
        AppHelper.showTwoChoiceDialog(activity, null,
                String.format(activity.getString(R.string.StarUnlockConfirmation), String.valueOf(stars)),
                getString(android.R.string.no), getString(android.R.string.yes), new ConfirmCallback2() {
            @Override
            public void onConfirm() {
                SysApplication.this.unlockPost(activity, post, stars);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

}
