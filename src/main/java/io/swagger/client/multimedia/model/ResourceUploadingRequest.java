/*
 * Holds only two enums: association targets FEED and FANFEED, and resource types IMAGE and VIDEO.
 */
package io.swagger.client.multimedia.model;

public class ResourceUploadingRequest {
    public enum ResourceAssociationTypeEnum {
        FEED, FANFEED
    }

    public enum ResourceTypeEnum {
        IMAGE, VIDEO
    }
}
