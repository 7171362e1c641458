package app.player.core.build;

/**
 * Build settings of the player module.
 */
public final class BuildConfig {
    /**
     * The payment method of this build: "Google Play" or "Stripe".
     */
    public static final String PAYMENT_METHOD = "Google Play";
}
