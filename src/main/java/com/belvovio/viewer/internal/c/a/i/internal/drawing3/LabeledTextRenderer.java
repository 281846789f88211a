/*
 * Renders a TextRunNode inside the TextBlockRenderer flow. It advances the offset by the run's
 * right margin and stores the run's style as the context line style. It then adds the text with
 * that style's font, color, opacity and margin, visible according to the context.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.path.ShapeConverter;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.TextRunNode;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * LabeledText
 */
public class LabeledTextRenderer extends TextBlockRenderer
{

	@Override
    protected void renderContent(RenderContext2 context, TreeNode block)
	{
		TextRunNode textNode = TypeHelper.find(block, TextRunNode.class);
        if (textNode == null)
        {
            return;
        }

        // shift the offset by the style margin
        PointF2 offset = context.getLayout().getGraphicsState().getOffset();
        TextStyle textStyle = textNode.getStyle();
        // For example, offset (10, 5) with right margin 4 becomes (14, 5). The shift happens
        // before the null-text check, so a run without text still moves the offset.
        context.getLayout().getGraphicsState().setOffset(new PointF2(offset.getX() + textStyle.getMarginRight(), offset.getY()));

        // save runNode style to the render context
        context.setLine(textStyle);

        // Null text returns after the style was stored, so following PlainTextRenderer records
        // still use this run's style.
        String text = textNode.getText();
        if (text == null)
            return;

        context.getLayout().addText(text,
					ShapeConverter.convertFont(textStyle.getFont()), textStyle.getTextColor(), textStyle.getOpacity(), textStyle.getMarginRight(), context.isVisible());
	}
}
