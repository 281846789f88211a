/*
 * Wraps an int code in a type with three fixed instances, 0, 256 and 512, whose equality and hash
 * depend only on that value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enums;

public final class BrushMode {
    public static final BrushMode VALUE_0 = new BrushMode(0);
    public static final BrushMode VALUE_256 = new BrushMode(256);
    public static final BrushMode VALUE_512 = new BrushMode(512);
    private int value;

    private BrushMode(int value) {
        this.value = value;
    }

    
    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    /**
     * instanceof is false for null and for other types, so both give false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BrushMode))
            return false;
        else
            return value == ((BrushMode)obj).value;
    }

    
}
