// Adapter: io.branch.referral.Branch (5.0.1) with the parts of it that the application sets up by hand.
package m.a.b;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.branch.referral.Branch;
import io.branch.referral.PrefHelper;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    /** branchReferral_ */
    public static d_2 D;
    /** isAutoSessionMode_ */
    public static boolean E;
    /** customReferrableSettings_ */
    public static e G;

    public enum e {
        USE_DEFAULT, REFERRABLE, NON_REFERRABLE
    }

    /** prefHelper_ */
    public final Prefs d;
    /** linkCache_ */
    public final Map<String, String> k_3 = new HashMap<>();
    /** requestQueue_ */
    public final RequestQueue h = new RequestQueue();
    public Context f;

    public d_2(Context context) {
        f = context;
        d = new Prefs(context);
    }

    /** setActivityLifeCycleObserver: the real Branch registers its own observer */
    public void a(Application application) {
        Branch.getAutoInstance(application);
    }

    public static class Prefs {
        private final Context context;

        Prefs(Context context) {
            this.context = context;
        }

        /** readBranchKey: the test key when not live and present, else the live key, from the manifest */
        public String a(boolean isLive) {
            String key = null;
            try {
                Bundle meta = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (meta != null) {
                    if (!isLive) {
                        key = meta.getString("io.branch.sdk.BranchKey.test");
                    }
                    if (key == null) {
                        key = meta.getString("io.branch.sdk.BranchKey");
                    }
                }
            } catch (PackageManager.NameNotFoundException ignore) {
            }
            return key == null ? "bnc_no_value" : key;
        }

        /** setBranchKey: true when the key changed */
        public boolean f(String key) {
            return PrefHelper.getInstance(context).setBranchKey(key);
        }
    }

    public static class RequestQueue {
        /** clear: Branch 5.0.1 keeps its request queue package-private, so nothing can be cleared from here */
        public void a() {
        }
    }
}
