/*
 * Holds seven int match codes, 0 to 6, and registers each name with its value in EnumBase through
 * a nested registry built when the class initializes.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.sync.EnumBase;

// Enum simulator for: StringMatchMode
final class StringMatchMode extends EnumBase {
    private StringMatchMode() {
    }

    public static final int EqualName = 0;

    public static final int EqualValue = 1;

    public static final int InList = 2;

    public static final int Hyphenated = 3;

    public static final int BeginsWith = 4;

    public static final int EndsWith = 5;

    public static final int Contains = 6;

    private static final class StringMatchRegistry extends EnumBase.PlainEnumInfo {
        StringMatchRegistry() {
            super(StringMatchMode.class, Integer.class);

            // Names are passed as plain strings, so renaming a field needs its string changed by
            // hand to keep the two the same.
            this.addConstant("EqualName", EqualName);
            this.addConstant("EqualValue", EqualValue);
            this.addConstant("InList", InList);
            this.addConstant("Hyphenated", Hyphenated);
            this.addConstant("BeginsWith", BeginsWith);
            this.addConstant("EndsWith", EndsWith);
            this.addConstant("Contains", Contains);
        }
    }

    static {
        // Runs only when the class initializes; reading the int constants alone does not trigger
        // it, since they are compile-time constants.
        EnumBase.register(new StringMatchRegistry());
    }
}
