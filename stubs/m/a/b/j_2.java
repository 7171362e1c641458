// Adapter: io.branch.referral.BranchUtil.checkTestMode (package-private in 5.0.1), read from the manifest.
package m.a.b;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class j_2 {
    /** checkTestMode */
    public static boolean a(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta != null && meta.getBoolean("io.branch.sdk.TestMode", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
