/*
 * Int constants for kinds of conversion loss. When the class initializes, a static block registers
 * their display names with EnumBase through ConversionLossNames, which must keep each name on the
 * same value as its field: 1, 2, 3 and 99.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ConversionLoss extends EnumBase {

    public static final int DATA_LOSS = 1;

    public static final int MAJOR_FORMATTING_LOSS = 2;

    public static final int MINOR_FORMATTING_LOSS = 3;

    public static final int UNEXPECTED_CONTENT = 99;

    private ConversionLoss() {
    }

    static {
        EnumBase.register(new ConversionLoss.ConversionLossNames());
    }

    private static final class ConversionLossNames extends EnumBase.PlainEnumInfo {

        ConversionLossNames() {
            super(ConversionLoss.class, Integer.class);
            addConstant("DataLoss", 1L);
            addConstant("MajorFormattingLoss", 2L);
            addConstant("MinorFormattingLoss", 3L);
            addConstant("UnexpectedContent", 99L);
        }
    }
}
