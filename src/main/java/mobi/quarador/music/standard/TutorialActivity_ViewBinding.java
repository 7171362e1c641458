/*
 * Binds the tutorial screen's views to the fields of a TutorialActivity and routes taps on five
 * areas to its onClick. Every lookup is required, so a layout that lacks one of these ids, or
 * holds it as another view type, fails here when the binding is built. All fields are filled once,
 * in the constructor.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quarador.android.a049jalvarez.R;

public class TutorialActivity_ViewBinding implements Unbinder {
  public TutorialActivity_ViewBinding(final TutorialActivity target, View source) {
    // Field names and view ids often differ (tvTapHere reads notzz_tap_here, tvPostTime reads
    // notzz_live_video_time), so renaming an id in the layout means changing it here too. The
    // quoted field text only feeds the error message.
    target.articonButton = Utils.findRequiredViewAsType(source, R.id.articonButton, "field 'articonButton'", ImageView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.commentLayout, "field 'commentLayout'", ConstraintLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.sendButton, "field 'sendButton'", ImageView.class);
    // Welcome title and text of the tutorial header.
    target.tvWelcome = Utils.findRequiredViewAsType(source, R.id.tvWelcome, "field 'tvWelcome'", TextView.class);
    target.tvWelcomeTitle = Utils.findRequiredViewAsType(source, R.id.tvWelcomeTitle, "field 'tvWelcomeTitle'", TextView.class);
    target.tvTapHere = Utils.findRequiredViewAsType(source, R.id.notzz_tap_here, "field 'tvTapHere'", TextView.class);
    // Author block of the sample post: avatar, two badges, name, article text and time.
    target.ivArtistAvatar = Utils.findRequiredViewAsType(source, R.id.notzz_artist_icon, "field 'ivArtistAvatar'", ImageView.class);
    target.ivArtistBadge = Utils.findRequiredViewAsType(source, R.id.notzz_room_artist_badge, "field 'ivArtistBadge'", ImageView.class);
    target.ivFanFeedBadge = Utils.findRequiredViewAsType(source, R.id.notzz_room_artist_fanfeed_badge, "field 'ivFanFeedBadge'", ImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.notzz_artist_name_text, "field 'tvAuthorName'", TextView.class);
    target.tvArticle = Utils.findRequiredViewAsType(source, R.id.article_text, "field 'tvArticle'", TextView.class);
    target.tvPostTime = Utils.findRequiredViewAsType(source, R.id.notzz_live_video_time, "field 'tvPostTime'", TextView.class);
    // Image block: container, image, progress bar and shining-star overlay. lockLayout is bound as
    // a plain View, so its field must be declared as View.
    target.mainImageLayout = Utils.findRequiredViewAsType(source, R.id.notzz_image_layout, "field 'mainImageLayout'", RelativeLayout.class);
    target.mainImage = Utils.findRequiredViewAsType(source, R.id.notzz_image, "field 'mainImage'", SimpleDraweeView.class);
    target.imageProgressBar = Utils.findRequiredViewAsType(source, R.id.notzz_image_progress_bar, "field 'imageProgressBar'", ProgressBar.class);
    target.lockLayout = Utils.findRequiredView(source, R.id.feed_lock_layout, "field 'lockLayout'");
    target.ivImageShiningStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_shining_image, "field 'ivImageShiningStar'", ImageView.class);
    // Video block: the aspect-ratio frame, thumbnail, progress bar and its own shining-star
    // overlay.
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", AspectRatioFrameLayout.class);
    target.videoThumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'videoThumbnail'", SimpleDraweeView.class);
    target.videoProgressBar = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'videoProgressBar'", ProgressBar.class);
    target.videoShiningImage = Utils.findRequiredViewAsType(source, R.id.video_notzz_like_shining_image, "field 'videoShiningImage'", ImageView.class);
    // Three fan slots numbered 1 to 3. Each has a container bound as a plain View plus an avatar,
    // a badge and a star count, and the id numbers match the field suffixes.
    target.vFan1 = Utils.findRequiredView(source, R.id.fan_layout_1, "field 'vFan1'");
    target.ivFanAvatar1 = Utils.findRequiredViewAsType(source, R.id.ivFanAvatar1, "field 'ivFanAvatar1'", ImageView.class);
    target.ivFanBadge1 = Utils.findRequiredViewAsType(source, R.id.ivFanBadge1, "field 'ivFanBadge1'", ImageView.class);
    target.tvFanStar1 = Utils.findRequiredViewAsType(source, R.id.tvFanStar1, "field 'tvFanStar1'", TextView.class);
    target.vFan2 = Utils.findRequiredView(source, R.id.fan_layout_2, "field 'vFan2'");
    target.ivFanAvatar2 = Utils.findRequiredViewAsType(source, R.id.ivFanAvatar2, "field 'ivFanAvatar2'", ImageView.class);
    target.ivFanBadge2 = Utils.findRequiredViewAsType(source, R.id.ivFanBadge2, "field 'ivFanBadge2'", ImageView.class);
    target.tvFanStar2 = Utils.findRequiredViewAsType(source, R.id.tvFanStar2, "field 'tvFanStar2'", TextView.class);
    target.vFan3 = Utils.findRequiredView(source, R.id.fan_layout_3, "field 'vFan3'");
    target.ivFanAvatar3 = Utils.findRequiredViewAsType(source, R.id.ivFanAvatar3, "field 'ivFanAvatar3'", ImageView.class);
    target.ivFanBadge3 = Utils.findRequiredViewAsType(source, R.id.ivFanBadge3, "field 'ivFanBadge3'", ImageView.class);
    target.tvFanStar3 = Utils.findRequiredViewAsType(source, R.id.tvFanStar3, "field 'tvFanStar3'", TextView.class);
    // Button leading to the full fan list.
    target.ivSeeStarBoard = Utils.findRequiredViewAsType(source, R.id.see_more_fans_button, "field 'ivSeeStarBoard'", ImageView.class);
    // Three comment rows, each a text with a sticker image beside it.
    target.tvComment1 = Utils.findRequiredViewAsType(source, R.id.tvComment1, "field 'tvComment1'", TextView.class);
    target.ivSticker1 = Utils.findRequiredViewAsType(source, R.id.ivSticker1, "field 'ivSticker1'", ImageView.class);
    target.tvComment2 = Utils.findRequiredViewAsType(source, R.id.tvComment2, "field 'tvComment2'", TextView.class);
    target.ivSticker2 = Utils.findRequiredViewAsType(source, R.id.ivSticker2, "field 'ivSticker2'", ImageView.class);
    target.tvComment3 = Utils.findRequiredViewAsType(source, R.id.tvComment3, "field 'tvComment3'", TextView.class);
    target.ivSticker3 = Utils.findRequiredViewAsType(source, R.id.ivSticker3, "field 'ivSticker3'", ImageView.class);
    // Post totals: comment count, star count and the star icon.
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.notzz_comment_text, "field 'tvCommentCount'", TextView.class);
    target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.notzz_like_number_text, "field 'tvStarCount'", TextView.class);
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_star_image, "field 'ivStar'", ImageView.class);
    // The current user's own star block: avatar, badge, count and its container.
    target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.notzz_my_icon, "field 'ivMyAvatar'", ImageView.class);
    target.ivMyBadge = Utils.findRequiredViewAsType(source, R.id.notzz_like_profile_my_icon, "field 'ivMyBadge'", ImageView.class);
    target.tvMyStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_number_my_text, "field 'tvMyStar'", TextView.class);
    target.vMyLayout = Utils.findRequiredView(source, R.id.my_star_layout, "field 'vMyLayout'");
    // Share button; it is bound as a field only and gets no click listener here.
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.feed_share_social_image, "field 'ivShare'", ImageView.class);
    // One debouncing listener serves all five areas. Repeat taps are dropped until the first is
    // handled, and TutorialActivity.onClick must tell the areas apart by the view it receives.
    View.OnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    };
    // caption and the two comment layouts are looked up only to attach the listener. The image and
    // video containers are also held as fields above, so they keep a reference and send taps to
    // onClick as well.
    for (int id : new int[]{R.id.caption, R.id.notzz_comment_layout, R.id.notzz_edit_comment_layout, R.id.notzz_image_layout, R.id.video_layout}) {
      Utils.findRequiredView(source, id, "method 'onClick'").setOnClickListener(click);
    }
  }

  /**
   * No view references are kept, so there is nothing to release.
   */
  public void unbind() {
  }
}
