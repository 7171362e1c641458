/*
 * Inserts one new upload record into the upload database. UploadStatusViewModel starts it on a new
 * thread when an upload first appears in its list.
 */
package app.viewmodel;

import app.viewmodel.dao.UploadDataDao;
import app.viewmodel.dao.UploadDataDao_Impl;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;

public final class StartUploadRunnable implements Runnable {
    public final UploadData upload;

    @Override
    public final void run() {
        UploadDataDB db = UploadDataDB.Companion.getInstance(SysApplication.appContext);
        UploadDataDao dao = db.uploadDataDao();

        UploadData[] uploads = {this.upload};
        ((UploadDataDao_Impl) dao).insert(uploads);
    }

    public StartUploadRunnable(UploadData upload) {
        this.upload = upload;
    }
}
