package com.belvovio.viewer.internal.gdiplus.enums2;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Specifies the language that is used when local digits are substituted for western digits.
 */
public final class StringDigitSubstitution extends EnumHelper {
    static {
        // Four values, 0 through 3, with User holding 0 and no gaps between them.
        register(new SimpleEnumInfo(StringDigitSubstitution.class, Long.class) {
            {
                addValue("StringDigitSubstitutionUser", 0x0);
                addValue("StringDigitSubstitutionNone", 0x1);
                addValue("StringDigitSubstitutionNational", 0x2);
                addValue("StringDigitSubstitutionTraditional", 0x3);
            }
        });
    }

    private StringDigitSubstitution() {}
}
