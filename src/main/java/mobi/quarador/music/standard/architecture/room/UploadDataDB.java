/*
 * Declares the Room database that holds UploadData rows and hands out one shared instance, built
 * lazily by the companion.
 */
package mobi.quarador.music.standard.architecture.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.viewmodel.UploadData;
import app.viewmodel.dao.UploadDataDao;

/**
 * The upload database. Room generates UploadDataDB_Impl; callers reach the one instance through
 * Companion.getInstance.
 */
@Database(entities = {UploadData.class}, version = 1, exportSchema = false)
public abstract class UploadDataDB extends RoomDatabase {
    // Static and final, so there is one Companion and therefore one database instance per process.
    public static final Companion Companion = new Companion();

    public abstract UploadDataDao uploadDataDao();

    public static final class Companion {
        public UploadDataDB instance;

        /**
         * Queries may run on the main thread: MainActivity reads the pending uploads there.
         */
        public synchronized UploadDataDB getInstance(Context context) {
            // synchronized makes the null check and the build a single step, so two threads cannot
            // open two databases. The application context is used so the instance does not keep
            // the caller's activity alive.
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), UploadDataDB.class, "upload_data.db")
                        .allowMainThreadQueries()
                        .build();
            }
            return instance;
        }
    }
}
