/*
 * Wraps an int pen style code, with four fixed instances for codes 1 to 4 and equality by value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enums;

/**
 * The private constructor keeps instances to the four constants even though the class is not
 * final.
 */
public class PenStyle {
    public static final PenStyle VALUE_1 = new PenStyle(1);
    public static final PenStyle VALUE_2 = new PenStyle(2);
    public static final PenStyle VALUE_3 = new PenStyle(3);
    public static final PenStyle VALUE_4 = new PenStyle(4);
    private int value;

    private PenStyle(int value) {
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
        if (!(obj instanceof PenStyle))
            return false;
        else
            return value == ((PenStyle)obj).value;
    }

    
}
