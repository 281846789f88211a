/*
 * Accumulates glyph outline points given as relative moves. Each move is scaled, converted with
 * twentiethPointsToPixels and added to a running position, so every GlyphBox carries both its
 * delta and its absolute location.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.UnitConverter;

public class PathSegmentList implements Enumerable<GlyphBox> {
    private final GenericList<GlyphBox> points = new GenericList<GlyphBox>();
    private final float scale;
    private int currentX;
    private int currentY;

    public PathSegmentList() {
        this(1);
    }

    public PathSegmentList(float scale) {
        this.scale = scale;
    }

    /**
     * Out-of-range indexes give null instead of throwing. GlyphPathBuilder relies on this when it
     * reads past the last point.
     */
    public GlyphBox getPoint(int index) {
        return index >= 0 && index < points.size() ? points.get_Item(index) : null;
    }

    public void addPoint(int x, int y, boolean simple, boolean hasOutline) {
        x = UnitConverter.twentiethPointsToPixels(x * scale);
        y = UnitConverter.twentiethPointsToPixels(y * scale);
        currentX += x;
        currentY += y;
        GlyphBox point = new GlyphBox(x, y, currentX, currentY, simple, hasOutline);
        // A point flagged hasOutline is dropped when the last stored point has the same flag. Its
        // move has already been added to the running position, so later points still include it.
        if (getLastPoint() == null || !getLastPoint().hasOutline() || !point.hasOutline()) {
            points.addItem(point);
        }
    }

    public int getCount() {
        return points.size();
    }

    private GlyphBox getLastPoint() {
        return getPoint(points.size() - 1);
    }

    @Override
    public Enumerator<GlyphBox> iterator() {
        return points.iterator();
    }
}
