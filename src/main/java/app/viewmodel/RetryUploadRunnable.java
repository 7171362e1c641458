/*
 * Writes the changed state of one upload record back to the upload database. UploadStatusViewModel
 * starts it on a new thread after marking an interrupted upload as failed.
 */
package app.viewmodel;

import app.viewmodel.dao.UploadDataDao;
import app.viewmodel.dao.UploadDataDao_Impl;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;

public final class RetryUploadRunnable implements Runnable {
    public final UploadData upload;

    @Override
    public final void run() {
        UploadDataDB db = UploadDataDB.Companion.getInstance(SysApplication.appContext);
        UploadDataDao dao = db.uploadDataDao();

        UploadData[] uploads = {this.upload};
        ((UploadDataDao_Impl) dao).update(uploads);
    }

    public RetryUploadRunnable(UploadData upload) {
        this.upload = upload;
    }
}
