// Stand-in: the billing library's Purchase (com.android.billingclient, not served); a plain value.
package k.b.a.a;

public class m_2 {
    public String orderId;
    public String sku;
    public String purchaseToken;

    @Override
    public String toString() {
        // The library's Purchase prints its raw JSON instead.
        return "Purchase{orderId=" + orderId + ", sku=" + sku + ", purchaseToken=" + purchaseToken + "}";
    }
}
