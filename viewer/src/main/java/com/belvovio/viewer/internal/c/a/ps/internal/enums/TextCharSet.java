/*
 * Wraps an int character-set code in a type with sixteen fixed instances, VALUE_1 through
 * VALUE_16, each holding the number in its name. equals and hashCode depend only on that number.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.enums;

public final class TextCharSet {
    /**
     * The constructor is private, so no code outside the class can create other codes; a value
     * outside 1 to 16 has no instance.
     */
    public static final TextCharSet VALUE_1 = new TextCharSet(1);
    public static final TextCharSet VALUE_2 = new TextCharSet(2);
    public static final TextCharSet VALUE_3 = new TextCharSet(3);
    public static final TextCharSet VALUE_4 = new TextCharSet(4);
    public static final TextCharSet VALUE_5 = new TextCharSet(5);
    public static final TextCharSet VALUE_6 = new TextCharSet(6);
    public static final TextCharSet VALUE_7 = new TextCharSet(7);
    public static final TextCharSet VALUE_8 = new TextCharSet(8);
    public static final TextCharSet VALUE_9 = new TextCharSet(9);
    public static final TextCharSet VALUE_10 = new TextCharSet(10);
    public static final TextCharSet VALUE_11 = new TextCharSet(11);
    public static final TextCharSet VALUE_12 = new TextCharSet(12);
    public static final TextCharSet VALUE_13 = new TextCharSet(13);
    public static final TextCharSet VALUE_14 = new TextCharSet(14);
    public static final TextCharSet VALUE_15 = new TextCharSet(15);
    public static final TextCharSet VALUE_16 = new TextCharSet(16);
    private int value;

    private TextCharSet(int value) {
        this.value = value;
    }

    
    public int getValue() {
        return value;
    }

    /**
     * The hash is the code itself, e.g. VALUE_7 hashes to 7, which agrees with equals because both
     * use only value.
     */
    @Override
    public int hashCode() {
        return value;
    }

    /**
     * null and objects of other types give false, since instanceof fails for them.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TextCharSet))
            return false;
        else
            return value == ((TextCharSet)obj).value;
    }

    
}
