/*
 * Stores a boolean cell value as bit 0x8 of the inherited flags word, next to any style index
 * bits. isFlagSet reads the bit and setBoolean changes it, reporting the change to applyChange as
 * a delta of -1, 0 or 1. Property 2 and boolean expressions are routed into setBoolean, and every
 * other property or expression goes to rejectChange.
 */
package com.belvovio.viewer.internal.shapes;

class BooleanValue2 extends CellRecord {
    BooleanValue2(byte line, boolean flag) {
        super(line, flag ? 0x8 : 0);
    }

    BooleanValue2(byte line, boolean flag, int styleIndex) {
        // The style index keeps its own bits and a true flag only adds 0x8, so styleIndex 3 with
        // true stores 0xB.
        super(line, (int)(flag ? styleIndex | 0x8 : styleIndex));
    }

    protected BooleanValue2(byte line, BooleanValue2 another) {
        super(line, another);
    }

    @Override
    CellRecord derive(byte line) {
        return new BooleanValue2(line, this);
    }

    @Override
    public int getKind() {
        return 3;
    }

    @Override
    public Expression toVariant() {
        return BooleanValue.valueOf(isFlagSet());
    }

    public boolean isFlagSet() {
        return (this.flags & 0x8) != 0;
    }

    /**
     * Any property other than 2 is refused; for property 2, unboxing throws on null and the cast
     * throws on a non-Boolean value.
     */
    @Override
    public boolean setProperty(int property, Object value) {
        if (property == 2) {
            return setBoolean((boolean)(Boolean)value);
        }

        return rejectChange();
    }

    @Override
    public boolean assignFrom(Expression value) {

        if (value.isBoolean()) {
            return setBoolean(((BooleanValue) value).booleanValue());
        }

        return rejectChange();
    }

    @Override
    public boolean isEqualTo(Expression value) {
        return setBoolean(((BooleanValue) value).booleanValue());
    }

    /**
     * Returns 0 when both values agree, 1 when the argument is true and this value is false, and
     * -1 in the opposite case.
     */
    @Override
    public int compareToValue(Expression value) {
        if (((BooleanValue) value).booleanValue()) {
            return isFlagSet() ? 0 : 1;
        }
        else {
            return isFlagSet() ? -1 : 0;
        }
    }

    /**
     * A true first value against a false second gives 1, false against true gives -1, and equal
     * values give 0, so false sorts before true.
     */
    @Override
    public int compareValues(Expression value1, Expression value2) {
        if (((BooleanValue) value1).booleanValue()) {
            return ((BooleanValue) value2).booleanValue() ? 0 : 1;
        }
        else {
            return ((BooleanValue) value2).booleanValue() ? -1 : 0;
        }
    }

    /**
     * The delta passed to applyChange is -1 for true to false, 1 for false to true, and 0 when the
     * value stays the same.
     */
    public boolean setBoolean(boolean flag) {
        if (isFlagSet()) {
            if (flag) {
                return applyChange(0);
            }
            else {
                return applyChange(-1);
            }
        }
        else
        {
            if (flag) {
                return applyChange(1);
            }
            else {
                return applyChange(0);
            }
        }
    }
}
