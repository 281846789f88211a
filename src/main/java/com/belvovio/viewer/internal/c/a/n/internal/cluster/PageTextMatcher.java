/*
 * Pairwise tests that decide whether two text elements on a page belong together: neighbours on
 * one line, a line that continues into the next, a word split across a break, or a pair that stays
 * compact in the layout. The tests combine font checks with the normalized distances and axis
 * overlap ratios from TextGeometry and keep no state between calls; isRelated goes through
 * isNeighbor, which first requires hasSameFont.
 */
package com.belvovio.viewer.internal.c.a.n.internal.cluster;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.render4.RenderContext2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.layout5.Element2;
import com.belvovio.viewer.internal.layout5.SingleTextLine;
import com.belvovio.viewer.internal.layout5.TextLayout2;
import com.belvovio.viewer.internal.layout5.TextLine;
import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;

public class PageTextMatcher {
    public static boolean isRelated(Element2 line1, Element2 line2) {
        return isNeighbor(line1, line2);
    }

    /**
     * horizontalOverlap gives the share of the element's height that the line's vertical extent
     * covers, so 4 shared units of a 10-high element give 0.4 and pass.
     */
    public static boolean overlapsLine(Element2 element, TextLine line) {
        return TextGeometry.horizontalOverlap(element, line) > 0.3f;
    }

    public static boolean isCompactPair(Element2 line1, Element2 line2, TextLayout2 layout) {
        if (line1 == null || line2 == null || layout == null) {
            return false;
        }
        final double minFill = 0.1f, maxHeightInLines = 2;
        Rectangle2 line1Rect = line1.getBounds().copy();
        Rectangle2 line2Rect = line2.getBounds().copy();
        Rectangle2 combinedRect = Rectangle2.union(line1Rect, line2Rect).copy().copy();
        // The pair counts as compact while layout.getBlocksIn, at fill 0.1 over the union of both
        // bounds, returns a count of at most two.
        return layout.getBlocksIn(combinedRect, (float) minFill).getCount() <= maxHeightInLines;
    }

    public static boolean isWordSplit(SingleTextLine line1, SingleTextLine line2, int sourceId2) {
        // Both texts must be non-empty, as charAt on an empty string throws.
        return LineGrouping.isEndChar(line2.getText().charAt(0)) ||
                LineGrouping.isEndChar(line1.getText().charAt(line1.getText().length() - 1));
    }

    private static boolean isNestedVertically(Element2 text1, Element2 text2) {
        return text1.getBounds().getLeft() < text2.getBounds().getLeft()
                && text2.getBounds().getRight() < text1.getBounds().getRight();
    }

    public static boolean isContinuation(Element2 text1, Element2 text2)
    {
        if (text1 == null || text2 == null) {
            return false;
        }

        if (text2.getExtent() <= 0.0001) {
            return false;
        }

        boolean hasTab = false;
        // With the height-ratio option on, text1's bounds must be over 1.2 times as tall as
        // text2's (15 over 10 passes, 10 over 10 fails); with it off this check passes.
        boolean sameHeight = RenderContext2.getInstance().getOptions().checkHeightRatio()
                ? text1.getBounds().getHeight() / text2.getBounds().getHeight() > 1.2f : true;
        
        if (text1.getLineHeight() < text2.getLineHeight() || !sameHeight) {
            return false;
        }

        // Both distances divide the nearest edge gap by the pair's average line height, so 0.75 is
        // three quarters of a line; the horizontal test is skipped when text2 sits strictly inside
        // text1's left and right edges.
        if (!isNestedVertically(text1, text2)
                && TextGeometry.horizontalDistance(text1, text2) >= 0.75) {
            return false;
        }

        if (TextGeometry.verticalDistance(text1, text2) >= 0.75) {
            return false;
        }

        double xOverlap = TextGeometry.horizontalOverlap(text1, text2);
        double yOverlap = TextGeometry.verticalOverlap(text1, text2);

        TextLine line2 = TypeCast.as(text2, TextLine.class);
        if (!isNestedVertically(text1, text2)) {
            TextFont font = null;
            if (line2 != null) {
                font = line2.getMainFont();
            } else {
                SingleTextLine stl2 = TypeCast.as(text2, SingleTextLine.class);
                if (stl2 != null) {
                    font = stl2.getFont();
                }
            }

            if (font != null) {
                // A gap between facing edges of at least 0.6 space widths marks a tab-like split;
                // a font without a space glyph borrows the default font's space width at its own
                // size.
                float oneBlockDistance = Math.min(
                        Math.abs(text1.getBounds().getLeft() - text2.getBounds().getRight()),
                        Math.abs(text1.getBounds().getRight() - text2.getBounds().getLeft()));
                float spaceWidth;
                if (font.getFontData().getGlyphTable().getGlyph(' ') == null) {
                    spaceWidth = RenderContext2.getDefaultFont().getFontData().getCharWidth(' ', font.getSize());
                } else {
                    spaceWidth = font.measureChar(' ');
                }
                if (oneBlockDistance >= 0.6f * spaceWidth) {
                    hasTab = true;
                }
            }
        }

        TextLine line1 = TypeCast.as(text1, TextLine.class);
        boolean f1Tab = false;

        if (line1 != null) {
            f1Tab = line1.hasTrailingGap(text2.getBounds().getBottom());
        }

        // Boxes overlapping half or more on both ratios are treated as coinciding; otherwise
        // horizontalOverlap must exceed 0.3 and verticalOverlap stay under 0.25 with neither gap
        // flag set, so 0.4 and 0.1 pass.
        if (xOverlap >= 0.50f && yOverlap >= 0.50f) {
            return false;
        } else if (xOverlap > 0.3f && yOverlap < 0.25f && !hasTab && !f1Tab) {
            return true;
        }
        return false;
    }

    public static boolean hasSameFont(Element2 t1, Element2 t2) {
        SingleTextLine l1 = TypeCast.as(t1, SingleTextLine.class);
        SingleTextLine l2 = TypeCast.as(t2, SingleTextLine.class);
        // Two elements that are not SingleTextLine match, since both casts yield null; the fonts
        // follow the same null rule.
        if (l1 == null || l2 == null)
            return l1 == l2;
        TextFont font1 = l1.getActualFont();
        TextFont font2 = l2.getActualFont();
        if (font1 == null || font2 == null) {
            return font1 == font2;
        }
        // if the font sizes differ by less than 70% we still consider these two
        // lines possibly belonging to one text block
        return (MathUtils.maxFloat(font1.getSize(), font2.getSize()) /
                MathUtils.minFloat(font1.getSize(), font2.getSize())) < 1.7f
                && SingleUtils.equals(l1.getScale(), l2.getScale());
    }

    public static boolean isNeighbor(Element2 t1, Element2 t2) {
        SingleTextLine line = TypeCast.as(t2, SingleTextLine.class);
        TextFont font = null;
        if (line!=null)
            font = line.getFont();

        // The limit is t2's space width when t2 is a SingleTextLine, else the context's default,
        // and it is compared with a distance already divided by the average line height.
        return hasSameFont(t1, t2) && t1.getExtent() > 0.0001f && t2.getExtent() > 0.0001f &&
                TextGeometry.horizontalDistance(t1, t2) < ((font == null)
                        ? RenderContext2.getInstance().getDefaultSpaceWidth()
                        : TextGeometry.getSpaceWidth(font));
    }
}
