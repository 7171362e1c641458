/*
 * Singleton facade over the default shared preferences for the user's avatar, nickname, id, login
 * state and artist flags. It reaches preferences through SysApplication.instance. Artist and
 * artist-member flags count only while the stored login flag is set. Subscription state is read
 * once and then kept in a static cache, and it is ignored entirely when the subscription config is
 * disabled. Changing the artist flag posts an identity-change event and may update admin and
 * analytics state.
 */
package app.fab;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.main.core.config.SubscriptionConfig;
import lib.app.music.ui.event.IdentityChangeEvent;

import quarador.android.a049jalvarez.R;

import sdk.analytics.UserProperty;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;

public final class UserPrefs {

    public static final UserPrefs instance = new UserPrefs();

    public static UserPrefs getInstance() {
        return instance;
    }

    /**
     * An empty or missing stored icon falls back to a resource URI for the default avatar, so
     * callers always get something loadable.
     */
    public final String getIcon() {
        String icon;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String value = preferences.getString("myIcon", "");

        icon = value != null ? value : "";
        if (TextUtils.isEmpty(icon)) {
            icon = resourceUri(R.drawable.default_avatar);
        }
        return icon;
    }

    public final void setIcon(String value) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit().putString("myIcon", value).apply();
    }

    public final String getNickName() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String value = preferences.getString("myNickName", "");
        return value != null ? value : "";
    }

    public final void setNickName(String value) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit().putString("myNickName", value).apply();
    }

    /**
     * Zero means no id has been stored.
     */
    public final long getUserId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getLong("userId", 0L);
    }

    /**
     * The flag is written before notifying, because notifyLoginChanged reads the stored login
     * state.
     */
    public final void setArtist(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit().putBoolean("isArtist", value).apply();
        notifyLoginChanged(value);
    }

    public final boolean isArtist() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A stale artist flag left after logout is ignored because login is required here.
        return preferences.getBoolean("isArtist", false) && isLoggedIn();
    }

    public final void setArtistMember(boolean value) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit().putBoolean("isArtistMember", value).apply();
    }

    public final boolean isArtistMember() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getBoolean("isArtistMember", false) && isLoggedIn();
    }

    /**
     * True for an artist who is not also an artist member.
     */
    public final boolean isArtistOnly() {
        return isArtist() && !isArtistMember();
    }

    /**
     * A subscriber or a logged-in artist is not a guest. Login state alone does not decide it.
     */
    public final boolean isGuest() {
        return !isSubscribed() && !isArtist();
    }

    public final boolean isLoggedIn() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getBoolean("isLogin", false);
    }

    /**
     * A disabled subscription config returns false before the cache is consulted. A stored status
     * of 1 means subscribed, and 0, 2 or any other value means not subscribed.
     */
    public final boolean isSubscribed() {
        SubscriptionConfig subscriptionConfig = app.config.ConfigManager.config.getSubscription();
        if (!subscriptionConfig.isEnabled()) return false;

        // Nothing in this class writes subscriptionStatus or resets the cache, so a changed stored
        // value is seen only after cachedSubscriptionStatus is set back to -1.
        if (cachedSubscriptionStatus >= 0) return cachedSubscriptionStatus == 1;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        cachedSubscriptionStatus = preferences.getInt("subscriptionStatus", 0);

        return cachedSubscriptionStatus == 1;
    }

    /**
     * The event carries true only when the argument and the stored login flag are both true. Admin
     * marking and the analytics update happen on a true argument alone.
     */
    public final void notifyLoginChanged(boolean isLoggedIn) {
        EventBus.getDefault().post(new IdentityChangeEvent(isLoggedIn && isLoggedIn()));
        if (isLoggedIn) {
            UserProperty.getInstance().admin = true;
            AppUtils.setAdmin(getContext(), true);

            SysApplication app = SysApplication.instance;
            app.getAnalyticsTracker().updateUserProperties();
        }
    }

    public final String resourceUri(int resourceId) {
        String uriString = Uri.parse("android.resource://" + SysApplication.appContext.getPackageName() + "/" +
                resourceId).toString();
        return uriString;
    }

    /**
     * -1 means "not read yet". After the first read it holds the stored integer.
     */
    public static int cachedSubscriptionStatus = -1;

    /**
     * Preferences are opened through the application object, so it must exist before any getter
     * here runs.
     */
    public final Context getContext() {
        SysApplication app = SysApplication.instance;
        return app;
    }
}
