/*
 * Background thread that loads stored upload records at startup. All records go to the app's event
 * handler, then the pending ones go to its notification manager to be restored.
 */
package app.callbacks;

import app.viewmodel.dao.UploadDataDao_Impl;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.architecture.room.UploadDataDB;

public class StartupDataThread extends Thread {

    public final SysApplication app;

    public StartupDataThread(SysApplication application) {
        super();

        app = application;
    }

    @Override
    public void run() {
        UploadDataDB db = UploadDataDB.Companion.getInstance(SysApplication.appContext);

        // Both database reads run on this thread, not on the thread that starts it.
        app.eventHandler.onUploadsLoaded(((UploadDataDao_Impl) db.uploadDataDao()).getAll());

        app.notificationManager.restoreUploads(((UploadDataDao_Impl) db.uploadDataDao()).getPending());
    }
}
