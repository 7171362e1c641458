/*
 * Enum with no constants, holding a code, a display name, a price index and a duration in days per
 * value.
 */
package app.fab;

public enum ProductInfo {

    ;

    public String code, displayName;
    public int priceIndex;
    public int durationDays;
}
