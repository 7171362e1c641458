package mobi.quarador.music.standard.mainView;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callbacks.ActionCallback;
import app.fab.UserPrefs;
import app.music.core.ui.event.LoginEvent;
import app.music.fan.ui.event.FeedEvent;
import fan.platform.android.app.cards.adapter.FeedAdapter;

import java.util.List;

import lib.app.music.ui.event.EventType;
import lib.app.music.ui.event.TutorialEvent;

import mobi.quarador.music.standard.application.SysApplication;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import quarador.android.a049jalvarez.R;

/**
 * The artist ("Notzz") feed page: the feed repository's posts, with pull-to-refresh.
 */
public class NotzzFragment extends Fragment {
    /** Set when the next showing of the page must reload the feed. */
    public static boolean needRefresh;
    /** Set when a deep link found no page to open. */
    public static boolean deepLinkFallback;

    public FeedAdapter adapter;
    public RecyclerView list;
    public SwipeRefreshLayout swipeRefresh;
    public ActionCallback pendingAction;
    public boolean tutorialAsked;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notzz, container, false);
        adapter = new FeedAdapter(this);
        list = view.findViewById(R.id.rvNotzz);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        swipeRefresh = view.findViewById(R.id.srlNotzz);
        swipeRefresh.setOnRefreshListener(() -> {
            refresh();
            swipeRefresh.setRefreshing(false);
        });
        SysApplication.instance.getDataManager().getPosts().observe(getViewLifecycleOwner(),
                posts -> {
                    adapter.setItems((List<?>) posts);
                    // Once the first page is in, MainActivity asks whether the first-post tutorial is due.
                    if (!tutorialAsked && !((List<?>) posts).isEmpty() && UserPrefs.instance.isLoggedIn()) {
                        tutorialAsked = true;
                        EventBus.getDefault().post(new TutorialEvent());
                    }
                });
        List<?> posts = (List<?>) SysApplication.instance.getDataManager().getPosts().getValue();
        if (posts == null || posts.isEmpty()) {
            refresh();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void refresh() {
        SysApplication.instance.getDataManager().reload();
    }

    /**
     * After the delay, reloads the feed if needRefresh asks for it.
     */
    public void refreshDelayed(long delayMillis) {
        handler.postDelayed(() -> {
            if (needRefresh) {
                needRefresh = false;
                refresh();
            }
        }, delayMillis);
    }

    public void onPostCreated() {
        refresh();
        if (list != null) {
            list.scrollToPosition(0);
        }
    }

    /**
     * Shows the tap-here hint on the cards; the holders pick it up when they are created again.
     */
    public void showTutorial() {
        SysApplication.instance.setTapHere(true);
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    /**
     * Keeps one action to run once the user has logged in; a cancelled login drops it.
     */
    public void runAfterLogin(ActionCallback action) {
        pendingAction = action;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        ActionCallback action = pendingAction;
        pendingAction = null;
        if (action != null && event.type == EventType.loginSuccess) {
            action.invoke();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedEvent event) {
        if (event.type == EventType.scrollToTop && list != null) {
            list.smoothScrollToPosition(0);
        } else if (event.type == EventType.notifyDataSetChanged && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
