/*
 * Defines three MarqueeBehaviorValue instances, Item0 to Item2, with codes 0 to 2 matching the
 * ValueN constants, and calls initNames on the class once they exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class MarqueeBehaviorValue extends BaseEnum<MarqueeBehaviorValue> {
    public static final int Value0 = 0;

    public static final MarqueeBehaviorValue Item0 = new MarqueeBehaviorValue(0);

    public static final int Value1 = 1;

    public static final MarqueeBehaviorValue Item1 = new MarqueeBehaviorValue(1);

    public static final int Value2 = 2;

    public static final MarqueeBehaviorValue Item2 = new MarqueeBehaviorValue(2);

    static {
        initNames(MarqueeBehaviorValue.class);
    }

    /**
     * Public, so any caller can create an instance besides the three ItemN values.
     */
    public MarqueeBehaviorValue() {
    }

    protected MarqueeBehaviorValue(int value) {
        super(value);
    }
}
