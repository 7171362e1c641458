// Adapter: the public part of androidx.appcompat.app.AlertController (package-private in appcompat).
package h.b.a;

public class AlertController {
    /** AlertParams */
    public static class b {
        /** mCancelable */
        public boolean r;
        /** mMessage */
        public CharSequence h;
    }
}
