/*
 * Bit-flag int constants for which text and whitespace nodes to stop on. When the class
 * initializes, their display names are registered with EnumBase through a FlagsEnumInfo. The
 * single bits 1, 2 and 4 match the skippingFlags bits tested by XmlReader.moveToElement.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class WhitespaceHandling extends EnumBase {

    public static final int NONE = 0;

    public static final int TEXT = 1;

    public static final int SIGNIFICANT_WHITESPACE = 2;

    public static final int WHITESPACE = 4;

    /**
     * The combined values are unions of single bits: 3 is TEXT | SIGNIFICANT_WHITESPACE, and 7
     * adds WHITESPACE.
     */
    public static final int TEXT_AND_SIGNIFICANT = 3;

    public static final int TEXT_AND_SIGNIFICANT_AND_IGNORABLE = 7;

    private WhitespaceHandling() {
    }

    static {
        EnumBase.register(new WhitespaceHandling.WhitespaceHandlingNames());
    }

    private static final class WhitespaceHandlingNames extends EnumBase.FlagsEnumInfo {

        public WhitespaceHandlingNames() {
            super(WhitespaceHandling.class, Integer.class);
            addConstant("None", 0L);
            addConstant("Text", 1L);
            addConstant("SignificantWhitespace", 2L);
            addConstant("Whitespace", 4L);
            addConstant("TextAndSignificant", 3L);
            addConstant("TextAndSignificantAndIgnorable", 7L);
        }
    }
}
