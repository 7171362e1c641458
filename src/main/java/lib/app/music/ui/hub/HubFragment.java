/*
 * Fragment that shows the fan feed and keeps it filled from the backend. The list observes the
 * feed LiveData in the app's event cache, so load only writes fetched posts into the cache. A
 * second request then fills in each post's star board. The fragment registers on EventBus in
 * onCreate and unregisters in release, which onDestroy calls, and handles login, scroll, list and
 * boost events on the main thread. onPageSelected, setVisibleToUser, onPostCreated and handleBack
 * are public hooks that nothing in this class calls.
 */
package lib.app.music.ui.hub;

import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.callbacks.ActionCallback;
import app.core.event.ListEvent;
import app.fab.BoostManager;
import app.fab.FanFeedUtils;
import app.fab.UserPrefs;
import app.main.core.ui.model.FanFeedBean;
import app.main.core.ui.model.FanStar;
import app.music.core.ui.event.LoginEvent;
import app.music.core.ui.widget.boost.BoostAction;
import app.music.core.ui.widget.boost.BoostListener;
import app.music.fan.ui.cards.adapter.FeedAdapter;
import app.music.fan.ui.event.FeedEvent;

import java.util.HashMap;
import java.util.List;

import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.FabTriggerEvent;
import lib.app.music.ui.event.HubEvent;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import quarador.android.a049jalvarez.R;

/**
 * The hub ("SocialMedia") page. Its one sub-page is the fan feed: the newest fan posts from the
 * backend, kept in the fan-feed cache, with pull-to-refresh and the boost menu.
 */
public class HubFragment extends Fragment {
    public FeedAdapter adapter;
    public RecyclerView list;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Holds at most one action deferred until login; a later setPendingAction replaces any earlier
     * one.
     */
    public ActionCallback pendingAction;
    public PopupWindow boostPopup;
    /**
     * Guards against overlapping fetches; stopRefreshing clears it on both success and failure.
     */
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment stays registered from onCreate until release. The event handlers check
        // adapter and list for null, because an event can arrive before onCreateView has set them.
        EventBus.getDefault().register(this);
        // The posts hidden on the server, fetched at most once a day, stay out of the list.
        SysApplication.instance.initFanFeedHideIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hub, container, false);
        // A new adapter is made each time the view is created; the observer below fills it from
        // the cache.
        adapter = new FeedAdapter(this);
        list = view.findViewById(R.id.rvHub);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.srlHub);
        // A pull during a running fetch is ignored by load, and the spinner stops when that
        // earlier fetch ends.
        swipeRefresh.setOnRefreshListener(this::load);
        // adapter.setItems receives whatever the feed LiveData emits. The observer is bound to the
        // view's lifecycle, so it stops when the view is destroyed.
        SysApplication.instance.getEventCache().getFeedListLiveData().observe(getViewLifecycleOwner(), adapter::setItems);
        // Only an empty cache starts a fetch when the view is created; cached posts are shown
        // without a network call.
        if (SysApplication.instance.getEventCache().getFeedList().isEmpty()) {
            load();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    /**
     * Loads the newest page of fan posts into the cache, then their star boards; once at a time.
     */
    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        ApiManager.getInstance().getFanFeedsByIds(null, SysApplication.instance.getFeedPageSize(), new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The guard is cleared before parsing, so a parse that yields null still frees it.
                stopRefreshing();
                // When parsing gives null, the cached list and the star boards are left as they
                // were.
                List<FanFeedBean> posts = FanFeedUtils.parseFanFeedPosts(0, (List) result);
                if (posts != null) {
                    SysApplication.instance.getEventCache().setFeedList(posts);
                    // Boards load only after the posts are cached, because they are attached to
                    // these same post objects.
                    loadStarBoards(posts);
                }
            }

            @Override
            public void onFailure(Object error) {
                // On failure the cached list stays, and only the spinner and the guard are reset.
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        loading = false;
        // swipeRefresh can still be null when load ran before onCreateView.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * A post left out of the answer keeps its board unloaded, so its spinner stays.
     */
    private void loadStarBoards(List<FanFeedBean> posts) {
        // An empty page sends no board request.
        if (posts.isEmpty()) {
            return;
        }
        ApiManager.getInstance().getSuperstars(FanFeedUtils.extractPostIds(posts), SysApplication.instance.getFeedPageSize(),
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The answer is grouped by post id. Example: for posts 7 and 9 with only 7
                        // in the answer, post 7 gets its board and superstarsLoaded set to true,
                        // and post 9 keeps its earlier values.
                        LongSparseArray<List<FanStar>> boards = FanFeedUtils.buildSuperstarMap((List) result);
                        for (FanFeedBean post : posts) {
                            List<FanStar> board = boards.get(post.id);
                            if (board != null) {
                                post.superstars = board;
                                post.superstarsLoaded = true;
                            }
                        }
                        // adapter is null while no view has been created yet.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // A failed board request is ignored; every board stays as it was.
                    @Override
                    public void onFailure(Object error) {
                    }
                });
    }

    public boolean isFanFeedPage() {
        return true;
    }

    /**
     * The fan feed has no inner page to go back from.
     */
    public boolean handleBack() {
        return false;
    }

    /**
     * A page shown with an empty list loads it.
     */
    public void setVisibleToUser(boolean visible) {
        // Does something only after the view exists (adapter set); a hidden page or a list that
        // already has items does nothing.
        if (visible && adapter != null && adapter.getItemCount() == 0) {
            load();
        }
    }

    public void onPageSelected() {
        setVisibleToUser(true);
        FabTriggerEvent event = new FabTriggerEvent();
        // isFanFeedPage always returns true here, so the posted flag is always true.
        event.isFanFeedPage = isFanFeedPage();
        EventBus.getDefault().post(event);
    }

    public void onPostCreated() {
        // The list jumps to the top at once, before the new fetch has finished.
        load();
        if (list != null) {
            list.scrollToPosition(0);
        }
    }

    public void release() {
        // The isRegistered check lets release run more than once without unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (boostPopup != null) {
            // The popup is dismissed, but the reference is kept.
            boostPopup.dismiss();
        }
        pendingAction = null;
    }

    /**
     * Keeps one action to run once the user has logged in; a cancelled login drops it.
     */
    public void setPendingAction(ActionCallback action) {
        pendingAction = action;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        // The slot is cleared before anything runs, so any login result, success or cancel, uses
        // the action up, and it runs at most once.
        ActionCallback action = pendingAction;
        pendingAction = null;
        if (action != null && event.type == EventType.loginSuccess) {
            action.invoke();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HubEvent event) {
        // Other HubEvent types are ignored.
        if (event.type == EventType.scrollToTop && list != null) {
            list.smoothScrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedEvent event) {
        // Only popupBoostWindow is handled; other FeedEvent types are ignored.
        if (event.type == EventType.popupBoostWindow) {
            showBoost(event.postId);
        }
    }

    /**
     * The boost menu for one fan post; after a boost the cards are redrawn and the menu stays.
     */
    public void showBoost(long postId) {
        // A post missing from the cache, or a fragment with no view to anchor the popup to, shows
        // nothing.
        FanFeedBean post = SysApplication.instance.getEventCache().selectFeed(postId);
        if (post == null || getView() == null) {
            return;
        }
        long userId = UserPrefs.instance.getUserId();
        // The user's own FanStar for the post is looked up with 1, the post id and the user id. If
        // absent, a new one is made, initialised and stored, so later calls reuse it.
        FanStar mine = SysApplication.instance.getFeedItem(1, postId, userId);
        if (mine == null) {
            mine = new FanStar();
            mine.postId = postId;
            mine.userId = userId;
            mine.init();
            SysApplication.instance.putFeedItem(1, postId, userId, mine);
        }
        // The count is refreshed from the post's myStars on every call.
        mine.superstarCount = post.myStars;
        // An open popup is reused, so the repeated showBoost after a boost updates the same menu
        // instead of stacking a new one.
        if (boostPopup == null || !boostPopup.isShowing()) {
            boostPopup = FanFeedUtils.showBoostOptionPopup(getActivity());
        }
        // top and tens decide which options get the listener. A top of 0 or less, or tens of 0,
        // passes null in that slot, while the last slot always gets the listener.
        int top = FanFeedUtils.getBoostTop1Stars(FanFeedUtils.getFirstSuperstarOfPost(post), userId, post.myStars);
        int tens = FanFeedUtils.getBalanceTens();
        BoostListener listener = new BoostListener() {
            @Override
            public void onAction(BoostAction action, HashMap<String, Object> params) {
            }

            @Override
            public void onBoosted(int stars) {
                adapter.notifyDataSetChanged();
                // Calling showBoost again for the same post refreshes the count and options shown
                // in the open popup.
                showBoost(postId);
            }
        };
        BoostManager.getInstance().showBoost(getActivity(), mine, boostPopup, top, top <= 0 ? null : listener,
                tens, tens > 0 ? listener : null, listener);
        // The popup is anchored at the bottom of this fragment's view.
        boostPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
    }
}
