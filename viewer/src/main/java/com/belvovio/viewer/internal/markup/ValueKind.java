/*
 * Defines the named flag values KIND_0 through KIND_16 on BitFlags, each holding its own number
 * from 0 to 16. The values are consecutive integers rather than single bits. Java runs static
 * initializers in textual order, so the assignNames block must stay below the constants; placed
 * above them, it would see every field still null. The constructors are protected in a final
 * class, so only code in this class or its package can create values.
 */
package com.belvovio.viewer.internal.markup;

import com.belvovio.viewer.internal.ifc.types.BitFlags;

public final class ValueKind extends BitFlags<ValueKind> {

    public static final ValueKind KIND_0  = new ValueKind(0);
    public static final ValueKind KIND_1  = new ValueKind(1);
    public static final ValueKind KIND_2  = new ValueKind(2);
    public static final ValueKind KIND_3  = new ValueKind(3);
    public static final ValueKind KIND_4  = new ValueKind(4);
    public static final ValueKind KIND_5  = new ValueKind(5);
    public static final ValueKind KIND_6  = new ValueKind(6);
    public static final ValueKind KIND_7  = new ValueKind(7);
    public static final ValueKind KIND_8  = new ValueKind(8);
    public static final ValueKind KIND_9  = new ValueKind(9);
    public static final ValueKind KIND_10 = new ValueKind(10);
    public static final ValueKind KIND_11 = new ValueKind(11);
    public static final ValueKind KIND_12 = new ValueKind(12);
    public static final ValueKind KIND_13 = new ValueKind(13);
    public static final ValueKind KIND_14 = new ValueKind(14);
    public static final ValueKind KIND_15 = new ValueKind(15);
    public static final ValueKind KIND_16 = new ValueKind(16);

    static { assignNames(ValueKind.class); }

    protected ValueKind() {
    }
    protected ValueKind(int value) {
        super(value);
    }

}
