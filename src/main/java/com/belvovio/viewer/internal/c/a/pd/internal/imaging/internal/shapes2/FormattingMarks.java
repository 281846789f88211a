/*
 * Bit flags naming kinds of formatting marks, each a distinct single bit from 0x0001 to 0x4000, so
 * values combine with bitwise OR; for example, Tab | Space == 0x0003. The class cannot be
 * instantiated, and its static initializer registers every constant's name and value with EnumBase
 * when the class is first initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Flags indicating kinds of formatting marks
 */
@ConstantsAttribute()
public final class FormattingMarks extends EnumBase
{
    /**
     * Tab stop
     */
    public static final int Tab = 0x0001;

    /**
     * Space character
     */
    public static final int Space = 0x0002;

    /**
     * Paragraph mark
     */
    public static final int ParagraphMark = 0x0004;

    /**
     * Bookmark
     */
    public static final int Bookmark = 0x0008;

    /**
     * Highlight
     */
    public static final int Highlight = 0x0010;

    /**
     * Smart tag
     */
    public static final int SmartTag = 0x0020;

    /**
     * Picture placeholder
     */
    public static final int PicturePlaceholder = 0x0040;

    /**
     * Optional hyphen
     */
    public static final int OptionalHyphen = 0x0080;

    /**
     * Object anchor
     */
    public static final int ObjectAnchor = 0x0100;

    /**
     * Text bounds
     */
    public static final int TextBounds = 0x0200;

    /**
     * Background graphics
     */
    public static final int BackgroundGraphics = 0x0400;

    /**
     * Field shading
     */
    public static final int FieldShading = 0x0800;

    /**
     * Field codes
     */
    public static final int FieldCodes = 0x1000;

    /**
     * Table grid
     */
    public static final int TableGrid = 0x2000;

    /**
     * Unknown elements
     */
    public static final int UnknownElements = 0x4000;

    /**
     * All is -1, which in two's complement has every bit set, so All & Tab == Tab and All covers
     * any flag, including bits beyond the fifteen defined.
     */
    public static final int All = -1;
    /**
     * None has no bits set, so testing any flag against it gives zero.
     */
    public static final int None = 0;

    private FormattingMarks()
    {
    }

    static
    {
        EnumBase.register(new FormattingMarksRegistration());
    }

    /**
     * Supplies the name-to-value table for EnumBase, with Integer as the underlying value type.
     */
    private static final class FormattingMarksRegistration extends EnumMember
    {

        FormattingMarksRegistration()
        {
            super(FormattingMarks.class, Integer.class);
            // Registers each flag, then the All and None combinations, under the same names as the
            // fields; a new flag needs both its own field and its own addConstant call here.
            addConstant("Tab", Tab);
            addConstant("Space", Space);
            addConstant("ParagraphMark", ParagraphMark);
            addConstant("Bookmark", Bookmark);
            addConstant("Highlight", Highlight);
            addConstant("SmartTag", SmartTag);
            addConstant("PicturePlaceholder", PicturePlaceholder);
            addConstant("OptionalHyphen", OptionalHyphen);
            addConstant("ObjectAnchor", ObjectAnchor);
            addConstant("TextBounds", TextBounds);
            addConstant("BackgroundGraphics", BackgroundGraphics);
            addConstant("FieldShading", FieldShading);
            addConstant("FieldCodes", FieldCodes);
            addConstant("TableGrid", TableGrid);
            addConstant("UnknownElements", UnknownElements);
            addConstant("All", All);
            addConstant("None", None);
        }
    }
}
