/*
 * Wires a notzz list card's views into its holder and routes taps on nine ids to the holder's
 * onClick through one debouncing listener. Each field is looked up by id in the card and, where a
 * class is given, checked against it. A missing id or a different view class throws during
 * construction, with the field named. The tap-here view is bound here like any other field. unbind
 * is empty, so the holder keeps these references.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quarador.android.a049jalvarez.R;

public class NotzzListViewHolder_ViewBinding implements Unbinder {
  public NotzzListViewHolder_ViewBinding(final NotzzListViewHolder target, View source) {
    target.more_image = Utils.findRequiredViewAsType(source, R.id.more_image, "field 'more_image'", ImageView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    // The classes here are narrower than in the feed card: my_star_layout must be a
    // ConstraintLayout and notzz_like_layout a LinearLayout. A layout that reuses these ids with
    // other containers fails here.
    target.vMyLayout = Utils.findRequiredViewAsType(source, R.id.my_star_layout, "field 'vMyLayout'", ConstraintLayout.class);
    target.ivArtistAvatar = Utils.findRequiredViewAsType(source, R.id.notzz_artist_icon, "field 'ivArtistAvatar'", ImageView.class);
    target.vLikeLayout = Utils.findRequiredViewAsType(source, R.id.notzz_like_layout, "field 'vLikeLayout'", LinearLayout.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    target.tvAuthorName = Utils.findRequiredViewAsType(source, R.id.notzz_artist_name_text, "field 'tvAuthorName'", TextView.class);
    target.ivStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_star_image, "field 'ivStar'", ImageView.class);
    target.tvStarCount = Utils.findRequiredViewAsType(source, R.id.notzz_like_number_text, "field 'tvStarCount'", TextView.class);
    target.ivMyAvatar = Utils.findRequiredViewAsType(source, R.id.notzz_my_icon, "field 'ivMyAvatar'", ImageView.class);
    target.ivMyBadge = Utils.findRequiredViewAsType(source, R.id.notzz_like_profile_my_icon, "field 'ivMyBadge'", ImageView.class);
    target.tvGo = Utils.findRequiredViewAsType(source, R.id.tvGo, "field 'tvGo'", TextView.class);
    target.tvMyStar = Utils.findRequiredViewAsType(source, R.id.notzz_like_number_my_text, "field 'tvMyStar'", TextView.class);
    target.ivArtistBadge = Utils.findRequiredViewAsType(source, R.id.notzz_room_artist_badge, "field 'ivArtistBadge'", ImageView.class);
    target.ivFanFeedBadge = Utils.findRequiredViewAsType(source, R.id.notzz_room_artist_fanfeed_badge, "field 'ivFanFeedBadge'", ImageView.class);
    target.tvArticle = Utils.findRequiredViewAsType(source, R.id.article_text, "field 'tvArticle'", TextView.class);
    target.starboard = Utils.findRequiredViewAsType(source, R.id.starboard, "field 'starboard'", LinearLayout.class);
    target.rlMediaContent = Utils.findRequiredViewAsType(source, R.id.rl_media_content, "field 'rlMediaContent'", RelativeLayout.class);
    target.translateTextView = Utils.findRequiredViewAsType(source, R.id.translate_textview, "field 'translateTextView'", TextView.class);
    target.pbTranslate = Utils.findRequiredViewAsType(source, R.id.pb_translate, "field 'pbTranslate'", ProgressBar.class);
    target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.notzz_comment_text, "field 'tvCommentCount'", TextView.class);
    target.linearComment = Utils.findRequiredViewAsType(source, R.id.notzz_comment_layout_linear, "field 'linearComment'", LinearLayout.class);
    target.tvPostTime = Utils.findRequiredViewAsType(source, R.id.notzz_live_video_time, "field 'tvPostTime'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.feed_share_social_image, "field 'ivShare'", ImageView.class);
    target.tvTapHere = Utils.findRequiredViewAsType(source, R.id.notzz_tap_here, "field 'tvTapHere'", TextView.class);
    // Binds the @OnClick ids to onClick; the debouncing listener drops rapid repeat taps.
    View.OnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    };
    // caption and notzz_edit_comment_layout have no field and are found only for their listener;
    // the other seven ids are looked up a second time. A missing id throws and leaves the later
    // ids without listeners.
    for (int id : new int[] {R.id.caption, R.id.feed_share_social_image, R.id.more_image, R.id.my_star_layout,
        R.id.notzz_artist_icon, R.id.notzz_comment_layout_linear, R.id.notzz_edit_comment_layout,
        R.id.notzz_like_layout, R.id.tvGo}) {
      Utils.findRequiredView(source, id, "method 'onClick'").setOnClickListener(click);
    }
  }

  /**
   * Nothing calls unbind; the views live as long as the holder.
   */
  public void unbind() {
  }
}
