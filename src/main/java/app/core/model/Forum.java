/*
 * Class with no fields or methods; its instances carry no data.
 */
package app.core.model;

public class Forum {
}
