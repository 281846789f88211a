/*
 * Holds a group of glyph runs that the line packer treats as one unit, with sizes computed once at
 * construction. Width sums the rounded widths of all runs, break width leaves out trailing
 * whitespace runs, and height sums run spacing plus one. Segments flagged as breakable and holding
 * more than one run can be split run by run by splitToFit, which uses startIndex to track where
 * each remainder begins.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class LineSegment {
    /**
     * Position of the first run; splitToFit advances it for the remainder it recurses on.
     */
    private final int startIndex;
    private final ObjectList<GlyphRun> items;
    /**
     * Only segments with this flag and more than one run are split by splitToFit.
     */
    private final boolean hasBreak;
    private final float width;
    private final int height;
    private final int breakWidth;

    /**
     * Width, break width and height are computed once here, so later changes to the list are not
     * reflected in them.
     */
    public LineSegment(ObjectList<GlyphRun> items, int startIndex, boolean hasBreak) {
        this.items = items;
        this.startIndex = startIndex;
        this.hasBreak = hasBreak;
        this.width = computeWidth();
        this.breakWidth = computeBreakWidth();
        this.height = computeHeight();
    }

    @Override
    public String toString() {
        // Concatenates each run's text in order.
        String str = StringHelper.EMPTY;
        for (int i = 0; i < items.size(); i++) {
            str = StringHelper.concat(str, items.get_Item(i).getText());
        }

        return str;
    }

    public final float getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final int getBreakWidth() {
        return breakWidth;
    }

    public final int getItemCount() {
        return items.size();
    }

    /**
     * Joins the runs of every segment, in order, into one line.
     */
    public static ObjectList<GlyphRun> collectItems(ObjectList<LineSegment> segments) {
        ObjectList<GlyphRun> items = new ObjectList<GlyphRun>();
        Iterator<LineSegment> segment$enumerator = segments.iterator();
        while (segment$enumerator.hasNext()) {
            LineSegment segment = segment$enumerator.next();
            items.addRange(segment.items);
        }

        return items;
    }

    /**
     * Accumulates rounded widths of the trimmed runs; at the first run after index 0 that
     * overflows, the runs before it become one piece and the rest is split recursively. For
     * example, wrap 10 and widths 4, 4, 4 give pieces [4, 4] and [4]. A single run wider than the
     * wrap width is never split, and an unsplit segment is returned as is.
     */
    public static ObjectList<LineSegment> splitToFit(LineSegment segment, Size2 wrapSize) {
        ObjectList<GlyphRun> trimmedItems = TextUtils.trimTrailingWhitespace(segment.items);
        ObjectList<LineSegment> fragmentSegments = new ObjectList<LineSegment>();

        if (segment.items.size() > 1 && segment.hasBreak) {
            int width = 0;
            for (int i = 0; i < trimmedItems.size(); i++) {
                int index = segment.startIndex + i;
                width += trimmedItems.get_Item(i).getRoundedWidth();

                if (width <= wrapSize.getWidth() || i == 0)
                    continue;

                LineSegment fitLineSegment = new LineSegment(trimmedItems.getRange(0, i), 0, true);
                trimmedItems.removeRange(0, i);
                ObjectList<LineSegment> breakSegments = splitToFit(new LineSegment(trimmedItems, index, true), wrapSize);

                fragmentSegments.addItem(fitLineSegment);
                fragmentSegments.addRange(breakSegments);
                return fragmentSegments;
            }
        }

        fragmentSegments.addItem(segment);
        return fragmentSegments;
    }

    private int computeHeight() {
        double height = 0;

        Iterator<GlyphRun> item$enumerator = items.iterator();
        while (item$enumerator.hasNext()) {
            GlyphRun item = item$enumerator.next();
            height += item.getSpacing();
        }

        // Adds one to the summed spacing.
        return TypeHelper.castToInt32(height) + 1;
    }

    private float computeWidth() {
        float width = 0;
        Iterator<GlyphRun> item$enumerator = items.iterator();
        while (item$enumerator.hasNext()) {
            GlyphRun item = item$enumerator.next();
            width += (float) item.getRoundedWidth();
        }

        return width;
    }

    // Width without the trailing whitespace items.
    private int computeBreakWidth() {
        int width = 0;
        boolean strictBreak = false;

        // Scans from the end; strictBreak turns on at the last non-whitespace run, after which
        // every run counts, inner whitespace included. For example, widths a 5, space 2, b 5,
        // space 2, space 2 give 12.
        for (int i = items.size() - 1; i >= 0; i--) {
            GlyphRun item = items.get_Item(i);

            if (!TextUtils.isWhitespace(item) || strictBreak) {
                width += item.getRoundedWidth();
                strictBreak = true;
            }
        }

        return width;
    }
}
