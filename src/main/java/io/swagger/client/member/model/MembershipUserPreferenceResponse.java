/*
 * Response wrapper holding the single preference that getPreference returns.
 */
package io.swagger.client.member.model;

public class MembershipUserPreferenceResponse {
    private MembershipUserPreference data;

    public MembershipUserPreference getData() {
        return data;
    }
}
