/*
 * Builds filled sector shapes as DecorationRenderer paths for one series and adds them to the
 * current column list of the TableContext. drawSector makes a single flat wedge or ring. drawSweep
 * splits the sweep into per-quadrant pieces and builds side faces for each, then a band between
 * the bounds and their Matrix3-transformed copy, then one shape outlined by all piece arcs. Side
 * faces are inserted at indices from counters that persist across drawSweep calls on one instance,
 * so call order decides stacking order. Static helpers compute step areas, an area-weighted middle
 * angle and point-in-sector tests.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArcSpan;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;

import java.util.ArrayList;

final class SectorDrawer
{
    private Series series;
    private TableContext context;
    /**
     * Counters for quadrantSlot: rightSlots and leftSlots grow by two in its first and second
     * cases, nextSlot grows by two on every call.
     */
    private int rightSlots;
    private int leftSlots;
    private int nextSlot;
    
    SectorDrawer(final Series innerSeries, final TableContext context)
    {
        this.series = innerSeries;
        this.context = context;
    }
    
    /**
     * begin and arc are angles; n bounds the outer arc and n2 the inner one, and an empty n2 gives
     * a solid wedge through the arc's three points instead of a ring. n3 selects the series
     * format, and the shape uses the cursor's stroke paint.
     */
    final void drawSector(final double begin, final double arc, final BoundsRect n, final BoundsRect n2, final int n3)
            throws Exception
    {
        final DecorationRenderer decorationRenderer = new DecorationRenderer();
        final ListData list = new ListData();
        final ArcSpan arcSpan = new ArcSpan(n, begin, arc);
        list.addSpan(arcSpan);
        if (n2.isEmpty())
        {
            list.addPath(new long[] { arcSpan.getA(), arcSpan.getB(), arcSpan.getC() }, false);
        }
        else
        {
            // The inner arc runs backwards from the end angle, so after the outer arc the outline
            // returns along the inner arc, with the two lines joining their ends.
            final ArcSpan arcSpan2 = new ArcSpan(n2, begin + arc, -arc);
            list.addLine(arcSpan.getA(), arcSpan2.getC());
            list.addSpan(arcSpan2);
            list.addLine(arcSpan2.getA(), arcSpan.getC());
        }
        list.setClosed(true);
        ListUtil.addTo(decorationRenderer.getGeometry().getSubpaths(), list);
        LayoutUtils.renderWithFormat(decorationRenderer, this.context.currentColumns(), this.series.getFormatAt(n3), this.strokePaint(), n3);
    }
    
    /**
     * n is passed to the Matrix3 that yields the second copy of the bounds, n2 and n3 are the
     * start angle and sweep, n4 the bounds and n5 the format index.
     */
    final void drawSweep(final float n, final double n2, final double n3, final BoundsRect n4, final int n5)
            throws Exception
    {
        final PointD[] splitByQuadrant = splitByQuadrant(new PointD(n2, n3));
        final Matrix3 matrix = new Matrix3();
        matrix.setValues(0.0f, n, 0);
        final ArcSpan[] array = new ArcSpan[splitByQuadrant.length];
        double nan = Double.NaN;
        double n6 = 0.0;
        for (int i = 0; i < splitByQuadrant.length; ++i)
        {
            final PointD pointD = splitByQuadrant[i];
            // Each piece gets bounds adjusted for its own start angle.
            final BoundsRect adjustBounds = adjustBounds(n4, pointD.xCoord);
            final ArcSpan arcSpan = new ArcSpan(adjustBounds, pointD.xCoord, pointD.yCoord);
            this.drawSegment(pointD, arcSpan, new ArcSpan(matrix.transform(adjustBounds), pointD.xCoord + pointD.yCoord, -pointD.yCoord), n5);
            // Pieces passing this angle test add their sweep to n6, and the first such piece's
            // start angle is kept in nan; if none pass, nan stays NaN and drawBand draws nothing.
            if (DoubleComparer.isEqual(pointD.xCoord, 0.0) && pointD.xCoord < 180.0)
            {
                n6 += pointD.yCoord;
                if (Double.isNaN(nan))
                {
                    nan = pointD.xCoord;
                }
            }
            array[i] = arcSpan;
        }
        this.drawBand(n4, matrix, n5, nan, n6);
        // The spans collected from all pieces outline one shape, added after the band.
        this.drawPolygon(array, n5);
    }
    
    /**
     * Builds two faces between the piece's arc and its transformed, reversed counterpart, with
     * outline factors 50 and 75, and inserts them as a pair whose order depends on the angle test.
     * A zero-sweep piece is built but not inserted, so it leaves the slot counters unchanged.
     */
    private void drawSegment(final PointD pointD, final ArcSpan arcSpan, final ArcSpan arcSpan2, final int n)
            throws Exception
    {
        final ArrayList list = new ArrayList<Object>(2);
        final DecorationRenderer path = this.createPath(new long[] { arcSpan.getC(), arcSpan.getB(), arcSpan2.getB(), arcSpan2.getA() }, n, 50.0f);
        final DecorationRenderer path2 = this.createPath(new long[] { arcSpan.getA(), arcSpan.getB(), arcSpan2.getB(), arcSpan2.getC() }, n, 75.0f);
        if (DoubleComparer.isEqual(pointD.xCoord, 90.0) && pointD.xCoord < 270.0)
        {
            ListUtil.addTo(list, path2);
            ListUtil.addTo(list, path);
        }
        else
        {
            ListUtil.addTo(list, path);
            ListUtil.addTo(list, path2);
        }
        if (DoubleComparer.isZero(pointD.yCoord))
        {
            return;
        }
        this.context.currentColumns().insertAll(this.quadrantSlot(pointD), list);
    }
    
    // Insertion index for the side faces, chosen by the quadrant of the start angle.
    private int quadrantSlot(final PointD pointD)
    {
        // Example on a fresh instance: a first-case call returns 0 (rightSlots 2, nextSlot 2); a
        // following second-case call returns 2 - (2 + 0) = 0 (leftSlots 2, nextSlot 4); then a
        // third-case call returns 4 - 2 = 2. A start matching no case inserts at 0.
        int n = 0;
        if (DoubleComparer.isEqual(pointD.xCoord, -90.0) && pointD.xCoord < 90.0)
        {
            n = this.nextSlot;
            this.rightSlots += 2;
        }
        else if (DoubleComparer.isEqual(pointD.xCoord, 90.0) && pointD.xCoord < 270.0)
        {
            n = this.nextSlot - (this.rightSlots + this.leftSlots);
            this.leftSlots += 2;
        }
        else if (DoubleComparer.isEqual(pointD.xCoord, 270.0))
        {
            n = this.nextSlot - this.rightSlots;
        }
        // Advances by two on every call, matching the two faces inserted per call.
        this.nextSlot += 2;
        return n;
    }
    
    /**
     * Fills the point path with the series format for n and the cursor's fill paint, then attaches
     * an outline built with factor n2.
     */
    private DecorationRenderer createPath(final long[] array, final int n, final float n2)
            throws Exception
    {
        final DecorationRenderer create = DecorationRenderer.create(array, false, true);
        LayoutUtils.renderContent(create, this.series.getFormatAt(n), this.fillPaint(), n);
        create.setOutline(ShapeRenderer4.buildOutline(create.getPoints(), n2));
        LayoutUtils.syncHeaderContent(create);
        return create;
    }
    
    private void drawBand(final BoundsRect n, final Matrix3 matrix3, final int n2, final double n3, final double n4)
            throws Exception
    {
        if (Double.isNaN(n3))
        {
            return;
        }
        final BoundsRect transform = matrix3.transform(n);
        final DecorationRenderer buildBand = buildBand(n, transform, n3, n4);
        LayoutUtils.renderContent(buildBand, this.series.getFormatAt(n2), this.fillPaint(), n2);
        // The outline is closed and is given BoundsRect.between of the original and transformed
        // bounds.
        buildBand.setOutline(ShapeRenderer4.buildClosedOutline(buildBand.getPoints(), true, BoundsRect.between(n, transform)));
        // Appended at the end of the column list, unlike the side faces, which are inserted by
        // slot.
        this.context.currentColumns().add(buildBand);
    }
    
    /**
     * Same ring construction as drawSector: forward arc on n, reversed arc on n2, joined by two
     * lines.
     */
    private static DecorationRenderer buildBand(final BoundsRect n, final BoundsRect n2, final double n3, final double n4)
    {
        final ArcSpan arcSpan = new ArcSpan(n, n3, n4);
        final ArcSpan arcSpan2 = new ArcSpan(n2, n3 + n4, -n4);
        final DecorationRenderer decorationRenderer = new DecorationRenderer();
        final ListData list = new ListData();
        list.addSpan(arcSpan);
        list.addLine(arcSpan.getA(), arcSpan2.getC());
        list.addSpan(arcSpan2);
        list.addLine(arcSpan2.getA(), arcSpan.getC());
        list.setClosed(true);
        ListUtil.addTo(decorationRenderer.getGeometry().getSubpaths(), list);
        return decorationRenderer;
    }
    
    private void drawPolygon(final ArcSpan[] array, final int n)
            throws Exception
    {
        final DecorationRenderer decorationRenderer = new DecorationRenderer();
        final ListData list = new ListData();
        list.setClosed(true);
        ListUtil.addTo(decorationRenderer.getGeometry().getSubpaths(), list);
        for (final ArcSpan arcSpan : array)
        {
            list.addSpan(arcSpan);
        }
        // Expects at least one span, since both array[0] and the last element are read; this path
        // joins the last span back to the first.
        list.addPath(new long[] { array[array.length - 1].getA(), array[0].getB(), array[0].getC() }, false);
        LayoutUtils.renderContent(decorationRenderer, this.series.getFormatAt(n), this.fillPaint(), n);
        LayoutUtils.syncHeaderContent(decorationRenderer);
        decorationRenderer.getStyle().setStrokeMode(1);
        this.context.currentColumns().add(decorationRenderer);
    }
    
    // Splits an arc (start angle, sweep) into pieces that each stay within one 90-degree quadrant.
    private static PointD[] splitByQuadrant(final PointD pointD)
    {
        // The start is reduced modulo 360, which keeps its sign in Java, before the quadrant
        // indices of start and end are taken.
        final double n = pointD.xCoord % 360.0;
        final double n2 = n + pointD.yCoord;
        final int n3 = (int)Math.floor(n / 90.0);
        final int n4 = (int)Math.floor(n2 / 90.0);
        if (n3 == n4)
        {
            return new PointD[] { new PointD(n, pointD.yCoord) };
        }
        // Example: start 80, sweep 100 gives quadrants 0 to 2 and pieces (80, 10), (90, 90), (180,
        // 0); drawSegment later skips the zero-sweep tail.
        final PointD[] array = new PointD[n4 - n3 + 1];
        double xCoord = n;
        for (int i = n3; i <= n4; ++i)
        {
            double n5 = (i + 1) * 90;
            if (n5 > n2)
            {
                n5 = n2;
            }
            array[i - n3] = new PointD(xCoord, (n5 - xCoord) % 360.0);
            xCoord = n5 % 360.0;
        }
        return array;
    }
    
    static BoundsRect adjustBounds(final BoundsRect n, final double n2)
    {
        // When this test holds, the rectangle shrinks by the same amount at top and bottom: width
        // 200 and height 100 give (1 - 0.5) * 100 / 6 ≈ 8.33, leaving height ≈ 83.33.
        if (n2 < 0.0 || DoubleComparer.isEqual(n2, 180.0))
        {
            final float n3 = (1.0f - n.getHeight() / n.getWidth()) * n.getHeight() / 6.0f;
            return new BoundsRect(n.getX(), n.getY() + n3, n.getWidth(), n.getHeight() - n3 * 2.0f);
        }
        return n;
    }
    
    // Area of the triangle spanned by each one-degree arc step (Heron's formula).
    static double[] triangleAreas(final double n, final BoundsRect n2)
    {
        // Points are packed longs: the low 32 bits hold one coordinate as float bits and
        // GeometryMath.highCoord reads the other. The three side lengths feed Heron's formula, and
        // the start advances one degree per step.
        final double[] array = new double[360];
        double n3 = n;
        for (int i = 0; i < 360; ++i)
        {
            final ArcSpan arcSpan = new ArcSpan(n2, n3, 1.0);
            final long c = arcSpan.getC();
            final long a = arcSpan.getA();
            final long b = arcSpan.getB();
            final double sqrt = Math.sqrt(Math.pow(Float.intBitsToFloat((int)a) - Float.intBitsToFloat((int)c), 2.0) + Math.pow(GeometryMath.highCoord(a) - GeometryMath.highCoord(c), 2.0));
            final double sqrt2 = Math.sqrt(Math.pow(Float.intBitsToFloat((int)a) - Float.intBitsToFloat((int)b), 2.0) + Math.pow(GeometryMath.highCoord(a) - GeometryMath.highCoord(b), 2.0));
            final double sqrt3 = Math.sqrt(Math.pow(Float.intBitsToFloat((int)b) - Float.intBitsToFloat((int)c), 2.0) + Math.pow(GeometryMath.highCoord(b) - GeometryMath.highCoord(c), 2.0));
            final double n4 = (sqrt + sqrt2 + sqrt3) / 2.0;
            array[i] = Math.sqrt(n4 * (n4 - sqrt) * (n4 - sqrt2) * (n4 - sqrt3));
            n3 += 1.0;
        }
        return array;
    }
    
    /**
     * Triangle areas for steps across sweep n2 starting at angle n; a zero sweep gives a single
     * zero area.
     */
    private static double[] segmentAreas(final double n, final double n2, final BoundsRect n3)
    {
        if (DoubleComparer.isZero(n2))
        {
            return new double[] { 0.0 };
        }
        double n4;
        int n5;
        // If the isEqual test against 10 holds, steps are one degree each and there are ceil(n2)
        // of them, e.g. sweep 12.5 gives 13; otherwise the sweep is cut into 10 equal steps.
        if (DoubleComparer.isEqual(n2, 10.0))
        {
            n4 = 1.0;
            n5 = (int)Math.ceil(n2);
        }
        else
        {
            n5 = 10;
            n4 = n2 / n5;
        }
        final double[] array = new double[n5];
        double n6 = n;
        for (int i = 0; i < n5; ++i)
        {
            final ArcSpan arcSpan = new ArcSpan(n3, n6, n4);
            final long c = arcSpan.getC();
            final long a = arcSpan.getA();
            final long b = arcSpan.getB();
            final double sqrt = Math.sqrt(Math.pow(Float.intBitsToFloat((int)a) - Float.intBitsToFloat((int)c), 2.0) + Math.pow(GeometryMath.highCoord(a) - GeometryMath.highCoord(c), 2.0));
            final double sqrt2 = Math.sqrt(Math.pow(Float.intBitsToFloat((int)a) - Float.intBitsToFloat((int)b), 2.0) + Math.pow(GeometryMath.highCoord(a) - GeometryMath.highCoord(b), 2.0));
            final double sqrt3 = Math.sqrt(Math.pow(Float.intBitsToFloat((int)b) - Float.intBitsToFloat((int)c), 2.0) + Math.pow(GeometryMath.highCoord(b) - GeometryMath.highCoord(c), 2.0));
            final double n7 = (sqrt + sqrt2 + sqrt3) / 2.0;
            array[i] = Math.sqrt(n7 * (n7 - sqrt) * (n7 - sqrt2) * (n7 - sqrt3));
            n6 += n4;
        }
        return array;
    }
    
    /**
     * When the width-to-height ratio passes isUnitRatio, the middle is start plus half the sweep;
     * otherwise it is the angle where the accumulated segment areas reach half their total.
     */
    static double midAngle(final double n, final double n2, final BoundsRect boundsRect)
    {
        if (DoubleComparer.isUnitRatio(boundsRect.getWidth(), boundsRect.getHeight(), 1.0f))
        {
            return DoubleComparer.normalizeAngle(n + n2 / 2.0);
        }
        final double[] segmentAreas = segmentAreas(n, n2, boundsRect);
        double n3 = 0.0;
        for (final double n4 : segmentAreas)
        {
            n3 += n4;
        }
        final double n5 = n3 / 2.0;
        double n6 = 0.0;
        int i;
        // Find the step where the accumulated area reaches half of the total.
        for (i = 0; i < segmentAreas.length && !DoubleComparer.isEqual(n6 += segmentAreas[i], n5); ++i) {}
        // The result counts steps up to and including the matching one: sweep 60 in 10 steps of 6
        // degrees with a match at i = 4 gives start + 30.
        return DoubleComparer.normalizeAngle(n + (i + 1) * (n2 / segmentAreas.length));
    }
    
    static boolean isInsideSector(final long n, final long n2, final double n3, final double n4, final float n5, final float n6, final float n7)
    {
        // Uses n7 for both inner radii, so the hole is circular.
        return isInsideSector(n, n2, n3, n4, n5, n6, n7, n7);
    }
    
    /**
     * n is the point and n2 the centre; n5 and n6 are the outer radii, n7 and n8 the inner ones,
     * with NaN meaning no hole. The point must lie in the outer ellipse, outside the inner one,
     * and at an angle within the sweep.
     */
    static boolean isInsideSector(final long n, final long n2, final double n3, final double n4, final float n5, final float n6, final float n7, final float n8)
    {
        if (!isOnEllipse(n, n2, n5, n6))
        {
            return false;
        }
        if (!DoubleComparer.isNaN(n7) && !DoubleComparer.isNaN(n8) && isOnEllipse(n, n2, n7, n8))
        {
            return false;
        }
        final double angleOf = angleOf(n, n2);
        double n9;
        double n10;
        // A negative sweep becomes the same range with a positive sweep starting at its end.
        if (n4 < 0.0)
        {
            n9 = n3 + n4;
            n10 = Math.abs(n4);
        }
        else
        {
            n9 = n3;
            n10 = n4;
        }
        final double normalizeAngle = DoubleComparer.normalizeAngle(n9);
        final double normalizeAngle2 = DoubleComparer.normalizeAngle(normalizeAngle + n10);
        // When the range crosses 0 degrees, e.g. start 350 and sweep 20 giving end 10, the end is
        // below the start and a separate test applies; otherwise the angle must lie between the
        // two ends within 0.01.
        if (normalizeAngle > normalizeAngle2)
        {
            if ((!DoubleComparer.isEqual(angleOf, normalizeAngle) || !DoubleComparer.isLess(angleOf, 360.0)) && !DoubleComparer.isLess(angleOf, normalizeAngle2))
            {
                return false;
            }
        }
        else if (!DoubleComparer.isGreaterOrNear(angleOf, normalizeAngle, 0.01) || !DoubleComparer.isLessOrNear(angleOf, normalizeAngle2, 0.01))
        {
            return false;
        }
        return true;
    }
    
    static double angleOf(final long n, final long n2)
    {
        // Angle of n around n2 in degrees, normalised, from atan2 of the highCoord difference over
        // the low-coordinate difference.
        final long packPoint = GeometryMath.packPoint(Float.intBitsToFloat((int)n) - Float.intBitsToFloat((int)n2), GeometryMath.highCoord(n) - GeometryMath.highCoord(n2));
        return DoubleComparer.normalizeAngle(DoubleComparer.toDegrees(Math.atan2(GeometryMath.highCoord(packPoint), Float.intBitsToFloat((int)packPoint))));
    }
    
    private static boolean isOnEllipse(final long n, final long n2, final float n3, final float n4)
    {
        final long packPoint = GeometryMath.packPoint(Float.intBitsToFloat((int)n) - Float.intBitsToFloat((int)n2), GeometryMath.highCoord(n) - GeometryMath.highCoord(n2));
        // True when dx²/n3² + dy²/n4² is at most 1 by isAtMost, with the offset taken from n2 to
        // n.
        return DoubleComparer.isAtMost(Float.intBitsToFloat((int)packPoint) * Float.intBitsToFloat((int)packPoint) / (n3 * n3) + GeometryMath.highCoord(packPoint) * GeometryMath.highCoord(packPoint) / (n4 * n4), 1.0f);
    }
    
    private ItemFactory2 fillPaint()
    {
        // Paints are read from the context's cursor at each call, so they follow its current
        // state.
        return this.context.getCursor().getFillPaint();
    }
    
    private ItemFactory2 strokePaint()
    {
        return this.context.getCursor().getStrokePaint();
    }
}
