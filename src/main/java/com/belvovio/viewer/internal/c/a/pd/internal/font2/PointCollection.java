/*
 * Builds a glyph outline as CurvePoint values from relative moves. Each addPoint scales its delta,
 * applies the 2x2 matrix from setMatrix, rounds, and adds the result to a running pen position
 * that setOrigin sets. Matrix and origin affect only points added after they are set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleMath;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class PointCollection implements Enumerable<CurvePoint>
{
    private float matrixA = 1.0f;
    private float matrixB = 0.0f;
    private float matrixC = 0.0f;
    private float matrixD = 1.0f;
    private final float scale;
    /**
     * Absolute pen position; each stored point keeps both its delta and this running total.
     */
    private int currentX, currentY;
    private final GenericList<CurvePoint> items;

    public PointCollection()
    {
        this(1.0f);
    }

    public PointCollection(float scale)
    {
        items = new GenericList<CurvePoint>();
        this.scale = scale;
    }

    /**
     * Out-of-range indexes return null instead of throwing; GlyphPathBuilder reads one past the
     * end this way.
     */
    public CurvePoint getPoint(int index)
    {
        return index >= 0 && index < items.size() ? items.get_Item(index) : null;
    }

    public void addPoint(int x, int y, boolean onCurve, boolean endOfContour)
    {
        // E.g. scale 0.5 and the identity matrix from origin (0,0): addPoint(100,-40) stores delta
        // (50,-20) at (50,-20), then addPoint(10,10) stores (5,5) at (55,-15).
        int newX = AngleMath.roundToInt((x * scale * matrixA + y * scale * matrixB));
        int newY = AngleMath.roundToInt((x * scale * matrixC + y * scale * matrixD));
        currentX += newX;
        currentY += newY;

        CurvePoint point = new CurvePoint(newX, newY, currentX, currentY, onCurve, endOfContour);
        // A second end-of-contour point in a row is dropped, but its delta has already moved the
        // pen.
        if (lastPoint() == null || lastPoint().isEndOfContour() == false || point.isEndOfContour() == false)
        {
            items.addItem(point);
        }
    }

    void setOrigin(int x, int y)
    {
        // The origin is scaled but not passed through the matrix.
        currentX = AngleMath.roundToInt((x * scale));
        currentY = AngleMath.roundToInt((y * scale));
    }

    void setMatrix(float a, float b, float c, float d)
    {
        matrixA = a;
        matrixB = b;
        matrixC = c;
        matrixD = d;
    }

    public int getCount()
    {
        return items.size();
    }

    private CurvePoint lastPoint()
    {
        return getPoint(items.size() - 1);
    }

    @Override
    public ElementIterator<CurvePoint> getEnumerator()
    {
        return iterator();
    }

    @Override
    public Enumerator<CurvePoint> iterator()
    {
        return items.iterator();
    }
}
