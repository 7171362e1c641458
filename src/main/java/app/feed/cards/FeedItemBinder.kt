/*
 * Binds feed-card views from feed models: superstar rows, the last few comments, video and image
 * posts with their lock overlays, star counts, the article text and its translate button. It is a
 * singleton whose only mutable state is maxTextLength, which bindArtistMessage resets before
 * posting an ArticleEllipsizer, and which ellipsizeText reads to decide where to cut. Images load
 * through Glide for avatars and stickers, and through Fresco controllers for post media, whose
 * listeners handle progress bars and Zoomy registration. Translation is a loop:
 * bindTranslateButton installs a TranslateClickListener, which calls back into bindTranslation,
 * which re-renders through bindArtistMessage and resets the button.
 */
package app.feed.cards

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout

import app.config.ConfigManager
import app.artist.image.ArtistImageLoader
import app.fab.AppUtils
import app.fab.BlurPostprocessor
import app.fab.ColorUtils
import app.fab.FanFeedUtils
import app.fab.UserPrefs
import app.music.core.ui.widget.text.TextFormatter
import app.main.core.ui.model.FanStar
import fan.platform.android.app.model.FeedBean
import app.callbacks.AppHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions

import quarador.android.a049jalvarez.R

import io.swagger.client.feed.model.FeedComment

import com.ablanco.zoomy.Zoomy

import mobi.quarador.music.standard.application.SysApplication
import mobi.quarador.music.standard.util.extendobject.TypefaceTextView

import timber.log.Timber
object FeedItemBinder {
    /**
     * Lets Java callers reach the object through a static getInstance() call.
     */
    @JvmStatic fun getInstance(): FeedItemBinder = this

    /**
     * A value of -1 or anything too small makes ellipsizeText use its fixed fallback cut point;
     * bindArtistMessage resets it to -1 on every collapsed bind.
     */
    var maxTextLength = -1

    fun bindSuperStar(
        fanIconView: ImageView,
        subIconView: ImageView,
        fanStarCountView: TextView,
        starView: ImageView,
        fan: TextView,
        position: Int,
        superStarBean: FanStar
    ) {
        //set value
        val currentUserId = UserPrefs.instance.userId
        // The current user's own entry uses the locally stored icon, so a changed avatar shows
        // even if the feed data still holds the old avatarUrl.
        val photo = if (superStarBean.userId == currentUserId) UserPrefs.instance.icon else superStarBean.avatarUrl
        Glide.with(SysApplication.getAppContext()).load(photo)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.drawable.default_avatar)
            .into(fanIconView)

        // When the config hides star counts, the count text and star image are not touched at all.
        if (!ConfigManager.config.feed.isStarCountHidden) {
            fanStarCountView.text = AppHelper.formatCount(superStarBean.superstarCount)
            starView.setImageResource(R.drawable.post_boost)
            ColorUtils.tintImageView(starView, R.color.main_color)
        }
        // The label is looked up by resource name, so position 0 resolves to the string named
        // "fan_1", position 1 to "fan_2", and so on.
        fan.setText(
            SysApplication.getAppContext().resources.getIdentifier("fan_" + (position + 1), "string", SysApplication.getInstance().getAppPackageName())
        )
        // Shown only when FanFeedUtils reports the post as locked for this superfan and user id.
        subIconView.visibility = if (FanFeedUtils.isPostLocked(superStarBean.superfan, superStarBean.userId)) View.VISIBLE else View.GONE
    }

    /**
     * Fills linearComment with at most the last three comments of the list, oldest first, and sets
     * the count label.
     */
    fun bindComments(comments: MutableList<FeedComment>?, count: Int, linearComment: LinearLayout, tvCommentCount: TextView, context: Context) {
        // A negative count is shown as "0".
        val starter = if (count < 0) "0" else "" + count
        tvCommentCount.text = starter
        // Old rows are cleared first, so a null list still leaves the container empty.
        linearComment.removeAllViews()
        if (comments == null) {
            //comments can be null
            return
        }

        // A leading comment whose id is 0 is removed from the caller's own list before the last
        // three are chosen.
        if (comments.size > 0 && comments[0].commentId?.toLong() == 0L) {
            comments.removeAt(0)
        }

        val size = comments.size
        // For example, with size 5, n = 2, 1, 0 picks indices 2, 3, 4; with size 2, n = 2 is
        // skipped and indices 0 and 1 are used.
        for (n in 2 downTo 0) {
            if (size > n) {
                val comment = comments[size - (n + 1)]
                //skip comments without an author
                if (comment.author == null) {
                    continue
                }
                // The row is inflated without a parent and then added, so skipped comments never
                // add an empty row.
                val commentView = LayoutInflater.from(context).inflate(R.layout.feed_item_comments, null)
                linearComment.addView(commentView)
                val tvMessageView = commentView.findViewById<TextView>(R.id.notzz_comment)
                val tvStickerView = commentView.findViewById<ImageView>(R.id.notzz_comment_articon)

                val author = comment.author
                val userId = author.userId

                // Blocked authors get a styled placeholder with no sticker, in place of their
                // message.
                if (SysApplication.getInstance().notificationManager.blockedUserIds.contains(userId)) {
                    //this user is blocked so make the hidden message
                    tvStickerView.visibility = View.GONE
                    tvMessageView.text = FanFeedUtils.buildStyledText(author.displayName, "\uD83D\uDEAB")
                    tvMessageView.visibility = View.VISIBLE
                    continue
                }

                val macroArguments = comment.context?.macroArguments

                // If several macros are of type STICKER, the value of the last one seen wins.
                var sticker = ""
                macroArguments?.let { macros ->
                    macros.entries.forEach {
                        val macro = it.value as Map<*, *>
                        val type = macro["type"]
                        if (type.toString().equals("STICKER")) {
                            sticker = macro["value"].toString()
                        }
                    }
                }

                // Artist authors get their name through ArtistImageLoader; others get their
                // display name, or FanFeedUtils' default for that user id.
                val userName = if (author.artist) {
                    ArtistImageLoader.getCommentDisplayName(SysApplication.getAppContext(), comment)
                } else {
                    FanFeedUtils.getDisplayNameOrDefault(userId.toLong(), author.displayName)
                }

                // A valid sticker shows the image with only the author name as text, and the
                // message itself is not rendered.
                if (AppHelper.isValidSticker(sticker)) {
                    //STICKER
                    tvStickerView.visibility = View.VISIBLE
                    Glide.with(SysApplication.getAppContext()).load(AppHelper.resolveImagePath(sticker)).into(tvStickerView)
                    tvMessageView.text = FanFeedUtils.buildStyledText(userName, null)
                } else {
                    //TEXT
                    tvStickerView.visibility = View.GONE
                    // A comment with no context is formatted with an empty message.
                    val message = if (comment.context != null) comment.context.message else ""
                    tvMessageView.text = TextFormatter.getInstance().format(userName, message, macroArguments, null)
                }
            }
        }
    }

    /**
     * Sets up the lock overlay, the thumbnail size and the play controls for a video post, then
     * starts a Fresco load of the thumbnail if a URL is given.
     */
    fun bindVideo(
        notzzBean: FeedBean,
        context: Context,
        videoThumbnailUrl: String?,
        videoLayout: AspectRatioFrameLayout,
        videoThumbnail: SimpleDraweeView,
        videoProgressBar: ProgressBar,
        mainVideoLayout: View,
        builder: Zoomy.Builder?
    ) {
        //set color for blur view

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mainVideoLayout.findViewById<View>(R.id.blur_video).setBackgroundResource(R.drawable.feed_blur_view)
            }
        } catch (e: Exception) {
            // If setting the blur drawable throws, the overlay falls back to a solid color
            // resource.
            mainVideoLayout.findViewById<View>(R.id.blur_video).setBackgroundColor(ContextCompat.getColor(context, R.color.color_blur_square))
        }

        val lockIcon = if (notzzBean.isStarLocked()) {
            R.drawable.paid_lock
        } else {
            R.drawable.sub_lock
        }

        // Star-locked posts show the unlock cost from constraintUnit as a whole number; otherwise
        // the plain unlock label is shown.
        val subscriptionText = if (notzzBean.isStarLocked()) String.format(
            context.getString(R.string.StarUnlock),
            notzzBean.constraint.constraintUnit.toInt().toString()
        ) else context.getString(R.string.unlock)
        // The blur overlay is shown for both star-locked and subscriber-only posts.
        val visibility = if (notzzBean.isStarLocked() || notzzBean.isSubscriberOnly()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mainVideoLayout.findViewById<ImageView>(R.id.blur_video_lock).setImageResource(lockIcon)
        mainVideoLayout.findViewById<TypefaceTextView>(R.id.blur_video_text).text = subscriptionText
        mainVideoLayout.findViewById<View>(R.id.blur_video).visibility = visibility

        // Resizing is skipped when either media dimension is 0, which keeps fitThumbnailAspect
        // from dividing by a zero media height.
        if (notzzBean.mediaWidth != 0 && notzzBean.mediaHeight != 0) {
            fitThumbnailAspect(videoThumbnail, notzzBean.mediaWidth, notzzBean.mediaHeight)
        }

        //show the video layout if needed
        if (AppUtils.isAkamaiLiveUrl(notzzBean.mediaUrl) || !SysApplication.switchVideoPlayOnStart) {
            // Hidden for Akamai live URLs, or whenever play-on-start is switched off.
            videoLayout.visibility = View.GONE
        } else {
            videoLayout.visibility = View.VISIBLE
        }

        val vPlayButton = mainVideoLayout.findViewById<View>(R.id.ivVideoPlay)
        // The play button is shown only when autoplay is off and the post is neither star-locked
        // nor subscriber-only.
        vPlayButton.visibility = if (SysApplication.switchVideoPlayOnStart || notzzBean.isSubscriberOnly() || notzzBean.isStarLocked())
            View.GONE
        else
            View.VISIBLE

        // This return comes after the overlay and layout visibility have been set, so those still
        // apply to posts without a thumbnail.
        if (TextUtils.isEmpty(videoThumbnailUrl)) {
            return
        }

        Timber.v("showVideoThumbnail - url: " + videoThumbnailUrl + ", id: " + notzzBean.postId)
        videoThumbnail.visibility = View.VISIBLE
        // The progress bar stays visible until VideoThumbnailListener, which gets the bar, the
        // thumbnail and the Zoomy builder, changes it.
        videoProgressBar.visibility = View.VISIBLE

        val controllerListener = VideoThumbnailListener(videoProgressBar, videoThumbnail, builder)
        try {

            val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(videoThumbnailUrl))
                .setProgressiveRenderingEnabled(true)
                .build()

            // Any exception while parsing the URL or building the request is only logged, and the
            // thumbnail keeps its previous controller.
            val draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setControllerListener(controllerListener)
                .setAutoPlayAnimations(true)
                .build()

            videoThumbnail.controller = draweeController
        } catch (e: Exception) {
            Timber.e("showVideoThumbnail Exception:" + e)
        }

    }

    /**
     * Cuts the message to fit the available length and appends the "view more" label.
     */
    fun ellipsizeText(notzzBean: FeedBean, articleTextTruncated: String, artistMessageSpannableBuilder: SpannableStringBuilder): CharSequence {

        // The label's length is used to reserve room in the display size.
        val viewMore = SysApplication.getInstance().getString(R.string.ViewMore)

        // For example, maxTextLength 100 with a 9-character label gives 100 - (9 + 3 + 1) = 87
        // characters kept.
        var displaySize = maxTextLength - (viewMore.length + 3 + 1)//we need this in order to ellipsize the text - sum of length of viewMore + length of ellipsize characters (3) + space to simplify
        if (displaySize < 0) {
            // A reset maxTextLength of -1 always lands here and uses 241 as the cut point.
            displaySize = 241
        }

        // Truncates only when the text is longer than displaySize and both indices fit the
        // builder. Otherwise the builder is returned unchanged and collapsed is left as it was.
        if (displaySize < articleTextTruncated.length && displaySize <= artistMessageSpannableBuilder.length && articleTextTruncated.length <= artistMessageSpannableBuilder.length) {
            // Removes the characters from displaySize up to the length of articleTextTruncated;
            // anything the builder holds past that length stays.
            artistMessageSpannableBuilder.replace(displaySize, articleTextTruncated.length, "")

            //adding "..." and view more message
            artistMessageSpannableBuilder.append(" \u2026 ").append(viewMore)
            val viewMoreSpan = ForegroundColorSpan(Color.parseColor("#FF969696"))

            // When the builder was exactly as long as articleTextTruncated, for example 300 cut at
            // 87 and then grown by 3 + 9 to 99, the span 87..99 covers the ellipsis and the label.
            artistMessageSpannableBuilder.setSpan(viewMoreSpan, displaySize, displaySize + 3 + viewMore.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // collapsed is set only when a cut happens; otherwise it and collapsedText keep their
            // previous values.
            notzzBean.collapsed = true
            notzzBean.collapsedText = artistMessageSpannableBuilder.subSequence(0, artistMessageSpannableBuilder.length)
        }

        return artistMessageSpannableBuilder
    }

    /**
     * Readjusts the thumbnail height to the media orientation when the current size doesn't
     * match the media's aspect ratio or isn't set yet.
     */
    private fun fitThumbnailAspect(videoThumbnail: SimpleDraweeView, width: Int, height: Int) {
        // Changes only the layout params' height, choosing it from the media's orientation.
        val layoutParams = videoThumbnail.layoutParams
        //get the actual dimensions of the mainContainer
        val widthNotzzMainImage = layoutParams.width
        val heightNotzzMainImage = layoutParams.height

        // Width and height values that are not positive, such as MATCH_PARENT or WRAP_CONTENT,
        // force a resize even if the ratio check passed.
        if (widthNotzzMainImage.toFloat() / heightNotzzMainImage != width.toFloat() / height || widthNotzzMainImage <= 0 || heightNotzzMainImage <= 0) {

            if (width > height) {
                // Landscape media (width > height), for example 1920x1080, gets a fixed 200dp
                // height.
                layoutParams.height = SysApplication.getInstance().dpToPx(200)
            } else {
                layoutParams.height = SysApplication.getInstance().getScreenHeight()
                // Square and portrait media take the full screen height, and the same layoutParams
                // object is given to the sibling blur_video view so the overlay matches.
                val parent = videoThumbnail.parent
                if (parent != null && parent is View) {
                    val lockIconLayout = (parent as View).findViewById<View>(R.id.blur_video)
                    lockIconLayout?.layoutParams = layoutParams
                }
            }

            //make updates
            videoThumbnail.layoutParams = layoutParams
        }
    }

    /**
     * Sets the lock overlay and loads the main image through Fresco with a blur postprocessor,
     * then reuses the view's previous controller.
     */
    fun bindMainImage(photoURL: String, notzzBean: FeedBean, mainImageLayout: View, builder: Zoomy.Builder) {
        // An empty URL returns before the lock overlay is touched, so it keeps whatever state it
        // had.
        if (TextUtils.isEmpty(photoURL)) {
            return
        }


        val mainLayoutListener = MainImageListener(mainImageLayout, notzzBean, builder)
        try {
            Timber.d("photoURL: " + photoURL)
            val uri = Uri.parse(photoURL)
            val subscribeText: String
            val lockIconId: Int
            val ssButtonVisibility: Int
            val atPost: Boolean
            val imagePostprocessor: Postprocessor
            val iconContext = SysApplication.getAppContext()

            // atPost is true for star-locked and subscriber-only posts and is passed to
            // BlurPostprocessor together with the URL.
            if (notzzBean.isStarLocked()) {
                lockIconId = R.drawable.paid_lock
                ssButtonVisibility = View.VISIBLE
                subscribeText = String.format(iconContext.getString(R.string.StarUnlock), notzzBean.constraint.constraintUnit.toInt().toString())
                atPost = true

            } else {
                lockIconId = R.drawable.sub_lock
                subscribeText = iconContext.getString(R.string.unlock)
                if (notzzBean.isSubscriberOnly()) {
                    ssButtonVisibility = View.VISIBLE
                    atPost = true
                } else {
                    ssButtonVisibility = View.GONE
                    atPost = false
                }
            }
            mainImageLayout.findViewById<ImageView>(R.id.feed_lock_layout_lock).setImageResource(lockIconId)
            mainImageLayout.findViewById<TypefaceTextView>(R.id.feed_lock_layout_text).text = subscribeText
            mainImageLayout.findViewById<View>(R.id.feed_lock_layout).visibility = ssButtonVisibility

            imagePostprocessor = BlurPostprocessor(atPost, photoURL)
            val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setPostprocessor(imagePostprocessor)
                .build()
            //fresco save a reference to the previous FrescoController, then we must set an old controller
            val draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController((mainImageLayout.findViewById<View>(R.id.notzz_image) as SimpleDraweeView).controller)
                .setControllerListener(mainLayoutListener)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .build()

            (mainImageLayout.findViewById<View>(R.id.notzz_image) as SimpleDraweeView).controller = draweeController
        } catch (ex: ClassCastException) {
            // Only the cast of notzz_image is guarded; other exceptions propagate to the caller.
            Timber.e("setMainImage ClassCastException e = $ex")
        }

    }

    fun bindMyAvatar(starCount: Int, ivMyAvatar: ImageView, ivMyBadge: ImageView, tvMyStar: TextView, ivStar: ImageView) {
        //set current user avatar and other data
        val icon = UserPrefs.instance.icon
        Glide.with(SysApplication.getAppContext()).load(icon).placeholder(R.drawable.default_avatar).into(ivMyAvatar)

        ivMyBadge.visibility = if (UserPrefs.instance.isSubscribed) View.VISIBLE else View.GONE

        // Negative star counts are shown as 0.
        val starTxt = if (starCount >= 0) starCount else 0
        bindStarCount(starTxt, tvMyStar, ivStar)
    }

    fun bindStarCount(stars: Int, tvMyStar: TextView, ivStar: ImageView) {
        tvMyStar.text = AppHelper.formatCount(stars)
        // The star is marked selected only when the count is positive, so a selector drawable can
        // switch its look.
        ivStar.isSelected = stars > 0
    }

    /**
     * Sets up the translate button: its label, progress state and click handling.
     */
    fun bindTranslateButton(notzzBean: FeedBean, translateTextView: TextView, pbTranslate: ProgressBar, tvArticle: TextView) {
        // Always starts in the idle state, with the label visible and the progress bar gone.
        setTranslatingState(false, translateTextView, pbTranslate)

        // While the translation is shown, the label offers the original; otherwise it offers the
        // translation.
        val translateText = if (notzzBean.context.translationToggle)
            SysApplication.getAppContext().getString(R.string.OriginalTap)
        else
            SysApplication.getAppContext().getString(R.string.TranslationTap)

        translateTextView.text = translateText

        // A new listener is attached on each bind and holds this post and these views.
        translateTextView.setOnClickListener(TranslateClickListener(notzzBean, translateTextView, pbTranslate, SysApplication.getInstance().translationManager, tvArticle))
    }

    /**
     * Manage visibility of progress bar and message
     *
     * @param state state - true: progress is visible, message not visible
     * - false: progress is gone, 'Translate' message is visible
     */
    private fun setTranslatingState(state: Boolean, translateTextView: TextView, pbTranslate: ProgressBar) {
        // INVISIBLE keeps the label's space while the bar shows, so the row does not shift.
        if (state) {
            pbTranslate.visibility = View.VISIBLE
            translateTextView.visibility = View.INVISIBLE
        } else {
            pbTranslate.visibility = View.GONE
            translateTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Renders the message with its author prefix into the article view and ellipsizes it
     * unless the post has been expanded.
     */
    fun bindArtistMessage(feedPostX: FeedBean, artistMsg: String?, macroArguments: Map<String, Any>?, isSuperStarArticle: Boolean, isVisibleTranslate: Boolean, tvArticle: TextView) {
        //case of Artist
        val articleText = ArtistImageLoader.getAuthorDisplayName(SysApplication.getAppContext(), feedPostX)

        //Super star article if the flag is active
        val articleTextTruncated = if (isSuperStarArticle) articleText + " " + SysApplication.getAppContext().getString(R.string.FeedSuperArticlePrefix) else articleText

        //pin emoji
        val pin = if (isVisibleTranslate) "\uD83D\uDCCC" + (if (TextUtils.isEmpty(artistMsg)) "" else artistMsg) else artistMsg

        // The author name, with the optional super-article prefix, is combined with the
        // pin-prefixed message and its macros.
        val artistMessageSpannableBuilder = TextFormatter.getInstance()
            .format(articleTextTruncated
                , pin
                , macroArguments
                , null)
        //setting the message in the view to be used
        tvArticle.text = artistMessageSpannableBuilder

        // The full rendered text is stored on the bean before any ellipsizing.
        feedPostX.fullText = artistMessageSpannableBuilder.subSequence(0, artistMessageSpannableBuilder.length)

        //if the builder has been expanded we dont have to ellipsize the text ever again
        if (feedPostX.collapsed == false) {
            return
        }

        // A collapsed value of null also reaches this point, because only an explicit false
        // returns early.
        maxTextLength = -1
        // The tag keeps the first text set on this view and is never overwritten by later binds.
        if (tvArticle.tag == null) {
            tvArticle.tag = tvArticle.text
        }
        // Posting defers the ellipsizer until after the view has been laid out with the new text;
        // it gets the value 3, the post and the builder to cut.
        tvArticle.post(ArticleEllipsizer(tvArticle, 3, feedPostX, artistMessageSpannableBuilder))
    }

    /**
     * Renders the message in its current translation state and resets the translate button.
     */
    fun bindTranslation(notzzBean: FeedBean, translateTextView: TextView, pbTranslate: ProgressBar, tvArticle: TextView) {
        val messageContext = notzzBean.context
        // The translation toggle decides which stored message is rendered.
        val message = if (messageContext.translationToggle) messageContext.translatedMessage else messageContext.message
        // The post's pinned flag is what adds the pin prefix through the isVisibleTranslate
        // parameter.
        bindArtistMessage(notzzBean, message, notzzBean.context.macroArguments, notzzBean.isSuperArticle(), notzzBean.pinned, tvArticle)

        // Resetting after the rebind ends any progress state that TranslateClickListener started.
        setTranslatingState(false, translateTextView, pbTranslate)

        val translateText = if (notzzBean.context.translationToggle)
            SysApplication.getAppContext().getString(R.string.OriginalTap)
        else
            SysApplication.getAppContext().getString(R.string.TranslationTap)

        translateTextView.text = translateText
    }
}
