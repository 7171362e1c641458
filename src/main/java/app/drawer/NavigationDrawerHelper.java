/*
 * Sets up and runs the side navigation drawer for a host activity, which must be a BaseActivity
 * containing drawer_layout and nvView. The constructor fills the drawer header and sets the font
 * and tint of every menu item. It shows or hides items by device and config, and installs the item
 * selection listener. Most selections log a MenuItemTap analytics event, then either open a screen
 * at once or build an Intent that is started after the drawer closes. updateSuperfanVisibility
 * runs again on every drawer open, so the subscription items follow the current user state.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.uservoice.uservoicesdk.activity.ContactActivity;

import lib.app.music.ui.BaseActivity;
import app.analytics.AnalyticsEvent;
import app.analytics.EventChannel;
import app.analytics.Analytics;
import app.api.ApiManager;
import app.artist.image.ArtistImageLoader;
import app.callbacks.AppHelper;
import app.fab.AppUtils;
import app.fab.ColorUtils;
import app.fab.HelperUtil;
import app.fab.UserPrefs;
import app.config.ConfigManager;

import quarador.android.a049jalvarez.R;

import java.util.HashMap;
import java.util.Map;

import com.uservoice.uservoicesdk.Config;
import com.uservoice.uservoicesdk.Session;
import com.uservoice.uservoicesdk.babayaga.Babayaga;

import mobi.quarador.music.standard.DebugActivity;
import mobi.quarador.music.standard.FanBoardActivity;
import mobi.quarador.music.standard.SettingsActivity;
import mobi.quarador.music.standard.StarActivity;
import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.history.HistoryActivity;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import mobi.quarador.music.standard.subscribe.SubscribeGoDealsActivity;
import mobi.quarador.music.standard.util.extendobject.CustomTypefaceSpan;
import timber.log.Timber;

public class NavigationDrawerHelper {
    public Activity activity;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * Counts avatar taps for the lifetime of this helper and is never reset. After the 15th tap,
     * every further tap opens DebugActivity again.
     */
    public int tapCount;
    
    public NavigationDrawerHelper(Activity activity) {
        this.activity = activity;

        tapCount = 0;
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // On each open it logs MenuPV and refreshes the subscription items, because login or
        // subscription state may have changed since the constructor ran.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                SysApplication.instance.getAnalyticsTracker().logEvent("MenuPV");
                updateSuperfanVisibility();
            }
        });
        navigationView = (NavigationView) activity.findViewById(R.id.nvView);

        ArtistImageLoader.loadDefaultImage(activity, (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView));

        String nickName = ArtistImageLoader.getArtistName(activity);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.textView)).setText(nickName);

        LinearLayout header = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.header);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
        // The cast fails with ClassCastException for a host that is not a BaseActivity. A top
        // margin equal to the status bar height keeps the header clear of the status bar.
        params.setMargins(0, ((BaseActivity) activity).getStatusBarHeight(), 0, 0);
        header.setLayoutParams(params);
        final ImageView imageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        // tapping the avatar 15 times opens the debug screen
        imageView.setOnClickListener(view -> {
            tapCount += 1;
            if(tapCount >= 15) {
                Intent intent = new Intent(activity, DebugActivity.class);
                activity.startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

        // tint icons and apply font
        Menu menu = navigationView.getMenu();
        // Each top-level item is tinted. An item with a non-empty submenu gets the font on each
        // child and then on itself; any other item only on itself.
        int menuSize = menu.size();
        for (int i = 0; i < menuSize; i++) {
            MenuItem menuItem = menu.getItem(i);
            ColorUtils.tintMenuItem(menuItem, R.color.secondary_color);
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu == null || subMenu.size() <= 0)  {
                applyCustomFont(menuItem);
                continue;
            }
            for (int j = 0; j < subMenu.size(); j++) {
                MenuItem subMenuItem = subMenu.getItem(j);
                applyCustomFont(subMenuItem);
            }

            applyCustomFont(menuItem);
        }

        String manufacturer = Build.MANUFACTURER;
        // On a device whose manufacturer matches the fixed string and whose model equals the fixed
        // name or starts with "KF", the credit item is hidden.
        boolean isKindle = manufacturer.equals("Amazon") && (
                Build.MODEL.equals("Kindle Fire") ||
                        Build.MODEL.startsWith("KF")
        );
        if (isKindle) {
            menu.findItem(R.id.menu_credit).setVisible(false);
        }

        if (SysApplication.instance.isFeaturedArtist()) {
            menu.findItem(R.id.menu_help).setVisible(false);
        }
        updateSuperfanVisibility();
        // This only ever shows the store item; when the store is disabled, the visibility set by
        // the menu resource is kept.
        if (SysApplication.instance.isStoreEnabled()) {
            menu.findItem(R.id.menu_store).setVisible(true);
        }



        navigationView.setNavigationItemSelectedListener(menuItem -> {
            Timber.d("selectDrawerItem: "+ menuItem);
            // Stays null when the target screen is already the current activity or when a case
            // opens its screen itself. Only a non-null intent is started, after the drawer closes.
            Intent intent = null;
            switch (menuItem.getItemId()) {
                case R.id.menu_fanboard: {
                    Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setItemName("fanboard");
                    tracker.logEvent("MenuItemTap", event);
                    // Skips reopening the screen the user is already on; the event is logged
                    // either way.
                    if (!(activity instanceof FanBoardActivity)) {
                        AppHelper.openActivity(activity, FanBoardActivity.class, ApiManager.LoginType.TYPE_MENU_FANBOARD);
                    }
                    break;
                }
                case R.id.menu_store: {
                    Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setItemName("store");
                    // Reads the store URL from config once for the event and again for the
                    // ACTION_VIEW intent, which is handled outside the app.
                    event.setLinkUrl(ConfigManager.config.getStoreConfig().getUrl());
                    tracker.logEvent("MenuItemTap", event);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.config.getStoreConfig().getUrl())));
                    break;
                }
                case R.id.menu_help: {
                    Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setItemName("help");
                    tracker.logEvent("MenuItemTap", event);
                    if (!(activity instanceof WebViewActivityNew)) {
                        intent = new Intent(activity, WebViewActivityNew.class);
                        intent.putExtra("url", activity.getString(R.string.FaqLink));
                    }
                    break;
                }
                case R.id.menu_settings: {
                    Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setItemName("settings");
                    tracker.logEvent("MenuItemTap", event);
                    if (!(activity instanceof SettingsActivity)) {
                        intent = new Intent(activity, SettingsActivity.class);
                    }
                    break;
                }
                case R.id.menu_credit: {
                    Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setItemName("stars");
                    tracker.logEvent("MenuItemTap", event);
                    if (!(activity instanceof  StarActivity)) {
                        AppHelper.openActivity(activity, StarActivity.class, ApiManager.LoginType.TYPE_MENU_STAR);
                    }
                    break;
                }
                case R.id.menu_superfan: {
                    Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setItemName("subscription");
                    tracker.logEvent("MenuItemTap", event);
                    // Sets the static channel on Analytics to Menu before either subscription path
                    // opens a screen.
                    Analytics.channel = EventChannel.Menu.name();
                    // A logged-in user goes to SubscribeActivity, or to SubscribeGoDealsActivity
                    // when a GoDeals offer exists and is available. A logged-out user goes through
                    // openSubscribePage with the subscription login type.
                    if (UserPrefs.instance.isLoggedIn()) {
                        Class<?> cls = SubscribeActivity.class;
                        if (ConfigManager.config.getGoDealsOffer() != null && ConfigManager.config.getGoDealsOffer().isAvailable()) {
                            cls = SubscribeGoDealsActivity.class;
                        }
                        intent = new Intent(activity, cls);
                    } else {
                        AppHelper.openSubscribePage(activity, ApiManager.LoginType.TYPE_MENU_SUBSCRIPTION);
                    }
                    break;
                }
                // Opens the subscription history without logging a MenuItemTap event.
                case R.id.menu_subscription:
                    AppHelper.openActivity(activity, HistoryActivity.class, ApiManager.LoginType.TYPE_MENU_SUBSCRIPTION);
                    break;
                case R.id.menu_feedback:
                {
                    Analytics tracker = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent event = new AnalyticsEvent();
                    event.setItemName("feedback");
                    tracker.logEvent("MenuItemTap", event);
                    // These key/value pairs become the custom fields of the feedback form, with
                    // identity, device, OS and app details.
                    Map<String, String> feedbackData = new HashMap<>();
                    feedbackData.put("userId", String.valueOf(UserPrefs.instance.getUserId()));
                    feedbackData.put("deviceUdid", SysApplication.instance.getAppInstanceId());
                    feedbackData.put("displayName", UserPrefs.instance.getNickName());
                    feedbackData.put("memberCode", HelperUtil.instance.getMemberCode());
                    feedbackData.put("Device model name", Build.MANUFACTURER + "(" + Build.MODEL + ")");
                    feedbackData.put("OS version", Build.VERSION.RELEASE);
                    feedbackData.put("App name", SysApplication.instance.getUserProperty().appName);
                    feedbackData.put("App version", "1.9463.0001");
                    feedbackData.put("subPlatform", AppUtils.getSubPlatform(SysApplication.instance));

                    // set up the UserVoice session before opening the contact form
                    Config feedbackConfig = new Config("app-feedback.example");
                    feedbackConfig.customFields = feedbackData;

                    // Clearing the static instance makes getInstance build a fresh session, so no
                    // config from an earlier feedback visit is reused.
                    Session.instance = null;
                    Session uv = Session.getInstance();
                    uv.config = feedbackConfig;
                    uv.persistIdentity(activity, feedbackConfig.getName(), feedbackConfig.email);

                    // The config is saved in the session's preferences, and the site in "uv_site"
                    // with a synchronous commit, before the contact screen opens.
                    feedbackConfig.persist(uv.getSharedPreferences(activity), "config", "config");
                    SharedPreferences.Editor editor = activity.getSharedPreferences("uv_site", 0).edit();
                    editor.putString("site", uv.config.site);
                    editor.commit();

                    // restore the stored tracking value, then record the app view
                    Babayaga.prefs = activity.getSharedPreferences("uv", 0);
                    // When the "uvts" key is absent, Babayaga.uvts keeps whatever value it already
                    // had.
                    if (Babayaga.prefs.contains("uvts")) {
                        Babayaga.uvts = Babayaga.prefs.getString("uvts", null);
                    }
                    Babayaga.track(activity, Babayaga.Event.VIEW_APP, null);

                    activity.startActivity(new Intent(activity, ContactActivity.class));
                }
                    break;
                // Returns at once: the drawer stays open and the item's checkable state is left
                // unchanged.
                case R.id.menu_server_hint:
                    return true;
            }

            // Makes the item uncheckable so the tapped entry is not left highlighted.
            menuItem.setCheckable(false);
            drawerLayout.closeDrawers();

            if (intent != null) {
                activity.startActivity(intent);
            }

            // Returning true tells NavigationView that the selection was handled.
            return true;
        });
    }

    /**
     * Loads the typeface named by the font_type string from assets on every call, once per item,
     * and spans it across the whole title.
     */
    public final void applyCustomFont(MenuItem menuItem) {
        Typeface typePlayListItemfaceToUse = Typeface.createFromAsset(
                activity.getAssets(),
                activity.getString(R.string.font_type)
        );

        SpannableString spannableString = new SpannableString(menuItem.getTitle());

        spannableString.setSpan(new CustomTypefaceSpan("", typePlayListItemfaceToUse),
                0, spannableString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        menuItem.setTitle(spannableString);
    }






    /**
     * The superfan entry shows only when subscriptions are enabled and the user is neither
     * subscribed nor an artist. If subscriptions are disabled and the user is not subscribed, both
     * entries are hidden.
     */
    public void updateSuperfanVisibility() {
        Menu menu = navigationView.getMenu();
        MenuItem superfanItem = menu.findItem(R.id.menu_superfan);
        superfanItem.setVisible(ConfigManager.config.getSubscription().isEnabled() && !UserPrefs.instance.isSubscribed() && !UserPrefs.instance.isArtist());
        // A subscribed member gets My subscription in its place.
        menu.findItem(R.id.menu_subscription).setVisible(UserPrefs.instance.isSubscribed());
    }

}
