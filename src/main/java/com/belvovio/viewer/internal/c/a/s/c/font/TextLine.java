/*
 * Holds one font face's glyphs and kerning pairs together with its face settings, and offers
 * lookups by Unicode value and by ordered glyph-name pair. The static filters narrow a candidate
 * list by the italic, small-caps and weight settings read from each element's getLineSpacing
 * FontFace, so every element passed in must have that set. Each filter builds a new list and only
 * reads the input. Every loop disposes its iterator in a finally block when it implements
 * Disposable, so early returns still release it.
 */
package com.belvovio.viewer.internal.c.a.s.c.font;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.font2.Font2;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontFace;
import com.belvovio.viewer.internal.c.a.s.c.font2.FontWeight;
import com.belvovio.viewer.internal.c.a.s.c.font2.Glyph;
import com.belvovio.viewer.internal.c.a.s.c.font2.Kerning;
import com.belvovio.viewer.internal.c.a.s.c.font2.MissingGlyph;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/// <summary>
/// Holds a font's glyphs, kerning pairs and face settings
/// </summary>
public class TextLine {

    /// Contains segments
    public ItemList<Glyph> segments = (new ItemList<Glyph>());

    /// Contains left links
    public ItemList<Kerning> leftLinks = (new ItemList<Kerning>());

    /// Contains right links
    public ItemList<Kerning> rightLinks = (new ItemList<Kerning>());
    private Font2 lineInfo;

    public final void setLineInfo(Font2 value) {
        lineInfo = value;
    }

    private FontFace lineSpacing;

    /**
     * Gets the line spacing.
     * <p>
     * The line spacing.
     */
    public final FontFace getLineSpacing() {
        return this.lineSpacing;
    }

    public final void setLineSpacing(FontFace value) {
        lineSpacing = value;
    }

    private MissingGlyph lineAlignment;

    /**
     * Gets the line alignment.
     * <p>
     * The line alignment.
     */
    public final MissingGlyph getLineAlignment() {
        return this.lineAlignment;
    }

    public final void setLineAlignment(MissingGlyph value) {
        lineAlignment = value;
    }

    /// <summary>
    /// Find segment by given name
    /// </summary>
    public final Glyph findSegmentByName(String uniName) {
        // Linear scan in list order, so when several glyphs share a Unicode value the first one is
        // returned.
        Iterator<Glyph> tempVar = (segments.getEnumerator());
        try {
            while (tempVar.hasNext()) {
                Glyph seg = tempVar.next();
                if (StringUtil.equals(seg.getUnicode(), uniName)) {
                    return seg;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }
        // Null means no glyph carries that Unicode value, including when segments is empty.
        return null;
    }

    /// <summary>
    /// Find two segments left link
    /// </summary>
    /// <param name="leftSeg">Left segment</param>
    /// <param name="rightSeg">Right segment</param>
    /// <returns>If exists kerning, else null</returns>
    public final Kerning findLinkBetween(Glyph leftSeg, Glyph rightSeg) {
        // With either glyph missing no pair can match.
        if ((leftSeg == null) || (rightSeg == null)) {
            return null;
        }
        // Only leftLinks is searched. The match is on glyph names and is ordered, so a pair stored
        // as (A, V) is not found for (V, A).
        Iterator<Kerning> tempVar = (leftLinks.getEnumerator());
        try {
            while (tempVar.hasNext()) {
                Kerning link = tempVar.next();
                if (StringUtil.equals(link.getFirstGlyph(), leftSeg.getGlyphName()) && StringUtil.equals(link.getSecondGlyph(), rightSeg.getGlyphName())) {
                    return link;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        return null;
    }

    /// <summary>
    /// Filters line list by italicInfo
    /// </summary>
    public static ItemList<TextLine> filterByItalic(ItemList<TextLine> lines, boolean italic) {
        ItemList<TextLine> targetLines = new ItemList<TextLine>();
        if (italic == true)	// get italic lines
        {
            Iterator<TextLine> tempVar = (lines.getEnumerator());
            try {
                while (tempVar.hasNext()) {
                    TextLine line = tempVar.next();
                    if (line.getLineSpacing().isItalic()) {
                        targetLines.addItem(line);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }
            // Because of this fallback, an italic request returns an empty list only when the
            // input itself is empty.
            if (targetLines.size() == 0)
				/// no italic line found, fall back to all lines
            {
                targetLines.addRange(lines);
            }
        } else	// get not Italic lines
        {
            // This branch has no such fallback: if every entry is italic, the result is empty.
            Iterator<TextLine> tempVar2 = (lines.getEnumerator());
            try {
                while (tempVar2.hasNext()) {
                    TextLine line = tempVar2.next();
                    if (line.getLineSpacing().isItalic()) {
                        continue;
                    }

                    targetLines.addItem(line);
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar2, Disposable.class)) {
                    ((Disposable) tempVar2).dispose();
                }
            }
        }

        return targetLines;
    }

    /// <summary>
    /// Filters line list by SmallCapsInfo
    /// </summary>
    public static ItemList<TextLine> filterBySmallCaps(ItemList<TextLine> lines, boolean smallCaps)
    {
        ItemList<TextLine> targetLines = new ItemList<TextLine>();
        if (smallCaps == true)	// get lines with SmallCaps
        {
            // Unlike filterByItalic, neither branch falls back, so either request can return an
            // empty list.
            Iterator<TextLine> tempVar = (lines.getEnumerator());
            try {
                while (tempVar.hasNext()) {
                    TextLine line = tempVar.next();
                    if (line.getLineSpacing().isSmallCaps()) {
                        targetLines.addItem(line);
                    }
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                    ((Disposable) tempVar).dispose();
                }
            }
        } else	// get lines with not set SmallCaps
        {
            Iterator<TextLine> tempVar2 = (lines.getEnumerator());
            try {
                while (tempVar2.hasNext()) {
                    TextLine line = tempVar2.next();
                    if (line.getLineSpacing().isSmallCaps()) {
                        continue;
                    }

                    targetLines.addItem(line);
                }
            } finally {
                if (TypeUtil.isAssignable(tempVar2, Disposable.class)) {
                    ((Disposable) tempVar2).dispose();
                }
            }
        }

        return targetLines;
    }

    /// <summary>
    /// Filters line list by weight
    /// </summary>
    public static ItemList<TextLine> filterByWeight(ItemList<TextLine> lines, int requestedWeight) {
        ItemList<TextLine> targetLines = new ItemList<TextLine>();
        // Normalizing here puts the request on the same scale as each normalized line weight, so
        // the differences below compare like with like.
        requestedWeight = FontWeight.normalizeWeight(requestedWeight);

        // Integer.MAX_VALUE lets any smaller first difference win the strict comparison below and
        // seed the list.
        int bestWeightDiff = Integer.MAX_VALUE;
        Iterator<TextLine> tempVar = (lines.getEnumerator());
        try {
            while (tempVar.hasNext()) {
                TextLine line = tempVar.next();
                // "all" is treated as a weight 50 below the requested one
                int lineWeight = ("all".equals(line.getLineSpacing().getFontWeight()) ? requestedWeight - 50 : FontWeight.normalizeWeight(FontWeight.parseWeight(line.getLineSpacing().getFontWeight())));
                // Positive when the line is lighter than requested and negative when heavier; the
                // sign only decides the order among ties.
                int curWeightDiff = requestedWeight - lineWeight;

                int weightDiff = MathUtils.absInt(curWeightDiff);

                // A strictly closer line discards all earlier candidates and starts a fresh list.
                if (bestWeightDiff > weightDiff) {
                    targetLines = new ItemList<TextLine>();
                    targetLines.addItem(line);
                    bestWeightDiff = weightDiff;
                } else if (bestWeightDiff == weightDiff) {
                    // on equal distance, lines more than 50 lighter than requested go to the front
                    if ((curWeightDiff <= 50))
                    {
                        // With a request of 400, a line at 300 (difference 100) and one at 500
                        // (difference -100) tie. Whichever comes first, the 300 line ends up
                        // ahead: it is either inserted at index 0 or already there when 500 is
                        // appended. An "all" line always has difference 50, so on a tie it is
                        // appended.
                        targetLines.addItem(line);
                    } else
                    {
                        targetLines.insertItem(0, line);
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(tempVar, Disposable.class)) {
                ((Disposable) tempVar).dispose();
            }
        }

        // Only the lines at the smallest distance remain.
        return targetLines;
    }
}
