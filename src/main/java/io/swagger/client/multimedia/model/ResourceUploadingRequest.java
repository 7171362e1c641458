package io.swagger.client.multimedia.model;

public class ResourceUploadingRequest {
    public enum ResourceAssociationTypeEnum {
    }

    public enum ResourceTypeEnum {
    }
}
