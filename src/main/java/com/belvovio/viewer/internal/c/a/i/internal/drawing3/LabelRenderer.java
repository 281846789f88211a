/*
 * Handles a LabelNode in the TextBlockRenderer flow, after the base class has applied the block's
 * style. It widens the context size by the label text's measured width in the label's font. For
 * kinds 3 and 1 it also adds a single-space text run, with visibility passed as false.
 */
package com.belvovio.viewer.internal.c.a.i.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.path.ShapeConverter;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.text.style2.TextStyle;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.nodes.LabelNode;

/**
 * Label
 */
public class LabelRenderer extends TextBlockRenderer
{

    @Override
    protected void renderContent(RenderContext2 context, TreeNode block)
    {
        LabelNode labelNode = TypeHelper.find(block, LabelNode.class);
        if (labelNode == null)
        {
            return;
        }
		
		// label font
        TextStyle textStyle = labelNode.getStyle();
        // Converted once, and used both to measure the text and for the blank run.
        TextFont f = ShapeConverter.convertFont(textStyle.getFont());

        // widen the context size by the label text width
        SizeF2 size = context.getSize();
        // Only the width grows; for example, a size of 100 x 20 and text measuring 35 wide give
        // 135 x 20.
        size = new SizeF2(size.getWidth() + f.measureSize(labelNode.getText()).getWidth(), size.getHeight());
        context.setSize(size);

        // kinds 3 and 1 also add a blank text run
        if (labelNode.getKind() == 3 || labelNode.getKind() == 1)
        {
            // draw empty symbol
            context.getLayout().addText(" ", f, textStyle.getTextColor(), textStyle.getOpacity(), textStyle.getMarginRight(), false);
        }
    }
}
