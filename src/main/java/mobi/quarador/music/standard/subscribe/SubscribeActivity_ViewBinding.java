/*
 * Connects the R.id.btnClose view to SubscribeActivity.clickClose through ButterKnife's debouncing
 * click listener; unbind releases nothing.
 */
package mobi.quarador.music.standard.subscribe;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quarador.android.a049jalvarez.R;

public class SubscribeActivity_ViewBinding implements Unbinder {
  public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'clickClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClose();
      }
    });
  }

  public void unbind() {
  }
}
