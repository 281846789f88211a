/*
 * Handles line spacing in two TextBlockRenderer hooks. renderContent starts a new layout line at
 * the current offset, with the node's baseline and alignment, and then moves the offset down by
 * the bottom padding. prepare, called from renderExtras, updates the layout position and adds the
 * bottom padding to the offset again.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.LineSpacingNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * LineSpacing
 */
public class LineSpacingRenderer extends TextBlockRenderer
{

    @Override
    protected void renderContent(RenderContext2 context, TreeNode block)
    {
        LineSpacingNode lineSpacingNode = TypeHelper.find(block, LineSpacingNode.class);
        if (lineSpacingNode == null)
        {
            // Without a LineSpacingNode no line is started and the offset stays where it is.
            return;
        }
        // start line at calculated offset
        context.getLayout().startLineAt(context.getLayout().getGraphicsState().getOffset(), lineSpacingNode.getStyle().getBaseline(), lineSpacingNode.getStyle().getTextAlign());

        // move the offset down by the bottom padding
        PointF2 offset = context.getLayout().getGraphicsState().getOffset();
        // For example, offset (0, 40) with bottom padding 12 becomes (0, 52).
        context.getLayout().getGraphicsState().setOffset(new PointF2(offset.getX(), offset.getY() + lineSpacingNode.getStyle().getPaddingBottom()));
    }

    @Override
    protected void prepare(RenderContext2 context, TreeNode block)
    {
        LineSpacingNode magin = TypeHelper.find(block, LineSpacingNode.class);
        if (magin == null)
        {
            return;
        }
        // updatePosition runs before the padding is added, so the padding applies on top of
        // whatever position the layout computes.
        ShapeRenderer layout = context.getLayout();
        // update calculated offset
        layout.updatePosition();

        // offset
        layout.getGraphicsState().setOffset(new PointF2(layout.getGraphicsState().getOffset().getX(), layout.getGraphicsState().getOffset().getY() + magin.getStyle().getPaddingBottom()));
    }
}
