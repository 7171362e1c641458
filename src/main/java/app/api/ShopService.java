/*
 * Keeps a Retrofit client for shop/v1 built with ApiManager's client ticket, and rebuilds it on
 * every refreshClient.
 */
package app.api;

import retrofit2.Retrofit;

/**
 * Client for the shop API; no request of it is made by the app.
 */
public class ShopService extends BaseService {
    public Retrofit retrofit;

    public ShopService() {
        refreshClient();
    }

    @Override
    public void refreshClient() {
        retrofit = build("shop/v1", ApiManager.getInstance().getClientTicket());
    }
}
