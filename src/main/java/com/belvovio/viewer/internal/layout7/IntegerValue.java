/*
 * Wraps an int as a layout result of kind 1 that can become text, a double, a truth value, a
 * formatted style value or an int written to a Measure.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.serialization.Measure;

final class IntegerValue extends LayoutResult {

    private int value;

    IntegerValue(int value) {
        this.value = value;
    }

    @Override
    final StyleRef createValue(TextRunList entry, int features, NumberFormatter2 formatter) {
        // Formatting is handed to NumericValue3 along with the caller's entry, feature flags and
        // formatter.
        return NumericValue3.format(this.value, entry, features, formatter);
    }

    @Override
    final boolean writeTo(Measure output) {
        output.writeInt(this.value);
        // Writing a plain int cannot be refused, so the method reports success every time.
        return true;
    }

    @Override
    final double toDouble() {
        return (double) this.value;
    }

    @Override
    final boolean isNonZero() {
        // Only exactly zero counts as false.
        return this.value != 0;
    }

    @Override
    final String toText() {
        return Integer.toString(this.value);
    }

    @Override
    final int getKind() {
        return 1;
    }
}
