package app.feed.cards

import android.graphics.drawable.Animatable
import android.view.View

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo

import app.fab.FanFeedUtils
import fan.platform.android.app.model.FeedBean

import quarador.android.a049jalvarez.R

import io.swagger.client.feed.model.FeedPost

import com.ablanco.zoomy.Zoomy

import mobi.quarador.music.standard.application.SysApplication

import timber.log.Timber
/**
 * Listener for the main image load: fits the layout to the image and shows or hides
 * the progress bar.
 */
class MainImageListener(private val mainImageLayout: View, private val notzzBean: FeedBean, private val builder: Zoomy.Builder) : BaseControllerListener<ImageInfo>() {
    override fun onFailure(id: String?, throwable: Throwable?) {
        super.onFailure(id, throwable)
        Timber.d("throwable = $throwable")

        val imageProgressBar = mainImageLayout.findViewById<View>(R.id.notzz_image_progress_bar)
        imageProgressBar.visibility = View.VISIBLE
    }

    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        Timber.v("onFinalImageSet")

        // With null imageInfo, the progress bar and builder are left untouched.
        if (imageInfo != null) {
            val width = imageInfo.width
            val height = imageInfo.height

            // Compares height/width against the bean's ratio. When they differ, height scales to
            // the display width: an 800x600 image on a 1080 display gives 1080 * 600 / 800 = 810.
            // The multiplication happens first, so integer division loses nothing before it.
            if (width > 0 && height > 0 && FanFeedUtils.getMediaAspectRatio(notzzBean) != height.toFloat() / width) {

                //set the main layout to be the same as the image
                val layoutParams = mainImageLayout.layoutParams
                layoutParams.width = SysApplication.getInstance().getScreenWidth()
                layoutParams.height = SysApplication.getInstance().getScreenWidth() * height / width
                mainImageLayout.layoutParams = layoutParams
            }
            // !== on enum constants behaves like !=. The progress bar stays visible only for a
            // video that is still processing.
            if (notzzBean.getPostType() !== FeedPost.PostTypeEnum.VIDEO ||
                notzzBean.getPostStatus() !== FeedPost.PostStatusEnum.PROCESSING) {
                //if is not a video or if is a video that is not in processing step, hide the progress bar
                val imageProgressBar = mainImageLayout.findViewById<View>(R.id.notzz_image_progress_bar)
                imageProgressBar.visibility = View.GONE
            }

            if (!builder.disposed) {
                builder.register()
            }
        }
    }
}
