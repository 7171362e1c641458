package io.swagger.client.fanfeed.model;

/**
 * One user's superstar entry on a post: profile id, superfan flag, nickname, icon, star count and
 * the id of that user's last comment.
 */
public class FanFeedSuperstar {
    private Long memberAppProfileId;
    private Boolean superfan;
    private String nickName;
    private String userIcon;
    private Integer superstar;
    private Long lastCommentId;

    public Long getMemberAppProfileId() {
        return memberAppProfileId;
    }

    public Boolean getSuperfan() {
        return superfan;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public Integer getSuperstar() {
        return superstar;
    }

    public Long getLastCommentId() {
        return lastCommentId;
    }
}
