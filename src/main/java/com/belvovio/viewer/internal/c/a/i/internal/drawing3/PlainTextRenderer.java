/*
 * Adds a TextNode's text to the layout using the text style held as the context line, which
 * LabeledTextRenderer and TextBlockRenderer set, instead of a style of its own.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.path.ShapeConverter;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.TextNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * PlainText
 */
public class PlainTextRenderer extends RecordRenderer
{

	@Override
    protected void renderSelf(RenderContext2 context, TreeNode block)
	{
		TextNode textNode = TypeHelper.find(block, TextNode.class);
        if (textNode == null)
        {
            return;
        }
		// Null text adds nothing.
		if (textNode.getText() == null)
            return;

        // The context line must hold a style here, since its font, color, opacity and margin are
        // read directly.
        TextStyle textStyle = context.getLine();
		context.getLayout().addText(textNode.getText(),
					ShapeConverter.convertFont(textStyle.getFont()), textStyle.getTextColor(), textStyle.getOpacity(), textStyle.getMarginRight(), context.isVisible());
	}
	
}
