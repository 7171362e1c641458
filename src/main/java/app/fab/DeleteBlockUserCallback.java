/*
 * Handles the result of the first request started by FanFeedUtils.blockUser, which deletes the
 * user's feed comments. On success it requests deletion of all the user's fan feed comments and
 * passes itself to DeleteCommentsCallback, whose later steps read userId, reason and callback from
 * it. On failure it logs, shows a toast and reports the code to callback, so no further step runs.
 */
package app.fab;

import android.widget.Toast;

import app.api.ApiCallback;

import app.api.ApiManager;

import mobi.quarador.music.standard.application.SysApplication;

import util.log.Logger;

public final class DeleteBlockUserCallback implements ApiCallback
{
    public final long userId;
    public final String reason;
    public final ApiCallback callback;

    public DeleteBlockUserCallback( long userId, String reason, ApiCallback callback )
    {
        this.userId =userId;
        this.reason = reason;

        this.callback = callback;
    }

    @Override
    public void onFailure( Object code )
    {
        Logger.DEFAULT.warn( "Feed_deleteBlockUserComment failed, %s", code );
        Toast.makeText( SysApplication.instance.getCurrentActivity(),
                        "Feed_deleteBlockUserComment FAILED", Toast.LENGTH_SHORT ).show();

        callback.onFailure( code );
    }

    @Override
    public void onSuccess( Object o )
    {
        Logger.DEFAULT.info( "Feed_deleteBlockUserComment successfully" );

        // then delete all fan feed comments of this user
        ApiManager.getInstance().getFanFeedService().deleteAllFanFeedComments( userId, new DeleteCommentsCallback( this ) );
    }
}
