/*
 * Static helpers shared across the app's screens. createEnv fills the cached backend URL and debug
 * flag, which getApiBaseUrl and isDebugMode read, and createFragments builds the main pager's
 * pages and keeps them in cachedFragments. Most dialog helpers return a dialog or builder without
 * showing it; showSafely then shows it, unless its activity is finishing or destroyed. Navigation
 * starts activities through createIntent, which tags each intent with a login type and adds
 * NEW_TASK outside an activity. Routes that need sign-in go through checkLogin first.
 */
package app.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.analytics.AnalyticsEvent;
import app.api.ApiManager;
import app.config.ConfigManager;
import app.fab.AppUtils;
import app.fab.ConfirmCallback2;
import app.fab.FanFeedUtils;
import app.fab.UserPrefs;
import app.fab.extra.ExtraParams;
import app.main.core.ui.model.FanFeedBean;
import app.viewmodel.dao.UploadDataDao;
import fan.platform.android.app.model.FeedBean;
import io.swagger.client.ApiException;
import io.swagger.client.fanfeed.model.FanFeedComment;
import lib.app.music.ui.PromoFragmentFactory;
import lib.app.music.ui.common.dialog.DialogHolder;
import lib.app.music.ui.hub.HubFragment;
import mobi.quarador.music.standard.FanFeedCommentActivity;
import mobi.quarador.music.standard.FeedSingleActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;
import mobi.quarador.music.standard.login.LoginActivity;
import mobi.quarador.music.standard.mainView.ActionFragment;
import mobi.quarador.music.standard.mainView.ImageFragment;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.subscribe.SubscribeActivity;
import quarador.android.a049jalvarez.R;
import timber.log.Timber;

/**
 * The app's shared helpers: environment, dialogs, the sign-in gate, navigation between screens and
 * text formatting.
 */
public final class AppHelper {
    /** The main pager's pages, kept until MainActivity is destroyed. */
    public static List<Fragment> cachedFragments;

    /**
     * Null until createEnv runs. getApiBaseUrl fills it on first use, and each later createEnv
     * overwrites it.
     */
    static String apiBaseUrl;
    /**
     * Set only by createEnv. isDebugMode does not call createEnv, so it reads false until
     * createEnv or getApiBaseUrl has run.
     */
    static boolean debugMode;

    // region environment

    /**
     * Reads the backend address: the default preference "api_base_url", else the string resource
     * api_base_url. Run again after changing the preference, then ApiManager.refreshServices.
     */
    public static void createEnv() {
        Context context = SysApplication.instance;
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("api_base_url", null);
        // isEmpty covers both a missing preference (null) and an empty one, so either case falls
        // back to the string resource.
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.api_base_url);
        }
        // Every trailing slash is stripped, so "host:8080//" becomes "host:8080". A value made
        // only of slashes ends up empty.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        apiBaseUrl = url;
        // FLAG_DEBUGGABLE is a single bit of the flags word, so this mask test is true only for
        // builds marked debuggable.
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Scheme, host and port of the backend, without a trailing slash. */
    public static String getApiBaseUrl() {
        if (apiBaseUrl == null) {
            createEnv();
        }
        return apiBaseUrl;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** 1 for Wi-Fi, 2 for a mobile network, 0 otherwise. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both end as 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any other connected type, such as Ethernet or Bluetooth, also gives 0.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }

    /** Deletes everything inside dir; dir itself stays. */
    public static void clearStickerCache(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, and the call then
        // ends without deleting anything.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subdirectory is emptied first because File.delete fails on a non-empty
                // directory. delete's result is not checked, so a file that cannot be removed is
                // skipped without notice.
                clearStickerCache(file);
            }
            file.delete();
        }
    }

    public static boolean isNull(Object value, String label) {
        if (value == null) {
            Timber.w("%s is null", label);
            return true;
        }
        return false;
    }

    public static void setPaddingDp(View view, int left, int top, int right, int bottom, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Each dp value is scaled by density and truncated toward zero. At density 1.75, 3 dp
        // becomes 5.25 and then 5 px.
        view.setPadding((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
    }

    public static ConfigManager.LiveConfig getLiveConfig() {
        return ConfigManager.config.getLiveConfig();
    }

    /** The uploads that were not cancelled, from the upload database. */
    public static List loadPendingUploads(Context context) {
        return ((UploadDataDao) UploadDataDB.Companion.getInstance(context).uploadDataDao()).getPending();
    }

    /** The main pager's pages in tab order, each with its position, name, tab label and tab icon. */
    public static List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // The call order fixes each page's position argument, from 0 for the Notzz page to 4 for
        // the PromoFragmentFactory page. Reordering these lines changes the list order and the
        // positions together.
        addPage(fragments, new NotzzFragment(), "Notzz", R.string.tab_notzz, "tab_notzz");
        addPage(fragments, new ActionFragment(), "Action", R.string.tab_action, "tab_action");
        addPage(fragments, new ImageFragment(), "Image", R.string.tab_image, "tab_image");
        addPage(fragments, new HubFragment(), "SocialMedia", R.string.tab_hub, "tab_hub");
        addPage(fragments, new PromoFragmentFactory(), "Camera", R.string.tab_camera, "tab_camera");
        // Each call replaces the cached list with fresh fragment instances; pages from earlier
        // calls are no longer held here.
        cachedFragments = fragments;
        return fragments;
    }

    static void addPage(List<Fragment> fragments, Fragment page, String name, int tabName, String tabSelector) {
        Bundle args = new Bundle();
        // The list size before adding is the index this page is about to get.
        args.putInt("position", fragments.size());
        args.putString("name", name);
        // The tab label is resolved now, in the current locale, and stored as text rather than as
        // a resource id.
        args.putString("tabName", SysApplication.instance.getString(tabName));
        args.putString("tabSelector", tabSelector);
        page.setArguments(args);
        fragments.add(page);
    }

    // endregion

    // region dialogs

    /** Shows the dialog unless its activity is gone; an AlertDialog becomes DialogHolder's. */
    public static void showSafely(Dialog dialog) {
        Activity activity = activityOf(dialog.getContext());
        // activityOf returns null for a context with no activity behind it, such as the
        // application context, and the dialog is then still shown.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        try {
            dialog.show();
            // Only a dialog that showed without error is recorded in DialogHolder.activeDialog.
            if (dialog instanceof AlertDialog) {
                DialogHolder.activeDialog = (AlertDialog) dialog;
            }
        } catch (WindowManager.BadTokenException e) {
            Timber.w(e, "showSafely");
        }
    }

    /**
     * Two buttons: the negative (left) one calls onCancel, the positive (right) one onConfirm. An
     * empty label leaves its button out. Going back only closes the dialog.
     */
    public static AlertDialog.Builder showTwoChoiceDialog(Context context, String title, String message,
                                                          CharSequence negativeText, CharSequence positiveText, ConfirmCallback2 callback) {
        // Nothing is shown here. The caller creates and shows the dialog from the returned
        // builder, for example with showSafely(builder.create()).
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(negativeText)) {
            // With a null callback the buttons still work; they only close the dialog.
            builder.setNegativeButton(negativeText, (dialog, which) -> {
                if (callback != null) {
                    callback.onCancel();
                }
            });
        }
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                if (callback != null) {
                    callback.onConfirm();
                }
            });
        }
        return builder;
    }

    /** As above, with both button labels in buttonColor. */
    public static AlertDialog.Builder showTwoChoiceDialog(Context context, String title, String message,
                                                          String negativeText, String positiveText, int buttonColor, ConfirmCallback2 callback) {
        // colored returns null or empty labels unchanged, so the empty-label check in the other
        // overload still drops that button.
        return showTwoChoiceDialog(context, title, message, colored(negativeText, buttonColor),
                colored(positiveText, buttonColor), callback);
    }

    static CharSequence colored(String text, int color) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        return span;
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String message,
                                             String firstText, DialogInterface.OnClickListener firstListener,
                                             String secondText, DialogInterface.OnClickListener secondListener) {
        // The first label maps to the negative button and the second to the positive one. An empty
        // label drops its button, and a null listener leaves its button only closing the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (!TextUtils.isEmpty(firstText)) {
            builder.setNegativeButton(firstText, firstListener);
        }
        if (!TextUtils.isEmpty(secondText)) {
            builder.setPositiveButton(secondText, secondListener);
        }
        // Returned created but not shown.
        return builder.create();
    }

    /** One button, which calls onConfirm; cancelling the dialog calls onCancel. */
    public static Dialog showDialog(Activity activity, String message, String buttonText, ConfirmCallback2 callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(buttonText, (d, which) -> callback.onConfirm())
                .create();
        dialog.setOnCancelListener(new ConfirmCancelListener(callback));
        return dialog;
    }

    /** One button: its click runs the listener (if any), then the dialog closes. */
    public static Dialog createDialog(Activity activity, String title, String message, String buttonText,
                                      View.OnClickListener listener, boolean cancelable) {
        // With cancelable false, neither back nor a tap outside closes the dialog; only the button
        // does.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setPositiveButton(buttonText, (dialog, which) -> {
            if (listener != null) {
                // The listener receives the positive Button itself, and AlertDialog dismisses
                // after the click whatever the listener does.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        return builder.create();
    }

    /** One button; onDismiss runs whenever the dialog closes. iconRes -1 shows no icon. */
    public static Dialog createDialogWithDismiss(Activity activity, String title, String message, String buttonText,
                                                 int iconRes, boolean cancelable, ActionCallback onDismiss) {
        Dialog dialog = createDialog(activity, title, message, buttonText, null, cancelable);
        // -1 keeps the icon off; any other value is passed to setIcon as a drawable resource id.
        if (iconRes != -1) {
            ((AlertDialog) dialog).setIcon(iconRes);
        }
        // The dismiss listener fires the same way for the button, back, a tap outside and a
        // dismiss called in code. onDismiss is invoked without a null check.
        dialog.setOnDismissListener(d -> onDismiss.invoke());
        return dialog;
    }

    /** "code: message" from the error body {code, message}, else the HTTP status. */
    public static void showApiError(Activity activity, ApiException error) {
        if (activity == null) {
            return;
        }
        // This is the fallback text when the body does not parse, for example "HTTP 404".
        String text = "HTTP " + error.getCode();
        try {
            JSONObject body = new JSONObject(error.getResponseBody());
            // Missing fields fall back to 0 and "". A body {"code":1203,"message":"Locked"} gives
            // "1203: Locked", while {} gives "0: ".
            text = body.optInt("code") + ": " + body.optString("message");
        } catch (Exception e) {
            Timber.d(e, "showApiError - body is not JSON");
        }
        showSafely(new AlertDialog.Builder(activity).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).create());
    }

    /**
     * The report dialog: reason boxes, a text field and Send. Send logs eventName with the event,
     * the chosen reasons and the text, then thanks the user.
     */
    public static void showBlockReasonDialog(Context context, String eventName, AnalyticsEvent event) {
        // Three reasons, and the same array length is passed to each box's handler as the limit.
        String[] reasons = {context.getString(R.string.feed_block_spam), context.getString(R.string.feed_block_abusive),
                context.getString(R.string.report_reason_other)};
        // Holds the indices of the checked reasons in the order they were checked. Every box's
        // handler and the Send action share this list.
        ArrayList<Integer> chosen = new ArrayList<>();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView count = new TextView(context);
        EditText text = new EditText(context);
        text.setHint(R.string.report_hint);
        // The text field stays disabled until a reason is chosen.
        text.setEnabled(false);
        for (int i = 0; i < reasons.length; i++) {
            CheckBox box = new CheckBox(context);
            box.setText(reasons[i]);
            box.setOnCheckedChangeListener(new CheckedChangeHandler(chosen, count, i, reasons.length, text));
            layout.addView(box);
        }
        layout.addView(count);
        layout.addView(text);
        AlertDialog report = new AlertDialog.Builder(context)
                .setTitle(R.string.Comment_Report_Text)
                .setView(layout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.report_send, (dialog, which) -> {
                    StringBuilder names = new StringBuilder();
                    for (Integer index : chosen) {
                        // Names are joined with commas in check order, so checking Other and then
                        // Spam gives their localized labels as "Other,Spam".
                        names.append(names.length() == 0 ? "" : ",").append(reasons[index]);
                    }
                    event.put("reasons", names.toString());
                    event.put("reasonText", text.getText().toString());
                    SysApplication.instance.getAnalyticsTracker().logEvent(eventName, event);
                    AppUtils.makeCustomToastById(context, R.string.Comment_Report_Toast_Text, Toast.LENGTH_SHORT).show();
                })
                .create();
        showSafely(report);
        // getButton returns a button only once the dialog is showing, hence the check. Send starts
        // out disabled.
        if (report.isShowing()) {
            report.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    /**
     * Adds or removes the reason index (at most limit of them; a box beyond that is unchecked),
     * shows "n/limit" and enables the text field and the dialog's Send while a reason is chosen.
     */
    public static void onFirstReasonChanged(ArrayList items, TextView countView, int index, int limit, EditText editText,
                                            CompoundButton button, boolean checked) {
        // An index already in the list is not added twice; in that case the method only refreshes
        // the count and the enabled states.
        if (checked && !items.contains(index)) {
            if (items.size() >= limit) {
                // setChecked fires the box's change listener again with checked false. The return
                // leaves the count and the enabled states as they were.
                button.setChecked(false);
                return;
            }
            items.add(index);
        } else if (!checked) {
            // The index is boxed on purpose. remove(int) removes by position, so removing index 2
            // from the list [2] would throw IndexOutOfBoundsException instead of removing the
            // value.
            items.remove(Integer.valueOf(index));
        }
        // For example, two reasons out of a limit of three shows "2/3".
        countView.setText(items.size() + "/" + limit);
        editText.setEnabled(!items.isEmpty());
        // android.R.id.button1 is the AlertDialog's positive button, found from the edit text's
        // root view. When the view is not in a dialog, no button is found and this step is
        // skipped.
        View send = editText.getRootView().findViewById(android.R.id.button1);
        if (send != null) {
            send.setEnabled(!items.isEmpty());
        }
    }

    // endregion

    // region sign-in gate and navigation

    /**
     * Runs the action when the user is signed in; otherwise opens the sign-in screen. Callers keep
     * their own pending action and run it on the login event.
     */
    public static void checkLogin(Context context, ApiManager.LoginType type, ActionCallback action) {
        if (UserPrefs.instance.isLoggedIn()) {
            if (action != null) {
                action.invoke();
            }
            return;
        }
        // When the user is not signed in, the action does not run here, and the sign-in screen
        // receives the login type as its "loginType" extra.
        context.startActivity(createIntent(context, LoginActivity.class, type));
    }

    /** Opens cls at once for TYPE_NONE or a signed-in user, else the sign-in screen. */
    public static void openActivity(Context context, Class<?> cls, ApiManager.LoginType type) {
        // TYPE_NONE skips the sign-in check.
        if (type == ApiManager.LoginType.TYPE_NONE || UserPrefs.instance.isLoggedIn()) {
            context.startActivity(createIntent(context, cls, type));
        } else {
            // The action passed is null, so this call does not open cls after sign-in.
            checkLogin(context, type, null);
        }
    }

    public static Intent createIntent(Context context, Class<?> cls, ApiManager.LoginType type) {
        // LoginType is an enum and so travels as a Serializable extra.
        Intent intent = new Intent(context, cls).putExtra("loginType", type);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs NEW_TASK, otherwise Android
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openSubscribePage(Context context, ApiManager.LoginType type) {
        openActivity(context, SubscribeActivity.class, type);
    }

    /** The artist-feed post screen, for postId. */
    public static void openFeedSinglePage(Context context, long postId, ExtraParams extras) {
        open(context, FeedSingleActivity.class, extras, "postId", postId, 0);
    }

    public static void openFeed(Context context, FeedBean post, ExtraParams extras) {
        // The post is stored in the data manager first, and only its id travels in the intent.
        SysApplication.instance.getDataManager().updatePost(post);
        openFeedSinglePage(context, post.getPostId(), extras);
    }

    public static void openFeedComment(Context context, long postId, ExtraParams extras) {
        // Opens the same screen as openFeedSinglePage, with no comment id.
        openFeedSinglePage(context, postId, extras);
    }

    public static void openFeedReply(Context context, long postId, long commentId, ExtraParams extras) {
        open(context, FeedSingleActivity.class, extras, "postId", postId, commentId);
    }

    /** The superstar board of an artist-feed post: the post screen with its stars. */
    public static void openStarBoard(Context context, FeedBean post) {
        openFeed(context, post, null);
    }

    /** The fan post's thread (the post screens' taps on media and comments go there). */
    public static void openFanFeed(Context context, FanFeedBean post, ExtraParams extras) {
        // The post is stored in the event cache first, and only post.id travels in the intent.
        SysApplication.instance.getEventCache().updateFeed(post);
        open(context, FanFeedCommentActivity.class, extras, "fanFeedId", post.id, 0);
    }

    public static void openFanFeedComment(Context context, long postId, ExtraParams extras) {
        open(context, FanFeedCommentActivity.class, extras, "fanFeedId", postId, 0);
    }

    /** The replies of a fan post comment. */
    public static void openFanFeedComment(Context context, FanFeedComment comment) {
        openFanFeedReply(context, comment.getPostId(), comment.getCommentId(), null);
    }

    public static void openFanFeedReply(Context context, long postId, long commentId, ExtraParams extras) {
        open(context, FanFeedCommentActivity.class, extras, "fanFeedId", postId, commentId);
    }

    /** The superstar board of a fan post: its comment screen, which lists the superstars first. */
    public static void openStarBoard(Context context, FanFeedBean post) {
        openFanFeedComment(context, post.id, null);
    }

    public static void openCustomTab(Context context, Uri uri) {
        try {
            CustomTabsIntent tab = new CustomTabsIntent.Builder().build();
            if (!(context instanceof Activity)) {
                tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            tab.launchUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            // The fallback opens the URI with a plain ACTION_VIEW intent and always adds NEW_TASK.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Starts cls with the id (and commentId when positive) and every extra. */
    static void open(Context context, Class<?> cls, ExtraParams extras, String idKey, long id, long commentId) {
        Intent intent = createIntent(context, cls, ApiManager.LoginType.TYPE_NONE).putExtra(idKey, id);
        // A commentId of 0 or less means no comment, so callers pass 0 to open the post itself.
        if (commentId > 0) {
            intent.putExtra("commentId", commentId);
        }
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                Object value = extra.getValue();
                // Strings, numbers and booleans keep their type. Anything else goes as its
                // String.valueOf text, so a list [1, 2] is sent as "[1, 2]" and a null value as
                // "null".
                boolean plain = value instanceof String || value instanceof Number || value instanceof Boolean;
                intent.putExtra(extra.getKey(), plain ? (Serializable) value : String.valueOf(value));
            }
        }
        context.startActivity(intent);
    }

    // endregion

    // region text

    /** Star counts as "999", "1.2K". */
    public static CharSequence formatCount(int count) {
        return FanFeedUtils.formatStarCount(count, false);
    }

    /** "now", "5 minutes ago" and so on, then the date. */
    public static CharSequence formatTimeAgoStyled(long now, long time, boolean abbreviate) {
        int flags = abbreviate ? DateUtils.FORMAT_ABBREV_RELATIVE : 0;
        // Both times are epoch milliseconds, and a time later than now gives a future phrase such
        // as "in 5 minutes".
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.SECOND_IN_MILLIS, flags);
    }

    /** A sticker value that names an image: not empty and not the text "null". */
    public static boolean isValidSticker(String sticker) {
        return !TextUtils.isEmpty(sticker) && !"null".equals(sticker);
    }

    /** URIs stay as they are; a bare sticker id becomes its file in the sticker cache. */
    public static String resolveImagePath(String source) {
        // Null, anything containing "://" (such as a content URI) and an absolute path are all
        // returned unchanged.
        if (source == null || source.contains("://") || source.startsWith("/")) {
            return source;
        }
        // A bare id "abc" becomes <cacheDir>/stickers/<shortName>/abc; whether that file exists is
        // not checked.
        return new File(SysApplication.instance.getCacheDir(), "stickers/" + SysApplication.shortName + "/" + source).getPath();
    }

    // endregion

    static Activity activityOf(Context context) {
        // Activity is itself a ContextWrapper, so it is tested inside the loop, and each pass
        // unwraps one layer. A context that is not a wrapper ends the walk with null, which is
        // what happens for the application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
