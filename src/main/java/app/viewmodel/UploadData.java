/*
 * A Room row for one upload, keyed by adapter; Converters store Status and Target as their
 * constant names.
 */
package app.viewmodel;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

/**
 * One upload of a new post, kept in the upload database while it runs.
 */
@Entity(tableName = "upload_data")
@TypeConverters(UploadData.Converters.class)
public class UploadData {
    /**
     * As the primary key, inserting another row with the same adapter replaces the earlier one
     * under the DAO's REPLACE strategy.
     */
    @PrimaryKey
    public int adapter;
    public Status status;
    public boolean interrupted;
    public Target target;

    public enum Status {
        UPLOADING, FAIL, CANCEL
    }

    public enum Target {
        FEED, FANFEED
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public static class Converters {
        @TypeConverter
        public static String fromStatus(Status status) {
            return status == null ? null : status.name();
        }

        /**
         * valueOf throws IllegalArgumentException for a name that is no longer a constant, so
         * renaming a Status or Target constant breaks reading rows already stored; null passes
         * through in both directions.
         */
        @TypeConverter
        public static Status toStatus(String name) {
            return name == null ? null : Status.valueOf(name);
        }

        @TypeConverter
        public static String fromTarget(Target target) {
            return target == null ? null : target.name();
        }

        @TypeConverter
        public static Target toTarget(String name) {
            return name == null ? null : Target.valueOf(name);
        }
    }
}
