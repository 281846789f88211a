/*
 * Adds an ellipse, pie, chord or arc built from a SectorNode's rectangle and angles, chosen by the
 * node's kind. Non-relative nodes first have the current offset added to the rectangle's position.
 * Kinds 0, 1 and 3 add to the current path. Kind 2 goes through drawRotated, which opens its own
 * group, adds the arc, ends that path and fills it at once.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.SectorNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Ellipse, pie, chord and arc
 */
public class SectorRenderer extends PairOperands
{
    @Override
    protected void renderShape(RenderContext2 context, TreeNode block)
    {
        SectorNode sectorNode = TypeHelper.find(block, SectorNode.class);
        if (sectorNode == null)
        {
            return;
        }
        RectangleF2 rect = sectorNode.getRectangle();

        ShapeRenderer layout = context.getLayout();

        // offset shape if shape is absolute
        if (!sectorNode.isRelative())
        {
            PointF2 offset = layout.getGraphicsState().getOffset();
            // The rectangle returned by getRectangle is changed in place; for example, x 10 with
            // offset x 5 becomes 15.
            rect.setX(rect.getX() + offset.getX());
            rect.setY(rect.getY() + offset.getY());
        }

        switch (sectorNode.getKind())
        {
            case 0: // Ellipse
                layout.addEllipse(rect);
                break;

            case 1: // Pie
                // The start becomes 360 minus the start angle, and the sweep is the node's sweep
                // minus that value. For example, start 90 with sweep 180 gives start 270 and sweep
                // -90.
                layout.addPie(rect, 360f - sectorNode.getStartAngle(), sectorNode.getSweepAngle() - (360f - sectorNode.getStartAngle()));
                break;

            case 2: // Chord
                // The sweep passed is minus the sweep minus the start; for example, start 30 with
                // sweep 60 gives -90.
                drawRotated(context, rect, sectorNode.getStartAngle(), -sectorNode.getSweepAngle() - sectorNode.getStartAngle());
                break;

            case 3: // Arc
                // Unlike the pie, the start angle is kept and only the sweep is negated.
                layout.addArcSegment(rect, sectorNode.getStartAngle(), -sectorNode.getSweepAngle());
                break;

            default:
                // Any other kind adds nothing.
                break;
        }
    }
    
    // Draws the arc as its own group and fills it.
    private static void drawRotated(RenderContext2 context, RectangleF2 bounds, float startAngle, float sweepAngle)
    {
        ShapeRenderer layout = context.getLayout();

        // draw path
        layout.beginGroup();
        layout.addArcSegment(bounds, startAngle, sweepAngle);
        // The path is flushed and ended before fillClip, so the fill covers only this arc's group.
        layout.flushPath();
        layout.endPath();

        // fill the path
        layout.fillClip();
    }
}
