/*
 * Wires a comment row's views into its holder. Each field is found by id in the row view, and the
 * typed ones are also checked against the given class. A missing id or a view of another class
 * makes the constructor throw with the field named in the message, so the layout and the holder's
 * fields must change together. Long presses on the whole comment go to the holder's onLongClick.
 * unbind does no work, so the holder keeps its view references for as long as it lives.
 */
package mobi.quarador.music.standard.mainView.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android.a049jalvarez.R;

public class FanFeedCommentHolder_ViewBinding implements Unbinder {
  public FanFeedCommentHolder_ViewBinding(final FanFeedCommentHolder target, View source) {
    // Untyped lookups such as this one return a plain View, so any view class may sit under these
    // ids.
    target.commentLayout = Utils.findRequiredView(source, R.id.commentLayout, "field 'commentLayout'");
    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.iconImageView, "field 'iconImageView'", ImageView.class);
    target.articonImageView = Utils.findRequiredViewAsType(source, R.id.articonImageView, "field 'articonImageView'", ImageView.class);
    target.debugId = Utils.findRequiredViewAsType(source, R.id.debugId, "field 'debugId'", TextView.class);
    target.subIconView = Utils.findRequiredView(source, R.id.subIconView, "field 'subIconView'");
    target.rankTextView = Utils.findRequiredViewAsType(source, R.id.rankTextView, "field 'rankTextView'", TextView.class);
    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.messageTextView, "field 'messageTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.superstarCount = Utils.findRequiredViewAsType(source, R.id.superstarCount, "field 'superstarCount'", TextView.class);
    target.replyButton = Utils.findRequiredViewAsType(source, R.id.replyButton, "field 'replyButton'", TextView.class);
    target.replyMoreTextView = Utils.findRequiredViewAsType(source, R.id.replyMoreTextView, "field 'replyMoreTextView'", TextView.class);
    target.superstarLayout = Utils.findRequiredView(source, R.id.superstarLayout, "field 'superstarLayout'");
    target.deleteLayout = Utils.findRequiredView(source, R.id.deleteLayout, "field 'deleteLayout'");
    target.blockLayout = Utils.findRequiredView(source, R.id.blockLayout, "field 'blockLayout'");
    target.replyLayout = Utils.findRequiredView(source, R.id.replyLayout, "field 'replyLayout'");
    target.replyMessageTextView = Utils.findRequiredViewAsType(source, R.id.replyMessageTextView, "field 'replyMessageTextView'", TextView.class);
    target.replyArticonImageView = Utils.findRequiredViewAsType(source, R.id.replyArticonImageView, "field 'replyArticonImageView'", ImageView.class);
    target.translateTextView = Utils.findRequiredViewAsType(source, R.id.translateTextView, "field 'translateTextView'", TextView.class);
    target.pbTranslate = Utils.findRequiredViewAsType(source, R.id.pbTranslate, "field 'pbTranslate'", ProgressBar.class);
    target.superStarOptionLayout = Utils.findRequiredView(source, R.id.superStarOptionLayout, "field 'superStarOptionLayout'");
    // commentLayout is looked up again for its listener. The lambda returns onLongClick's boolean,
    // which tells Android whether the long press was consumed.
    Utils.findRequiredView(source, R.id.commentLayout, "method 'onLongClick'").setOnLongClickListener(v -> target.onLongClick());
  }

  /**
   * No view references are kept, so there is nothing to release.
   */
  public void unbind() {
  }
}
