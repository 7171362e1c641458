/*
 * Retrofit interface for a forum member's account: tickets and tokens, the signed-in user's
 * record, phone and pin code checks, the avatar upload URL, preferences and locking a user. Every
 * path starts with the forum id, and each method returns a Call that does nothing until executed
 * or enqueued. Answers come back as a typed wrapper, a String, Void when the body is not used, or
 * a plain Object.
 */
package io.swagger.client.member.api;

import io.swagger.client.member.model.MembershipAccessTokenRequest;
import io.swagger.client.member.model.MembershipGetUserResponse;
import io.swagger.client.member.model.MembershipLockedUserRequest;
import io.swagger.client.member.model.MembershipPhoneVerificationRequest;
import io.swagger.client.member.model.MembershipPincodeVerificationRequest;
import io.swagger.client.member.model.MembershipUserPreference;
import io.swagger.client.member.model.MembershipUserPreferenceResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Membership endpoints, relative to `<base>/member/v1/`.
 */
public interface MembershipApi {
    @POST("forums/{forumId}/serviceTickets")
    Call<String> createServiceTicket(@Path("forumId") String forumId, @Body Map<String, String> body);

    /**
     * Same path as updateUser: GET reads the user and PUT writes the map's fields, and both answer
     * with the same wrapper.
     */
    @GET("forums/{forumId}/users/me")
    Call<MembershipGetUserResponse> getUser(@Path("forumId") String forumId);

    @PUT("forums/{forumId}/users/me")
    Call<MembershipGetUserResponse> updateUser(@Path("forumId") String forumId, @Body Map<String, String> body);

    @POST("forums/{forumId}/accessTokens")
    Call<Object> createAccessToken(@Path("forumId") String forumId, @Body MembershipAccessTokenRequest body);

    @POST("forums/{forumId}/serviceTokens")
    Call<Object> createServiceToken(@Path("forumId") String forumId, @Body Map<String, String> body);

    /**
     * Shares its request type with verifyPhone; Void means any answer body is dropped and only the
     * status matters.
     */
    @POST("forums/{forumId}/phoneVerifications")
    Call<Void> requestPhoneCode(@Path("forumId") String forumId, @Body MembershipPhoneVerificationRequest body);

    @POST("forums/{forumId}/phoneVerifications/verify")
    Call<Object> verifyPhone(@Path("forumId") String forumId, @Body MembershipPhoneVerificationRequest body);

    @POST("forums/{forumId}/pincodeVerifications")
    Call<Object> verifyPincode(@Path("forumId") String forumId, @Body MembershipPincodeVerificationRequest body);

    @GET("forums/{forumId}/users/me/avatarUploadUrl")
    Call<String> getAvatarUploadUrl(@Path("forumId") String forumId);

    /**
     * The key fills one path segment and is URL-encoded by Retrofit.
     */
    @GET("forums/{forumId}/users/me/preferences/{key}")
    Call<MembershipUserPreferenceResponse> getPreference(@Path("forumId") String forumId, @Path("key") String key);

    @PUT("forums/{forumId}/users/me/preferences")
    Call<Void> updatePreferences(@Path("forumId") String forumId, @Body List<MembershipUserPreference> body);

    @POST("forums/{forumId}/lockedUsers/{userId}")
    Call<Object> lockUser(@Path("forumId") String forumId, @Path("userId") Long userId, @Body MembershipLockedUserRequest body);
}
