/*
 * Wraps the backend bills endpoints behind a lazily created BillingApi, passing
 * SysApplication.shortName first on every call. List filters go through csv(), which sends null
 * for a missing or empty list. The callback methods report through BaseService.execute on the main
 * thread, while getBillsSync blocks its caller and turns any failure into a logged null.
 */
package app.api;

import io.swagger.client.CollectionFormats;
import io.swagger.client.billing.api.BillingApi;
import io.swagger.client.billing.model.BillingBillVerificationRequest;
import io.swagger.client.billing.model.BillingGetBillsResponse;

import java.util.List;

import app.fab.AppUtils;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;
import timber.log.Timber;

/**
 * The backend's bills API (not the store billing of app.common.core.features.service).
 */
public class BillingService extends BaseService {
    public BillingApi billingApi;
    public Retrofit retrofit;

    public BillingService() {
        // Called from the constructor so the client exists before the first request.
        refreshClient();
    }

    @Override
    public void refreshClient() {
        // The client ticket is read now and fixed in the client; nulling the api makes the next
        // api() call build it from this client.
        retrofit = build("billing/v1", ApiManager.getInstance().getClientTicket());
        billingApi = null;
    }

    BillingApi api() {
        if (billingApi == null) {
            billingApi = retrofit.create(BillingApi.class);
        }
        return billingApi;
    }

    static CollectionFormats.CSVParams csv(List<String> values) {
        // Null and empty both give null, so the api gets no filter rather than an empty one; for
        // example, an empty spuIds list filters nothing.
        return values == null || values.isEmpty() ? null : AppUtils.toCsvParams(values);
    }

    public void getBills(final List<String> orderIds, final List<String> orderSources, final List<String> orderStatuses,
                         final List<String> spuIds, final int page, final int limit, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getBills(SysApplication.shortName, csv(orderIds), csv(orderSources), csv(orderStatuses), csv(spuIds), page, limit);
            }
        });
    }

    /**
     * Blocking; null when the request fails.
     */
    public BillingGetBillsResponse getBillsSync(List<String> orderIds, List<String> orderSources, List<String> orderStatuses,
                                                List<String> spuIds, int page, int limit) {
        // Catches every exception, so an HTTP error, a lost connection and an empty 2xx body all
        // come back as null, and callers cannot tell them apart.
        try {
            return call(api().getBills(SysApplication.shortName, csv(orderIds), csv(orderSources), csv(orderStatuses), csv(spuIds), page, limit));
        } catch (Exception e) {
            Timber.w(e, "getBillsSync");
            return null;
        }
    }

    public void getBill(final long orderId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getBill(SysApplication.shortName, orderId);
            }
        });
    }

    public void verifyBill(final long orderId, final BillingBillVerificationRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().verifyBill(SysApplication.shortName, orderId, body);
            }
        });
    }

    public void getBillingProduct(final String spuId, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().getProduct(SysApplication.shortName, spuId);
            }
        });
    }

    /**
     * The result is the cancelled bill.
     */
    public void cancelBill(final long billId, final ApiCallback callback) {
        // An HTTP error reaches onFailure as an ApiException carrying the status code and error
        // body.
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().cancelBill(SysApplication.shortName, billId);
            }
        });
    }
}
