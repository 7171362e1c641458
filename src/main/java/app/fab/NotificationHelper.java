/*
 * Builds and posts the single media-style playback notification. The constructor creates a quiet
 * channel on Android O and later and prepares the four transport actions. buildNotification builds
 * a fresh builder from playback state and metadata and stores it in a static field.
 * updateNotification posts that stored builder, and cancelNotification clears it and removes the
 * notification. Nothing is built or posted while music is restricted, or while the official app
 * lacks a forum id or its legacy dynamic config.
 */
package app.fab;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import app.config.ForumConfigManager;
import app.player.core.data.model.MediaInfo;
import app.player.core.ui.media.MediaLibrary;

import quarador.android.a049jalvarez.R;

import java.util.Arrays;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.application.SysApplication;
import timber.log.Timber;

/**
 * Encapsulates the building and updating of the media style notification.
 */
public class NotificationHelper {
    /**
     * Every post and cancel uses this id, so each post replaces the previous playback
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Shared between buildNotification and updateNotification. It is null until the first build
     * and again after a cancel, which stops updates.
     */
    public static NotificationCompat.Builder notificationBuilder;
    /**
     * Built when the class loads, so SysApplication.appContext must be set before first use.
     */
    public static NotificationHelper instance = new NotificationHelper();
    public NotificationManager notificationManager;
    public NotificationCompat.Action prevAction;
    public NotificationCompat.Action pauseAction;
    public NotificationCompat.Action nextAction;
    public NotificationCompat.Action playAction;
    public NotificationManager defaultNotificationManager;

    /**
     * Returns null whenever buildNotification refuses to build, so callers must handle a missing
     * notification.
     */
    public Notification createNotification(MediaMetadataCompat metadata, PlaybackStateCompat playbackState, MediaSessionCompat.Token token) {
        // Only STATE_PLAYING shows the pause button. Buffering or paused states show play.
        boolean isPlaying = playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
        NotificationCompat.Builder builder = buildNotification(playbackState, token, isPlaying, metadata.getDescription());
        if (builder == null) return null;
        return builder.build();
    }

    public NotificationHelper(){
        Context context = SysApplication.appContext;
        // Notification channels are only supported on Android O+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager notificationManager =
                    (NotificationManager) context.
                            getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel id comes from the same string resource the builder uses, so the two must
            // stay the same or notifications go to a channel that does not exist.
            String strNotifyId = context.getString(R.string.musicChannelNotify);
            CharSequence notifyName = context.getString(R.string.SettingPushNotiControl);
            // Low importance keeps the notification silent, and the next lines also turn off
            // vibration, lights and sound on the channel.
            NotificationChannel notifyChannel = new NotificationChannel(strNotifyId, notifyName, NotificationManager.IMPORTANCE_LOW);
            notifyChannel.setVibrationPattern(null);
            notifyChannel.enableLights(false);
            notifyChannel.enableVibration(false);
            notifyChannel.setSound(null,null);
            notificationManager.createNotificationChannel(notifyChannel);
        }

        // Each button sends a media-button intent for its action to MediaButtonReceiver, so taps
        // are handled by the media session, not by this class.
        playAction = new NotificationCompat.Action(
                R.drawable.noti_play,
                "Play",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        SysApplication.appContext,
                        PlaybackStateCompat.ACTION_PLAY
                )
        );
        pauseAction = new NotificationCompat.Action(
                R.drawable.noti_pause,
                "Pause",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        SysApplication.appContext,
                        PlaybackStateCompat.ACTION_PAUSE
                )
        );
        nextAction = new NotificationCompat.Action(
                R.drawable.noti_next,
                "Next",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        SysApplication.appContext,
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                )
        );
        prevAction = new NotificationCompat.Action(
                R.drawable.noti_prev,
                "Previous",
                MediaButtonReceiver.buildMediaButtonPendingIntent(
                        SysApplication.appContext,
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
        );

        // Kept apart from notificationManager, which is fetched only on update, so cancel works
        // even if nothing was ever posted.
        defaultNotificationManager = (NotificationManager)SysApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public NotificationCompat.Builder buildNotification(
            PlaybackStateCompat playbackState,
            MediaSessionCompat.Token token,
            boolean isPlaying,
            MediaDescriptionCompat description) {
        Timber.d("showNotification");
        // Nothing is built while music is restricted. In the official app, nothing is built until a
        // forum id and its legacy dynamic config both exist. updateNotification repeats this
        // check, so keep the two in step.
        if(SysApplication.instance.isMusicRestricted() || (SysApplication.instance.isOfficialApp() &&
                (AppUtils.getForumId(SysApplication.appContext).isEmpty() || ForumConfigManager.instance.getForumConfig() == null || ForumConfigManager.instance.getForumConfig().getLegacyDynamicConfig() == null)))return null;
        // An unknown media id gives null, and the notification then has no title or text.
        MediaInfo mediaInfo = MediaLibrary.instance.getMediaInfo(description.getMediaId());
        // Replaces the shared builder each time, so a later updateNotification posts this latest
        // state.
        notificationBuilder = new NotificationCompat.Builder(SysApplication.appContext,SysApplication.appContext.getString(R.string.musicChannelNotify));
        MediaStyle mediaStyle = new MediaStyle();
        mediaStyle.setMediaSession(token);
        // The cancel button and the swipe-away delete intent below both send ACTION_STOP, so
        // dismissing stops playback.
        mediaStyle.setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(
                SysApplication.appContext,
                PlaybackStateCompat.ACTION_STOP
        ));
        notificationBuilder.setStyle(mediaStyle);
        // Background color of the notification
        notificationBuilder.setColor(ContextCompat.getColor(SysApplication.appContext, R.color.color_notify_background));


        notificationBuilder.setSmallIcon(R.drawable.background_icon);


        notificationBuilder.setDeleteIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(
                SysApplication.appContext,
                PlaybackStateCompat.ACTION_STOP
        ));

        // Public visibility shows full track details on the lock screen.
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // load main activity
        Intent contentIntent = new Intent(SysApplication.appContext, MainActivity.class);
        // SINGLE_TOP reuses the main activity if it is already on top, instead of stacking a new
        // copy.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier intent with request code 501, so an older
        // notification's tap target stops working.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                SysApplication.appContext,
                501,
                contentIntent,
                PendingIntent.FLAG_CANCEL_CURRENT
        );
        notificationBuilder.setContentIntent(resultPendingIntent);
        if(mediaInfo != null){
            notificationBuilder.setContentTitle(mediaInfo.title);
            notificationBuilder.setContentText(mediaInfo.artist);
        }

        if(description.getMediaId() != null){
            notificationBuilder.setLargeIcon(MediaLibrary.instance.getAlbumArt(description.getMediaId()));
        }

        // Actions are added as previous, play or pause, then next. With no previous but a next
        // there are two, so the compact view gets {0,1}. With neither there is one, giving {0}.
        if ((playbackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) != 0) {
            notificationBuilder.addAction(prevAction);
        }
        // The play or pause button is always added, so at least one action exists.
        notificationBuilder.addAction(isPlaying ? pauseAction : playAction);

        if ((playbackState.getActions() & PlaybackStateCompat.ACTION_SKIP_TO_NEXT) != 0) {
            notificationBuilder.addAction(nextAction);
        }
        // The compact view shows every action added, one to three. The style is read only when the
        // notification is built, so it takes these indices.
        mediaStyle.setShowActionsInCompactView(Arrays.copyOf(new int[]{0,1,2}, notificationBuilder.mActions.size()));

        return notificationBuilder;
    }

    /**
     * Only reposts the last built builder. It does not rebuild, so playback changes show only
     * after buildNotification runs again.
     */
    public void updateNotification() {
        Timber.d("showNotification");

        // The same gates as buildNotification, plus a missing builder, mean nothing is posted
        // before a build or after a cancel.
        if(SysApplication.instance.isMusicRestricted() || notificationBuilder == null || (SysApplication.instance.isOfficialApp() &&
                (AppUtils.getForumId(SysApplication.appContext).isEmpty() || ForumConfigManager.instance.getForumConfig() == null || ForumConfigManager.instance.getForumConfig().getLegacyDynamicConfig() == null)))return;

        notificationManager = (NotificationManager) SysApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing NOTIFICATION_ID updates the existing notification in place.
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    public void cancelNotification() {
        // Clearing the builder first makes any later updateNotification do nothing until a new
        // build.
        notificationBuilder = null;
        defaultNotificationManager.cancel(NOTIFICATION_ID);
    }
}
