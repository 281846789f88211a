/*
 * Collects a glyph outline's points, each given as a scaled delta from the previous one, and keeps
 * a running absolute position. Each stored point therefore carries both its delta and its absolute
 * coordinates, and the list is read back by index or by iteration.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.c.a.ps.internal.util.Maths;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.IGenericIterator;

class Contour implements IGenericArray<AbstractTextWalker> {
    /**
     * Running absolute position in scaled units, starting at 0,0; every addPoint call advances it,
     * including calls whose point is then dropped.
     */
    private int x;
    private int y;
    private final EntryIterable<AbstractTextWalker> points;
    /**
     * Factor applied to each delta before rounding; the no-argument constructor uses 1.
     */
    private final float scale;

    public Contour() {
        this(1.0F);
    }

    public Contour(float scale) {
        this.points = new EntryIterable<AbstractTextWalker>();

        this.scale = scale;
    }

    public AbstractTextWalker getPoint(int index) {
        // An out-of-range index, including -1 on an empty list, gives null rather than an
        // exception, and lastPoint relies on this.
        return index >= 0 && index < this.points.size() ? this.points.get_Item(index) : null;
    }

    public void addPoint(int dx, int dy, boolean onCurve, boolean end) {
        // Example: with scale 0.5, a dx of 100 becomes 50 before it is added to x.
        int scaledDx = Maths.roundToInt((float) dx * this.scale);
        int scaledDy = Maths.roundToInt((float) dy * this.scale);
        this.x += scaledDx;
        this.y += scaledDy;
        AbstractTextWalker lastPoint = new AbstractTextWalker(scaledDx, scaledDy, this.x, this.y, onCurve, end);
        // consecutive contour-end points are collapsed into one
        if (this.lastPoint() == null || !this.lastPoint().isContourEnd() || !lastPoint.isContourEnd()) {
            this.points.addItem(lastPoint);
        }
    }

    public int getPointCount() {
        return this.points.size();
    }

    private AbstractTextWalker lastPoint() {
        return this.getPoint(this.points.size() - 1);
    }

    @Override
    public IGenericIterator<AbstractTextWalker> iterator() {
        return this.points.iterator();
    }

    public IEnumerator2 getPoints() {
        return this.iterator();
    }
}
