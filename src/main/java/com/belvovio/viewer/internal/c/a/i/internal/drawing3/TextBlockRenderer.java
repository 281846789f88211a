package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.StyledNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Base class for text records. renderSelf applies the node's style and saves the previous line
 * style; renderExtras calls prepare and then restores that style.
 */
abstract class TextBlockRenderer extends RecordRenderer 
{
    /**
     * Per renderer instance. It is cleared for each block and set only when the block carries a
     * style, so renderExtras restores only a style saved for the same block.
     */
    private TextStyle savedStyle;

    @Override
    protected void renderSelf(RenderContext2 context, TreeNode block)
    {
        savedStyle = null;

        // find style node
		StyledNode styleNode = TypeHelper.find(block, StyledNode.class);
        // Without a style node the content is not rendered either.
        if (styleNode == null)
        {
            return; // style not found
        }

        // get text style
        TextStyle textStyle = styleNode.getStyle();

        // new style found - apply it
        if (textStyle != null)
        {
            // save previous text style
            savedStyle = context.getLine();

            // set the context style
            context.setLine(textStyle);

            // apply style
            applyTextStyle(context.getLayout(), textStyle);
        }

        // render content
        renderContent(context, block);
    }

    /**
     * prepare runs before the restore, so it still sees this block's style in the context.
     */
    @Override
    protected void renderExtras(RenderContext2 context, TreeNode block)
    {
        // prepare rendering location
        prepare(context, block);

        if (savedStyle == null)
        {
            return; // no style to restore
        }

        // restore previous style
        applyTextStyle(context.getLayout(), savedStyle);

        // restore context style
        context.setLine(savedStyle);
    }

    /**
     * Called after this block's style has been applied and stored in the context.
     */
    protected abstract void renderContent(RenderContext2 context, TreeNode block);

    protected void prepare(RenderContext2 context, TreeNode block)
    {
    }

    /**
     * Fill and font go through copyProperties, while outline and text color are added as elements,
     * in that order.
     */
    private void applyTextStyle(ShapeRenderer shape, TextStyle style)
    {
        if (style == null)
        {
            return;
        }

        // apply fill
        shape.copyProperties(style.getFill());

		// apply outline
		shape.addElement(style.getOutline());

		// apply font
		shape.copyProperties(style.getFont());

        // apply text color
        shape.addElement(style.getTextColor());
    }
}
