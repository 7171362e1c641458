/*
 * Lists the user's activities in a plain ListView, loading them from the backend PAGE_SIZE at a
 * time. Page 1 is requested when the view is built, on pull-to-refresh and on a refresh event.
 * Scrolling to the bottom requests the next page while hasMore holds and no request is running.
 * page, hasMore and loading are shared by the scroll listener and load's callback. The EventBus
 * subscription runs from onCreate to onDestroy, longer than the view exists.
 */
package mobi.quarador.music.standard.mainView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.api.ApiCallback;
import app.api.ApiManager;

import java.util.List;
import java.util.Map;

import lib.app.music.ui.event.ActivityEvent;
import lib.app.music.ui.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import quarador.android.a049jalvarez.R;

/**
 * The activity page: the user's activities from the backend, a page at a time, with
 * pull-to-refresh.
 */
public class ActionFragment extends Fragment {
    static final int PAGE_SIZE = 20;

    public ListView list;
    public SwipeRefreshLayout swipeRefresh;
    public ArrayAdapter<Object> adapter;
    /** The last page loaded, and whether another may follow it. */
    public int page;
    public boolean hasMore;
    /**
     * True while a request is out; it keeps the scroll listener from sending the same page twice.
     */
    public boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so events can arrive while list is still
        // null; onMessageEvent checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action, container, false);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list = view.findViewById(R.id.lvAction);
        list.setAdapter(adapter);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                // Fires when the last row is on screen. For example, total 20, first 12 and
                // visible 8 gives 20 >= 20 and loads page + 1. total > 0 stops an empty list,
                // where first + visible also equals total, from paging.
                if (hasMore && !loading && total > 0 && first + visible >= total) {
                    load(page + 1);
                }
            }
        });
        swipeRefresh = view.findViewById(R.id.srlAction);
        swipeRefresh.setOnRefreshListener(() -> load(1));
        load(1);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Page 1 replaces the list; later pages are appended. Each activity shows its message, or
     * the whole record when it has none.
     */
    public void load(int pageToLoad) {
        loading = true;
        ApiManager.getInstance().getActivities(pageToLoad, PAGE_SIZE, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                loading = false;
                swipeRefresh.setRefreshing(false);
                // A result that is a Map is unwrapped through its data key; any other result is
                // used as it is. Data that is not a List is treated as no items.
                Object data = result instanceof Map ? ((Map) result).get("data") : result;
                List<?> items = data instanceof List ? (List<?>) data : null;
                if (pageToLoad == 1) {
                    adapter.clear();
                }
                if (items != null) {
                    for (Object item : items) {
                        // A Map item with a message shows that message. Other items, and maps
                        // without one, show the whole item through its toString in the list row.
                        Object message = item instanceof Map ? ((Map) item).get("message") : null;
                        adapter.add(message != null ? message : item);
                    }
                }
                // page advances only on success, so after a failure the next scroll asks for the
                // same page again.
                page = pageToLoad;
                // A full page suggests more may follow: 20 items keeps paging on, while 7 items or
                // no list stops it. When the total is an exact multiple of 20, one extra request
                // returns nothing.
                hasMore = items != null && items.size() == PAGE_SIZE;
            }

            @Override
            public void onFailure(Object error) {
                loading = false;
                // The spinner is stopped on failure too; otherwise a failed refresh would leave it
                // spinning.
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityEvent event) {
        if (list == null) {
            return;
        }
        if (event.type == EventType.refresh) {
            load(1);
        } else if (event.type == EventType.scrollToTop) {
            // Jumps to the first row without reloading.
            list.setSelection(0);
        }
    }
}
