/*
 * Enumerates the height rules Auto, Exact and At_least with values 0 to 2, plus NullValue (3) for
 * an unset rule. Each int constant equals the value of the instance with the same name, so it can
 * be used in switch statements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EnumBase;

public final class WheightRuleType extends EnumBase<WheightRuleType> {
    public static final WheightRuleType Auto = new WheightRuleType(0);
    public static final WheightRuleType Exact = new WheightRuleType(1);
    public static final WheightRuleType At_least = new WheightRuleType(2);
    public static final WheightRuleType NullValue = new WheightRuleType(3);
    public static final int _Auto = 0;

    public static final int _Exact = 1;

    public static final int _At_least = 2;

    public static final int _NullValue = 3;

    static {
        register(WheightRuleType.class);
    }

    public WheightRuleType() {
    }

    public WheightRuleType(int v) {
        super(v);
    }

}
