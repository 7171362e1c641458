/*
 * Holds the parameters of one analytics event in a HashMap that is handed whole to every tracker.
 * Each setter writes a fixed key, and the composite ones (setPost, attachPost, setTarget,
 * setError) fill several keys from a model or an exception. A key set twice keeps the last value;
 * this includes "target" and "status", which two setters each share. Construction records a start
 * time that stopTimer turns into a duration.
 */
package app.analytics;

import android.os.SystemClock;

import java.util.HashMap;

import app.main.core.ui.model.FanFeedBean;
import app.metrics.CancelReason;
import app.metrics.PostStatus;
import app.viewmodel.UploadData;
import ext.analytics.FeedSource;
import ext.analytics.TrafficSource;
import fan.platform.android.app.model.FeedBean;
import io.swagger.client.ApiException;
import mobi.quarador.music.standard.application.SysApplication;
import sdk.analytics.UserProperty;

/**
 * Parameters of one analytics event; each setter stores its value under its own key.
 */
public class AnalyticsEvent extends HashMap<String, Object> {
    /**
     * Taken at construction, not when the event is logged; elapsedRealtime counts from boot and
     * ignores wall-clock changes.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    public void setPostId(long postId) {
        put("postId", postId);
    }

    public void setAuthorId(long authorId) {
        put("authorId", authorId);
    }

    public void setCommentId(long commentId) {
        put("commentId", commentId);
    }

    public void setMessageId(long messageId) {
        put("messageId", messageId);
    }

    public void setAction(String action) {
        put("action", action);
    }

    public String getAction() {
        return (String) get("action");
    }

    public void setMode(String mode) {
        put("mode", mode);
    }

    public void setLocale(String locale) {
        put("locale", locale);
    }

    public void setPostType(String postType) {
        put("postType", postType);
    }

    /**
     * post is dereferenced without a check, so a null post throws NullPointerException; the type
     * is whatever post.trackingType() returns.
     */
    public void setPost(FanFeedBean post) {
        setPostId(post.id);
        setPostType(post.trackingType());
        setAuthorId(post.authorId);
    }

    public void attachPost(FeedBean post) {
        setPostId(post.getPostId());
        setContentType(post.getContentType());
        setOwner(post.isOwner());
    }

    /**
     * Writes the enum name under "target", the key that setTarget(UploadData.Target) also uses, so
     * the later call wins.
     */
    public void setTarget(long postId, boolean isOwner, FeedSource source) {
        setPostId(postId);
        setOwner(isOwner);
        put("target", source.name());
    }

    public void setTarget(UploadData.Target target) {
        put("target", target.name());
    }

    public void setOwner(boolean owner) {
        put("owner", owner);
    }

    public void setContentType(String contentType) {
        put("contentType", contentType);
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public String getStatus() {
        return (String) get("status");
    }

    /**
     * Stores the enum name as a String, so getStatus returns it like any text status.
     */
    public void setStatus(PostStatus status) {
        setStatus(status.name());
    }

    public void setErrorCode(int errorCode) {
        put("errorCode", errorCode);
    }

    public void setErrorMessage(String errorMessage) {
        put("errorMessage", errorMessage);
    }

    public void setReason(CancelReason reason) {
        put("reason", reason.name());
    }

    public void setCreditType(int creditType) {
        put("creditType", creditType);
    }

    /**
     * Overwrites any errorCode and errorMessage set before; the message is the raw response body
     * of the exception.
     */
    public void setError(ApiException e, boolean shown) {
        setErrorCode(e.getCode());
        setErrorMessage(e.getResponseBody());
    }

    public void setItemName(String itemName) {
        put("itemName", itemName);
    }

    public void setLinkUrl(String linkUrl) {
        put("linkUrl", linkUrl);
    }

    public void putStars() {
        put("stars", UserProperty.getInstance().hearts);
    }

    public void putLevel() {
        // The subscription flag as a number: a subscribed user gives level 1, anyone else 0.
        put("level", UserProperty.getInstance().subscribed ? 1 : 0);
    }

    public void putPromotion() {
        // Needs SysApplication.instance to be set; the id is read when this runs, not when the
        // event is sent.
        put("promotion", SysApplication.instance.getPromotionId());
    }

    public void putOption(String option) {
        put("option", option);
    }

    /**
     * Stores toString() rather than name(), unlike the other enum setters.
     */
    public void putSource(TrafficSource source) {
        put("source", source.toString());
    }

    public void setPreviousVersion(String version) {
        put("previousVersion", version);
    }

    public void setCurrentVersion(String version) {
        put("currentVersion", version);
    }

    public void setTextInfo(int mentionCount) {
        put("textInfo", mentionCount);
    }

    /**
     * Stores the time since this event was created, in milliseconds.
     */
    public void stopTimer() {
        // Each call overwrites duration with the time since construction: an event created at
        // 10000 ms and stopped at 12500 ms gives 2500.
        put("duration", SystemClock.elapsedRealtime() - startTime);
    }
}
