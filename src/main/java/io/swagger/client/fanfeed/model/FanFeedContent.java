/*
 * The content of a post, comment or reply: article text, locale, a numeric type, a metadata string
 * and a deeplink.
 */
package io.swagger.client.fanfeed.model;

public class FanFeedContent {
    private String article;
    private String locale;
    private Integer type;
    private String metadata;
    private String deeplink;

    public String getArticle() {
        return article;
    }

    /**
     * The only setter here, so the article can be replaced in place while the other fields stay as
     * they are.
     */
    public void setArticle(String article) {
        this.article = article;
    }

    public String getLocale() {
        return locale;
    }

    public Integer getType() {
        return type;
    }

    public String getMetadata() {
        return metadata;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
