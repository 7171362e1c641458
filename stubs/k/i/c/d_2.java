// Adapter: com.google.firebase.FirebaseOptions, built through its Builder.
package k.i.c;

import com.google.firebase.FirebaseOptions;

public final class d_2 {
    public final FirebaseOptions options;

    public d_2(String appId, String apiKey, String databaseUrl, String gaTrackingId, String gcmSenderId,
            String storageBucket, String projectId) {
        options = new FirebaseOptions.Builder().setApplicationId(appId).setApiKey(apiKey)
                .setDatabaseUrl(databaseUrl).setGaTrackingId(gaTrackingId).setGcmSenderId(gcmSenderId)
                .setStorageBucket(storageBucket).setProjectId(projectId).build();
    }
}
