/*
 * A final ItemCollection of Element2 items that adds no members of its own.
 */
package com.belvovio.viewer.internal.records2;

public final class ShapeCollection extends ItemCollection<ShapeCollection, Element2> {
    public ShapeCollection() {
    }
}
