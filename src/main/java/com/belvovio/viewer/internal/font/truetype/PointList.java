/*
 * Collects a glyph's outline points as absolute pen positions built up from scaled relative moves.
 * GlyphPathBuilder then reads them back by index.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.UnitConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class PointList implements ChunkIterable<PathPoint> {

    private final ItemList<PathPoint> points = new ItemList<PathPoint>();
    private final float scale;
    public PointList(){
        this(1f);
    }

    public PointList(float scale){
        this.scale = scale;
    }

    /**
     * Indices out of range, including -1 on an empty list, return null.
     */
    public PathPoint getPoint(int index) {
        return index >= 0 && index < points.size() ? points.get_Item(index) : null;
    }

    private int penX;

    private int penY;


    /**
     * Each delta is scaled, converted by toTwipsRounded, and added to the pen. With scale
     * 1024/2048 = 0.5, a dx of 100 becomes 50 before conversion. A second end-of-contour point in
     * a row is dropped, but the pen has already moved by then.
     */
    public void addPoint(int dx, int dy, boolean onCurve, boolean lastPoint) {
        dx = UnitConverter.toTwipsRounded(dx  * scale);
        dy = UnitConverter.toTwipsRounded(dy  * scale);
        penX += dx;
        penY += dy;
        PathPoint point = new PathPoint(dx, dy, penX, penY, onCurve, lastPoint);
        if (lastPoint() != null && lastPoint().isEndOfContour() && point.isEndOfContour()) return;
        points.addItem(point);

    }

    public int size() {
        return points.size();
    }

    public float getScale(){
        return scale;
    }

    public void setPenX(int penX) {
        this.penX = penX;
    }

    public void setPenY(int penY) {
        this.penY = penY;
    }

    private PathPoint lastPoint() {
        return getPoint(points.size() - 1);
    }

    @Override
    public ChunkIterator<PathPoint> iterator() {
        return points.iterator();
    }
}
