package app.redemption.review;

/**
 * The "previous" and "confirm" buttons of RedemptionReviewFragment.
 */
public interface ReviewListener {
    void onBack();

    void onConfirm();
}
