/*
 * Models one wedge of a pie or sunburst chart as an angular sector inscribed in its own bounds,
 * storing a start angle turned back a quarter turn and a sweep in degrees. A sector belongs either
 * to a chart point, which fills and outlines the wedge path, or to a sunburst node, whose label
 * item formatting is drawn along the same path. The sector geometry also yields polygon outlines,
 * label points on the mid-angle ray and frame offsets derived from the mid angle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ArcShape extends DualScale
{
    /**
     * Set only by the chart-point constructor; null for sunburst sectors, which skips the drawing
     * in onInitialize and the owner part of prepareRender.
     */
    private ChartPoint2 owner;
    /**
     * Set only by the sunburst constructor; when non-null, prepareRender draws the node's label
     * frame.
     */
    private SunburstNode target;
    /**
     * Stored shifted by -90 degrees with one +360 correction, so a caller angle of 0 is kept as
     * 270 and 30 as 300.
     */
    private double startAngle;
    private double sweepAngle;
    /**
     * Independent of isVisible5; only isVisible and setVisible9 read and write it.
     */
    private boolean visible;

    public final double getRadius()
    {
        // Half the width; the height does not take part.
        return getWidth52()/2.0f;
    }

    public final double getStartAngle()
    {
        // The modulo folds stored angles of 360 or more back, e.g. a caller angle of 500 is stored
        // as 410 and reported as 50.
        return startAngle % 360.0;
    }

    public final double getSweepAngle()
    {
        return sweepAngle;
    }

    public final double getMidAngle()
    {
        // Example: stored start 300 and sweep 120 give (300 + 60) % 360 = 0.
        return (startAngle + sweepAngle / 2.0) % 360.0;
    }

    public final int getEdgeCount()
    {
        if (this.owner.getData() != null)
        {
            // The owner's label position is returned as the count; a point without data gives 0.
            return this.owner.getData().getLabelPosition();
        }

        return 0;
    }

    @Override
    public boolean isVisible5()
    {
        // Requires both a positive current value and a positive sweep, so a zero-angle sector is
        // never drawn.
        return getCurrent() > 0.0 && sweepAngle > 0.0;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible9(boolean value)
    {
        visible = value;
    }

    public ArcShape(ChartPoint2 owner, double startAngle, double sweepAngle, double width, double height)
    {
        super(width, height);
        this.owner = owner;
        this.startAngle = startAngle - 90.0;
        if (this.startAngle < 0.0)
        {
            this.startAngle = this.startAngle + 360.0;
        }

        this.sweepAngle = sweepAngle;
    }

    public ArcShape(SunburstNode parent, double startAngle, double sweepAngle, double width, double height)
    {
        super(width, height);
        this.target = parent;
        this.startAngle = startAngle - 90.0;
        if (this.startAngle < 0.0)
        {
            this.startAngle = this.startAngle + 360.0;
        }

        this.sweepAngle = sweepAngle;
    }

    @Override
    void onInitialize()
    {
        if (!isVisible5())
        {
            return;
        }
		
		if (owner != null)
        {
            GraphicsPath path = buildPath();

            // Only chart-point sectors draw here; sunburst sectors draw only in prepareRender.
            this.owner.drawWithEffect(path);
        }
    }
	
	@Override
    protected void prepareRender()
    {
		GraphicsPath path = buildPath();
        
        // The wedge is filled and outlined only when the owner's hit test on the path returns
        // false.
        if (this.owner != null && !owner.hitTest(path))
        {
            owner.drawPath(path);
            owner.drawOutline(path);
        }

        // Draw the label Item frame if exist.
        if (this.target != null)
        {
			// Three passes use the same path: line and fill with the series effects, then the
			// background fill with its own effects, then a fill overlay with the line format.
			ShapeRenderer5.renderIfVisible(
			ArgbColor.namedColor164().duplicate(),
			ArgbColor.empty.duplicate(),
			target.getChart(),
			path, 
			(LineFormatImpl)target.getLabelItem().getSeriesFormat().getLineFormat(),
			(FillFormat3)target.getLabelItem().getSeriesFormat().getFillFormat(), 
			target.getLabelItem().getSeriesFormat().getEffects(),
			1f);
			
			ShapeRenderer5.renderBackgroundEffect(
                ArgbColor.empty.duplicate(), 
				target.getChart(),
                path, 
				target.getLabelItem().getBackgroundFill(), 
				1f, 
				target.getLabelItem().getBackgroundEffects()
			);

			ShapeRenderer5.renderFillOverlay(
                ArgbColor.namedColor164().duplicate(), 
				target.getChart(), 
				path,
				(LineFormatImpl)target.getLabelItem().getSeriesFormat().getLineFormat(),
				target.getLabelItem().getSeriesFormat().getEffects());
		}			
    }

    protected GraphicsPath buildPath()
    {
        GraphicsPath path = new GraphicsPath();
        FloatPoint mid = getCenter().copy();
        // A sweep of 360 or more produces the bounds rectangle instead of a wedge.
        if (sweepAngle < 360.0)
        {
            FloatPoint cur = Geometry2.polarPoint(startAngle, getRadius(), mid.copy()).copy();

            FloatPoint end =
                Geometry2.polarPoint(startAngle + sweepAngle, getRadius(), mid.copy()).copy();

            // Wedge outline: center to arc start, along the arc of the bounds ellipse, then from
            // the arc end back to the center.
            path.addLine(mid.copy(), cur.copy());
            path.addArc(getBounds().copy(), (float)startAngle, (float)sweepAngle);
            path.addLine(end.copy(), mid.copy());
        }
        else
        {
            path.addRect(getBounds().copy());
        }

        return path;
    }

    /**
     * Returns a point on the mid-angle ray at distance ringwidth from the origin, pulled inward
     * when a label rectangle placed there overlaps the chart rectangle; a non-positive ringwidth
     * gives a default-constructed point.
     */
    public final FloatPoint getClippedPoint(double ringwidth, PointWithOffset pt)
    {
        FloatPoint position = new FloatPoint();
        if (ringwidth > 0.0)
        {
            // Move point to the outside on the ring arc
            FloatPoint p0 = FloatPoint.origin.copy();
            p0 = Geometry2.polarPoint(getMidAngle(), ringwidth, p0.copy()).copy();

            // Make a rectangle based in this point, this will be our label rectangle
            // Coordinates used 0 as left and top as the actual point can lies inside
            // The label rectangle
            PolygonShape p = buildArcPath(1.0, 1.0, 5);

            RectangleF2 recLabel = p.getBounds().copy();
            recLabel.translate(p0.getX(), p0.getY());
            // Chart rectangle in label coordinates: shifted by the negative offset and sized like
            // the group ancestor.
            RectangleF2 recChart =
                new RectangleF2(-pt.getOffsetX(), -pt.getOffsetY(), getGroupAncestor().getWidth52(), getGroupAncestor().getHeight46());
            float overlapX = 0, overlapY = 0;
            float[] overlapXOut = new float[1];
            float[] overlapYOut = new float[1];
            boolean overlaps = Geometry2.computeOverlap(recChart.copy(), recLabel.copy(), overlapXOut, overlapYOut);
            overlapX = overlapXOut[0];
            overlapY = overlapYOut[0];
            if (overlaps)
            {
                // Each axis shrinks the radius on its own and the smaller result wins, so the
                // point stays on the same mid-angle ray.
                double xr = adjustRadius(ringwidth, p0.getX(), MathUtils.absFloat(overlapX));
                double yr = adjustRadius(ringwidth, p0.getY(), MathUtils.absFloat(overlapY));
                double r = MathUtils.minDouble(xr, yr);
                Geometry2.polarPoint(getMidAngle(), r, FloatPoint.origin.copy()).copyTo(p0);
            }

            position = new FloatPoint(p0.getX(), p0.getY());
        }

        return position;
    }

    /**
     * Scales the radius by the share of the coordinate left after the overlap, capped at the
     * input. Example: radius 100, coordinate -80, overlap 20 gives (80 - 20) * (100 / 80) = 75;
     * overlap 0 returns 100.
     */
    private static double adjustRadius(double radius, double p0, double overlap)
    {
        double r = radius;
        if (overlap > 0.0)
        {
            double off = MathUtils.absDouble(p0);
            r = (off - overlap) * (radius / off);
            r = MathUtils.minDouble(r, radius);
        }

        return r;
    }

    public final PolygonShape buildDefaultArcPath(double arc, double clip)
    {
        // Uses a 20-degree step between intermediate vertices.
        PolygonShape p = buildArcPath(arc, clip, 20);
        return p;
    }

    /**
     * arc scales the radius; clip moves the center out along the mid angle by radius * (1 - clip)
     * and keeps radius * clip. With clip 1 the polygon is center, arc start, a vertex every
     * stepAngle degrees, arc end, center; e.g. sweep 12 and step 5 add vertices at start+5 and
     * start+10.
     */
    public final PolygonShape buildArcPath(double arc, double clip, int stepAngle)
    {
        double radius = getRadius() * arc;
        FloatPoint ctr = getCenter().copy();
        ctr = Geometry2.polarPoint(getMidAngle(), radius * (1.0 - clip), ctr.copy()).copy();
        radius = radius - radius * (1.0 - clip);
        ItemList<FloatPoint> points = new ItemList<FloatPoint>();
        points.addItem(ctr.copy());
        points.addItem(
            Geometry2.polarPoint(startAngle + sweepAngle * (1.0 - clip), radius, ctr.copy()).copy());
        for (int angle = stepAngle; angle < sweepAngle * clip; angle += stepAngle)
		{
            points.addItem(Geometry2.polarPoint(startAngle + angle, radius, ctr.copy()).copy());
        }

        points.addItem(
            Geometry2.polarPoint(startAngle + sweepAngle * clip, radius, ctr.copy()).copy());
        points.addItem(ctr.copy());
        PolygonShape p = new PolygonShape(points.toArray(new FloatPoint[] {}));
        return p;
    }

    public final FloatPoint getPointOnArc(double ratio)
    {
        double angle = getMidAngle() % 360.0;
        FloatPoint center = getCenter().copy();
        // ratio is passed directly as the polar distance from the center, not as a fraction of the
        // radius.
        return Geometry2.polarPoint(angle, ratio, center.copy());
    }

    /**
     * Builds a rectangle of the frame size at the arc point and hands it with the center to
     * GeometryUtils.clipToBounds, converting float and double points both ways.
     */
    public final FloatPoint getAnchorPoint(SizeF2 itemFrameSize, double ratio)
    {
        FloatPoint pt = getPointOnArc(ratio).copy();
        return DoublePoint.toFloatPoint(GeometryUtils.clipToBounds(
                new RectangleD(DoublePoint.fromFloatPoint(pt).copy(), (double)itemFrameSize.getWidth(), (double)itemFrameSize.getHeight()).copy(),
                DoublePoint.fromFloatPoint(getCenter()).copy()));
    }

    /**
     * Shifts the arc point by up to half the frame width on one axis and half its height on the
     * other, weighted by the mid angle folded into 0..180.
     */
    public final FloatPoint getOffsetFromCenter(SizeF2 itemFrameSize, double ratio)
    {
        FloatPoint pt = getPointOnArc(ratio).copy();
        double ofsX = 1.0, ofsY = 1.0;
        double angle = getMidAngle() % 180.0;
        // Below 45 the vertical weight ramps 0..1; from 67.5 to 112.5 the horizontal weight falls
        // to 0 at 90 and rises again; from 135 the vertical weight falls to 0 at 180; elsewhere
        // both stay 1. Example: mid 30 gives ofsX 1, ofsY 0.667.
        if (angle <= 45.0)
        {
            ofsY = angle / 45.0;
        }
        else if (angle >= 67.5 && angle <= 90.0)
        {
            ofsX = (90.0 - angle) / 22.5;
        }
        else if (angle > 90.0 && angle <= 112.5)
        {
            ofsX = (angle - 90.0) / 22.5;
        }
        else if (angle >= 135.0)
        {
            ofsY = (180.0 - angle) / 45.0;
        }

        // Mid angles strictly between 90 and 270 flip the horizontal weight; those above 180 flip
        // the vertical one.
        if (getMidAngle() > 90.0 && getMidAngle() < 270.0)
        {
            ofsX *= -1.0;
        }

        if (getMidAngle() > 180.0)
        {
            ofsY *= -1.0;
        }

        // The width-based amount goes first and the height-based amount second. Example: a 40 x 30
        // frame at mid 30 gives 20 and 15 * 0.667 = 10.
        double deltY = itemFrameSize.getWidth() / 2.0f * ofsX;
        double deltX = itemFrameSize.getHeight() / 2.0f * ofsY;
        return Geometry2.translate(pt.copy(), (float)deltY, (float)deltX);
    }
}
