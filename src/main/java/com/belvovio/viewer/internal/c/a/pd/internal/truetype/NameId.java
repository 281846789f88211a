/*
 * Integer constants from 0 to 10 naming the string kinds of a font name table, registered with
 * EnumBase under display names so values can be mapped to names. The private constructor keeps the
 * class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class NameId extends EnumBase {
    public static final int COPYRIGHT_NOTICE = 0;
    public static final int FAMILY_NAME = 1;
    public static final int SUB_FAMILY_NAME = 2;
    public static final int FONT_ID = 3;
    public static final int FULL_FONT_NAME = 4;
    public static final int VERSION = 5;
    public static final int POST_SCRIPT_NAME = 6;
    public static final int TRADEMARK = 7;
    public static final int MANUFACTURER = 8;
    public static final int DESIGNED = 9;
    public static final int DESCRIPTION = 10;

    static {
        // The registered display names differ from the constant names, for example
        // POST_SCRIPT_NAME is registered as "PostSciptName", so lookups by name must use these
        // strings.
        register(new EnumBuilder(NameId.class, Integer.class) {
            {
                addValue("CopyrightNotice", 0L);
                addValue("FamilyName", 1L);
                addValue("SubFamilyName", 2L);
                addValue("FontId", 3L);
                addValue("FullFontName", 4L);
                addValue("Version", 5L);
                addValue("PostSciptName", 6L);
                addValue("Trademark", 7L);
                addValue("Manufacturer", 8L);
                addValue("Designed", 9L);
                addValue("Description", 10L);
            }
        });
    }

    private NameId() {
    }
}
