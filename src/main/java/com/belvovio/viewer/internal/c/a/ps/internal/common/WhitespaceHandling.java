/*
 * Defines whitespace-handling values as bits: TEXT is 1, SIGNIFICANT_WHITESPACE 2 and WHITESPACE
 * 4, with two named combinations. These match the bits XmlReader.skipToEndElement tests in its
 * valuesToSkip mask, and the descriptor is registered through FlagsEntry, unlike the ConstantEntry
 * used by the other int-coded types here.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

/// <summary>
/// Specifies how white space is handled.
/// </summary>
@ConstantsAttribute
public final class WhitespaceHandling extends EnumBase {
    public static final int NONE = 0;
    public static final int TEXT = 1;
    public static final int SIGNIFICANT_WHITESPACE = 2;
    public static final int WHITESPACE = 4;
    /**
     * TEXT | SIGNIFICANT_WHITESPACE, that is 1 | 2.
     */
    public static final int TEXT_AND_SIGNIFICANT = 3;
    /**
     * All three bits set: 1 | 2 | 4.
     */
    public static final int TEXT_AND_SIGNIFICANT_AND_IGNORABLE = 7;

    static {
        register(new WhitespaceHandlingDescriptor());
    }

    private WhitespaceHandling() {
    }

    private static final class WhitespaceHandlingDescriptor extends EnumBase.FlagsEntry {

        public WhitespaceHandlingDescriptor() {
            super(WhitespaceHandling.class, Integer.class);

            addConstant("None", NONE);
            addConstant("Text", TEXT);
            addConstant("SignificantWhitespace", SIGNIFICANT_WHITESPACE);
            addConstant("Whitespace", WHITESPACE);
            addConstant("TextAndSignificant", TEXT_AND_SIGNIFICANT);
            addConstant("TextAndSignificantAndIgnorable", TEXT_AND_SIGNIFICANT_AND_IGNORABLE);
        }
    }
}
