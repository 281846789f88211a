/*
 * A mutable bag of one style entry's values: a label, a value, a kind code and two ImageDimension
 * extents.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleEntry2 {
    private String label;
    private String value;
    private int kind;
    private ImageDimension firstExtent;
    private ImageDimension secondExtent;

    // - Methods

    final String getLabel() {
        return label;
    }

    final void setLabel(String value) {
        label = value;
    }

    final String getValue() {
        return value;
    }

    final void setValue(String value) {
        this.value = value;
    }

    final int getKind() {
        return kind;
    }

    final void setKind(int value) {
        kind = value;
    }

    final ImageDimension getFirstExtent() {
        return firstExtent;
    }

    final void setFirstExtent(ImageDimension value) {
        firstExtent = value;
    }

    final ImageDimension getSecondExtent() {
        return secondExtent;
    }

    final void setSecondExtent(ImageDimension value) {
        secondExtent = value;
    }
}
