/*
 * Plain holder for the parsed parts of a deep link: prefix, forum, artist ID, UI target, element,
 * sub-element and thread page/ID pairs, a keyboard flag, extra parameters, a resolved page type
 * and an extra string. Every field starts as null, false, an empty map or PageType.NONE until the
 * code that fills it sets it.
 */
package app.deeplink;

import app.page.PageType;

import java.util.HashMap;
import java.util.Map;

public class DeepLinkBean {
    // 前缀
    public String prefix = null;

    public String forum = null;
    // 音乐人
    public String artistId = null;
    // 主界面
    public String ui = null;
    public String elementPage = null;
    public String elementId = null;
    public String subPage = null;
    public String subElementId = null;

    public String threadPage = null;
    public String threadElementId = null;
    // 是否需要键盘
    public boolean keyboard = false;

    // 其他参数
    public Map<String, String> params = new HashMap<>();

    public PageType page = PageType.NONE;
    public String extra = null;

    /**
     * Prints every field except extra, and labels the params map "parm".
     */
    @Override
    public String toString() {
        return "DeepLinkBean{" +
                "prefix='" + prefix + '\'' +
                ", forum='" + forum + '\'' +
                ", artistId='" + artistId + '\'' +
                ", ui='" + ui + '\'' +
                ", elementPage='" + elementPage + '\'' +
                ", elementId='" + elementId + '\'' +
                ", subPage='" + subPage + '\'' +
                ", subElementId='" + subElementId + '\'' +
                ", threadPage='" + threadPage + '\'' +
                ", threadElementId='" + threadElementId + '\'' +
                ", keyboard=" + keyboard +
                ", parm=" + params +
                ", page=" + page +
                '}';
    }
}
