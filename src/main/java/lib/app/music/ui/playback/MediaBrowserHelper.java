/*
 * Singleton that connects once to a given media browser service and shares its controller.
 * Callbacks can be registered before or after the connection. Those added early are attached in
 * onConnected and primed with the current metadata and playback state; those added later are
 * attached at once. After connecting, the library is pushed to the player through PlaylistSync.
 * disconnect detaches and forgets every callback and drops the browser, so a later connect starts
 * afresh.
 */
package lib.app.music.ui.playback;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import app.analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;

import timber.log.Timber;

/**
 * The app's connection to the music service: its controller, once connected, and the callbacks
 * that follow the player.
 */
public class MediaBrowserHelper {
    public static final MediaBrowserHelper instance = new MediaBrowserHelper();

    private MediaBrowserCompat browser;
    private MediaControllerCompat controller;
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();

    public void connect(Context context, Class<? extends Service> service) {
        // A second connect while a browser exists is ignored, even when it names a different
        // service.
        if (browser != null) {
            return;
        }
        // The application context is used, so the browser does not keep an activity alive.
        final Context app = context.getApplicationContext();
        browser = new MediaBrowserCompat(app, new ComponentName(app, service), new MediaBrowserCompat.ConnectionCallback() {
            @Override
            public void onConnected() {
                try {
                    // The controller is built here because the session token is only available
                    // once the browser is connected.
                    controller = new MediaControllerCompat(app, browser.getSessionToken());
                } catch (RemoteException e) {
                    Timber.w(e, "MediaBrowserHelper - connect");
                    return;
                }
                for (MediaControllerCompat.Callback callback : callbacks) {
                    controller.registerCallback(callback);
                    // Each callback is fed the current state right away instead of waiting for the
                    // next change.
                    callback.onMetadataChanged(controller.getMetadata());
                    callback.onPlaybackStateChanged(controller.getPlaybackState());
                }
                PlaylistSync.instance.sync(controller);
            }

            @Override
            public void onConnectionSuspended() {
                // While the connection is suspended, getController and getTransportControls return
                // null; the registered callbacks stay in the list.
                controller = null;
            }
        }, null);
        browser.connect();
    }

    public void disconnect() {
        if (controller != null) {
            for (MediaControllerCompat.Callback callback : callbacks) {
                controller.unregisterCallback(callback);
            }
            controller = null;
        }
        // The list is emptied, so callers must register again after the next connect.
        callbacks.clear();
        if (browser != null) {
            browser.disconnect();
            browser = null;
        }
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        // Duplicate registrations are ignored, so one callback is never attached twice.
        if (callbacks.contains(callback)) {
            return;
        }
        callbacks.add(callback);
        if (controller != null) {
            controller.registerCallback(callback);
        }
    }

    public MediaControllerCompat getController() {
        return controller;
    }

    public MediaControllerCompat.TransportControls getTransportControls() {
        return controller == null ? null : controller.getTransportControls();
    }

    /**
     * Pauses a playing player, else plays, and logs the event with the matching properties.
     */
    public void togglePlayback(String event, AnalyticsEvent pauseEvent, AnalyticsEvent playEvent) {
        if (controller == null) {
            return;
        }
        PlaybackStateCompat state = controller.getPlaybackState();
        // A null state counts as not playing, so the toggle then plays; any state other than
        // STATE_PLAYING, such as paused or buffering, also leads to play.
        boolean playing = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
        if (playing) {
            controller.getTransportControls().pause();
        } else {
            controller.getTransportControls().play();
        }
        // playing still holds the state from before the toggle, so a pause logs pauseEvent and a
        // play logs playEvent.
        SysApplication.instance.getAnalyticsTracker().logEvent(event, playing ? pauseEvent : playEvent);
    }
}
