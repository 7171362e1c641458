package io.swagger.client.forum.model;

import java.util.List;

public class ForumConfig {
    private String forumId;
    private String packageName;
    private String updatedAt;
    private String goliveEndpointKey;
    private List<String> feedPostConstraintTypes;
    private Object legacyCloudConfig;
    private Object legacyDynamicConfig;

    public enum AnalyticsOptionsEnum {
        FIREBASE
    }

    public String getForumId() {
        return forumId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getGoliveEndpointKey() {
        return goliveEndpointKey;
    }

    public List<String> getFeedPostConstraintTypes() {
        return feedPostConstraintTypes;
    }

    public Object getLegacyCloudConfig() {
        return legacyCloudConfig;
    }

    public Object getLegacyDynamicConfig() {
        return legacyDynamicConfig;
    }
}
