/*
 * Closes the current group and opens a new one when a StrokeStateNode appears. It ends the path,
 * then fills, begins a fill clip or strokes according to the context's dirty and flagged flags.
 * Finally it clears dirty, sets flagged and begins a group.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.StrokeStateNode;

/**
 * BeginGroup
 */
public class StrokeStateRenderer extends RecordRenderer
{

	@Override
    protected void renderSelf(RenderContext2 context, TreeNode block)
	{
		StrokeStateNode styleStateNode = TypeHelper.find(block, StrokeStateNode.class);
        if (styleStateNode == null)
        {
            return;
        }

        context.getLayout().endPath();

        // Dirty and flagged fill, dirty alone begins a fill clip, and flagged alone strokes. When
        // neither is set, nothing is drawn for the ended path.
        if (context.isDirty())
        {
            if (context.isFlagged())
            {
                context.getLayout().fillClip();
            }
            else
            {
                context.getLayout().beginFillClip();
            }
        }
        else
        {
            if (context.isFlagged())
            {
                context.getLayout().strokeClip();
            }
        }
        context.setDirty(false);
        // This renderer only ever sets flagged to true, so every later state change here closes
        // the previous group with a fill or stroke.
        context.setFlagged(true);

        // start a new group
        context.getLayout().beginGroup();

	}
}
