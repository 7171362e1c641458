/*
 * Tracks uploads as a LiveData list kept in step with an upload database, plus a shared set of
 * blocked author ids. Uploads are matched by their adapter field. updateUpload replaces a match or
 * adds and inserts a new one, cancelUpload removes one and deletes its row, cancelAllUploads
 * empties both the list and the database, and restoreUploads marks uploads left unfinished by a
 * dead process as failed. Each database write runs on a fresh thread, and list changes go out
 * through postValue, so observers receive them later on the main thread.
 */
package app.viewmodel;

import android.content.Context;

import app.analytics.Analytics;
import app.fab.FanFeedUtils;
import app.analytics.AnalyticsEvent;
import app.metrics.CancelReason;
import app.metrics.PostStatus;
import app.viewmodel.dao.UploadDataDao;
import app.viewmodel.dao.UploadDataDao_Impl;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

public final class UploadStatusViewModel extends AndroidViewModel {

    /**
     * Starts as an empty list. updateUpload's add path copies it into a fresh ArrayList, which the
     * in-place edits below cast to.
     */
    public final MutableLiveData<List<UploadData>> uploadList;

    public final void restoreUploads(List<UploadData> uploadDataList) {
        if (uploadDataList != null) {
            // An empty list changes nothing and is not posted, so the current list stays as it is.
            if (!uploadDataList.isEmpty()) {
                // Uploads that had not failed yet were interrupted when the app process died
                List incompleteItems = new ArrayList<UploadData>();
                for (Object element : uploadDataList) {
                    UploadData it = (UploadData) element;
                    if (it.status != UploadData.Status.FAIL) {
                        incompleteItems.add(element);
                    }
                }

                // Each unfinished upload is flagged as failed and interrupted, reported with error
                // code -1, and written back to the database on its own thread.
                for (Object uploadDataItem : incompleteItems) {
                    UploadData item = (UploadData) uploadDataItem;
                    item.setStatus(UploadData.Status.FAIL);
                    item.interrupted = true;
                    UploadData.Target target = item.target;
                    Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent params = new AnalyticsEvent();
                    params.setTarget(target);
                    params.setStatus(PostStatus.fail);
                    params.setErrorCode(-1);
                    params.setErrorMessage("app process killed");
                    analytics.logEvent("FanPreviewPostStatus", params);
                    (new Thread(new RetryUploadRunnable(item))).start();
                }
                // Posts the whole given list, failed items included. The flagged items are the
                // same objects as in this list, so it shows their new status.
                uploadList.postValue(uploadDataList);
            }
            return;
        }
        Intrinsics.checkNotNullParameter(uploadDataList, "uploadDataList");
        throw null;
    }

    public final void updateUpload(UploadData uploadDataItem) {
        if (uploadDataItem != null) {
            // A cancelled status goes to cancelUpload instead of being stored.
            if (uploadDataItem.status == UploadData.Status.CANCEL) {
                cancelUpload(uploadDataItem);
            } else {
                List<UploadData> oldlist = uploadList.getValue();
                if (oldlist != null) {
                    Intrinsics.checkNotNullExpressionValue(oldlist, "it");
                    int index = 0;

                    for (Object element : oldlist) {
                        UploadData item = (UploadData) element;
                        // A match replaces the entry in place and reposts the list; this path
                        // writes nothing to the database.
                        if (item.adapter == uploadDataItem.adapter) {
                            // replace uploaddata object with the new one
                            ((ArrayList) oldlist).set(index, uploadDataItem);
                            uploadList.postValue(oldlist);
                            return;
                        }

                        index++;
                    }
                }

                // With no match, the item is added after the earlier entries and inserted into
                // the database.
                List<UploadData> mutableList = oldlist != null ? new ArrayList<>(oldlist) : new ArrayList<>();
                // Example: with entries for adapters 1 and 2, an update for adapter 2 replaces
                // index 1, while an update for adapter 3 produces a new three-entry list and a
                // database insert.
                mutableList.add(uploadDataItem);
                (new Thread(new StartUploadRunnable(uploadDataItem))).start();
                uploadList.postValue(mutableList);
            }
        } else {
            Intrinsics.checkNotNullParameter(uploadDataItem, "uploadDataItem");
            throw null;
        }
    }

    /**
     * Returns the first entry with the given adapter, or null when there is no list or no match.
     */
    public final UploadData getUploadItem(int adapter) {
        Iterable uploads = uploadList.getValue();

        if (uploads != null) {
            for (Object element : uploads) {
                UploadData it = (UploadData) element;
                if (it.adapter == adapter) {
                    return (UploadData) element;
                }
            }
        }
        return (UploadData) null;
    }

    public final void cancelAllUploads() {
        List<UploadData> oldlist = uploadList.getValue();
        if (oldlist != null) {
            Intrinsics.checkNotNullExpressionValue(oldlist, "it");
            // A null or empty list does nothing: no events are logged, nothing is posted and the
            // database is not cleared.
            if (!oldlist.isEmpty()) {
                for (UploadData item : oldlist) {
                    // Each entry is marked cancelled and reported with logout as the reason before
                    // the list is emptied.
                    item.setStatus(UploadData.Status.CANCEL);
                    Analytics analytics = SysApplication.instance.getAnalyticsTracker();
                    AnalyticsEvent params = new AnalyticsEvent();
                    params.setTarget(item.target);
                    params.setStatus(PostStatus.cancel);
                    params.setReason(CancelReason.logout);
                    analytics.logEvent("FanPreviewPostStatus", params);
                    Timber.d("Remove fanfeed upload item: " + item.adapter);
                }
                ((ArrayList) oldlist).clear();
                // The cleared list is posted, then every row is deleted on a new thread.
                uploadList.postValue(oldlist);
                (new Thread(ClearUploadsRunnable.instance)).start();
            }
        }
    }

    /**
     * Removes the first entry whose adapter matches, marks it cancelled and deletes its row; with
     * no match, nothing changes.
     */
    public final void cancelUpload(final UploadData uploadDataItem) {
        if (uploadDataItem != null) {

            List<UploadData> oldlist = uploadList.getValue();

            if (oldlist != null) {
                Intrinsics.checkNotNullExpressionValue(oldlist, "it");
                Iterator<UploadData> iterator = oldlist.iterator();

                int index = 0;
                while (iterator.hasNext()) {

                    UploadData item = iterator.next();
                    if (item.adapter == uploadDataItem.adapter) {
                        item.setStatus(UploadData.Status.CANCEL);

                        ((ArrayList) oldlist).remove(index);
                        // The loop breaks right after removing through the list, because calling
                        // next() again on this iterator would throw
                        // ConcurrentModificationException.
                        uploadList.postValue(oldlist);

                        (new Thread(new Runnable() {
                            @Override
                            public final void run() {
                                UploadDataDB.Companion companion = UploadDataDB.Companion;
                                Context context = SysApplication.appContext;
                                Intrinsics.checkNotNullExpressionValue(context, "SysApplication.getAppContext()");
                                UploadDataDao dao = companion.getInstance(context).uploadDataDao();
                                // The row deleted is the one for the argument object, not the list
                                // entry that was found.
                                UploadData target = uploadDataItem;
                                ((UploadDataDao_Impl) dao).delete(target);
                            }
                        })).start();

                        Timber.d("Remove fanfeed upload item: " + item.adapter);
                        break;
                    }

                    ++index;
                }
            }
        } else {
            Intrinsics.checkNotNullParameter(uploadDataItem, "uploadDataItem");
            throw null;
        }
    }

    public final MutableLiveData<List<UploadData>> getUploadList() {
        return this.uploadList;
    }

    /** The blocked authors: the same set that FanFeedUtils.blockUser fills. */
    public final MutableLiveData<Set<Long>> blockedUsers = new MutableLiveData<>();

    /**
     * Returns the static set itself, not a copy, so callers see and can change the same set that
     * blockUser and unblockUser edit.
     */
    public final Set<Long> getBlockedUserIds() {
        return FanFeedUtils.blockedUserIds;
    }

    public final MutableLiveData<Set<Long>> getBlockedUsers() {
        return blockedUsers;
    }

    public final void blockUser(long userId) {
        FanFeedUtils.blockedUserIds.add(userId);
        // Posts the same set object every time; LiveData still notifies observers even though the
        // reference has not changed.
        blockedUsers.postValue(FanFeedUtils.blockedUserIds);
    }

    public final void unblockUser(long userId) {
        // Removing an id that is absent leaves the set as it is but still posts it.
        FanFeedUtils.blockedUserIds.remove(userId);
        blockedUsers.postValue(FanFeedUtils.blockedUserIds);
    }

    public UploadStatusViewModel(final SysApplication application) {
        super(application);
        uploadList = new MutableLiveData<>();

        if (application != null) {
            if (uploadList.getValue() == null) {
                // Starts with an empty list, so observers and getUploadItem do not see null at
                // first.
                uploadList.setValue(CollectionsKt.emptyList());
            }

            return;
        }
        Intrinsics.checkNotNullParameter(application, "application");
        throw null;
    }
}
