/*
 * Renders a container of child records as one grouped path. Each child is resolved to its own
 * renderer and rendered in order. The graphics-state offset before and after each child, or the
 * point array that path children leave in the context, orients the start and end effects drawn
 * through ShapeConverter.drawShadow. The shared RenderContext2 dirty flag is cleared before the
 * loop. After endPath the group is filled if the flag was set during the loop and stroked
 * otherwise.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.path.ShapeConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.converters.typemap.TypeMapping;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.ChildNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.ContainerNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.MarkerNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.PathNode;

/**
 * Connector
 */
public class ConnectorRenderer extends PairOperands
{
    @Override
    protected void renderShape(RenderContext2 context, TreeNode block)
    {
        ContainerNode containerNode = TypeHelper.find(block, ContainerNode.class);
        if (containerNode == null)
        {
            return;
        }
        // A null or empty child array returns before beginGroup, so no group is opened and nothing
        // is filled or stroked.
        if (containerNode.getChildren() == null || containerNode.getChildren().length == 0)
            return;

        context.getLayout().beginGroup();
		
        // Set once a marker or path child has handled the start effect, so the start effect is
        // drawn at most once per container.
        boolean elementAdded = false;

        // Cleared before the children run, so the fill-or-stroke choice at the end reflects only
        // what happens inside this group.
        context.setDirty(false);
        int index = 0;
        // With n children the end effect is handled on the iteration where index equals n - 1; for
        // example, 3 children give 2.
        int lastElementIndex = containerNode.getChildren().length - 1;
        
        // remember the last marker or path node, so the end cap
        // is drawn in the direction of that node
        ChildNode captedNode = null;
        // process all child elements
		for (ChildNode e : containerNode.getChildren())
        {
            // The offset before the child renders, compared with the offset after it to get the
            // direction the child moved in.
            PointF2 lastPos = context.getLayout().getGraphicsState().getOffset();
            // process
			RecordRenderer elemRenderer = TypeMapping.resolveConverter(e);
            // A child with no mapped renderer draws nothing but still advances index, so the
            // last-child check still fires on the final child.
            if (elemRenderer != null)
            {
                elemRenderer.render(context, e);
            }
            PointF2 curPos = context.getLayout().getGraphicsState().getOffset();

            // save node for later markers
			if (TypeHelper.hasNode(e, MarkerNode.class) || TypeHelper.hasNode(e, PathNode.class))
                captedNode = e;

            // add shawdows for first element
            if (!elementAdded && TypeHelper.hasNode(e, MarkerNode.class) && containerNode.getStyle().getStartEffect() != null)
            {
                // The start effect sits at the pre-child offset, with the angle as 180 minus
                // angleBetween(curPos, lastPos) and the style's left margin.
                ShapeConverter.drawShadow(context, 180 - ShapeConverter.angleBetween(curPos, lastPos), lastPos, containerNode.getStyle().getStartEffect(), containerNode.getStyle().getMarginLeft());
                elementAdded = true;
            }
            if (!elementAdded && TypeHelper.hasNode(e, PathNode.class) && containerNode.getStyle().getStartEffect() != null)
            {
                // For a path child the direction comes from the first two points stored in the
                // context, copied into lastPos and curPos. With fewer than two points no start
                // effect is drawn, but the flag is still set.
                PointF2[] points = context.getPoints();
                if (points.length > 1)
                {
                    points[0].copyTo(lastPos);
                    points[1].copyTo(curPos);

                    ShapeConverter.drawShadow(context, 180 - ShapeConverter.angleBetween(curPos, lastPos), lastPos, containerNode.getStyle().getStartEffect(), containerNode.getStyle().getMarginLeft());
                }
                elementAdded = true;
            }

            // add shawdows for last element
            if (index == lastElementIndex && containerNode.getStyle().getEndEffect() != null)
            {
                // The end effect depends on captedNode, the last marker or path child seen, which
                // may be an earlier child than the final one.
                if (TypeHelper.hasNode(captedNode, MarkerNode.class))
                {
                    // For a marker, the end effect sits at curPos, the offset after the final
                    // child, oriented from lastPos to curPos and using the style's top margin.
                    ShapeConverter.drawShadow(context, 180 - ShapeConverter.angleBetween(lastPos, curPos), curPos, containerNode.getStyle().getEndEffect(), containerNode.getStyle().getMarginTop());
                }
                if (TypeHelper.hasNode(captedNode, PathNode.class))
                {
                    PointF2[] points = context.getPoints();
                    // For a path, the final stored point becomes lastPos and the one before it
                    // curPos. Fewer than three stored points skip the end effect.
                    if (points.length > 2)
                    {
                        points[points.length - 1].copyTo(lastPos);
                        points[points.length - 2].copyTo(curPos);

                        ShapeConverter.drawShadow(context, 180 - ShapeConverter.angleBetween(curPos, lastPos), lastPos, containerNode.getStyle().getEndEffect(), containerNode.getStyle().getMarginTop());
                    }
                }
            }

            index++;
        }

        // The path is ended before the dirty flag decides between fillClip and strokeClip.
        context.getLayout().endPath();

        // close rendering
        if (context.isDirty())
        {
            context.getLayout().fillClip();
        }
        else
        {
            context.getLayout().strokeClip();
        }
    }
}
