/*
 * Meant to be posted after layout, because tvArticle.layout is null until the TextView has been
 * laid out, and in that case it returns without changes.
 */
package app.feed.cards

import android.text.SpannableStringBuilder
import android.widget.TextView

import fan.platform.android.app.model.FeedBean

/**
 * Runs once the message is laid out: when it takes more than maxLines lines, the text that fits
 * in them becomes FeedItemBinder.maxTextLength and the message is cut with "view more".
 */
class ArticleEllipsizer(private val tvArticle: TextView, private val maxLines: Int, private val post: FeedBean, private val builder: SpannableStringBuilder) : Runnable {
    override fun run() {
        val layout = tvArticle.layout ?: return
        if (layout.lineCount <= maxLines) {
            return
        }
        // getLineEnd of the last allowed line is the character offset where that line ends; for
        // example, maxLines 3 reads line index 2. The value is set on FeedItemBinder rather than
        // per post, so later cuts use it too.
        FeedItemBinder.maxTextLength = layout.getLineEnd(maxLines - 1)
        tvArticle.text = FeedItemBinder.ellipsizeText(post, builder.toString(), builder)
    }
}
