/*
 * Declares four int digit substitution codes, 0 through 3. The nested builder records each under
 * its field name with Integer as the value type, and the static block registers it when the class
 * is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class StringDigitSubstitution extends EnumBase {
    /**
     * Zero is the user choice, so a default int maps to it.
     */
    public static final int StringDigitSubstitutionUser = 0;
    public static final int StringDigitSubstitutionNone = 1;
    public static final int StringDigitSubstitutionNational = 2;
    public static final int StringDigitSubstitutionTraditional = 3;

    static {
        register(new StringDigitSubstitutionInfo());
    }

    /**
     * The private constructor keeps the class purely a holder for static constants.
     */
    private StringDigitSubstitution() {
    }

    private static final class StringDigitSubstitutionInfo extends ConstantEnumBuilder {

        StringDigitSubstitutionInfo() {
            super(StringDigitSubstitution.class, Integer.class);
            addConstant("StringDigitSubstitutionUser", StringDigitSubstitutionUser);
            addConstant("StringDigitSubstitutionNone", StringDigitSubstitutionNone);
            addConstant("StringDigitSubstitutionNational", StringDigitSubstitutionNational);
            addConstant("StringDigitSubstitutionTraditional", StringDigitSubstitutionTraditional);
        }
    }
}
