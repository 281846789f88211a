/*
 * Wraps an int code in a type with three fixed instances, 0, 4096 and 8192, whose equality and
 * hash depend only on that value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enums;

public final class BlendMode {
    public static final BlendMode VALUE_0 = new BlendMode(0);
    public static final BlendMode VALUE_4096 = new BlendMode(4096);
    public static final BlendMode VALUE_8192 = new BlendMode(8192);
    private int value;

    private BlendMode(int value) {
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
     * instanceof is false for null, so equals(null) returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BlendMode))
            return false;
        else
            return value == ((BlendMode)obj).value;
    }

    
}
