/*
 * Sends a local file to multimedia/v1 as a multipart request, on a Retrofit client built with
 * ApiManager's client ticket. refreshClient swaps the client and clears the ResourceApi proxy.
 * uploadResource recreates that proxy lazily inside its request, so uploads after a refresh use
 * the new client.
 */
package app.api;

import io.swagger.client.multimedia.api.ResourceApi;
import io.swagger.client.multimedia.model.ResourceUploadingRequest;

import java.io.File;

import mobi.quarador.music.standard.application.SysApplication;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

/**
 * Multimedia API: uploads a photo or video file as a resource.
 */
public class UploadService extends BaseService {
    public ResourceApi resourceApi;
    public Retrofit retrofit;

    public UploadService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        retrofit = build("multimedia/v1", ApiManager.getInstance().getClientTicket());
        resourceApi = null;
    }

    /**
     * The result is a Map with the stored resource's "resourceId" and "url".
     */
    public void uploadResource(final ResourceUploadingRequest.ResourceAssociationTypeEnum module, final ResourceUploadingRequest.ResourceTypeEnum type,
                               final String filePath, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                if (resourceApi == null) {
                    resourceApi = retrofit.create(ResourceApi.class);
                }
                // The path is not checked here. OkHttp reads the file only when the body is
                // written, so a missing or unreadable file fails during sending.
                File file = new File(filePath);
                // module and type are sent as text parts made by String.valueOf, so a null enum is
                // sent as "null". The file part carries the file's name and its bytes as
                // application/octet-stream.
                return resourceApi.uploadResource(SysApplication.shortName,
                        MultipartBody.Part.createFormData("module", String.valueOf(module)),
                        MultipartBody.Part.createFormData("type", String.valueOf(type)),
                        MultipartBody.Part.createFormData("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file)));
            }
        });
    }
}
