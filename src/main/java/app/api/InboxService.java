/*
 * Wraps the inbox channel endpoint with the same pattern as the other services. The Retrofit
 * instance is rooted at the base URL plus "/inbox/v1/" and uses a client carrying the client
 * ticket. The channel proxy is created lazily per request and cleared on refreshClient.
 * getRTMChannels fetches the channels for the app's forum short name.
 */
package app.api;

import app.callbacks.AppHelper;

import io.swagger.client.inbox.api.InboxChannelApi;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;
import timber.log.Timber;

public class InboxService extends BaseService {
    public InboxChannelApi inboxChannelApi;
    public Retrofit retrofit;

    public InboxService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        String token = ApiManager.getInstance().getClientTicket();
        Timber.v("setClientTicket");

        retrofit = new Retrofit.Builder()
                .baseUrl(String.format("%s/inbox/v1/", AppHelper.getApiBaseUrl()))
                .addConverterFactory(SysApplication.instance.getGsonConverter())
                .client(SysApplication.instance.getHttpClient(token))
                .build();

        // Dropping the proxy forces the next request to build one from the newly configured
        // Retrofit instance.
        inboxChannelApi = null;
    }

    public void getRTMChannels(final ApiCallback callback) {
        Timber.d("getRTMChannels");
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // Lazily creates the proxy when the request runs, not when getRTMChannels is
                // called.
                if (inboxChannelApi == null) {
                    inboxChannelApi = retrofit.create(InboxChannelApi.class);
                }
                return inboxChannelApi.getChannels(SysApplication.shortName);
            }
        });
    }
}
