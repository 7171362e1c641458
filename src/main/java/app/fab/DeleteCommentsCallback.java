/*
 * Middle step of the block-user chain. Once all of the user's fan feed comments are deleted, it
 * locks the user's membership and lets BlockUserCallback handle that result. A failure is logged,
 * toasted and reported to the original callback, so the lock request is not made.
 */
package app.fab;

import android.widget.Toast;

import app.api.ApiCallback;

import mobi.quarador.music.standard.application.SysApplication;

import util.log.Logger;

public class DeleteCommentsCallback implements ApiCallback
{
    public final DeleteBlockUserCallback outer;

    public DeleteCommentsCallback( DeleteBlockUserCallback outer )
    {
        this.outer = outer;
    }

    @Override
    public void onFailure( Object code )
    {
        Logger.DEFAULT.warn( "deleteAllFanFeedComments failed, %s", code );

        Toast.makeText( SysApplication.instance.getCurrentActivity(),
                "deleteAllFanFeedComments FAILED", Toast.LENGTH_SHORT ).show();

        outer.callback.onFailure( code );
    }

    @Override
    public void onSuccess( Object o )
    {
        Logger.DEFAULT.info( "deleteAllFanFeedComments successfully" );

        FanFeedUtils.lockUserMembership( outer.userId, outer.reason, new BlockUserCallback( this ) );
    }
}
