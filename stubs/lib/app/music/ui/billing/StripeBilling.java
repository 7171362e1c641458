// Stand-in for the Stripe store billing, which is not rebuilt here (see StoreBillingStandIn).
package lib.app.music.ui.billing;

public class StripeBilling extends StoreBillingStandIn {
}
