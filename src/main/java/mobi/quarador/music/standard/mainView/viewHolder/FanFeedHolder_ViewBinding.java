/*
 * Wires a feed card's views into its holder and sends taps on its clickable parts to one handler.
 * Each field is found by id in the card view, and the typed lookups also check the view's class.
 * For example, the thumbnail and main image must be SimpleDraweeView and the video layout an
 * AspectRatioFrameLayout. A missing id or a wrong class throws while the holder is being built,
 * naming the field. After the fields, one debouncing listener is set on seventeen ids; some are
 * also fields and some exist only to be clicked. unbind releases nothing.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.wang.avi.AVLoadingIndicatorView;

import quarador.android.a049jalvarez.R;

public class FanFeedHolder_ViewBinding implements Unbinder {
  public FanFeedHolder_ViewBinding(final FanFeedHolder target, View source) {
    // Field names differ from the view ids (ivMoreButton sits under more_image), so a rename in
    // the layout must follow the id, not the field.
    target.ivMoreButton = Utils.findRequiredViewAsType(source, R.id.more_image, "field 'ivMoreButton'", ImageView.class);
    target.ivRepostButton = Utils.findRequiredViewAsType(source, R.id.artist_repost_image, "field 'ivRepostButton'", ImageView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.feed_share_social_image, "field 'ivShare'", ImageView.class);
    target.ivAuthorAvatar = Utils.findRequiredViewAsType(source, R.id.notzz_artist_icon, "field 'ivAuthorAvatar'", ImageView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.notzz_artist_name_text, "field 'tvAuthorName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    target.tvPostTime = Utils.findRequiredViewAsType(source, R.id.notzz_live_video_time, "field 'tvPostTime'", TextView.class);
    target.ivSubscribeBadge = Utils.findRequiredViewAsType(source, R.id.ivSubscribeBadge, "field 'ivSubscribeBadge'", ImageView.class);
    target.tvPostType = Utils.findRequiredViewAsType(source, R.id.tvPostType, "field 'tvPostType'", TextView.class);
    target.tvArticle = Utils.findRequiredViewAsType(source, R.id.article_text, "field 'tvArticle'", TextView.class);
    target.tvTranslate = Utils.findRequiredViewAsType(source, R.id.translate_textview, "field 'tvTranslate'", TextView.class);
    target.pbTranslate = Utils.findRequiredViewAsType(source, R.id.pb_translate, "field 'pbTranslate'", ProgressBar.class);
    // The typed lookups fix each id's view class. A layout change that swaps this
    // AspectRatioFrameLayout for another container fails here, at bind time.
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", AspectRatioFrameLayout.class);
    target.ivVideoThumbnail = Utils.findRequiredViewAsType(source, R.id.video_thumbnail, "field 'ivVideoThumbnail'", SimpleDraweeView.class);
    target.ivVideoPlay = Utils.findRequiredViewAsType(source, R.id.ivVideoPlay, "field 'ivVideoPlay'", ImageView.class);
    target.pbVideo = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'pbVideo'", ProgressBar.class);
    target.vImageGroup = Utils.findRequiredViewAsType(source, R.id.image_group_view, "field 'vImageGroup'", RelativeLayout.class);
    target.vVideoGroup = Utils.findRequiredViewAsType(source, R.id.vVideoGroup, "field 'vVideoGroup'", RelativeLayout.class);
    target.ivMainImage = Utils.findRequiredViewAsType(source, R.id.notzz_image, "field 'ivMainImage'", SimpleDraweeView.class);
    target.pbImage = Utils.findRequiredViewAsType(source, R.id.notzz_image_progress_bar, "field 'pbImage'", ProgressBar.class);
    // The comment previews and stickers are bound by numbered ids, so the card holds exactly three
    // slots, whatever number of comments there is to show.
    target.tvComment1 = Utils.findRequiredViewAsType(source, R.id.tvComment1, "field 'tvComment1'", TextView.class);
    target.ivSticker1 = Utils.findRequiredViewAsType(source, R.id.ivSticker1, "field 'ivSticker1'", ImageView.class);
    target.tvComment2 = Utils.findRequiredViewAsType(source, R.id.tvComment2, "field 'tvComment2'", TextView.class);
    target.ivSticker2 = Utils.findRequiredViewAsType(source, R.id.ivSticker2, "field 'ivSticker2'", ImageView.class);
    target.tvComment3 = Utils.findRequiredViewAsType(source, R.id.tvComment3, "field 'tvComment3'", TextView.class);
    target.ivSticker3 = Utils.findRequiredViewAsType(source, R.id.ivSticker3, "field 'ivSticker3'", ImageView.class);
    target.tvViewComments = Utils.findRequiredViewAsType(source, R.id.tvViewComments, "field 'tvViewComments'", TextView.class);
    target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.notzz_like_number_text, "field 'tvStarCount'", TextView.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.notzz_comment_text, "field 'tvCommentCount'", TextView.class);
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_star_image, "field 'ivStar'", ImageView.class);
    target.vLikeLayout = Utils.findRequiredView(source, R.id.notzz_like_layout, "field 'vLikeLayout'");
    target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.notzz_my_icon, "field 'ivMyAvatar'", ImageView.class);
    target.ivMyBadge = Utils.findRequiredViewAsType(source, R.id.notzz_like_profile_my_icon, "field 'ivMyBadge'", ImageView.class);
    target.tvMyStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_number_my_text, "field 'tvMyStar'", TextView.class);
    target.vMyLayout = Utils.findRequiredView(source, R.id.my_star_layout, "field 'vMyLayout'");
    target.ivImageShiningStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_shining_image, "field 'ivImageShiningStar'", ImageView.class);
    target.ivVideoShiningStar = Utils.findRequiredViewAsType(source, R.id.video_notzz_like_shining_image, "field 'ivVideoShiningStar'", ImageView.class);
    // Each of the three fan slots has its own layout, avatar, badge and star count; the slot
    // layouts are also click targets below.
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
    // pbLoadStarBoard is the only AVLoadingIndicatorView, so the layout must use that class under
    // this id.
    target.pbLoadStarBoard = Utils.findRequiredViewAsType(source, R.id.pbLoadStarBoard, "field 'pbLoadStarBoard'", AVLoadingIndicatorView.class);
    target.ivSeeStarBoard = Utils.findRequiredViewAsType(source, R.id.see_more_fans_button, "field 'ivSeeStarBoard'", ImageView.class);
    // Binds the card's clickable views to onClick; the debouncing listener drops rapid repeat taps.
    View.OnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Runs only for taps the debouncing base class lets through, and passes the view on
        // unchanged.
        target.onClick(v);
      }
    };
    // caption, notzz_comment_layout and notzz_edit_comment_layout are looked up only here, so they
    // need no field; the other ids are found a second time for their listener. Every id must exist
    // in the card layout, or the lookup throws before the remaining ids get listeners.
    for (int id : new int[] {R.id.artist_repost_image, R.id.video_thumbnail, R.id.video_layout,
        R.id.image_group_view, R.id.caption, R.id.notzz_comment_layout, R.id.notzz_edit_comment_layout,
        R.id.tvViewComments, R.id.see_more_fans_button, R.id.more_image, R.id.notzz_like_layout,
        R.id.notzz_artist_icon, R.id.my_star_layout, R.id.fan_layout_1, R.id.fan_layout_2, R.id.fan_layout_3,
        R.id.feed_share_social_image}) {
      // The description names onClick, which appears in the exception message when the id is
      // missing.
      Utils.findRequiredView(source, id, "method 'onClick'").setOnClickListener(click);
    }
  }

  /**
   * Nothing calls unbind; the views live as long as the holder.
   */
  public void unbind() {
  }
}
