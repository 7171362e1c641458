/*
 * A Room DAO for upload_data rows; comparisons on status work on the names that
 * UploadData.Converters write.
 */
package app.viewmodel.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import app.viewmodel.UploadData;

import java.util.List;

/**
 * The rows of the running uploads. Room generates UploadDataDao_Impl.
 */
@Dao
public abstract class UploadDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(UploadData... uploads);

    @Update
    public abstract void update(UploadData... uploads);

    @Delete
    public abstract void delete(UploadData upload);

    @Query("DELETE FROM upload_data")
    public abstract void deleteAll();

    @Query("SELECT * FROM upload_data")
    public abstract List<UploadData> getAll();

    /**
     * A row whose status is NULL fails the SQL != test and is left out.
     */
    @Query("SELECT * FROM upload_data WHERE status != :status")
    public abstract List<UploadData> getAllExcept(String status);

    /**
     * Uploads that were not cancelled, failed ones included.
     */
    public List<UploadData> getPending() {
        // Passes "CANCEL" as text, matching the stored form; for example, rows with UPLOADING,
        // FAIL and CANCEL return only the first two.
        return getAllExcept(UploadData.Status.CANCEL.name());
    }
}
