package fan.app.core.screens;

import android.view.View;

import com.bumptech.glide.load.engine.GlideException;

import k.d.a.q.j.i_2;

import mobi.quarador.music.standard.FanFeedSingleActivity;

/**
 * The video thumbnail loaded: its spinner hides.
 */
public class ImageLoadListener2 extends k.d.a.q.e {
    public final FanFeedSingleActivity activity;

    public ImageLoadListener2(FanFeedSingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean a(Object resource, Object model, i_2 target, k.d.a.m.a dataSource, boolean isFirstResource) {
        activity.pbVideo.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean a(GlideException exception, Object model, i_2 target, boolean isFirstResource) {
        return false;
    }
}
