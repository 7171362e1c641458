/*
 * Retrofit interface with one call listing a forum's channels, typed only as Object.
 */
package io.swagger.client.inbox.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Inbox endpoints, relative to `<base>/inbox/v1/`.
 */
public interface InboxChannelApi {
    @GET("forums/{forumId}/channels")
    Call<Object> getChannels(@Path("forumId") String forumId);
}
