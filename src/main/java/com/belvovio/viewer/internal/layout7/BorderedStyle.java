/*
 * Holds a ShapeAttributes border set on top of PropertyHolder's items and produces copies of both.
 */
package com.belvovio.viewer.internal.layout7;

final class BorderedStyle extends PropertyHolder implements Cloneable {

    private ShapeAttributes borders;

    BorderedStyle() {
        borders = new ShapeAttributes();
    }

    /**
     * Starts from a field-by-field clone, then replaces the references that the clone shares with
     * borders.deepCopy() and getMapCopy(). Null borders stay null in the copy.
     */
    final BorderedStyle copy() {
        BorderedStyle result = (BorderedStyle)memberwiseClone();
        if (borders != null) {
            result.borders = borders.deepCopy();
        }
        result.setItems(getMapCopy());
        return result;
    }

    final ShapeAttributes getBorders() {
        return borders;
    }

    /**
     * Object.clone's checked exception is rethrown as IllegalStateException.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
