/*
 * The lock rule attached to a post, read by FeedBean's isPaid, isLocked and isStarLocked. Type
 * strings other than the two known values make all three return false.
 */
package io.swagger.client.feed.model;

/**
 * Unlock condition of a post: constraintType "STAR" (paid with constraintUnit stars) or
 * "SUBSCRIPTION" (subscribers only); enabled while it still locks the post for this user.
 */
public class FeedConstraint {
    private String constraintType;
    private Integer constraintUnit;
    private Boolean enabled;

    public String getConstraintType() {
        return constraintType;
    }

    public Integer getConstraintUnit() {
        return constraintUnit;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Takes a primitive, so once this has been called, enabled is never null again; passing false
     * makes isStarLocked report the post as unlocked.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
