/*
 * Holds two optional doubles in Object fields, where null means unset. Each getter returns 0.0
 * when its value was never set, and hasFirst and hasSecond tell an unset value apart from a stored
 * 0.0.
 */
package com.belvovio.viewer.internal.layout7;

final class NullableDoublePair2 {
    private Object first;
    private Object second;

    final double getFirst() {
        if (hasFirst()) {
            return (Double) first;
        }
        return 0.0;
    }

    final void setFirst(double value) {
        first = value;
    }

    final double getSecond() {
        if (hasSecond()) {
            return (Double) second;
        }
        return 0.0;
    }

    final void setSecond(double value) {
        second = value;
    }

    final boolean hasFirst() {
        if (first != null) {
            return true;
        }

        return false;
    }

    final boolean hasSecond() {
        if (second != null) {
            return true;
        }

        return false;
    }
}
