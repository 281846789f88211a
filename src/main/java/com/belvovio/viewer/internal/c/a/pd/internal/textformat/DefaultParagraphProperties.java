/*
 * Builds the fallback map of paragraph property values that ParagraphFormat chains to when a
 * property has no value of its own. One shared instance is created when the class loads and handed
 * out by getDefault, so a change made to it reaches every format that falls back to it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.ChainedMap;

public class DefaultParagraphProperties extends ChainedMap
{
    public DefaultParagraphProperties()
    {
        // Ints are boxed to Integer and booleans to Boolean, matching the casts in
        // ParagraphFormat's getters; of the ids in ParagraphPropertyId, DefaultRunProperties is
        // the one given no entry here.
        this.put(ParagraphPropertyId.Alignment, 1);
        this.put(ParagraphPropertyId.DefaultTabSize, 914400);
        this.put(ParagraphPropertyId.IsEastAsianLineBreakAllowed, true);
        this.put(ParagraphPropertyId.FontAlignment, 3);
        this.put(ParagraphPropertyId.IsHangingPunctuationAllowed, false);
        this.put(ParagraphPropertyId.TextIndentation, 0);
        this.put(ParagraphPropertyId.IsLatinLineBreakAllowed, false);
        this.put(ParagraphPropertyId.LeftMargin, 0);
        this.put(ParagraphPropertyId.RightMargin, 0);
        this.put(ParagraphPropertyId.RightToLeftFlowDirection, false);
        this.put(ParagraphPropertyId.LineSpacing, new MaxWidthScale());
        this.put(ParagraphPropertyId.SpaceAfter, new FixedScale());
        this.put(ParagraphPropertyId.SpaceBefore, new FixedScale());
    }

    public static DefaultParagraphProperties getDefault()
    {
        return instance;
    }

    private static DefaultParagraphProperties instance = new DefaultParagraphProperties();
}
