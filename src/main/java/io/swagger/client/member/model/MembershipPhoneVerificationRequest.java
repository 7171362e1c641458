/*
 * Body for requestPhoneCode and verifyPhone, carrying forum id, phone number and device id. Each
 * chainable method sets one field and returns this; there are no getters.
 */
package io.swagger.client.member.model;

public class MembershipPhoneVerificationRequest {
    private String forumId;
    private String phoneNumber;
    private String deviceUuid;

    public MembershipPhoneVerificationRequest forumId(String forumId) {
        this.forumId = forumId;
        return this;
    }

    public MembershipPhoneVerificationRequest phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public MembershipPhoneVerificationRequest deviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
        return this;
    }
}
