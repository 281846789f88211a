/*
 * Defines integer codes for kinds of conversion warning and registers, when the class loads, a
 * descriptor pairing each code with a name through EnumBase; the private constructor means only
 * the int constants are used.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

public final class ConversionWarningType extends EnumBase {
    public static final int DATA_LOSS = 1;
    public static final int MAJOR_FORMATTING_LOSS = 2;
    public static final int MINOR_FORMATTING_LOSS = 3;
    public static final int UNEXPECTED_CONTENT = 99;

    static {
        register(new ConversionWarningDescriptor());
    }

    private ConversionWarningType() {
    }

    /**
     * Each addConstant call pairs a name with its field, so a new code needs both a field and a
     * call here.
     */
    private static final class ConversionWarningDescriptor extends ConstantEntry {

        ConversionWarningDescriptor() {
            super(ConversionWarningType.class, Integer.class);

            addConstant("DataLoss", DATA_LOSS);
            addConstant("MajorFormattingLoss", MAJOR_FORMATTING_LOSS);
            addConstant("MinorFormattingLoss", MINOR_FORMATTING_LOSS);
            addConstant("UnexpectedContent", UNEXPECTED_CONTENT);
        }
    }
}
