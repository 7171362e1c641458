// Stand-in for the Firebase Analytics SDK (not rebuilt): keeps the events it is given, in order.
package sdk.analytics.tracker;

public class FirebaseTracker extends RecordingTracker {
    public static final FirebaseTracker instance = new FirebaseTracker();
}
