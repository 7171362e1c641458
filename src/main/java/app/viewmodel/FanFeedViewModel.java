/*
 * Holds a feed list and a selected feed item as LiveData, along with paging values and a numeric
 * feed state that each change sets. setFeedList replaces the list wholesale and appendFeeds grows
 * it in place. replaceFeed and the two remove methods edit it by id or key, each reposting the
 * same list object. Selection has its own LiveData, and selectFeed falls back to searching the
 * list. Most changes use postValue, so a getter called right afterwards may still return the old
 * value.
 */
package app.viewmodel;

import android.app.Application;

import app.main.core.ui.model.FanFeedBean;
import kotlin.collections.CollectionsKt;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FanFeedViewModel extends AndroidViewModel {
    public final MutableLiveData<List<FanFeedBean>> feedListLiveData;
    public final MutableLiveData<FanFeedBean> selectedFeedLiveData = new MutableLiveData<>();
    /**
     * Set to 1 by setFeedList, 2 by appendFeeds, 4 by either removal and 0 by resetState;
     * replaceFeed sets it to whatever value it is given.
     */
    public int feedState;
    /**
     * pageNumber and cursor are only stored and returned by this class; nothing here reads them.
     */
    public int pageNumber;
    public long cursor;
    /**
     * Id of the last item passed to replaceFeed; updateFeed reads it to choose the state.
     */
    public long lastPostId;

    /**
     * Adds to the held list in place, which is cast to ArrayList, and reposts that same object. If
     * the LiveData holds no list, the items are dropped but the state still becomes 2.
     */
    public final void appendFeeds(List<? extends FanFeedBean> listFanFeed) {
        if (listFanFeed != null) {
            feedState = 2;
            List<FanFeedBean> currentList = feedListLiveData.getValue();
            if (currentList != null) {
                ((ArrayList) currentList).addAll(listFanFeed);
                feedListLiveData.postValue(currentList);
                return;
            }
            return;
        }
        Intrinsics.checkNotNullParameter(listFanFeed, "listFanFeed");
        throw null;
    }

    public final void setCursor(long cursor) {
        this.cursor = cursor;
    }

    public final void onFlagChanged(int flagId) {

    }

    public final void updateFeed(FanFeedBean fanFeedBean) {
        // The selection is posted before the null check, so passing null clears it and changes
        // nothing else.
        selectedFeedLiveData.postValue(fanFeedBean);

        if (fanFeedBean == null) {
            return;
        }
        // Example: after resetState, lastPostId is 0, so the first update uses state 3.
        // replaceFeed then stores the item's id, so for a nonzero id the later updates use 0.
        int newFeedState = lastPostId == 0L ? 3 : 0;
        feedState = newFeedState;
        replaceFeed(fanFeedBean, newFeedState);
    }

    public final FanFeedBean getSelectedFeed() {
        return selectedFeedLiveData.getValue();
    }

    public final MutableLiveData<FanFeedBean> getSelectedFeedLiveData() {
        return selectedFeedLiveData;
    }

    public final long getCursor() {
        return this.cursor;
    }

    public final List<FanFeedBean> getFeedList() {
        return feedListLiveData.getValue();
    }

    public final MutableLiveData<List<FanFeedBean>> getFeedListLiveData() {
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
        // Uses setValue, so the change takes effect at once and must run on the main thread.
        selectedFeedLiveData.setValue(null);
    }

    public final void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * Posts the given list object itself, so later in-place edits also change the list the caller
     * passed in.
     */
    public final void setFeedList(List<? extends FanFeedBean> listFanFeed) {
        if (listFanFeed != null) {
            feedState = 1;
            feedListLiveData.postValue((List) listFanFeed);
        } else {
            Intrinsics.checkNotNullParameter(listFanFeed, "listFanFeed");
            throw null;
        }
    }

    /**
     * Sets the state and lastPostId before searching, so both change even when no item matches.
     */
    public final void replaceFeed(FanFeedBean fanFeedBean, int feedState) {
        if (fanFeedBean != null) {
            this.feedState = feedState;
            this.lastPostId = fanFeedBean.id;

            List<FanFeedBean> updatelist = feedListLiveData.getValue();
            if (updatelist != null) {
                int index = 0;
                for (Object obj : updatelist) {
                    int nextIndex = index + 1;
                    // The index can only become negative through int overflow, which throws.
                    if (index >= 0) {
                        FanFeedBean item = (FanFeedBean) obj;
                        // Only the first item with a matching id is replaced; if none matches, the
                        // list is not reposted.
                        if (item.id != fanFeedBean.id) {
                            index = nextIndex;
                        } else {
                            ((ArrayList) updatelist).set(index, fanFeedBean);
                            feedListLiveData.postValue(updatelist);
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
            Intrinsics.checkNotNullParameter(fanFeedBean, "fanFeedBean");
            throw null;
        }
    }


    /**
     * Matches on key. The state change and the cleared selection remain even when no item has the
     * key.
     */
    public final void removeFeedByKey(FanFeedBean fanFeedBean) {
        if (fanFeedBean != null) {
            this.feedState = 4;

            // setValue clears the selection at once, so this method must be called on the main
            // thread.
            selectedFeedLiveData.setValue(null);

            List<FanFeedBean> updatelist = feedListLiveData.getValue();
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
                    feedListLiveData.postValue(updatelist);
                    return;
                }
            }
            return; //can not find matched item
        } else {
            Intrinsics.checkNotNullParameter(fanFeedBean, "fanFeedBean");
            throw null;
        }
    }

    /**
     * Returns the current selection without touching the list when its id already matches.
     */
    public final FanFeedBean selectFeed(long feedId) {
        FanFeedBean selected = selectedFeedLiveData.getValue();
        FanFeedBean result = null;

        if (selected != null && selected.id == feedId) {
            result = selectedFeedLiveData.getValue();
        } else {

            List<FanFeedBean> oldlist = feedListLiveData.getValue();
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
                    // Because the new selection is posted, getSelectedFeed may still return the
                    // old one right after this call.
                    selectedFeedLiveData.postValue(found);
                    return found;
                }
                // With no match, the method returns null and leaves the selection unchanged.
                return result;
            }
        }
        return result;
    }

    /**
     * Works like removeFeedByKey but matches on id.
     */
    public final void removeFeedByPostId(FanFeedBean fanFeedBean) {
        if (fanFeedBean != null) {
            this.feedState = 4;

            selectedFeedLiveData.setValue(null);

            List<FanFeedBean> updatelist = feedListLiveData.getValue();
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
                    feedListLiveData.postValue(updatelist);
                    return;
                }
            }
            return; //can not find matched item
        } else {
            Intrinsics.checkNotNullParameter(fanFeedBean, "fanFeedBean");
            throw null;
        }
    }

    public FanFeedViewModel(Application application) {
        super(application);
        feedListLiveData = new MutableLiveData<>();

        if (application != null) {
            if (feedListLiveData.getValue() == null) {
                // Starts with an empty list, so getFeedList returns a list instead of null from
                // the outset.
                feedListLiveData.setValue(CollectionsKt.emptyList());
            }
            return;
        }
        Intrinsics.checkNotNullParameter(application, "application");
        throw null;
    }
}
