/*
 * Keeps the feed posts in memory and publishes them to observers through LiveData. Every mutator
 * changes posts and byId under the instance lock, then publishes a copy of the list outside it, so
 * observers get a snapshot that later edits cannot change. reload fetches on a background thread,
 * and updatePost also emits the single post it changed. getPost reads byId, which can hold posts
 * that are no longer in the list.
 */
package app.core.viewmodel;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.api.ApiManager;

import fan.platform.android.app.model.FeedBean;

import io.swagger.client.feed.model.FeedPost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.quarador.music.standard.application.SysApplication;

import timber.log.Timber;

/**
 * The artist feed: the posts of the first page, in order, and every post seen by id.
 */
public class DataManager {
    /**
     * A single thread shared by the whole class, so reloads from any instance run one after
     * another in submission order.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final SysApplication app;
    public final List<FeedBean> posts = new ArrayList<>();
    public final MutableLiveData<List<FeedBean>> postsLiveData = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<FeedBean> postEvents = new MutableLiveData<>();
    /**
     * Only reload and updatePost add to this map, and only removeFeed and clear take from it, so
     * posts dropped by removeFeedAt or by a reload can still be found.
     */
    public final Map<Long, FeedBean> byId = new HashMap<>();
    /**
     * Plain ids set by the recorders below, 0 until set.
     */
    public long lockedPostId;
    public long tutorialPostId;
    public long currentFeedId;

    public DataManager(SysApplication app) {
        this.app = app;
    }

    /**
     * Each post that updatePost stores.
     */
    public LiveData<FeedBean> getPostEvents() {
        return postEvents;
    }

    public LiveData<List<FeedBean>> getPosts() {
        return postsLiveData;
    }

    public synchronized FeedBean getPost(long postId) {
        return byId.get(postId);
    }

    /**
     * Replaces the post with the same id, in the list too.
     */
    public void updatePost(FeedBean post) {
        synchronized (this) {
            byId.put(post.getPostId(), post);
            for (int i = 0; i < posts.size(); i++) {
                // There is no break, so every list entry with this id is replaced. A post that is
                // not in the list is still stored in byId and still emitted.
                if (posts.get(i).getPostId().equals(post.getPostId())) {
                    posts.set(i, post);
                }
            }
        }
        // Published after leaving the lock, so observers never run while it is held.
        publish(postEvents, post);
        publishPosts();
    }

    public void removeFeedAt(int index) {
        synchronized (this) {
            // An out-of-range index returns without publishing.
            if (index < 0 || index >= posts.size()) {
                return;
            }
            posts.remove(index);
        }
        publishPosts();
    }

    public void removeFeed(FeedBean post) {
        synchronized (this) {
            byId.remove(post.getPostId());
            // Walks backwards so each removal does not shift entries still to be checked.
            for (int i = posts.size() - 1; i >= 0; i--) {
                if (posts.get(i).getPostId().equals(post.getPostId())) {
                    posts.remove(i);
                }
            }
        }
        publishPosts();
    }

    public void recordLockedPost(FeedBean post) {
        lockedPostId = post.getPostId();
    }

    public void setTutorialPostId(long postId) {
        tutorialPostId = postId;
    }

    public void setCurrentFeedId(long postId) {
        currentFeedId = postId;
    }

    public void clear() {
        synchronized (this) {
            posts.clear();
            byId.clear();
        }
        publishPosts();
    }

    /**
     * Fetches the first page again, in the background.
     */
    public void reload() {
        EXECUTOR.execute(() -> {
            try {
                // The network call runs before the lock is taken; if it throws, the current list
                // is left as it was.
                List<FeedPost> page = ApiManager.getInstance().getFeedService().getPosts(1);
                // Inside the lambda, this is the DataManager, so this takes the same lock as the
                // other methods.
                synchronized (this) {
                    posts.clear();
                    if (page != null) {
                        // A null page empties the list, while byId keeps its older entries.
                        for (FeedPost p : page) {
                            FeedBean post = new FeedBean(p);
                            posts.add(post);
                            byId.put(post.getPostId(), post);
                        }
                    }
                }
                publishPosts();
            } catch (Exception e) {
                Timber.w(e, "DataManager - reload");
            }
        });
    }

    void publishPosts() {
        List<FeedBean> copy;
        synchronized (this) {
            // A copy, so observers never hold the list this class keeps editing.
            copy = new ArrayList<>(posts);
        }
        publish(postsLiveData, copy);
    }

    /**
     * On the main thread observers get the value at once.
     */
    static <T> void publish(MutableLiveData<T> data, T value) {
        // Off the main thread postValue is used instead, and if several values are posted before
        // the main thread runs, only the last is delivered.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
