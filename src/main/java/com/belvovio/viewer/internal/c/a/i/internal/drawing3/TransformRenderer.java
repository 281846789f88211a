/*
 * Sets the graphics-state offset to the transform of the context bounds for every block, without
 * looking for any node in the block.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;

/**
 * Transform
 */
public class TransformRenderer extends RecordRenderer
{
	@Override
	protected void renderSelf(RenderContext2 context, TreeNode block)
	{
		// update offset from transform rectangle
		context.getLayout().getGraphicsState().setOffset(context.getBounds().getTransform());
	}
}
