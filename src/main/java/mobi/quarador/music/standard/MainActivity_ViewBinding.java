/*
 * Assigns MainActivity's header, camera and playlist drawer fields from the inflated layout, then
 * hooks a set of header views up to the activity's onClick. Every lookup is required, so the
 * activity's layout must contain each id used here. A missing id or wrong view type throws during
 * construction, naming the field or method involved.
 */
package mobi.quarador.music.standard;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flurgle.camerakit.CameraView;
import com.google.android.material.appbar.AppBarLayout;

import mobi.quarador.music.standard.util.MultiDirectionSlidingDrawer;

import quarador.android.a049jalvarez.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Utils.findRequiredViewAsType looks each id up under source and casts it to the given class. It
   * throws IllegalStateException when the view is missing or of another type.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The app bar, the header container, the menu button, the star count, and the emoji, superfan
    // and promotion images.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.vHeader = Utils.findRequiredViewAsType(source, R.id.vHeader, "field 'vHeader'", ConstraintLayout.class);
    target.btMenu = Utils.findRequiredViewAsType(source, R.id.backpress_image_btn, "field 'btMenu'", ImageView.class);
    target.tvHeaderStars = Utils.findRequiredViewAsType(source, R.id.tvHeaderStars, "field 'tvHeaderStars'", TextView.class);
    target.ivEmoji = Utils.findRequiredViewAsType(source, R.id.emoji, "field 'ivEmoji'", ImageView.class);
    target.ivSuperFanBadge = Utils.findRequiredViewAsType(source, R.id.superfan, "field 'ivSuperFanBadge'", ImageView.class);
    target.ivPromotion = Utils.findRequiredViewAsType(source, R.id.ivPromotion, "field 'ivPromotion'", ImageView.class);
    // Status, tabs, cover background and camera layout are kept as plain Views, found without a
    // cast.
    target.viewStatus = Utils.findRequiredView(source, R.id.viewStatus, "field 'viewStatus'");
    target.tabs = Utils.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.main_cover_layout_bg = Utils.findRequiredView(source, R.id.main_cover_layout_bg, "field 'main_cover_layout_bg'");
    target.cameraLayout = Utils.findRequiredView(source, R.id.cameraLayout, "field 'cameraLayout'");
    // The camera preview and the playlist drawer with its handle and expandable list.
    target.camera = Utils.findRequiredViewAsType(source, R.id.camera, "field 'camera'", CameraView.class);
    target.playlistDrawer = Utils.findRequiredViewAsType(source, R.id.playlistDrawer, "field 'playlistDrawer'", MultiDirectionSlidingDrawer.class);
    target.ivPlaylistHandle = Utils.findRequiredView(source, R.id.ivPlaylistHandle, "field 'ivPlaylistHandle'");
    target.lvPlaylist = Utils.findRequiredViewAsType(source, R.id.lvPlaylist, "field 'lvPlaylist'", ExpandableListView.class);
    // Binds the header views to onClick; the debouncing listener drops rapid repeat taps.
    View.OnClickListener click = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    };
    // header_layout_left and header_layout_middle are click targets only and have no field. The
    // others are both fields and click targets.
    for (int id : new int[] {R.id.backpress_image_btn, R.id.header_layout_left, R.id.emoji, R.id.header_layout_middle,
        R.id.ivPromotion, R.id.superfan}) {
      // The description "method 'onClick'" names the handler in the exception thrown if the id is
      // missing.
      Utils.findRequiredView(source, id, "method 'onClick'").setOnClickListener(click);
    }
  }

  /**
   * Nothing calls unbind; the views live as long as the activity.
   */
  public void unbind() {
  }
}
