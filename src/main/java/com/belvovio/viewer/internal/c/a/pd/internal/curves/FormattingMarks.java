/*
 * Defines bit flags for formatting marks, each a distinct power of two, so marks combine with
 * bitwise OR and are tested with AND. For example TAB | SPACE gives 3, and 3 & SPACE is nonzero.
 * ALL and NONE are the full and empty sets. The static block registers each name with its number
 * through EnumBase's flag builder, so the registered names and values line up with the int
 * constants. Instances are never created; only the constants and the registration are used.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.curves;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute()
public final class FormattingMarks extends EnumBase {
    public static final int TAB = 1;

    public static final int SPACE = 2;

    public static final int PARAGRAPH_MARK = 4;

    public static final int BOOKMARK = 8;

    public static final int HIGHLIGHT = 16;

    public static final int SMART_TAG = 32;

    public static final int PICTURE_PLACEHOLDER = 64;

    public static final int OPTIONAL_HYPHEN = 128;

    public static final int OBJECT_ANCHOR = 256;

    public static final int TEXT_BOUNDS = 512;

    public static final int BACKGROUND_GRAPHICS = 1024;

    public static final int FIELD_SHADING = 2048;

    public static final int FIELD_CODES = 4096;

    public static final int TABLE_GRID = 8192;

    public static final int UNKNOWN_ELEMENTS = 16384;

    /**
     * -1 has all 32 bits set in two's complement, so ALL & any mark is that mark.
     */
    public static final int ALL = -1;

    public static final int NONE = 0;

    static {
        // Registration runs once, when the class is first initialised, and each name must carry
        // the same number as its constant.
        EnumBase.register(new EnumBase.FlagBuilder(FormattingMarks.class, Integer.class) {
            {
                addValue("Tab", 1L);
                addValue("Space", 2L);
                addValue("ParagraphMark", 4L);
                addValue("Bookmark", 8L);
                addValue("Highlight", 16L);
                addValue("SmartTag", 32L);
                addValue("PicturePlaceholder", 64L);
                addValue("OptionalHyphen", 128L);
                addValue("ObjectAnchor", 256L);
                addValue("TextBounds", 512L);
                addValue("BackgroundGraphics", 1024L);
                addValue("FieldShading", 2048L);
                addValue("FieldCodes", 4096L);
                addValue("TableGrid", 8192L);
                addValue("UnknownElements", 16384L);
                addValue("All", -1L);
                addValue("None", 0L);
            }
        });
    }

    /**
     * A private constructor means no instances can be created.
     */
    private FormattingMarks() {
    }
}
