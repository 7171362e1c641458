/*
 * Body for MembershipApi.lockUser, with an admin name and a reason that can only be written,
 * through plain setters.
 */
package io.swagger.client.member.model;

public class MembershipLockedUserRequest {
    private String adminUserName;
    private String reason;

    public void setAdminUserName(String adminUserName) {
        this.adminUserName = adminUserName;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
