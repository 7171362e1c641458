/*
 * Body for MembershipApi.createAccessToken: a grant type plus the credential fields sent with it.
 * Chainable methods set forum, token, device, phone, pin code and grant type and return this,
 * while grant type and refresh token also have plain setters. There are no getters, so the fields
 * are only read through reflection, as a JSON serializer does.
 */
package io.swagger.client.member.model;

public class MembershipAccessTokenRequest {
    private String forumId;
    private String accessToken;
    private String deviceUuid;
    private String phoneNumber;
    private String pincode;
    private GrantTypeEnum grantType;
    private String refreshToken;

    /**
     * Grant kinds the request can name; until one is set, grantType stays null.
     */
    public enum GrantTypeEnum {
        FACEBOOK, GOOGLE, PHONE, SMS, REFRESH_TOKEN
    }

    public MembershipAccessTokenRequest forumId(String forumId) {
        this.forumId = forumId;
        return this;
    }

    public MembershipAccessTokenRequest accessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public MembershipAccessTokenRequest deviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }

    public MembershipAccessTokenRequest phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public MembershipAccessTokenRequest pincode(String pincode) {
        this.pincode = pincode;
        return this;
    }

    public MembershipAccessTokenRequest grantType(GrantTypeEnum grantType) {
        this.grantType = grantType;
        return this;
    }

    public void setGrantType(GrantTypeEnum grantType) {
        this.grantType = grantType;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
