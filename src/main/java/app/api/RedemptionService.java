/*
 * Redeems codes on the redemption/v1 endpoints through a Retrofit client built with ApiManager's
 * client ticket. refreshClient replaces the client and clears the RedemptionApi proxy, and redeem
 * recreates that proxy lazily inside its request.
 */
package app.api;

import io.swagger.client.redemption.api.RedemptionApi;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;

/**
 * Redemption API: redeems a code, with the address the prize is delivered to.
 */
public class RedemptionService extends BaseService {
    public RedemptionApi redemptionApi;
    public Retrofit retrofit;

    public RedemptionService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        retrofit = build("redemption/v1", ApiManager.getInstance().getClientTicket());
        redemptionApi = null;
    }

    /**
     * The result is a Map of the recorded redemption ("redemptionId", "code", "delivery").
     */
    public void redeem(String code, Object delivery, final ApiCallback callback) {
        // The body is built once on the calling thread. HashMap accepts null values, so a null
        // code or delivery is sent as given.
        final Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("delivery", delivery);
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The proxy is null after every refreshClient, so the first redeem after a refresh
                // creates it from the new retrofit.
                if (redemptionApi == null) {
                    redemptionApi = retrofit.create(RedemptionApi.class);
                }
                return redemptionApi.redeem(SysApplication.shortName, body);
            }
        });
    }
}
