/*
 * Passes a VisibilityNode's value to the layout, as rotation when the node is visible and as
 * z-order otherwise. Blocks without the node change nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.VisibilityNode;

/**
 * Clip
 */
public class VisibilityRenderer extends RecordRenderer
{

	@Override
    protected void renderSelf(RenderContext2 context, TreeNode block)
	{
		VisibilityNode clipNode = TypeHelper.find(block, VisibilityNode.class);
        if (clipNode == null)
        {
            return;
        }

        // The value goes to exactly one of the two setters, chosen by the visible flag.
        if (clipNode.isVisible())
            context.getLayout().setRotation(clipNode.getValue());
        else
            context.getLayout().setZOrder(clipNode.getValue());
	}

}
