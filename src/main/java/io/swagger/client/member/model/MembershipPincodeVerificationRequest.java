/*
 * Body for MembershipApi.verifyPincode: the phone verification fields plus the pin code. Each
 * chainable method sets one field and returns this, e.g. new
 * MembershipPincodeVerificationRequest().phoneNumber(p).pincode(c); a field never set stays null.
 */
package io.swagger.client.member.model;

public class MembershipPincodeVerificationRequest {
    private String forumId;
    private String phoneNumber;
    private String pincode;
    private String deviceUuid;

    public MembershipPincodeVerificationRequest forumId(String forumId) {
        this.forumId = forumId;
        return this;
    }

    public MembershipPincodeVerificationRequest phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public MembershipPincodeVerificationRequest pincode(String pincode) {
        this.pincode = pincode;
        return this;
    }

    public MembershipPincodeVerificationRequest deviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }
}
