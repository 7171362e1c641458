/*
 * A Retrofit interface for billing calls within one forum. It covers listing bills with filters
 * and paging, reading a single bill, verifying or cancelling a bill, and reading a product. Every
 * path starts with the forum id, and several responses stay untyped as Object.
 */
package io.swagger.client.billing.api;

import io.swagger.client.CollectionFormats;
import io.swagger.client.billing.model.BillingBillVerificationRequest;
import io.swagger.client.billing.model.BillingGetBillsResponse;
import io.swagger.client.billing.model.BillingProductDetail;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Billing endpoints, relative to `<base>/billing/v1/`.
 */
public interface BillingApi {
    /**
     * Each filter is a CSVParams sent as a single comma-joined query value, for example
     * orderIds=1,2,3. Retrofit leaves out of the URL any query argument that is passed as null, so
     * unused filters can be null.
     */
    @GET("forums/{forumId}/bills")
    Call<BillingGetBillsResponse> getBills(@Path("forumId") String forumId,
                                           @Query("orderIds") CollectionFormats.CSVParams orderIds,
                                           @Query("orderSources") CollectionFormats.CSVParams orderSources,
                                           @Query("orderStatuses") CollectionFormats.CSVParams orderStatuses,
                                           @Query("spuIds") CollectionFormats.CSVParams spuIds,
                                           @Query("page") Integer page, @Query("limit") Integer limit);

    @GET("forums/{forumId}/bills/{orderId}")
    Call<Object> getBill(@Path("forumId") String forumId, @Path("orderId") Long orderId);

    /**
     * The verification body carries only the spuId that was set on BillingBillVerificationRequest.
     */
    @POST("forums/{forumId}/bills/{orderId}/verification")
    Call<Object> verifyBill(@Path("forumId") String forumId, @Path("orderId") Long orderId, @Body BillingBillVerificationRequest body);

    @GET("forums/{forumId}/products/{spuId}")
    Call<BillingProductDetail> getProduct(@Path("forumId") String forumId, @Path("spuId") String spuId);

    /**
     * The same path shape as the verification call, but keyed by the bill id.
     */
    @POST("forums/{forumId}/bills/{billId}/cancel")
    Call<Object> cancelBill(@Path("forumId") String forumId, @Path("billId") Long billId);
}
