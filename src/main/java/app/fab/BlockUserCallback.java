/*
 * Handles the result of the last block-user step, the membership lock. Success is logged and
 * failure is toasted, then the result goes to the callback first passed to FanFeedUtils.blockUser,
 * reached through DeleteCommentsCallback and DeleteBlockUserCallback.
 */
package app.fab;

import android.widget.Toast;

import app.api.ApiCallback;

import mobi.quarador.music.standard.application.SysApplication;

import util.log.Logger;

public class BlockUserCallback implements ApiCallback
{
    public final DeleteCommentsCallback outer;

    public BlockUserCallback( DeleteCommentsCallback outer )
    {
        this.outer = outer;
    }

    @Override
    public void onFailure( Object code )
    {
        Toast.makeText( SysApplication.instance.getCurrentActivity(),
                "blockUser FAILED", Toast.LENGTH_SHORT ).show();

        outer.outer.callback.onFailure( code );
    }

    @Override
    public void onSuccess( Object o )
    {
        Logger.DEFAULT.info( "blockUser successfully" );

        outer.outer.callback.onSuccess( o );
    }
}
