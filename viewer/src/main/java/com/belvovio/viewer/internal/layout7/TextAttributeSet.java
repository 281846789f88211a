/*
 * Holds twelve string attributes as package-visible fields, and copy() duplicates them through
 * Object.clone.
 */
package com.belvovio.viewer.internal.layout7;

final class TextAttributeSet implements Cloneable {

    // ──── Fields ────

    String font;

    String numberFormat;

    String horizontalAlignment;

    String verticalAlignment;

    String border;

    String borderColor;

    String pattern;

    String patternForeground;

    String patternBackground;

    String numberStyle;

    String lockStatus;

    String hiddenStatus;


    // ──── Cloneable ────

    /**
     * Creates a shallow copy of this object.
     */
    final TextAttributeSet copy() {
        return (TextAttributeSet) memberwiseClone();
    }

    private Object memberwiseClone()  {
        try {
            // Since every field is a String, reassigning a field on the copy leaves the original
            // unchanged.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
