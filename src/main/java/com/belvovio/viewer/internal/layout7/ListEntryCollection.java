/*
 * Typed list of ListEntry items, created by passing 0 to the base constructor.
 */
package com.belvovio.viewer.internal.layout7;

final class ListEntryCollection extends TypedArrayList<ListEntry> {
    ListEntryCollection() {
        super(0);
    }
}
