/*
 * Defines integer ids for paragraph properties, used as keys by ParagraphFormat and
 * DefaultParagraphProperties, and registers a name for each with EnumBase. The ids run from 0 to
 * 13 in declaration order, each one more than the previous.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ParagraphPropertyId extends EnumBase
{
    public static final int Alignment = 0;

    /**
     * Chaining each id to the one before means inserting a constant shifts every later id; with
     * this order LineSpacing is 11 and SpaceBefore is 13.
     */
    public static final int DefaultTabSize = Alignment + 1;

    public static final int IsEastAsianLineBreakAllowed = DefaultTabSize + 1;

    public static final int FontAlignment = IsEastAsianLineBreakAllowed + 1;

    public static final int IsHangingPunctuationAllowed = FontAlignment + 1;

    public static final int TextIndentation = IsHangingPunctuationAllowed + 1;

    public static final int IsLatinLineBreakAllowed = TextIndentation + 1;

    public static final int LeftMargin = IsLatinLineBreakAllowed + 1;

    public static final int RightMargin = LeftMargin + 1;

    public static final int RightToLeftFlowDirection = RightMargin + 1;

    /**
     * Has an id and a registered name, but DefaultParagraphProperties stores no value for it.
     */
    public static final int DefaultRunProperties = RightToLeftFlowDirection + 1;

    public static final int LineSpacing = DefaultRunProperties + 1;

    public static final int SpaceAfter = LineSpacing + 1;

    public static final int SpaceBefore = SpaceAfter + 1;

    private ParagraphPropertyId()
    {
    }

    // Register the value names.
    static
    {
        // Each addValue pairs a display name with an id; the ids are widened to Long even though
        // the builder is given Integer.class.
        EnumBase.<ParagraphPropertyId>register(new EnumBase.EnumBuilder(ParagraphPropertyId.class, Integer.class) {{
                this.addValue("Alignment", Long.valueOf(Alignment));
                this.addValue("DefaultTabSize", Long.valueOf(DefaultTabSize));
                this.addValue("IsEastAsianLineBreakAllowed", Long.valueOf(IsEastAsianLineBreakAllowed));
                this.addValue("FontAlignment", Long.valueOf(FontAlignment));
                this.addValue("IsHangingPunctuationAllowed", Long.valueOf(IsHangingPunctuationAllowed));
                this.addValue("TextIdentation", Long.valueOf(TextIndentation));
                this.addValue("IsLatinLineBreakAllowed", Long.valueOf(IsLatinLineBreakAllowed));
                this.addValue("LeftMargin", Long.valueOf(LeftMargin));
                this.addValue("RightMargin", Long.valueOf(RightMargin));
                this.addValue("RightToLeftFlowDirection", Long.valueOf(RightToLeftFlowDirection));
                this.addValue("DefaultRunProperties", Long.valueOf(DefaultRunProperties));
                this.addValue("LineSpacing", Long.valueOf(LineSpacing));
                this.addValue("SpaceAfter", Long.valueOf(SpaceAfter));
                this.addValue("SpaceBefore", Long.valueOf(SpaceBefore));
            }});
    }
}
