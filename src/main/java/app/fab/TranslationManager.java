/*
 * Decides whether a text gets a translate button and fetches translations for both feeds.
 * shouldTranslate compares the text's language with the device's. translate fetches an artist
 * post's translation on a new thread and applies it on the main thread. translatePost asks the
 * fan-feed endpoint for a post's translation, and putTranslation then folds the response body into
 * the post's article JSON so that both texts travel together.
 */
package app.fab;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.ApiManager;
import app.callbacks.AppHelper;

import com.google.gson.Gson;

import fan.platform.android.app.model.FeedBean;

import io.swagger.client.fanfeed.model.FanFeedContent;
import io.swagger.client.feed.model.FeedMessageContext;

import java.util.Locale;

import mobi.quarador.music.standard.application.SysApplication;

import org.json.JSONException;
import org.json.JSONObject;

import shared.net.request.RequestHelper;

import timber.log.Timber;

/**
 * Decides which texts get a translate button and fetches their translations.
 */
public class TranslationManager {
    public enum ContentType {
        FEED_POST, FANFEED_POST, FANFEED_COMMENT
    }

    public interface TranslationCallback {
        void onError();

        void onSuccess();
    }

    /**
     * The device language, as a language tag.
     */
    public String getLanguage() {
        // Returns the full tag, such as en-US, whereas shouldTranslate compares only the language
        // part.
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * A text is translatable when its locale is known and in another language than the device's.
     */
    public boolean shouldTranslate(long authorId, boolean isArtist, String locale, ContentType type) {
        // A null or empty locale means the language is unknown, so no button is shown.
        if (TextUtils.isEmpty(locale)) {
            return false;
        }
        // Underscores become hyphens so that Java-style locales parse as tags. For example, zh_TW
        // gives zh-TW and the language zh, so a device set to zh-CN gets false, because regions
        // are not compared.
        String language = Locale.forLanguageTag(locale.replace('_', '-')).getLanguage();
        // A tag whose language cannot be read gives an empty language, which also gets no button.
        return !language.isEmpty() && !language.equals(Locale.getDefault().getLanguage());
    }

    /**
     * Fetches the artist post's translation into its message context; the callback runs on the
     * main thread.
     */
    public void translate(final FeedBean post, final TranslationCallback callback) {
        // Bound to the main looper, so the post and the callback are touched only on the main
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        // Each call starts a new thread, so concurrent calls may finish in any order.
        new Thread(() -> {
            try {
                FeedMessageContext translated = ApiManager.getInstance().getFeedService().translate(post.getPostId());
                main.post(() -> {
                    // A null response clears the translated message instead of keeping an old one,
                    // and still counts as success.
                    post.getContext().setTranslatedMessage(translated == null ? null : translated.getTranslatedMessage());
                    callback.onSuccess();
                });
            } catch (Exception e) {
                Timber.w(e, "translate - postId: %s", post.getPostId());
                // Any exception ends in onError, and the post is left unchanged.
                main.post(callback::onError);
            }
        }).start();
    }

    /**
     * Fetches a fan-feed post's translation; the callback gets the body, or null on failure.
     */
    public static void translatePost(long postId, RequestHelper.ResponseCallback callback) {
        // The path uses the forum's short name and the post id; for example, post 42 goes to
        // /fanfeed/v1/forums/ plus the short name plus /posts/42/translation, appended to the API
        // base URL.
        RequestHelper.get(AppHelper.getApiBaseUrl() + "/fanfeed/v1/forums/" + SysApplication.shortName
                + "/posts/" + postId + "/translation", callback);
    }

    /**
     * Turns the fan-feed article into the JSON object that holds both texts: message and
     * macroArguments of the original, translatedMessage from the response body, translationToggle
     * false. Returns false when the body is missing or unreadable.
     */
    public static boolean putTranslation(FanFeedContent content, Object body) {
        if (body == null) {
            return false;
        }
        try {
            // optString gives an empty string when the key is absent, so a body without
            // translatedMessage returns false, the same as an empty one.
            String translated = new JSONObject(body.toString()).optString("translatedMessage");
            if (TextUtils.isEmpty(translated)) {
                return false;
            }
            String article = content.getArticle();
            JSONObject object;
            // An article that already starts with a brace is parsed as JSON and extended, so an
            // earlier translatedMessage is overwritten.
            if (article != null && article.trim().startsWith("{")) {
                object = new JSONObject(article);
            } else {
                // Plain text is first turned into a message context so that its macro arguments
                // are kept beside the message; they are stored as a JSON string, not as a nested
                // object.
                FeedMessageContext original = FanFeedUtils.buildFeedMessageContext(null, article);
                object = new JSONObject().put("message", original.getMessage());
                if (original.getMacroArguments() != null) {
                    object.put("macroArguments", new Gson().toJson(original.getMacroArguments()));
                }
            }
            // The article is written only after every JSON step has succeeded, so a JSONException
            // leaves content unchanged.
            content.setArticle(object.put("translatedMessage", translated).put("translationToggle", false).toString());
            return true;
        } catch (JSONException e) {
            Timber.w(e, "putTranslation");
            return false;
        }
    }
}
