/*
 * Per-cell style state that holds a property map from PropertyHolder plus a style set, an index
 * and three part objects (runs, borders, shading), with the part objects created lazily. copy()
 * clones the object field by field, then swaps each non-null part for the value its own copy
 * method returns and copies the property map, so the result does not keep the original's
 * references to them.
 */
package com.belvovio.viewer.internal.layout7;

final class CellStyleState extends PropertyHolder implements Cloneable {
    private StyleSet styleSet;
    private int index;
    private Marker runs;
    private ShapeAttributes borders;
    private Story shading;
    private ResourceTable owner;

    CellStyleState(ResourceTable owner) {
        this.owner = owner;
    }

    final CellStyleState copy() {
        // The field-by-field clone comes first, so owner and index carry over as they are and
        // parts that are null stay null.
        CellStyleState result = (CellStyleState) memberwiseClone();

        if (this.borders != null) {
            result.borders = this.borders.deepCopy();
        }
        if (this.styleSet != null) {
            result.styleSet = this.styleSet.copy();
        }
        if (this.runs != null) {
            result.runs = this.runs.copy();
        }
        if (this.shading != null) {
            result.shading = this.shading.copy();
        }
        // Without this the clone would keep whatever map the field-by-field clone left in place,
        // rather than a fresh copy from getMapCopy.
        result.setItems(this.getMapCopy());
        return result;
    }

    final StyleSet getStyleSet() {
        return styleSet;
    }

    final void setStyleSet(StyleSet value) {
        styleSet = value;
    }

    final int getIndex() {
        return index;
    }

    final void setIndex(int value) {
        index = value;
    }

    /**
     * Created on first request and bound to the owner given at construction; until then copy()
     * leaves runs null.
     */
    final Marker getOrCreateRuns() {
        if (runs == null) {
            runs = new Marker(owner);
        }
        return runs;
    }

    final ShapeAttributes getOrCreateBorders() {
        if (borders == null) {
            borders = new ShapeAttributes();
        }
        return borders;
    }

    final Story getOrCreateShading() {
        if (shading == null) {
            shading = new Story();
        }
        return shading;
    }

    /**
     * Turns the checked CloneNotSupportedException from clone() into an unchecked
     * IllegalStateException so copy() needs no throws clause.
     */
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
