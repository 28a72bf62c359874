/*
 * Declares a public class with no fields or methods; its instances carry no state.
 */
package ixmetra.data.fireperimeter;

public class Fields {
}
