/*
 * Defines the name identifiers 0 to 10 as int constants and registers each one under a display
 * name with the EnumBase registry when the class is first loaded, so code that turns these numbers
 * into text through EnumBase can find them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class FontNameId extends EnumBase {
    public static final int copyrightNotice = 0;
    public static final int familyName = 1;
    public static final int subFamilyName = 2;
    public static final int fontId = 3;
    public static final int fullFontName = 4;
    public static final int versionName = 5;
    public static final int postScriptName = 6;
    public static final int trademark = 7;
    public static final int manufacturer = 8;
    public static final int designer = 9;
    public static final int description = 10;

    static {
        // The registry pairs each name with the long value passed here, not with the field, so a
        // new identifier needs both a field and an addConstant entry carrying the same number.
        EnumBase.register(new ConstantEnumBuilder(FontNameId.class, Integer.class) {
            {
                addConstant("CopyrightNotice", 0L);
                addConstant("FamilyName", 1L);
                addConstant("SubFamilyName", 2L);
                addConstant("FontId", 3L);
                addConstant("FullFontName", 4L);
                addConstant("Version", 5L);
                addConstant("PostSciptName", 6L);
                addConstant("Trademark", 7L);
                addConstant("Manufacturer", 8L);
                addConstant("Designed", 9L);
                addConstant("Description", 10L);
            }
        });
    }

    /**
     * Only the static members are used, and the private constructor prevents instances.
     */
    private FontNameId() {
    }
}
