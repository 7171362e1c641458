/*
 * Response wrapper whose data field holds the ForumConfig from ForumApi.getConfig.
 */
package io.swagger.client.forum.model;

public class ForumGetConfigResponse {
    private ForumConfig data;

    public ForumConfig getData() {
        return data;
    }
}
