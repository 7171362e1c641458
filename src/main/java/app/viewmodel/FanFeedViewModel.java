package app.viewmodel;

import android.app.Application;

import app.main.core.ui.model.FanFeedBean;
import kotlin.collections.CollectionsKt;

import h.p.n_2;

import java.util.ArrayList;
import java.util.List;

import n.k.i_2;
import n.o.c.h_2;

/**
 * Holds the feed list and the selected post. feedState records the last change: 1 list set, 2 page
 * appended, 3 or 0 item replaced, 4 item removed.
 */
public final class FanFeedViewModel extends h.p.a {
    public final n_2<List<FanFeedBean>> feedListLiveData;
    public final n_2<FanFeedBean> selectedFeedLiveData = new n_2<>();
    public int feedState;
    public int pageNumber;
    public long cursor;
    public long lastPostId;

    public final void appendFeeds(List<? extends FanFeedBean> listFanFeed) {
        if (listFanFeed != null) {
            feedState = 2;
            // The list is changed in place and re-posted, so it must be an ArrayList. With no
            // current list, the page is dropped but feedState is still 2.
            List<FanFeedBean> currentList = (List) feedListLiveData.a();
            if (currentList != null) {
                ((ArrayList) currentList).addAll(listFanFeed);
                feedListLiveData.a(currentList);
                return;
            }
            return;
        }
        // A null argument always ends in an exception here and in the other methods.
        h_2.a("listFanFeed");
        throw null;
    }

    public final void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public final void onFlagChanged(int flagId) {

    }

    public final void updateFeed(FanFeedBean fanFeedBean) {
        selectedFeedLiveData.a(fanFeedBean);

        if (fanFeedBean == null) {
            return;
        }
        // 3 when nothing has been replaced since the last reset (lastPostId is 0), otherwise 0.
        int newFeedState = lastPostId == 0L ? 3 : 0;
        feedState = newFeedState;
        replaceFeed(fanFeedBean, newFeedState);
    }

    public final FanFeedBean getSelectedFeed() {
        return selectedFeedLiveData.a();
    }

    public final n_2<FanFeedBean> getSelectedFeedLiveData() {
        return selectedFeedLiveData;
    }

    public final long getCursor() {
        return this.cursor;
    }

    public final List<FanFeedBean> getFeedList() {
        return (List) feedListLiveData.a();
    }

    public final n_2<List<FanFeedBean>> getFeedListLiveData() {
        return feedListLiveData;
    }

    public final int getFeedState() {
        return this.feedState;
    }

    public final int getPageNumber() {
        return this.pageNumber;
    }

    public final void resetCursor() {
        this.cursor = 0L;
    }

    public final void resetState() {
        this.feedState = 0;
        this.lastPostId = 0L;
    }

    public final void clearSelectedFeed() {
        selectedFeedLiveData.b((FanFeedBean) null);
    }

    public final void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public final void setFeedList(List<? extends FanFeedBean> listFanFeed) {
        if (listFanFeed != null) {
            feedState = 1;
            feedListLiveData.a((List) listFanFeed);
        } else {
            h_2.a("listFanFeed");
            throw null;
        }
    }

    /**
     * Replaces the entry with the same postId in place. If nothing matches, the list stays as it
     * is, but feedState and lastPostId are already updated.
     */
    public final void replaceFeed(FanFeedBean fanFeedBean, int feedState) {
        if (fanFeedBean != null) {
            this.feedState = feedState;
            this.lastPostId = fanFeedBean.id;

            List<FanFeedBean> updatelist = (List) feedListLiveData.a();
            if (updatelist != null) {
                int index = 0;
                for (Object obj : updatelist) {
                    int nextIndex = index + 1;
                    // index can only go negative through int overflow.
                    if (index >= 0) {
                        FanFeedBean item = (FanFeedBean) obj;
                        if (item.id != fanFeedBean.id) {
                            index = nextIndex;
                        } else {
                            ((ArrayList) updatelist).set(index, fanFeedBean);
                            feedListLiveData.a(updatelist);
                            return;
                        }
                    } else {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                }
                return; //can not find matched item
            }
            return; //can not find matched item

        } else {
            h_2.a("fanFeedBean");
            throw null;
        }
    }


    /**
     * Removes the first entry with the same key, not the same postId. The selection is cleared
     * even when nothing is removed.
     */
    public final void removeFeedByKey(FanFeedBean fanFeedBean) {
        if (fanFeedBean != null) {
            this.feedState = 4;

            selectedFeedLiveData.b((FanFeedBean) null);

            List<FanFeedBean> updatelist = (List) feedListLiveData.a();
            if (updatelist != null) {
                Object match = null;
                for (Object element : updatelist) {
                    FanFeedBean item = (FanFeedBean) element;
                    if (item.key == fanFeedBean.key) {
                        match = element;
                        break;
                    } else {
                        match = null;
                    }
                }

                FanFeedBean found = (FanFeedBean) match;
                if (found != null) {
                    ((ArrayList) updatelist).remove(found);
                    feedListLiveData.a(updatelist);
                    return;
                }
            }
            return; //can not find matched item
        } else {
            h_2.a("fanFeedBean");
            throw null;
        }
    }

    /**
     * Returns the current selection if its postId matches. Otherwise it searches the list and
     * makes the match selected. Returns null and keeps the selection when nothing matches.
     */
    public final FanFeedBean selectFeed(long feedId) {
        FanFeedBean selected = selectedFeedLiveData.a();
        FanFeedBean result = null;

        if (selected != null && selected.id == feedId) {
            result = selectedFeedLiveData.a();
        } else {

            List<FanFeedBean> oldlist = (List) feedListLiveData.a();
            if (oldlist != null) {
                Object match = null;
                for (Object element : oldlist) {
                    FanFeedBean item = (FanFeedBean) element;
                    if (item.id == feedId) {
                        match = element;
                        break;
                    } else {
                        match = null;
                    }
                }

                FanFeedBean found = (FanFeedBean) match;
                if (found != null) {
                    selectedFeedLiveData.a(found);
                    return found;
                }
                return result;
            }
        }
        return result;
    }

    /**
     * Same as removeFeedByKey, but matched by postId.
     */
    public final void removeFeedByPostId(FanFeedBean fanFeedBean) {
        if (fanFeedBean != null) {
            this.feedState = 4;

            selectedFeedLiveData.b((FanFeedBean) null);

            List<FanFeedBean> updatelist = (List) feedListLiveData.a();
            if (updatelist != null) {
                Object match = null;
                for (Object element : updatelist) {
                    FanFeedBean item = (FanFeedBean) element;
                    if (item.id == fanFeedBean.id) {
                        match = element;
                        break;
                    } else {
                        match = null;
                    }
                }

                FanFeedBean found = (FanFeedBean) match;
                if (found != null) {
                    ((ArrayList) updatelist).remove(found);
                    feedListLiveData.a(updatelist);
                    return;
                }
            }
            return; //can not find matched item
        } else {
            h_2.a("fanFeedBean");
            throw null;
        }
    }

    public FanFeedViewModel(Application application) {
        super(application);
        feedListLiveData = new n_2<>();

        if (application != null) {
            // Seeds the list only when it is empty, so getFeedList does not start as null.
            if (feedListLiveData.a() == null) {
                feedListLiveData.b((List<FanFeedBean>) i_2.a_4);
            }
            return;
        }
        // A null application fails here, after the base constructor has already run.
        h_2.a("application");
        throw null;
    }
}
