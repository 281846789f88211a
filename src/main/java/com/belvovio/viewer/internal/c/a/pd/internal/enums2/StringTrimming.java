/*
 * Declares six int trimming codes numbered 0 through 5. The nested builder names each one with
 * Integer as the value type, and the static block registers it when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringTrimming extends EnumBase {
    /**
     * Zero means no trimming, so an int left at its default selects that case.
     */
    public static final int StringTrimmingNone = 0;
    public static final int StringTrimmingCharacter = 1;
    public static final int StringTrimmingWord = 2;
    public static final int StringTrimmingEllipsisCharacter = 3;
    public static final int StringTrimmingEllipsisWord = 4;
    /**
     * This is the highest code. Any new code added after it would be 6 and needs a matching
     * addConstant call below.
     */
    public static final int StringTrimmingEllipsisPath = 5;

    static {
        register(new StringTrimmingInfo());
    }

    private StringTrimming() {
    }

    private static final class StringTrimmingInfo extends ConstantEnumBuilder {

        StringTrimmingInfo() {
            super(StringTrimming.class, Integer.class);
            addConstant("StringTrimmingNone", StringTrimmingNone);
            addConstant("StringTrimmingCharacter", StringTrimmingCharacter);
            addConstant("StringTrimmingWord", StringTrimmingWord);
            addConstant("StringTrimmingEllipsisCharacter", StringTrimmingEllipsisCharacter);
            addConstant("StringTrimmingEllipsisWord", StringTrimmingEllipsisWord);
            addConstant("StringTrimmingEllipsisPath", StringTrimmingEllipsisPath);
        }
    }
}
