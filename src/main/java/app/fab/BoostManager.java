/*
 * Builds the boost options in a popup and sends boost requests, reporting each step to a
 * BoostListener. showBoost wraps the popup's own content in a vertical box and adds option rows
 * through addOption. Tapping a row calls boostStar, which checks the balance, runs the network
 * call on one shared background thread and posts onBoosted back to the main thread. onBoosted
 * updates the heart balance and the user's star record. It then either rebuilds the fan-feed
 * post's board locally or refetches the artist post, and it calls listener.onBoosted on every path
 * that got a response.
 */
package app.fab;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.main.core.ui.model.FanFeedBean;
import app.main.core.ui.model.FanStar;
import app.music.core.ui.widget.boost.BoostAction;
import app.music.core.ui.widget.boost.BoostListener;

import fan.platform.android.app.model.FeedBean;

import io.swagger.client.feed.model.FeedGetPostResponse;
import io.swagger.client.feed.model.FeedSuperstarResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.quarador.music.standard.application.SysApplication;

import quarador.android.a049jalvarez.R;

import timber.log.Timber;

/**
 * Boosts posts: the current user gives stars, 10 hearts each. Fan-feed posts are told apart from
 * artist posts by the cache their star record sits in (kind 1 or 0).
 */
public class BoostManager {
    /**
     * Created lazily by getInstance; the synchronized getter stops two threads from each making an
     * instance.
     */
    private static BoostManager instance;
    /**
     * A single worker thread runs boost requests one at a time, in the order they were started, so
     * two quick taps reach the server in sequence.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Marks the wrapper box so that a later showBoost call on the same popup reuses it instead of
     * nesting another wrapper.
     */
    static final String OPTIONS_TAG = "boostOptions";

    public static synchronized BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }
        return instance;
    }

    /**
     * Fills the popup with one row per option that has a listener: to first place, the whole
     * balance, and one more star. A tap reports ITEM_TAP and boosts; pressing the last row reports
     * ITEM_PRESS. Called again on the same popup, it replaces the rows.
     */
    public void showBoost(Activity activity, FanStar mine, PopupWindow popup, int top1Stars, BoostListener top1Listener,
                          int balanceTens, BoostListener balanceListener, BoostListener customListener) {
        LinearLayout box;
        // Child 0 of the box is the popup's original content, so removing from index 1 keeps it
        // and drops only the option rows from the last call; a box holding just that child removes
        // zero views.
        if (OPTIONS_TAG.equals(popup.getContentView().getTag())) {
            box = (LinearLayout) popup.getContentView();
            box.removeViews(1, box.getChildCount() - 1);
        } else {
            // On the first call the original content becomes child 0 of a new vertical box, which
            // then becomes the popup's content; the tag lets the next call find it.
            box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setTag(OPTIONS_TAG);
            box.addView(popup.getContentView());
            popup.setContentView(box);
        }
        // Each addOption call adds nothing and returns null when its listener is null, so an
        // option appears only if the caller supplies a listener for it. The top1 row gives
        // top1Stars stars and the balance row gives balanceTens stars.
        addOption(box, activity.getString(R.string.boost_option_top1, top1Stars), mine, top1Stars, top1Listener, "top1");
        addOption(box, activity.getString(R.string.boost_option_all, balanceTens), mine, balanceTens, balanceListener, "balance");
        // The custom row always gives exactly 1 star per tap.
        TextView one = addOption(box, activity.getString(R.string.boost_option_one), mine, 1, customListener, "custom");
        if (one != null) {
            // The touch listener returns false so the touch still reaches the click listener. A
            // press reports ITEM_PRESS on ACTION_DOWN, and a completed tap then also reports
            // ITEM_TAP and boosts. customListener is non-null here, because a null listener would
            // have left one null.
            one.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    customListener.onAction(BoostAction.ITEM_PRESS, params("custom", 1));
                }
                return false;
            });
        }
    }

    /**
     * Returns the new row, or null without touching the box when listener is null. The click
     * reports ITEM_TAP before calling boostStar, so the listener sees the tap before REQUEST_START
     * or FAIL.
     */
    TextView addOption(LinearLayout box, String text, FanStar mine, int stars, BoostListener listener, String option) {
        if (listener == null) {
            return null;
        }
        TextView row = new TextView(box.getContext());
        // Pads all four sides by 16 dp, converted to pixels by the application.
        int padding = SysApplication.instance.dpToPx(16);
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(16);
        row.setTextColor(ContextCompat.getColor(box.getContext(), R.color.color_super_star_popup_window_confirm));
        row.setText(text);
        row.setOnClickListener(v -> {
            listener.onAction(BoostAction.ITEM_TAP, params(option, stars));
            boostStar(mine, stars, listener);
        });
        box.addView(row);
        return row;
    }

    /**
     * Builds the extras for ITEM_TAP and ITEM_PRESS: the option name (top1, balance or custom) and
     * its star count, for example {option=custom, stars=1}.
     */
    static HashMap<String, Object> params(String option, int stars) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("option", option);
        params.put("stars", stars);
        return params;
    }

    /**
     * Gives the stars. Without the hearts for them it reports FAIL with "isNoCredit"; else
     * REQUEST_START, then onBoosted(stars) with the post, the star record and the balance brought
     * up to date, or FAIL.
     */
    public void boostStar(final FanStar mine, final int stars, final BoostListener listener) {
        // The balance check runs on the calling thread, so the no-credit FAIL is delivered
        // synchronously, before boostStar returns.
        if (!FanFeedUtils.hasBalanceForStars(stars)) {
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("isNoCredit", true);
            listener.onAction(BoostAction.FAIL, extras);
            return;
        }
        listener.onAction(BoostAction.REQUEST_START, null);
        // A record counts as fan-feed only if it is the very object cached under kind 1 for this
        // post and user. The check uses identity (==), not equality, so an equal copy of that
        // record is sent to the artist feed service.
        final boolean fanFeed = SysApplication.instance.getFeedItem(1, mine.postId, mine.userId) == mine;
        // The handler is created on the calling thread but bound to the main looper, so results
        // always arrive on the main thread wherever boostStar was called from.
        final Handler main = new Handler(Looper.getMainLooper());
        // The service call blocks, so it runs on the single worker thread.
        EXECUTOR.execute(() -> {
            try {
                FeedSuperstarResponse result = fanFeed
                        ? ApiManager.getInstance().getFanFeedService().boost(mine.postId, stars)
                        : ApiManager.getInstance().getFeedService().boost(mine.postId, stars);
                // onBoosted runs on the main thread, where it updates the caches and calls the
                // listener.
                main.post(() -> onBoosted(mine, stars, fanFeed, result, listener));
            } catch (Exception e) {
                Timber.w(e, "boostStar - postId: %s", mine.postId);
                // Any exception from either service becomes a plain FAIL with null extras, unlike
                // the no-credit FAIL, which carries isNoCredit.
                main.post(() -> listener.onAction(BoostAction.FAIL, null));
            }
        });
    }

    void onBoosted(FanStar mine, int stars, boolean fanFeed, FeedSuperstarResponse result, BoostListener listener) {
        // The heart balance is replaced only when the response carries one; otherwise the hearts
        // held locally stay as they were.
        if (result.getBalance() != null) {
            SysApplication.instance.getSessionTracker().setHearts(result.getBalance());
        }
        // Prefers the server's count and otherwise adds locally; for example, a record at 3
        // boosted by 2 becomes 5.
        mine.superstarCount = result.getData() != null && result.getData().getSuperstarCount() != null
                ? result.getData().getSuperstarCount() : mine.superstarCount + stars;
        if (fanFeed) {
            FanFeedBean post = SysApplication.instance.getEventCache().selectFeed(mine.postId);
            if (post != null) {
                // starCount grows by the stars just given, while myStars takes the user's total.
                // For example, starCount 40 with a record going from 3 to 5 gives starCount 42 and
                // myStars 5.
                post.starCount += stars;
                post.myStars = mine.superstarCount;
                // The board is rebuilt without the user's old entry, and the updated record is
                // added once, so the user never appears twice.
                List<FanStar> board = new ArrayList<>();
                for (FanStar star : post.getSuperstars()) {
                    if (star.userId != mine.userId) {
                        board.add(star);
                    }
                }
                board.add(mine);
                // Sorting happens after the add, so the user's new count decides their place
                // before the board is saved onto the post.
                FanFeedUtils.sortSuperstars(board, false, false);
                FanFeedUtils.saveSuperstars(post, board, false);
            }
            // Reached even when the post is not in the event cache; in that case only the star
            // record and the balance have changed.
            listener.onBoosted(stars);
            return;
        }
        // The artist post's totals come from the server.
        ApiManager.getInstance().fetchPost(mine.postId, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // Replaces the stored post with the fetched one, so its totals include this boost
                // as the server counts it.
                SysApplication.instance.getDataManager().updatePost(new FeedBean(((FeedGetPostResponse) response).getData()));
                listener.onBoosted(stars);
            }

            @Override
            public void onFailure(Object error) {
                // A failed refetch still reports the boost, since the boost itself succeeded; the
                // stored post keeps its old totals.
                listener.onBoosted(stars);
            }
        });
    }
}
