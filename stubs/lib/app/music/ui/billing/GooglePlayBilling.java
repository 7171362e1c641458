// Stand-in for the Google Play store billing, which is not rebuilt here (see StoreBillingStandIn).
package lib.app.music.ui.billing;

public class GooglePlayBilling extends StoreBillingStandIn {
}
