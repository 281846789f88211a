package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

/**
 * Represents arrowhead as circle.
 */
public class CircleShape extends ConnectorBase
{
    private boolean isStartCap;
    private PointF2 previousPoint;
    private PointF2 previousPreviousPoint;
    private int style;

    /**
     * Initializes a new instance of the {@link CircleShape} class.
     *
     * @param isStartCap if set to <c>true</c> the arrow is painted on the start of the ink.
     * @param penWidth Width of the pen.
     * @param surface The surface.
     * @param startPoint The start point.
     * @param endPoint The end point.
     * @param basePoint The base point.
     * @param nextPoint The next point.
     * @param previousPoint The previous point.
     * @param previousPreviousPoint Previous of previous point.
     * @param style The style of arrowhead.
     */
    public CircleShape(boolean isStartCap,
                       float penWidth,
                       PathBuilder surface,
                       PointF2 startPoint,
                       PointF2 endPoint,
                       PointF2 basePoint,
                       PointF2 nextPoint,
                       PointF2 previousPoint,
                       PointF2 previousPreviousPoint,
                       int style)
    {
        super(penWidth, surface, startPoint, endPoint, basePoint, nextPoint);
        this.isStartCap = isStartCap;
        this.previousPoint = previousPoint;
        this.previousPreviousPoint = previousPreviousPoint;
        this.style = style;
    }

    /**
     * {@inheritDoc}
     */
    public void prepare()
    {
    }

    /**
     * {@inheritDoc}
     */
    public void apply()
    {
    }

    /**
     * {@inheritDoc}
     */
    @Override 
    public void draw()
    {
        // Start cap: centered on startPoint, with the negated previousPoint used as the radius
        // vector rather than as a position.
        if (this.isStartCap)
        {
            this.drawEllipse(this.startPoint.getX(), this.startPoint.getY(), -this.previousPoint.getX(), -this.previousPoint.getY());
        }
        else
        {
            // Styles 2 and 3 push the circle sideways by one or two radii; any other style keeps
            // it centered on basePoint.
            int offset = 0;
            switch (this.style)
            {
                case 2:
                    offset = 1;
                    break;
                case 3:
                    offset = 2;
                    break;
            }

            // (y, -x) is the radius vector turned a quarter. With previousPreviousPoint (3,4),
            // which is radius 5, style 3 moves the center by (8,-6), a distance of 10 units.
            this.drawEllipse(
                        this.basePoint.getX() + offset * this.previousPreviousPoint.getY(),
                        this.basePoint.getY() - offset * this.previousPreviousPoint.getX(),
                        this.previousPreviousPoint.getX(),
                        this.previousPreviousPoint.getY());
        }
    }

    private void drawEllipse(float centerX, float centerY, float dx, float dy)
    {
        // 0.5522848 is about 4/3·(√2−1), the usual control-point factor for approximating a
        // quarter circle with one cubic Bézier.
        float c = 0.5522848F;

        this.surface.appendMove(centerX + dx, centerY + dy);
        this.surface.appendLine(centerX + dx, centerY + dy);

        // Each cubic turns the radius vector a quarter, going from center+d through
        // center+(−dy,dx) to center−d.
        this.surface.appendCubic(centerX + dx, centerY + dy,
                centerX + dx - c * dy, centerY + dy + c * dx,
                centerX - dy + c * dx, centerY + dx + c * dy,
                centerX - dy, centerY + dx);

        this.surface.appendCubic(centerX - dy, centerY + dx,
                centerX - dy - c * dx, centerY + dx - c * dy,
                centerX - dx - c * dy, centerY - dy + c * dx,
                centerX - dx, centerY - dy);
    }
}
