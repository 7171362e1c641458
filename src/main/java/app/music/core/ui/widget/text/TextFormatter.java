/*
 * Turns article JSON or macro messages into styled text whose user and sticker parts can be
 * tapped, and turns comment-box text back into article JSON. The format, formatComment and
 * formatMessage entry points all end in formatMacroMessage, going through formatArticle when the
 * input is an article. A tapped MentionSpan records "@name" with its user id in the shared
 * mentions map and types it into the comment box; toServerFormat later splits the box text at
 * those recorded mentions. reset, which attachCommentBox calls, clears the map so mentions from an
 * earlier box no longer match.
 */
package app.music.core.ui.widget.text;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fab.AppUtils;
import app.fab.FanFeedUtils;

import io.swagger.client.feed.model.FeedMessageContext;
import timber.log.Timber;

/**
 * Renders fan-feed articles (a JSON array of blocks: {"t":0,"w":text} or
 * {"t":2,"w":name,"user_id":id}) and macro messages ("${KEY}" placeholders) with the author name
 * as a prefix, and keeps the mentions typed into the comment box.
 */
public class TextFormatter {
    /**
     * Shared instance handed out by getInstance; every caller sees its mentions and mentionCount.
     */
    private static TextFormatter instance;

    // "@name" -> user id of the mentions put into the comment box
    private final Map<String, Long> mentions = new LinkedHashMap<>();
    /**
     * Set by toServerFormat to the number of user blocks it wrote; reset sets it back to zero.
     */
    private int mentionCount;

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static TextFormatter getInstance() {
        if (instance == null) {
            instance = new TextFormatter();
        }
        return instance;
    }

    public SpannableStringBuilder format(String name, String articleJson) {
        // Both editText and listener are null, so formatMacroMessage returns the built text
        // without any tap spans.
        return formatArticle(name, articleJson, null, null);
    }

    public SpannableStringBuilder format(String name, String message, Map<String, Object> macroArguments, EditText editText) {
        // The listener is null, so only USER arguments can become tappable and stickers stay
        // plain.
        return formatMacroMessage(name, message, macroArguments, editText, null);
    }

    public CharSequence formatComment(String name, String articleJson, EditText editText) {
        // Mentions become tappable into editText; stickers get no span because the listener is
        // null.
        return formatArticle(name, articleJson, editText, null);
    }

    public CharSequence formatMessage(String name, String articleJson, EditText editText, View.OnClickListener stickerListener) {
        return formatArticle(name, articleJson, editText, stickerListener);
    }

    /**
     * A tap on a mentioned user puts the mention into editText; a tap on a sticker calls
     * listener. Either may be null.
     */
    public SpannableStringBuilder formatMacroMessage(String name, String message, Map<String, Object> macroArguments,
                                                     EditText editText, View.OnClickListener listener) {
        SpannableStringBuilder builder = AppUtils.buildMessage(name, message, macroArguments);
        // Nothing to attach: with no arguments there are no values to look for, and with neither
        // target no span could be made.
        if (macroArguments == null || (editText == null && listener == null)) {
            return builder;
        }
        String text = builder.toString();
        // The search skips the first name.length() characters, where the name prefix goes, so a
        // value equal to the author name is not matched there; for example, name "Ann" starts the
        // search at index 3.
        int from = name == null ? 0 : name.length();
        // Map-valued arguments are looked up in iteration order; any other argument is skipped.
        for (Object macro : macroArguments.values()) {
            if (!(macro instanceof Map)) {
                continue;
            }
            Map<?, ?> map = (Map<?, ?>) macro;
            String value = String.valueOf(map.get("value"));
            // Only the first occurrence at or after from is taken, so each argument gets at most
            // one span.
            int start = text.indexOf(value, from);
            if (start < 0) {
                continue;
            }
            ClickableSpan span = null;
            // A USER argument needs editText and a STICKER argument needs listener; any other
            // type, or a missing target, leaves that text unstyled.
            if ("USER".equals(String.valueOf(map.get("type"))) && editText != null) {
                // parseLongSafe turns the userId entry into the long that is recorded when the
                // span is tapped.
                span = new MentionSpan(editText, value, AppUtils.parseLongSafe(String.valueOf(map.get("userId"))));
            } else if ("STICKER".equals(String.valueOf(map.get("type"))) && listener != null) {
                span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }
                };
            }
            if (span != null) {
                builder.setSpan(span, start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Moving from past this span stops a later argument with the same value from
                // landing on the same characters; from stays put when no span was set.
                from = start + value.length();
            }
        }
        return builder;
    }

    private SpannableStringBuilder formatArticle(String name, String articleJson, EditText editText, View.OnClickListener listener) {
        // Parses articleJson into a message plus its macro arguments.
        FeedMessageContext context = FanFeedUtils.buildFeedMessageContext(null, articleJson);
        if (context.getMessage() == null) {
            // not an article: shown as plain text
            return AppUtils.buildMessage(name, articleJson, null);
        }
        return formatMacroMessage(name, context.getMessage(), context.getMacroArguments(), editText, listener);
    }

    /**
     * Turns the text typed into the comment box into the article format, with the mentions that
     * were put into the box as user blocks.
     */
    public CharSequence toServerFormat(String text) {
        // Example: with mentions {"@ann"→5} and text "hi @ann!", the result is [{"t":0,"w":"hi
        // "},{"t":2,"w":"ann","user_id":5},{"t":0,"w":"!"}] and mentionCount becomes 1; empty text
        // gives "[]".
        JSONArray blocks = new JSONArray();
        mentionCount = 0;
        try {
            int i = 0;
            while (i < text.length()) {
                int next = -1;
                String mention = null;
                // Picks the earliest recorded mention at or after i. On a tie, the strict
                // comparison keeps the one put into the map first, so "@ann" wins over a
                // later-added "@anna" at the same position.
                for (String m : mentions.keySet()) {
                    int p = text.indexOf(m, i);
                    if (p >= 0 && (next < 0 || p < next)) {
                        next = p;
                        mention = m;
                    }
                }
                if (next < 0) {
                    next = text.length();
                }
                // Text between i and the mention, or the end, becomes a text block; an empty gap
                // adds no block.
                if (next > i) {
                    blocks.put(new JSONObject().put("t", 0).put("w", text.substring(i, next)));
                }
                if (mention == null) {
                    break;
                }
                // The user block drops the leading "@" and carries the recorded id.
                blocks.put(new JSONObject().put("t", 2).put("w", mention.substring(1)).put("user_id", mentions.get(mention)));
                mentionCount++;
                // Every key is "@" plus a name, so at least one character is consumed on each pass
                // and the loop ends.
                i = next + mention.length();
            }
        } catch (JSONException e) {
            Timber.d(e, "toServerFormat");
        }
        return blocks.toString();
    }

    /**
     * The number of mentions in the text last given to toServerFormat.
     */
    public int getTextInfo() {
        return mentionCount;
    }

    public void reset() {
        mentions.clear();
        mentionCount = 0;
    }

    /**
     * All arguments are ignored; the call only clears the mention state.
     */
    public void attachCommentBox(Activity activity, EditText editText, Object listener, int start, int mode) {
        reset();
    }

    /**
     * An inner class, so a tap writes into the outer instance's mentions map.
     */
    private class MentionSpan extends ClickableSpan {
        private final EditText editText;
        private final String name;
        private final long userId;

        MentionSpan(EditText editText, String name, long userId) {
            this.editText = editText;
            this.name = name;
            this.userId = userId;
        }

        @Override
        public void onClick(View widget) {
            String mention = "@" + name;
            // Recording the mention before inserting lets toServerFormat find this exact text
            // later; tapping the same name again overwrites its id.
            mentions.put(mention, userId);
            // getSelectionStart is -1 when there is no cursor; clamping to 0 inserts the mention
            // at the start.
            int at = Math.max(editText.getSelectionStart(), 0);
            // The trailing space separates the mention from whatever is typed next.
            editText.getText().insert(at, mention + " ");
            editText.requestFocus();
        }
    }
}
