/*
 * Wraps the membership endpoints for the signed-in user's profile and the sign-in steps: a service
 * token from a code, an access token, a phone code request, and phone or pincode verification. The
 * api is created lazily from a client built with the current client ticket. Every request runs
 * through BaseService.execute and reports on the main thread.
 */
package app.api;

import io.swagger.client.member.api.MembershipApi;
import io.swagger.client.member.model.MembershipAccessTokenRequest;
import io.swagger.client.member.model.MembershipPhoneVerificationRequest;
import io.swagger.client.member.model.MembershipPincodeVerificationRequest;

import java.util.Collections;

import mobi.quarador.music.standard.application.SysApplication;

import retrofit2.Retrofit;

/**
 * Membership requests about the signed-in user and sign-in itself.
 */
public class MembershipAuthService extends BaseService {
    public MembershipApi membershipApi;
    public Retrofit retrofit;

    public MembershipAuthService() {
        // The constructor builds the client at once, so the first request never finds retrofit
        // null.
        refreshClient();
    }

    @Override
    public void refreshClient() {
        retrofit = build("member/v1", ApiManager.getInstance().getClientTicket());
        // Dropped so that the next api() call builds the interface from the new client, for
        // example after the ticket changes.
        membershipApi = null;
    }

    MembershipApi api() {
        if (membershipApi == null) {
            membershipApi = retrofit.create(MembershipApi.class);
        }
        return membershipApi;
    }

    public void getUserProfile(final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // No user id is sent; only SysApplication.shortName is passed.
                return api().getUser(SysApplication.shortName);
            }
        });
    }

    public void requestServiceToken(final String code, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // The code travels as an immutable one-entry map, {"code": code}.
                return api().createServiceToken(SysApplication.shortName, Collections.singletonMap("code", code));
            }
        });
    }

    public void requestAccessToken(final MembershipAccessTokenRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().createAccessToken(SysApplication.shortName, body);
            }
        });
    }

    public void requestPhoneCode(final MembershipPhoneVerificationRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // requestPhoneCode and verifyPhone take the same request type but call different
                // endpoints.
                return api().requestPhoneCode(SysApplication.shortName, body);
            }
        });
    }

    public void verifyPhone(final MembershipPhoneVerificationRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                return api().verifyPhone(SysApplication.shortName, body);
            }
        });
    }

    public void verifyPincode(final MembershipPincodeVerificationRequest body, final ApiCallback callback) {
        execute(callback, new DataRequest() {
            @Override
            public Object req() throws Exception {
                // Any non-2xx answer reaches onFailure as an ApiException carrying the status code
                // and error body.
                return api().verifyPincode(SysApplication.shortName, body);
            }
        });
    }
}
