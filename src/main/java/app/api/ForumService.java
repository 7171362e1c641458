/*
 * Wraps the forum endpoints behind a lazily created ForumApi built from the current client ticket;
 * every request runs through BaseService.execute and reports on the main thread. Only
 * fetchForumConfig passes SysApplication.shortName; the forum and board calls address forums by id
 * alone.
 */
package app.api;

import io.swagger.client.forum.api.ForumApi;

import java.util.List;

import app.fab.AppUtils;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;

/**
 * Forum API: the forum config of this app and the forums' boards.
 */
public class ForumService extends BaseService {
    public ForumApi forumApi;
    public Retrofit retrofit;

    public ForumService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        retrofit = build("forum/v1", ApiManager.getInstance().getClientTicket());
        // Clearing the cached api makes the next api() call use the rebuilt client and its ticket.
        forumApi = null;
    }

    ForumApi api() {
        if (forumApi == null) {
            forumApi = retrofit.create(ForumApi.class);
        }
        return forumApi;
    }

    /**
     * The result is a ForumGetConfigResponse.
     */
    public void fetchForumConfig(final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getConfig(SysApplication.shortName);
            }
        });
    }

    public void getForums(final int page, final int limit, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // getForums serves two modes: paging with page and limit and no ids here, or a
                // fixed id list with page and limit set to null in getForumsByIds.
                return api().getForums(page, limit, null);
            }
        });
    }

    public void getForumById(final long forumId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getForum(forumId);
            }
        });
    }

    public void getForumsByIds(final List<Long> forumIds, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The ids go to toCsvParams as given, with no null-or-empty check.
                return api().getForums(null, null, AppUtils.toCsvParams(forumIds));
            }
        });
    }

    public void getForumInfo(final long forumId, final int type, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // getForumInfo and getForumPage take the same forumId and type; getForumPage adds
                // the page number.
                return api().getInfo(forumId, type);
            }
        });
    }

    public void getForumPage(final long forumId, final int type, final int page, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getPage(forumId, type, page);
            }
        });
    }

    public void getForumThreads(final long forumId, final int page, final int limit, final boolean isNewest, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getThreads(forumId, page, limit, isNewest);
            }
        });
    }

    public void getForumReplies(final long forumId, final long threadId, final int page, final int limit, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // Replies are addressed by both the forum id and the thread id.
                return api().getReplies(forumId, threadId, page, limit);
            }
        });
    }
}
