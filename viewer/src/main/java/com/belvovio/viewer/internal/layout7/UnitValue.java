/*
 * Pairs a double with a flag marking it as custom; the arithmetic helpers return new instances and
 * never change their operands.
 */
package com.belvovio.viewer.internal.layout7;

final class UnitValue {

    static UnitValue ZERO = new UnitValue(0.0, false);

    private double value;
    private boolean custom;

    UnitValue(double value, boolean custom) {
        this.value = value;
        this.custom = custom;
    }

    final double getValue() {
        return this.value;
    }

    final boolean isCustom() {
        return this.custom;
    }

    /**
     * Returns the string representation of this instance.
     */
    @Override
    public final String toString() {
        String unit = this.custom ? "custom" : "default";
        return this.value + "; " + unit;
    }

    public static UnitValue add(UnitValue a, UnitValue b) {
        // The result is custom when either operand is: adding 3 default to 2 custom gives 5
        // custom.
        return new UnitValue(a.value + b.value, a.custom || b.custom);
    }

    public static UnitValue negate(UnitValue a) {
        // Negation keeps the flag, so negating 1.5 custom gives -1.5 custom.
        return new UnitValue(-a.value, a.custom);
    }

    public static UnitValue subtract(UnitValue a, UnitValue b) {
        return new UnitValue(a.value - b.value, a.custom || b.custom);
    }
}
