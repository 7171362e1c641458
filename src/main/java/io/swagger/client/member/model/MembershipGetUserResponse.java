/*
 * Response wrapper holding the MembershipUser returned by getUser and updateUser.
 */
package io.swagger.client.member.model;

public class MembershipGetUserResponse {
    private MembershipUser data;

    public MembershipUser getData() {
        return data;
    }
}
