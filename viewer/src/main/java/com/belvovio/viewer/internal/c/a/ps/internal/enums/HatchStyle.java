/*
 * Wraps an int hatch code; equality and hash code depend only on the value, so two instances
 * holding the same code compare equal.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enums;

/**
 * Specifies the different patterns available for brush objects.
 */
public final class HatchStyle {
    
    /**
     * Codes 0 to 5 are held in private constants, and with a private constructor these six are the
     * only instances the class creates.
     */
    private static final HatchStyle VALUE_0 = new HatchStyle(0);
    private static final HatchStyle VALUE_1 = new HatchStyle(1);
    private static final HatchStyle VALUE_2 = new HatchStyle(2);
    private static final HatchStyle VALUE_3 = new HatchStyle(3);
    private static final HatchStyle VALUE_4 = new HatchStyle(4);
    private static final HatchStyle VALUE_5 = new HatchStyle(5);
    private int value;

    private HatchStyle(int value) {
        this.value = value;
    }

    
    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof HatchStyle))
            return false;
        else
            return value == ((HatchStyle)obj).value;
    }

    
}
