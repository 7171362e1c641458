/*
 * Deletes every upload record from the upload database. UploadStatusViewModel runs it on a new
 * thread after cancelling all uploads.
 */
package app.viewmodel;

import android.content.Context;

import app.viewmodel.dao.UploadDataDao_Impl;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;

import kotlin.jvm.internal.Intrinsics;

public final class ClearUploadsRunnable implements Runnable {
    /**
     * Holds no state, so one shared instance serves every run.
     */
    public static final ClearUploadsRunnable instance = new ClearUploadsRunnable();

    @Override
    public final void run() {
        UploadDataDB.Companion companion = UploadDataDB.Companion;
        Context context = SysApplication.appContext;
        Intrinsics.checkNotNullExpressionValue(context, "SysApplication.getAppContext()");

        ((UploadDataDao_Impl) companion.getInstance(context).uploadDataDao()).deleteAll();
    }
}
