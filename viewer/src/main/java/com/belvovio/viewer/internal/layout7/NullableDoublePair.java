/*
 * Two optional doubles, with null meaning the value was never set. The getters return 0.0 for an
 * unset value, so the has methods are needed to tell unset from a stored 0. Once a value is set,
 * nothing here clears it.
 */
package com.belvovio.viewer.internal.layout7;

final class NullableDoublePair {
    private Object primaryValue;
    private Object secondaryValue;

    // - Methods

    final double getPrimaryValue() {
        return hasPrimaryValue() ? (Double) primaryValue : 0.0D;
    }

    final void setPrimaryValue(double value) {
        primaryValue = value;
    }


    final double getSecondaryValue() {
        return hasSecondaryValue() ? (Double) secondaryValue : 0.0D;
    }

    final void setSecondaryValue(double value) {
        secondaryValue = value;
    }

    final boolean hasPrimaryValue() {
        return primaryValue != null;
    }

    final boolean hasSecondaryValue() {
        return secondaryValue != null;
    }
}
