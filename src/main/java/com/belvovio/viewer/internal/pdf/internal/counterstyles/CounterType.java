/*
 * Enumeration of counter types as EnumBase instances, each paired with an int constant for use in
 * switch statements; the static block registers the class with EnumBase.
 */
package com.belvovio.viewer.internal.pdf.internal.counterstyles;

import com.belvovio.viewer.internal.pdf.internal.runtime.EnumBase;

public final class CounterType extends EnumBase<CounterType> {
    public static final int CYCLIC_VALUE = 0;
    public static final CounterType CYCLIC = new CounterType(0);
    public static final int NUMERIC_VALUE = 1;
    public static final CounterType NUMERIC = new CounterType(1);
    public static final int ALPHABETIC_VALUE = 2;
    public static final CounterType ALPHABETIC = new CounterType(2);
    public static final int SYMBOLIC_VALUE = 3;
    public static final CounterType SYMBOLIC = new CounterType(3);
    public static final int ADDITIVE_VALUE = 4;
    public static final CounterType ADDITIVE = new CounterType(4);
    public static final int OTHER_VALUE = 5;
    public static final CounterType OTHER = new CounterType(5);
    public static final int EXTRA_VALUE = 6;
    public static final CounterType EXTRA = new CounterType(6);

    static {
        register(CounterType.class);
    }

    /**
     * CounterStyle's field initializer calls this no-argument constructor.
     */
    protected CounterType() {
    }

    protected CounterType(int _value) {
        super(_value);
    }
}
