/*
 * Adds a bounds record to the current shape. It finds the BoundsNode in the block and builds an
 * integer rectangle from the node's start and end points. It then sets the graphics-state rotation
 * from the node's filled flag, adds a path segment between its first and second points, and leaves
 * the second point as the layout's current point.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.BoundsNode;

/**
 * Bounds
 */
public class BoundsRenderer extends RecordRenderer
{
    @Override
    protected void renderSelf(RenderContext2 context, TreeNode block)
    {
        BoundsNode boundsNode = TypeHelper.find(block, BoundsNode.class);
        // A block without a BoundsNode adds nothing and leaves the layout state unchanged.
        if (boundsNode == null)
        {
            return;
        }
		
		// make rect
        Rectangle2 rect = new Rectangle2();
        // The start point gives the location, and right and bottom come from the end point, each
        // coordinate passed through MathHelper.round and then made an int.
        rect.setLocation(Point2.fromPointF(boundsNode.getStart()));
        rect.setRight(TypeHelper.toInt(MathHelper.round(boundsNode.getEnd().getX())));
        rect.setBottom(TypeHelper.toInt(MathHelper.round(boundsNode.getEnd().getY())));

        ShapeRenderer layout = context.getLayout();
        // Filled bounds set rotation 2 and unfilled bounds set 1, before the segment is added.
        layout.getGraphicsState().setRotation((boundsNode.isFilled()) ? 2 : 1);

        // draw segment
        layout.addPathSegment(rect, boundsNode.getFirst(), boundsNode.getSecond());

        // save last point
        layout.setCurrentPoint(boundsNode.getSecond());
    }
}
