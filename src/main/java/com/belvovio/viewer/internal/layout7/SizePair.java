/*
 * Holds a start and an end SizeValue, built from two strings, two doubles or zeros; copy gives a
 * pair that shares neither value with the original.
 */
package com.belvovio.viewer.internal.layout7;

final class SizePair implements Cloneable {
    private SizeValue start;
    private SizeValue end;

    SizePair(String line, String line2) {
        this.start = new SizeValue(line);
        this.end = new SizeValue(line2);
    }

    SizePair(double start, double end) {
        this.start = new SizeValue(start);
        this.end = new SizeValue(end);
    }

    SizePair() {
        this.start = new SizeValue(0.0d);
        this.end = new SizeValue(0.0d);
    }

    final SizePair copy() {
        // The clone first shares both values, so each is replaced with its own copy to make edits
        // to the copy independent.
        SizePair result = (SizePair) memberwiseClone();
        result.start = this.start.copy();
        result.end = this.end.copy();
        return result;
    }

    final SizeValue getStart() {
        return this.start;
    }

    final SizeValue getEnd() {
        return this.end;
    }

    private Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this is not expected; it is rethrown unchecked so
            // copy need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
