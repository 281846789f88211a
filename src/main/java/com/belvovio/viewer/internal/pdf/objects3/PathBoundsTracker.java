/*
 * Accumulates an axis-aligned bounding box for a sequence of drawing calls received through the
 * visitor interface. Each call is reduced to a few representative points. These pass through the
 * graphics state's combined world transform and are widened by half the current pen width before
 * they stretch the running minimum and maximum. Text instead uses a text matrix built by the
 * graphics state and gets no padding. Arcs add their end points plus whichever ellipse extremes
 * lie between them, and calls keep accumulating until getBounds reads the box.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;

public class PathBoundsTracker extends GraphicsVisitor
{
    /**
     * Start at opposite extremes so the first expanded point sets both min and max; until then min
     * exceeds max.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;
    /**
     * Supplies the transform, pen, text settings and current position; it is read at each call, so
     * the state in force when a call arrives is what counts.
     */
    private MetafileRenderer graphics;

    public PathBoundsTracker(MetafileRenderer graphics)
    {
        this.graphics = graphics;
    }

    @Override
    public void drawText(PointF2 value, String text) throws Exception
    {
        this.addText(value, text);
    }

    /**
     * Adds a single padded point; the colour plays no part.
     */
    @Override
    public void drawGlyph(PointF2 value, PdfColor color)
    {
        this.addPointWithPadding(value, this.getHalfStrokeWidth());
    }

    @Override
    public void moveTo(PointF2 value)
    {
        float padding = this.getHalfStrokeWidth();
        // Adds both ends of the segment from the renderer's current position to value.
        this.addPoints(new PointF2[]{graphics.getPosition(), value}, padding);
    }

    /**
     * Clip, stroke, bounds and fill rectangles are all counted the same way, through
     * addRectOutline.
     */
    @Override
    public void setClipRect(RectangleF2 value)
    {
        this.addRectOutline(value);
    }

    @Override
    public void strokeRect(RectangleF2 value)
    {
        this.addRectOutline(value);
    }

    @Override
    public void setBounds(RectangleF2 value)
    {
        this.addRectOutline(value);
    }

    @Override
    public void drawImage(PathRecord pathRecord, Pen pen, PathFill fillRule)
    {
        // Only the record's bounds count; the pen and fill rule arguments are ignored, and padding
        // comes from the graphics state's pen, not the pen passed in.
        this.addRectOutline(pathRecord.getBounds());
    }

    @Override
    public void drawPolygon(PointF2[] points)
    {
        float padding = this.getHalfStrokeWidth();
        this.addPoints(points, padding);
    }

    @Override
    public void drawPolyline(PointF2[] points)
    {
        float padding = this.getHalfStrokeWidth();
        this.addPoints(points, padding);
    }

    @Override
    public void drawPaths(PointF2[][] pointSets)
    {
        float padding = this.getHalfStrokeWidth();
        // Each point set is transformed and padded on its own, all with the same pen padding.
        this.addPointGroups(pointSets, padding);
    }

    @Override
    public void drawCurve(RectangleF2 ellipseBounds, PointF2 startPoint, PointF2 midPoint)
    {
        // drawCurve, drawArc and drawLine all take the same ellipse-segment path.
        this.addEllipseSegments(ellipseBounds, startPoint, midPoint);
    }

    @Override
    public void fillRect(RectangleF2 value)
    {
        this.addRectOutline(value);
    }

    @Override
    public void drawArc(RectangleF2 ellipseBounds, PointF2 startPoint, PointF2 midPoint)
    {
        this.addEllipseSegments(ellipseBounds, startPoint, midPoint);
    }

    @Override
    public void drawLine(RectangleF2 ellipseBounds, PointF2 startPoint, PointF2 midPoint)
    {
        this.addEllipseSegments(ellipseBounds, startPoint, midPoint);
    }

    @Override
    public void setTransform(RectangleF2 destination, SizeF2 source)
    {
        // Only the destination rectangle counts; the source size is ignored.
        this.addRectOutline(destination);
    }

    @Override
    public void drawPattern(RectangleF2 image, RectangleF2 destination, byte[] pattern)
    {
        // Only the destination counts; the image rectangle and pattern bytes are ignored.
        this.addRectOutline(destination);
    }

    /**
     * Antialiasing changes no geometry, so nothing is added.
     */
    @Override
    public void setAntialias(boolean value)
    {
    }

    private void addText(PointF2 value, String text) throws Exception
    {
        GdiState state = this.graphics.getGraphicsState();
        SizeF2 textSize = state.measureText(text);
        // Width is the measured width plus the text spacing once per character: a measured width
        // of 40 with spacing 2 over 5 characters gives 50.
        SizeF2 charsSize = new SizeF2(textSize.getWidth() + state.getTextSpacing() * text.length(), textSize.getHeight());

        PointF2[] position = {value};
        // position is passed as an array and read back, so buildTextTransform can move the origin
        // before the four corners are built.
        Matrix2 textMatrix = state.buildTextTransform(position, charsSize, state.getTextFont());

        PointF2 pos = position[0];
        PointF2[] points = {
                new PointF2(pos.getX(), pos.getY()),
                new PointF2(pos.getX() + charsSize.getWidth(), pos.getY()),
                new PointF2(pos.getX(), pos.getY() + charsSize.getHeight()),
                new PointF2(pos.getX() + charsSize.getWidth(), pos.getY() + charsSize.getHeight())
        };
        textMatrix.transform(points);
        // Corners are placed by the text matrix only and added with zero padding, skipping the
        // world transform step that addPoints applies.
        this.expandBoundsAll(points, 0);
    }

    private void addRectOutline(RectangleF2 value)
    {
        float padding = this.getHalfStrokeWidth();
        // Only two opposite corners are added. With an identity transform and a pen of width 4,
        // x=10, y=20, w=30, h=40 gives points (10,20) and (40,60), padded by 2 to a box from 8,18
        // to 42,62.
        this.addPoints(new PointF2[]{
                new PointF2(value.getX(), value.getY()),
                new PointF2(value.getX() + value.getWidth(), value.getY() + value.getHeight())
        }, padding);
    }

    // Adds the end points and the ellipse extremes the arc passes on its way between the quadrants
    private void addEllipseSegments(RectangleF2 ellipseBounds, PointF2 startPoint, PointF2 midPoint)
    {
        float padding = this.getHalfStrokeWidth();
        this.addPoints(new PointF2[]{startPoint, midPoint}, padding);

        PointF2 topLeft = new PointF2(ellipseBounds.getX(),
                ellipseBounds.getY());
        // Despite its name, topRight is the far corner (x+w, y+h); center is the midpoint of the
        // two corners.
        PointF2 topRight = new PointF2(ellipseBounds.getX() + ellipseBounds.getWidth(),
                ellipseBounds.getY() + ellipseBounds.getHeight());
        PointF2 center = new PointF2((topLeft.getX() + topRight.getX()) / 2, (topLeft.getY() + topRight.getY()) / 2);
        PointF2 startFromCenter = new PointF2(startPoint.getX() - center.getX(), startPoint.getY() - center.getY());
        PointF2 endFromCenter = new PointF2(midPoint.getX() - center.getX(), midPoint.getY() - center.getY());
        int startQ = getQuadrant(startFromCenter);
        int endQ = getQuadrant(endFromCenter);

        // Quadrants are followed in order 1 to 4: going from 1 to 2 crosses the top middle (center
        // x, y), 2 to 3 the left middle, 3 to 4 the bottom middle (center x, y+h) and 4 to 1 the
        // right middle, and each case adds the extremes crossed. Example: bounds 0,0,100,50 give
        // center 50,25; start 100,25 is offset 50,0, quadrant 1; end 50,50 is offset 0,25,
        // quadrant 4; so the bottom, left and top middles are added.
        switch (startQ)
        {
            case 1:
                switch (endQ)
                {
                    case 2:
                        this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                        break;
                    case 3:
                        this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                        this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                        break;
                    case 4:
                        this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                        this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                        this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                        break;
                    case 1:
                        // In quadrant 1, moving forward lowers both x and y; if the end has not
                        // dropped in both, the arc is taken as going all the way round and all
                        // four extremes are added, and equal start and end count as a full turn.
                        if (endFromCenter.getX() >= startFromCenter.getX() || endFromCenter.getY() >= startFromCenter.getY())
                        {
                            this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                            this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                            this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                            this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                        }
                        break;
                    default:
                        // getQuadrant only returns 1 to 4, so none of these defaults is reached
                        // from its results.
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 2:
                switch (endQ)
                {
                    case 3:
                        this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                        break;
                    case 4:
                        this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                        this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                        break;
                    case 1:
                        this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                        this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                        this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                        break;
                    case 2:
                        // Same rule for quadrant 2, where moving forward lowers x and raises y.
                        if (endFromCenter.getX() >= startFromCenter.getX() || endFromCenter.getY() <= startFromCenter.getY())
                        {
                            this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                            this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                            this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                            this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 3:
                switch (endQ)
                {
                    case 4:
                        this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                        break;
                    case 1:
                        this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                        this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                        break;
                    case 2:
                        this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                        this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                        this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                        break;
                    case 3:
                        // Same rule for quadrant 3, where moving forward raises both x and y.
                        if (endFromCenter.getX() <= startFromCenter.getX() || endFromCenter.getY() <= startFromCenter.getY())
                        {
                            this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                            this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                            this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                            this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            case 4:
                switch (endQ)
                {
                    case 1:
                        this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                        break;
                    case 2:
                        this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                        this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                        break;
                    case 3:
                        this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                        this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                        this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                        break;
                    case 4:
                        // Same rule for quadrant 4, where moving forward raises x and lowers y.
                        if (endFromCenter.getX() <= startFromCenter.getX() || endFromCenter.getY() >= startFromCenter.getY())
                        {
                            this.addPointWithPadding(new PointF2(center.getX(), topRight.getY()), padding);
                            this.addPointWithPadding(new PointF2(topLeft.getX(), center.getY()), padding);
                            this.addPointWithPadding(new PointF2(center.getX(), topLeft.getY()), padding);
                            this.addPointWithPadding(new PointF2(topRight.getX(), center.getY()), padding);
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown quarter.");
                }
                break;
            default:
                throw new IllegalStateException("Unknown quarter.");
        }
    }


    /**
     * Each boundary ray belongs to exactly one quadrant: 1 is x>0, y<=0; 2 is x<=0, y<0; 3 is x<0,
     * y>=0; everything else, including the centre itself, is 4.
     */
    private static int getQuadrant(PointF2 point)
    {
        if (point.getX() > 0 && point.getY() <= 0)
            return 1;
        if (point.getX() <= 0 && point.getY() < 0)
            return 2;
        if (point.getX() < 0 && point.getY() >= 0)
            return 3;

        return 4;
    }

    private float getHalfStrokeWidth()
    {
        GdiState state = graphics.getGraphicsState();
        Pen strokeState = state.getStrokeState();
        // Zero when there is no pen; a pen of width 3 pads each point by 1.5 on every side.
        return strokeState != null ? strokeState.getWidth() / 2 : 0;
    }

    public void addPointWithPadding(PointF2 relativePoint, float padding)
    {
        PointF2[] point = {relativePoint};
        // transform writes its result back into the array, which is why the point is wrapped and
        // then read from index 0.
        graphics.getGraphicsState().getWorldTransformCombined().transform(point);
        this.expandBounds(point[0], padding);
    }

    public void addPoints(PointF2[] relativePoints, float padding)
    {
        // The caller's array is transformed in place, so arrays handed to drawPolygon,
        // drawPolyline and drawPaths hold transformed points after the call.
        graphics.getGraphicsState().getWorldTransformCombined().transform(relativePoints);
        for (int i = 0; i < relativePoints.length; i++)
        {
            this.expandBounds(relativePoints[i], padding);
        }
    }

    public void addPointGroups(PointF2[][] relativePointGroups, float padding)
    {
        for (int i = 0; i < relativePointGroups.length; i++)
        {
            this.addPoints(relativePointGroups[i], padding);
        }
    }

    /**
     * Unlike addPoints, this applies no transform, so the points must already be in the box's
     * space.
     */
    public void expandBoundsAll(PointF2[] points, float padding)
    {
        for (int i = 0; i < points.length; i++)
            this.expandBounds(points[i], padding);
    }

    /**
     * Padding grows the box equally on all sides: point (5,5) with padding 1.5 spans 3.5 to 6.5 on
     * both axes.
     */
    private void expandBounds(PointF2 point, float padding)
    {
        this.minX = Math.min(this.minX, point.getX() - padding);
        this.minY = Math.min(this.minY, point.getY() - padding);
        this.maxX = Math.max(this.maxX, point.getX() + padding);
        this.maxY = Math.max(this.maxY, point.getY() + padding);
    }

    public RectangleF2 getBounds()
    {
        // With nothing added, the fields still hold their starting extremes, so the left value
        // passed exceeds the right and the top exceeds the bottom.
        return RectangleF2.fromLTRB(this.minX, this.minY, this.maxX, this.maxY);
    }
}
