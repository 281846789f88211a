/*
 * Replaces the graphics-state offset with the transform of an OffsetNode's rectangle when the
 * block contains one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.OffsetNode;

/**
 * Offset
 */
public class OffsetRenderer extends PairOperands
{

    @Override
    protected void renderShape(RenderContext2 context, TreeNode block)
	{
        OffsetNode offsetNode = TypeHelper.find(block, OffsetNode.class);
        // Without an OffsetNode the offset is left unchanged. With one, the old offset is
        // overwritten rather than added to.
        if (offsetNode == null)
        {
            return;
        }
		
        // update offset from rectangle positions
        context.getLayout().getGraphicsState().setOffset(offsetNode.getRectangle().getTransform());
	}
	
}
