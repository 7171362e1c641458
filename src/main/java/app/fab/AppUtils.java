/*
 * Gathers static helpers used across the app: getters and setters that keep user and app settings
 * in the default SharedPreferences, a deep-link parser whose DeepLinkBean result dispatchPage and
 * dispatchPageWithExtra turn into navigation, text styling that buildMessage builds on through
 * styledText, and low-level numeric, byte, time and address helpers. Any state the methods share
 * lives outside the class: the default preferences, the TypefaceCache map, the UserPrefs instance
 * and the SysApplication instance. A link typically goes through parseDeepLink first, then
 * dispatchPage with the bean, which switches on the page type parseDeepLink chose. Each setter
 * writes with commit, so the value is on disk when it returns.
 */
package app.fab;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.api.ApiManager;
import app.callbacks.AppHelper;
import app.deeplink.DeepLinkBean;
import app.fab.extra.ExtraParams;
import app.fab.extra.TypefaceCache;
import app.page.PageType;
import app.tabs.TabSelectEvent;

import quarador.android.a049jalvarez.R;

import io.swagger.client.CollectionFormats;

import java.io.DataInput;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.IDN;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mobi.quarador.music.standard.FanFeedSingleActivity;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.StarActivity;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.NotzzFragment;
import mobi.quarador.music.standard.redemption.RedemptionActivity;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import org.joda.time.IllegalFieldValueException;

import okhttp3.internal.Util;
import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

/**
 * Holds only static methods and no fields of its own.
 */
public class AppUtils {
    /**
     * Stores the age text under "ageStr"; getAgeStr reads it back with "UNKNOWN" when nothing was
     * stored. commit blocks until written, and its boolean result is ignored.
     */
    public static void setAge(Context app, String data) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("ageStr", data).commit();
    }

    /**
     * Parses through Double, so decimal and exponent forms are accepted and then truncated toward
     * zero: "12.9" gives 12 and "1e3" gives 1000. Empty, null or unparsable input gives 0, the
     * last with a warning log. Values past the long range saturate, so "1e30" gives
     * Long.MAX_VALUE.
     */
    public static long parseLongSafe(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }

        long data = 0;
        try {
            Double temp = Double.valueOf(str);
            data = temp.longValue();
        } catch (Exception e) {
            Timber.w("getLong - Exception: ", e);
        }

        return data;
    }

    public static boolean isAkamaiLiveUrl(String url) {
        return url.matches("^http.+akamai.*live.*m3u8.*");
    }

    public static void setGender(Context app, String data) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gender", data).commit();
    }

    public static void setChangeAlias(Context app, String data) {
        Timber.d("setChangeIcon: " + data);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("changeAlias", data).commit();
    }

    /**
     * System.arraycopy handles overlapping ranges in one array as if through a temporary copy, and
     * throws on bad bounds or a null array.
     */
    public static final void copyBytes(byte[] src, int startIndex, byte[] dest, int offset, int length) {
        System.arraycopy(src, startIndex, dest, offset, length);
    }

    /**
     * Defaults to "UNKNOWN" when setGender was never called.
     */
    public static String getGender(Context app) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("gender", "UNKNOWN");
    }

    /**
     * Accepts anything Double.parseDouble accepts, so "1e3", "-0.5" and "NaN" all count as
     * numeric; null and empty give false.
     */
    public static boolean isNumeric(String str) {
        if(TextUtils.isEmpty(str)){
            return false;
        }
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    public static void setForumId(Context app, String data) {
        Timber.d("setForumId: " + data);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("forumId", data).commit();
    }

    /**
     * Example: Long.MIN_VALUE - 1 has operands of opposite sign and wraps to Long.MAX_VALUE, whose
     * sign differs from x, so it throws; 5 - 3 fails the first test and returns 2.
     */
    static public long subtractExact(long x, long y) {
        long r = x - y;
        // Overflow iff both arguments have opposite signs and the result
        // has a
        // different sign than x -> (x^y) < 0 && (x^r) < 0
        if (((x ^ y) < 0) && ((x ^ r) < 0)) {
            throw new ArithmeticException("The calculation caused an overflow: " + x + " - " + y);
        }
        return r;
    }

    public static void setAuthSource(Context app, String data) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("authSrc", data).commit();
    }

    /**
     * Empty string when no alias was stored.
     */
    public static String getChangeAlias(Context app) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("changeAlias", "");
    }

    public static DeepLinkBean parseDeepLink(String str) {
        if (TextUtils.isEmpty(str)) {
            return new DeepLinkBean();
        }

        String[] arr = null;
        Map<String, String> map = new HashMap();

        if (str.contains("?")) {
            arr = str.split("\\?")[0].split("://|/");
            String[] array = str.split("\\?", -1)[1].split("&");
            Map<String, String> map2 = new HashMap();
            for (String kv : array) {
                String[] element = kv.split("=");
                if (element.length == 2) {
                    map2.put(element[0], element[1]);
                } else {
                    map2.put(element[0], null);
                }
            }

            map = map2;
        } else {
            arr = str.split("://|/");
        }

        DeepLinkBean bean = null;
        if (!TextUtils.isEmpty(str) && str.startsWith("esc://" + SysApplication.shortName + "/")) {
            if (arr != null) {
                Timber.d("parseEscData(): " + Arrays.toString(arr));
                bean = new DeepLinkBean();
                int len = arr.length;
                // Cases fall through on purpose: entering at the highest segment index present
                // fills that field and every field below it. With the segments esc, the short name
                // and star, len is 3, so case 2 sets ui to "star" and then artistId and prefix.
                // Segments past index 7 are ignored.
                switch (len > 7 ? 7 : len - 1) {
                    case 7:
                        bean.threadElementId = arr[7];
                    case 6:
                        bean.threadPage = arr[6];
                    case 5:
                        bean.subElementId = arr[5];
                    case 4:
                        bean.subPage = arr[4];
                    case 3:
                        bean.elementId = arr[3];
                    case 2:
                        bean.ui = arr[2];
                    case 1:
                        bean.artistId = arr[1];
                    case 0:
                        bean.prefix = arr[0];
                        break;
                }
            }
        } else if (!TextUtils.isEmpty(str) && str.startsWith("escapex://")) {
            if (arr != null) {
                Timber.d("parseEscapexData(): " + Arrays.toString(arr));
                bean = new DeepLinkBean();
                int len = arr.length;
                // Same cascade with a deeper layout that adds forum and elementPage. For the six
                // segments escapex, feed, f1, a9, p, 123 the entry is case 5, giving elementId
                // 123, elementPage p, artistId a9, forum f1, ui feed and prefix escapex.
                switch (len > 9 ? 9 : len - 1) {
                    case 9:
                        bean.threadElementId = arr[9];
                    case 8:
                        bean.threadPage = arr[8];
                    case 7:
                        bean.subElementId = arr[7];
                    case 6:
                        bean.subPage = arr[6];
                    case 5:
                        bean.elementId = arr[5];
                    case 4:
                        bean.elementPage = arr[4];
                    case 3:
                        bean.artistId = arr[3];
                    case 2:
                        bean.forum = arr[2];
                    case 1:
                        bean.ui = arr[1];
                    case 0:
                        bean.prefix = arr[0];
                        break;
                }
            }
        } else if (!TextUtils.isEmpty(str) && (str.startsWith("http://") || str.startsWith("https://"))) {
            bean = new DeepLinkBean();
            bean.page = PageType.BROWSER;
        }

        if (bean == null) {
            return new DeepLinkBean();
        }

        // extra keeps the full original link, which dispatchPageWithExtra opens directly for the
        // browser page.
        bean.extra = str;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Timber.d("key = " + entry.getKey() + ", value = " + entry.getValue());
            if (entry.getKey().equals("input") && "true".equals(entry.getValue())) {
                bean.keyboard = true;
            }
        }

        // ui is set only for esc and escapex links, so a browser bean keeps its BROWSER page here.
        if (bean.ui != null) {
            PageType page;
            String str2 = bean.ui;
            int uiIndex = -1;
            switch (str2) {
                case "star":
                    uiIndex = 0;
                    break;
                case "redeem":
                    uiIndex = 1;
                    break;
                case "fanfeed":
                    uiIndex = 2;
                    break;
                case "feed":
                    uiIndex = 3;
                    break;
                default:
                    break;
            }

            // For feed and fanfeed the deepest filled field decides the page: a subElementId gives
            // a reply page, else a subPage gives a comment page, else an elementId gives a single
            // post, else the list; the fanfeed ui picks the FANFEED_ variant each time. The
            // escapex example, with elementId 123 and no subPage, ends as SINGLE_PAGE. An unknown
            // ui gives NONE.
            switch (uiIndex) {
                case 0:
                    page = PageType.STAR_PAGE;
                    break;
                case 1:
                    page = PageType.REDEEM;
                    break;
                case 2:
                case 3:
                    if (bean.subElementId != null) {
                        page = "fanfeed".equals(str2) ? PageType.FANFEED_REPLY_PAGE : PageType.REPLY_PAGE;
                    } else if (bean.subPage != null) {
                        page = "fanfeed".equals(str2) ? PageType.FANFEED_COMMENT_PAGE : PageType.COMMENT_PAGE;
                    } else if (bean.elementId != null) {
                        page = "fanfeed".equals(str2) ? PageType.FANFEED_SINGLE_PAGE : PageType.SINGLE_PAGE;
                    } else {
                        page = "fanfeed".equals(str2) ? PageType.FANFEED_LIST_PAGE : PageType.FEED_LIST_PAGE;
                    }
                    break;
                default:
                    page = PageType.NONE;
                    break;
            }

            Timber.d("page: " + page);
            bean.page = page;
        }
        return bean;
    }

    /**
     * Empty string when no forum id was stored.
     */
    public static String getForumId(Context app) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("forumId", "");
    }

    /**
     * Prefixes "get" and upper-cases only an ASCII lowercase first letter by subtracting 32, so
     * "name" becomes "getName" while "_id" becomes "get_id". An empty name throws from charAt(0).
     */
    public static String toGetterName(String javaName) {
        int size = javaName.length();
        char[] chars = new char[size + 3];
        chars[0] = 'g';
        chars[1] = 'e';
        chars[2] = 't';
        char first = javaName.charAt(0);
        if (('a' <= first && first <= 'z')) {
            first = (char) (first - 32);
        }
        chars[3] = first;
        for (int i = 1; i < size; ++i) {
            chars[i + 3] = javaName.charAt(i);
        }

        return new String(chars);
    }

    /**
     * Index of the eighth newline, since findNthLineBreak counts from zero; -1 when the text has
     * fewer than eight.
     */
    public static int findLineBreak(String in) {
        return findNthLineBreak(in, 7);
    }

    /**
     * Typefaces are cached by asset path in the shared TypefaceCache map, so a font that loads is
     * read from assets once. A null view or path does nothing. A font that fails to load returns
     * quietly, leaving the view's current typeface and caching nothing.
     */
    public static void applyTypeface(TextView view, String fontPath, int style, Context context) {
        if (fontPath != null && view != null) {
            Typeface tf = TypefaceCache.cache.get(fontPath);
            if (tf == null) {
                try {
                    tf = Typeface.createFromAsset(context.getAssets(), fontPath);
                } catch (Exception e) {
                    return;
                }
                TypefaceCache.cache.put(fontPath, tf);
            }

            if (tf != null) {
                view.setTypeface(tf, style);
            }

        }
    }

    /**
     * n is zero-based: the loop runs n + 1 times and each search starts one past the previous hit.
     * For "a\nb\nc" and n = 1 the first pass finds index 1, the second starts at 2 and finds 3,
     * which is returned. Any pass that finds nothing returns -1.
     */
    public static int findNthLineBreak(String in, int n) {
        int total = -1;
        for(int i = 0; i < n + 1; i ++) {
            total ++;
            total = in.indexOf("\n", total);
            if (total == -1) {
                return -1;
            }
        }
        return total;
    }

    /**
     * ORing offset and byteCount gives a negative value when either one is negative, so both sign
     * checks cost one test. Comparing arraySize - offset with byteCount avoids the overflow that
     * offset + byteCount could cause. Example: size 10, offset 8 and count 3 throws, because only
     * 2 bytes remain.
     */
    public static final void checkOffsetAndCount(long arraySize, long offset, long byteCount) {
        if ((offset | byteCount) < 0 || offset > arraySize || arraySize - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + arraySize + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * A long survives the round trip through int only if it lies in the int range; 2147483648
     * casts to -2147483648 and throws.
     */
    static public int toIntExact(long value) {
        if ((int)value != value) {
            throw new ArithmeticException("Value cannot fit in an int: " + value);
        }
        return (int)(value);
    }

    /**
     * Priority 5 logs at Log.WARN and any other value at Log.DEBUG, always under the tag "OkHttp".
     * The message is split at each newline, and a line longer than 4000 characters is cut further,
     * so a 9000-character line prints as 4000, 4000 and 1000 characters. An empty line between two
     * newlines prints as an empty chunk; a trailing newline adds nothing.
     */
    public static final void logLong(int priority, String message, Throwable throwable) {
        int logLevel = priority == 5 ? 5 : 3;
        if (throwable != null) {
            message = message + '\n' + Log.getStackTraceString(throwable);
        }
        int length = message.length();
        int maxLogSize = 4000;
        int start = 0;
        while (true) {
            if (start >= length) break;
            int newlineIndex = StringsKt.indexOf(message, '\n', start, false);
            if (newlineIndex == -1) {
                newlineIndex = length;
            }
            do {
                int end = Math.min(newlineIndex, start + maxLogSize);
                String chunk = message.substring(start, end);
                Log.println(logLevel, "OkHttp", chunk);
                // Leaving the inner loop once a chunk reaches the newline lets the outer loop step
                // over the newline character itself.
                if (end >= newlineIndex) break;
                start = end;
            } while (true);
            start = newlineIndex + 1;

        }
    }

    /**
     * false until true is stored under backgroundUploadNeverRemind.
     */
    public static boolean isBackgroundUploadNeverRemind(Context app) {
        return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("backgroundUploadNeverRemind", false);
    }

    /**
     * The toast is built but not shown, so the caller must call show(). The layout must contain a
     * TextView with id text, and the toast sits at the bottom, raised by 100 pixels.
     */
    public static Toast makeCustomToast(Context context, CharSequence text, int duration)
    {
        final View layout = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.custom_toast, null);

        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setText(text);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.setView(layout);

        return toast;
    }

    /**
     * Reads, bumps and writes back a counter that starts at 10, so the first call returns 11. Once
     * it passes 10000 it restarts at 10: a stored 10000 yields 10, keeping ids between 10 and
     * 10000.
     */
    public static int incrementUploadId(Context app) {
        int id = PreferenceManager.getDefaultSharedPreferences(app).getInt("uploadId", 10);
        id += 1;
        if (id > 10000) {
            id = 10;
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("uploadId", id).commit();
        return id;
    }

    /**
     * The font path is index 0 of the CustomFont styleable. The android textStyle attribute is
     * read raw and parsed with Integer.decode, which takes decimal or 0x hex, so "0x1" gives 1,
     * the value of Typeface.BOLD.
     */
    public static void applyCustomFont(TextView view, Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomFont);

        String fontPath = typedArray.getString(0);

        int style = 0;
        String textStyle;
        if(attrs != null && !TextUtils.isEmpty(textStyle = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle"))) {
            style = Integer.decode(textStyle).intValue();
        }

        applyTypeface(view, fontPath, style, context);
        // Recycled only after the path string is read, since a recycled TypedArray must not be
        // used again.
        typedArray.recycle();
    }

    /**
     * Counts characters that equal the line.separator system property, comparing each character as
     * a one-character string.
     */
    public static int countLineSeparators(CharSequence fullString) {
        int count = 0;
        for (int i = 0; i < fullString.length(); ++i) {
            if (!fullString.subSequence(i, i + 1).toString().equals(
                    System.getProperty("line.separator"))) continue;
            ++count;
        }
        return count;
    }

    public static String getAgeStr(Context app) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("ageStr", "UNKNOWN");
    }

    /**
     * The String constructor with a Charset replaces malformed UTF-8 sequences with U+FFFD instead
     * of throwing.
     */
    public static final String toUtf8String(byte[] bytes) {
        Charset charset = Charsets.UTF_8;
        return new String(bytes, charset);
    }

    /**
     * Stored as a boolean under "admin", unlike the string settings.
     */
    public static void setAdmin(Context app, boolean data) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("admin", data).commit();
    }

    /**
     * Throws Resources.NotFoundException when textId names no string resource.
     */
    public static Toast makeCustomToastById(Context context, int textId, int duration) throws Resources.NotFoundException
    {
        return makeCustomToast(context, context.getResources().getText(textId), duration);
    }

    /**
     * Both spans cover the whole text with flags 0. A resId of 0 or less means no colour, and the
     * colour is resolved against the application instance, not a caller context. Empty or null
     * text yields an empty SpannableString.
     */
    public static SpannableString styledText(String text, boolean isBold, int resId) {
        if (TextUtils.isEmpty(text)) return new SpannableString("");
        SpannableString spannableString = new SpannableString(text);
        if (isBold) {
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            spannableString.setSpan(boldSpan, 0,
                    text.length(), 0);
        }

        if (resId > 0) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(SysApplication.instance, resId));
            spannableString.setSpan(colorSpan, 0,
                    text.length(), 0);
        }

        return spannableString;
    }

    /**
     * A stored empty value is treated the same as none and falls back to the sub_platform string
     * resource.
     */
    public static String getSubPlatform(Context app) {
        String subPlatform = PreferenceManager.getDefaultSharedPreferences(app).getString("subPlatform", "");
        return subPlatform.length() == 0 ? app.getString(R.string.sub_platform) : subPlatform;
    }

    /**
     * Builds the name followed by the text, with the name bold in main_color and the rest in
     * secondary_color, expanding ${key} placeholders from macroArguments. Each value in
     * macroArguments must be a Map with "type" and "value", plus "userId" for type USER; any other
     * value type throws ClassCastException. When the app is right-to-left the name is wrapped in
     * U+2067 and U+2069 and each user macro in U+2068 and U+2069, the Unicode isolate marks, so
     * mixed-direction names don't reorder the line.
     */
    public static SpannableStringBuilder buildMessage(String name, String text, Map<String, Object> macroArguments) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        boolean isRtl = SysApplication.instance.isRtl();

        if(!TextUtils.isEmpty(name)) {
            SpannableString author_spannable = styledText(name, true, R.color.main_color);
            if (isRtl) spannableStringBuilder.append("\u2067");
            spannableStringBuilder.append(author_spannable).append(" ");
            if (isRtl) spannableStringBuilder.append("\u2069");
        }

        // Empty text returns only the name part, which may itself be empty.
        if (TextUtils.isEmpty(text)) return spannableStringBuilder;

        if (macroArguments == null) {
            SpannableString spannableString = styledText(text, false, R.color.secondary_color);
            spannableStringBuilder.append(spannableString);
            return spannableStringBuilder;
        }

        // Step 1: wrap every macro placeholder in split markers.
        String parseMsg = new String(text);
        Timber.v("----------[Parse MacroArguments]----------");
        Timber.v("Origin parseMsg = " + parseMsg);

        String totalRegex = "";
        for (String key : macroArguments.keySet()) {
            Timber.d("macro ==> key = " + key + ", value = " + macroArguments.get(key));
            String theRegex = "\\$\\{" + key + "\\}";
            // In the replacement string the backslashes make "$", "{" and "}" literal, so the
            // placeholder itself is kept between two markers: "Hi ${u}!" becomes "Hi
            // <parseMacroX>${u}<parseMacroX>!".
            parseMsg = parseMsg.replaceAll(theRegex, "<parseMacroX>" + theRegex + "<parseMacroX>");
            if (totalRegex.isEmpty()) {
                totalRegex = theRegex;
            } else {
                totalRegex = totalRegex + "|" + theRegex;
            }
        }

        Timber.v("totalRegex = " + totalRegex);

        // Step 2: split at the markers and style each part.
        Timber.v("Final parseMsg = " + parseMsg);
        // The example splits into "Hi ", "${u}" and "!". Empty pieces, which occur when a
        // placeholder starts the text or two placeholders are adjacent, are skipped. With an empty
        // macroArguments map no markers are added and totalRegex stays empty, which no non-empty
        // piece matches, so the whole text is styled plainly.
        String[] splitArray = parseMsg.split("<parseMacroX>");
        Timber.v("splitMsg = " + Arrays.toString(splitArray));
        for (int count = 0; count < splitArray.length; ++count) {
            String theValue = splitArray[count];
            if (theValue.isEmpty()) continue;
            if (theValue.matches(totalRegex)) {
                // Stripping "${" and "}" from the piece recovers the key, here "u".
                final Map<String, Object> keyMap = (Map<String, Object>) macroArguments.get(theValue.replaceAll("\\$\\{", "").replaceAll("\\}", ""));
                final String type = String.valueOf(keyMap.get("type"));
                String name2 = String.valueOf(keyMap.get("value"));
                switch (type) {
                    case "USER": {
                        // When the macro names the logged-in user, the local nickname replaces the
                        // value text; a userId of 0 or one that can't be parsed never matches,
                        // because parseLongSafe returns 0.
                        long userId = parseLongSafe(String.valueOf(keyMap.get("userId")));
                        if (userId > 0 && userId == UserPrefs.instance.getUserId()) {
                            name2 = UserPrefs.instance.getNickName();
                        }

                        if (isRtl) spannableStringBuilder.append("\u2068");

                        SpannableString str = styledText(name2, false, R.color.secondary_color);
                        spannableStringBuilder.append(str);

                        if (isRtl) spannableStringBuilder.append("\u2069");
                        break;
                    }
                    default: {
                        SpannableString str = styledText(name2, false, R.color.secondary_color);
                        spannableStringBuilder.append(str);
                        break;
                    }
                }

            } else {
                SpannableString str = styledText(theValue, false, R.color.secondary_color);
                spannableStringBuilder.append(str);
            }
        }

        return spannableStringBuilder;
    }

    /**
     * Compares byteCount bytes from each offset; a count of 0 returns true, and an index past
     * either array throws ArrayIndexOutOfBoundsException.
     */
    public static final boolean rangeEquals(byte[] bytes, int offset, byte[] other, int otherOffset, int byteCount) {
        int i = 0;
        while (i < byteCount) {
            if (bytes[offset + i] != other[i + otherOffset]) {
                return false;
            }
            ++i;
        }
        return true;
    }

    /**
     * Example: Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE; x and r differ in sign while x and y
     * share one, so it throws. Operands of opposite sign can never overflow, which the second test
     * excludes.
     */
    static public long addExact(long x, long y) {
        long r = x + y;
        // Overflow iff both arguments have the opposite sign of the result
        if (((x ^ r) < 0 && (x ^ y) >= 0)) {
            throw new ArithmeticException("The calculation caused an overflow: " + x + " + " + y);
        }
        return r;
    }

    /**
     * Parses the IPv6 text between pos and limit, without brackets, into 16 bytes, returning null
     * for malformed input. pieceIndex counts bytes written, two per hex group. "::" reserves one
     * zero group and records in compress where the following groups start; those groups are
     * shifted to the end once parsing finishes. The exception InetAddress.getByAddress declares is
     * rethrown unchecked through sneakyThrow.
     */
    public static final InetAddress decodeIpv6(String input, int pos, int limit) {
        try {
            byte[] address = new byte[16];
            int pieceIndex = 0;
            int compress = -1;
            int groupOffset = -1;
            while (pos < limit) {
                // Sixteen bytes already written means a ninth group, so the text is too long.
                if (pieceIndex == address.length) {
                    return null;
                }
                int afterColons = pos + 2;
                if (afterColons <= limit && StringsKt.startsWith(input, "::", pos, false)) {
                    // Only one "::" is allowed.
                    if (compress != -1) {
                        return null;
                    }
                    pieceIndex += 2;
                    compress = pieceIndex;
                    if (afterColons == limit) {
                        break;
                    }
                    groupOffset = afterColons;
                } else {
                    // The first group needs no leading colon. Later groups must follow a colon,
                    // unless a dot shows that the group just read was really the first IPv4 octet.
                    if (pieceIndex != 0) {
                        if (StringsKt.startsWith(input, ":", pos, false)) {
                            pos++;
                        } else if (StringsKt.startsWith(input, ".", pos, false)) {
                            // embedded IPv4 address in the last four bytes
                            boolean ipv4Valid = false;
                            // Backs up over the two bytes just written from that group, whose
                            // start is still in groupOffset, and re-reads the same digits as
                            // decimal octets.
                            int ipv4Start = pieceIndex - 2;
                            int ipv4Index = ipv4Start;
                            ipv4Loop:
                            while (true) {
                                if (groupOffset >= limit) {
                                    ipv4Valid = ipv4Index == ipv4Start + 4;
                                    break;
                                }
                                if (ipv4Index == address.length) {
                                    break;
                                }
                                if (ipv4Index != ipv4Start) {
                                    if (input.charAt(groupOffset) != '.') {
                                        break;
                                    }
                                    groupOffset++;
                                }
                                int digitPos = groupOffset;
                                int octet = 0;
                                while (digitPos < limit) {
                                    char ch = input.charAt(digitPos);
                                    if (ch < '0' || ch > '9') {
                                        break;
                                    }
                                    // no leading zeros, no values above 255
                                    if (octet == 0 && groupOffset != digitPos) {
                                        break ipv4Loop;
                                    }
                                    octet = octet * 10 + ch - 48;
                                    if (octet > 255) {
                                        break ipv4Loop;
                                    }
                                    digitPos++;
                                }
                                if (digitPos - groupOffset == 0) {
                                    break;
                                }
                                address[ipv4Index] = (byte) octet;
                                ipv4Index++;
                                groupOffset = digitPos;
                            }
                            if (!ipv4Valid) {
                                return null;
                            }
                            // Counts the two bytes the four octets added beyond the backed-up
                            // group, and ends the loop because the IPv4 part must come last.
                            pieceIndex += 2;
                            break;
                        } else {
                            return null;
                        }
                    }
                    groupOffset = pos;
                }
                pos = groupOffset;
                int value = 0;
                // Reads hex digits until a non-hex character; a group of zero digits or more than
                // four is rejected, so "12345" gives null.
                for (; pos < limit; pos++) {
                    int hexDigit = Util.parseHexDigit(input.charAt(pos));
                    if (hexDigit == -1) {
                        break;
                    }
                    value = (value << 4) + hexDigit;
                }
                int groupLength = pos - groupOffset;
                if (groupLength == 0 || groupLength > 4) {
                    return null;
                }
                address[pieceIndex++] = (byte) (value >>> 8 & 0xff);
                address[pieceIndex++] = (byte) (value & 0xff);
            }
            // Without "::" all 16 bytes must be written. Example "1::2": bytes 0-1 get 1, "::"
            // moves pieceIndex to 4 and sets compress to 4, and "2" fills bytes 4-5, leaving
            // pieceIndex at 6. The two bytes from compress are copied to 14-15 and bytes 4 up to
            // 14 are zeroed, giving 1 in the first group and 2 in the last.
            if (pieceIndex != address.length) {
                if (compress == -1) {
                    return null;
                }
                int length = address.length;
                int movedLength = pieceIndex - compress;
                System.arraycopy(address, compress, address, length - movedLength, movedLength);
                Arrays.fill(address, compress, address.length - pieceIndex + compress, (byte) 0);
            }
            return InetAddress.getByAddress(address);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes any string under the given key; getPreference reads it back with "" as default.
     */
    public static void setPreferenceString(Context app, String key, String data) {
        Timber.d("setOaImage: " + data);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, data).commit();
    }

    public static String getPreference(Context app, String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(key, "");
    }

    /**
     * uid is stored as the nickname. Empty arguments leave the stored nickname and icon untouched,
     * so only supplied values overwrite.
     */
    public static void setPlatformIds(String uid, String userPic) {
        if (!TextUtils.isEmpty(uid)) {
            UserPrefs.instance.setNickName(uid);
        }
        if (!TextUtils.isEmpty(userPic)) {
            UserPrefs.instance.setIcon(userPic);
        }
    }

    public static void escapeJsonString(String src, StringBuffer out) {
        int ch = 0;
        for (int index = 0; index < src.length(); index++) {
            ch = src.charAt(index);
            switch (ch) {
                case '"':
                    out.append("\\\"");
                    continue;
                case '\\':
                    out.append("\\\\");
                    continue;
                case '/':
                    out.append("\\/");
                    continue;
                case '\b':
                    out.append("\\b");
                    continue;
                case '\f':
                    out.append("\\f");
                    continue;
                case '\n':
                    out.append("\\n");
                    continue;
                case '\r':
                    out.append("\\r");
                    continue;
                case '\t':
                    out.append("\\t");
                    continue;
                default:
                    if ((ch >= 0 && ch <= 31) || (ch >= 127 && ch <= 159) ||
                            (ch >= 8192 && ch <= 8447)) {
                        String ss = Integer.toHexString(ch);
                        out.append("\\u");
                        for (int k = 0; k < 4 - ss.length(); k++) {
                            out.append('0');
                        }
                        out.append(ss.toUpperCase());
                    } else {
                        out.append((char) ch);
                    }
            }
        }
    }

    /**
     * Each element is converted with String.valueOf, so a null element becomes the text "null".
     */
    public static <T> CollectionFormats.CSVParams toCsvParams(List<T> params) {
        // get the string parameters
        List<String> strParams = new ArrayList<String>(params.size());
        for (T param : params) {
            strParams.add(String.valueOf(param));
        }

        return new CollectionFormats.CSVParams(strParams);
    }

    /**
     * Minutes are not capped at an hour: 125000 ms gives minute 2 and second 125 - 120 = 5,
     * printed "2:05", while 3700000 ms prints "61:40". Locale.US keeps the digits ASCII.
     */
    public static String formatDuration(long durationInMillis) {
        long minute = TimeUnit.MILLISECONDS.toMinutes(durationInMillis);
        long second = TimeUnit.MILLISECONDS.toSeconds(durationInMillis) - TimeUnit.MINUTES.toSeconds(minute);

        return String.format(Locale.US, "%d:%02d", minute, second);
    }

    /**
     * The top two bits of the first byte select the form. Form 3 means the next eight bytes are
     * the raw millisecond long. Form 0 keeps the low six bits, sign-extended by the shift pair, as
     * a count of half hours, so 0x02 gives 3600000 and 0x3F gives -1 and so -1800000. Form 1 adds
     * three more bytes counted in minutes and form 2 four more counted in seconds; each form reads
     * only the bytes it needs.
     */
    public static long readMillis(DataInput input) throws IOException {
        int v = input.readUnsignedByte();
        int kind = v >> 6;
        long value;
        long unit;
        if (kind != 1) {
            if (kind != 2) {
                if (kind == 3) {
                    return input.readLong();
                }
                // six bit value in units of 30 minutes
                value = v << 26 >> 26;
                unit = 1800000L;
            } else {
                // 30 bit value in seconds
                value = (long) v << 58 >> 26 | input.readUnsignedByte() << 24
                        | input.readUnsignedByte() << 16 | input.readUnsignedByte() << 8 | input.readUnsignedByte();
                unit = 1000L;
            }
        } else {
            // 30 bit value in minutes
            int high = v << 26 >> 2 | input.readUnsignedByte() << 16 | input.readUnsignedByte() << 8;
            value = input.readUnsignedByte() | high;
            unit = 60000L;
        }
        return value * unit;
    }

    /**
     * True only when the error has a cause and its own message, not the cause's, contains
     * "getsockname failed", compared case-sensitively.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError error) {
        Throwable cause = error.getCause();
        boolean result = false;
        if (cause != null) {
            String message = error.getMessage();
            if (message != null && StringsKt.contains(message, "getsockname failed", false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The traffic source goes into the extras under "source" only when given, so a null source
     * yields empty extras.
     */
    public static void dispatchPage(Context context, DeepLinkBean bean, ext.analytics.TrafficSource source) {
        ExtraParams extra;
        if (source == null) {
            extra = new ExtraParams();
        } else {
            extra = new ExtraParams();
            extra.put("source", source);
        }
        dispatchPageWithExtra(context, bean, extra);
    }

    /**
     * Routes on the ordinal of bean.page, so reordering or inserting PageType constants shifts
     * every case. Ids are parsed with parseLongSafe, and cases that need ids do nothing unless
     * they are positive. A null extra is replaced so cases can put keys into it; a null bean or
     * page throws.
     */
    public static void dispatchPageWithExtra(Context context, DeepLinkBean bean, ExtraParams extra) {
        Timber.d("dispatchPage(): " + bean + ", extraMap: " + extra);

        boolean isInput = bean.keyboard;
        long elementId = parseLongSafe(bean.elementId);
        long subElementId = parseLongSafe(bean.subElementId);
        PageType page = bean.page;
        if(extra == null) {
            extra = new ExtraParams();
        }

        // the cases follow the declaration order of PageType
        switch(page.ordinal()) {
            case 0: {
                // Switches the main screen tab through an EventBus TabSelectEvent instead of
                // starting an activity, then sends the notify-enable broadcast with false.
                EventBus.getDefault().post(new TabSelectEvent(MainActivity.hubPageIndex));
                SysApplication.instance.sendNotifyEnableBroadcast(false);
                break;
            }
            case 1: {
                if (elementId > 0) {
                    AppHelper.openFeedSinglePage(context, elementId, extra);
                }
                break;
            }
            case 2: {
                if (elementId > 0) {
                    // The feed id is recorded in the data manager before the comment page opens.
                    SysApplication.instance.getDataManager().setCurrentFeedId(elementId);
                    extra.put("isPopupKeyboard", isInput);
                    AppHelper.openFeedComment(context, elementId, extra);
                }
                break;
            }
            case 3: {
                if (elementId > 0 && subElementId > 0) {
                    extra.put("isPopupKeyboard", isInput);
                    AppHelper.openFeedReply(context, elementId, subElementId, extra);
                }
                break;
            }
            case 4: {
                EventBus.getDefault().post(new TabSelectEvent(MainActivity.notzzPageIndex));
                SysApplication.instance.sendNotifyEnableBroadcast(false);
                break;
            }
            case 5: {
                if (elementId > 0) {
                    Timber.d("openFanFeedSinglePage fanFeedId: " + elementId);
                    // Stops when AppHelper.isNull reports the context missing.
                    if (AppHelper.isNull((Object) context, "Context")) {
                        break;
                    }
                    Intent intent = AppHelper.createIntent(context, FanFeedSingleActivity.class, ApiManager.LoginType.TYPE_NONE);
                    intent.putExtra("fanFeedId", elementId);
                    if (extra.containsKey("source")) {
                        intent.putExtra("source", extra.get("source").toString());
                    }
                    if (extra.containsKey("isPopupSuperstarExplain")) {
                        // The extra must hold a Boolean under this key; any other type throws
                        // ClassCastException.
                        intent.putExtra("isPopupSuperstarExplain",
                                ((Boolean) extra.get("isPopupSuperstarExplain")).booleanValue());
                    }
                    // The activity starts only for a logged-in user; otherwise the link is dropped
                    // without notice.
                    if (UserPrefs.instance.isLoggedIn()) {
                        context.startActivity(intent);
                    }
                }
                break;
            }
            case 6: {
                if (elementId > 0) {
                    AppHelper.openFanFeedComment(context, elementId, extra);
                }
                break;
            }
            case 7: {
                if (elementId > 0 && subElementId > 0) {
                    AppHelper.openFanFeedReply(context, elementId, subElementId, extra);
                }
                break;
            }
            case 8: {
                AppHelper.openActivity(context, StarActivity.class,  ApiManager.LoginType.TYPE_DEEPLINK);
                break;
            }
            case 9: {
                // bean.extra is the whole link that parseDeepLink kept.
                AppHelper.openCustomTab(context, Uri.parse(bean.extra));
                break;
            }
            case 10: {
                AppHelper.openActivity(context, RedemptionActivity.class, ApiManager.LoginType.TYPE_DEEPLINK);
                break;
            }
            default: {
                // Any other ordinal sets the static deepLinkFallback flag on NotzzFragment and
                // sends the notify-enable broadcast with false.
                NotzzFragment.deepLinkFallback = true;
                SysApplication.instance.sendNotifyEnableBroadcast(false);
                break;
            }
        }
    }

    /**
     * Tests if two objects are equal handling nulls thus: two nulls are equal,
     * a null and a non-null are not equal, otherwise uses equals().
     *
     * @param object1  object 1
     * @param object2  object 2
     * @return true if equal
     */
    public static boolean safeEquals(Object object1, Object object2) {
        if (object1 == object2) {
            return true;
        }
        if ((object1 == null) || (object2 == null)) {
            return false;
        }
        return object1.equals(object2);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
