/*
 * A ScaledSettings with fixed kind code 11 that also carries the name given at construction.
 */
package com.belvovio.viewer.internal.layout7;

final class NamedLengthValue extends ScaledSettings {
    private String name;

    NamedLengthValue(double value, String valueName, boolean isPositive, boolean isEm) {
        super(11, value, isPositive, isEm);
        name = valueName;
    }

    final String getName() {
        return name;
    }
}
