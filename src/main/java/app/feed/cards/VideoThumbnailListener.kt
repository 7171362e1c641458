/*
 * Listens to the video thumbnail load. When the final image is set, it hides the progress bar and
 * registers zoom gestures, so zooming becomes available only once an image is there.
 */
package app.feed.cards

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ProgressBar

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

import com.ablanco.zoomy.Zoomy

/**
 * Listener for the video thumbnail load: hides the spinner once the thumbnail is set and
 * registers the zoom gestures on it.
 */
class VideoThumbnailListener(private val videoProgressBar: ProgressBar, private val videoThumbnail: SimpleDraweeView, private val builder: Zoomy.Builder?) : BaseControllerListener<ImageInfo>() {
    override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
        super.onFinalImageSet(id, imageInfo, animatable)
        videoProgressBar.visibility = View.GONE
        // With a null builder there is no zoom, and a disposed builder is not registered.
        if (builder != null && !builder.disposed) {
            builder.register()
        }
    }
}
