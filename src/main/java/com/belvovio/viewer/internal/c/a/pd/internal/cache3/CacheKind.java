/*
 * Defines the integer identifiers that CacheManager uses as keys for its per-kind caches, numbered
 * 0 to 18, and registers a display name for each with EnumBase in the static block. The constants
 * are plain ints, so callers pass them directly as map keys, while the registration lets EnumBase
 * pair the same numbers with names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class CacheKind extends EnumBase {

    public static final int COLOR_SPACES = 0;
    public static final int CACHES = 1;
    public static final int PREDEFINED_CMAPS = 2;
    public static final int NEW_TTF_FONTS = 3;
    public static final int SAVED_NEW_TTF_FONTS = 4;
    public static final int PRE_SAVED_NEW_TTF_FONTS = 5;
    public static final int ENCODING = 6;
    public static final int X_OBJECT = 7;
    public static final int FONT_ENCODED_STREAMS = 8;
    public static final int IFONTS = 9;
    public static final int STANDARD_IFONT = 10;
    public static final int IPDF_FONTS = 11;
    public static final int PARSED_CONTENTS = 12;
    public static final int COMMAND_PARAMETER = 13;
    public static final int NOT_RESOLVED_NEW_TTF_FONTS = 14;
    public static final int END_INLINE_IMAGE = 15;
    public static final int MULTI_PAGE_IMAGE = 16;
    public static final int PAGE_RECTANGLES = 17;
    public static final int PAGE_COMMANDS_TABLE = 18;

    /**
     * Private so that no instances exist; the class only holds constants and its EnumBase
     * registration.
     */
    private CacheKind() {
    }

    static {
        // Each addValue pairs a name with the same number as the matching constant above, so a new
        // kind needs both a constant and an addValue with an equal value to keep the two in step.
        EnumBase.register(new EnumBase.EnumBuilder(CacheKind.class, Integer.class) {
            {
                addValue("ColorSpaces", 0L);
                addValue("Caches", 1L);
                addValue("PredefinedCMaps", 2L);
                addValue("NewTtfFonts", 3L);
                addValue("SavedNewTtfFonts", 4L);
                addValue("PreSavedNewTtfFonts", 5L);
                addValue("Encoding", 6L);
                addValue("XObject", 7L);
                addValue("FontEncodedStreams", 8L);
                addValue("Ifonts", 9L);
                addValue("StandardIFont", 10L);
                addValue("Ipdffonts", 11L);
                addValue("ParsedContents", 12L);
                addValue("CommandParameter", 13L);
                addValue("NotResolvedNewTtfFonts", 14L);
                addValue("EndInlineImage", 15L);
                addValue("MultiPageImage", 16L);
                addValue("PageRectangles", 17L);
                addValue("PageCommandsTable", 18L);
            }
        });
    }
}
