/*
 * Copies text from the node's text info onto a text shape, but only when that info exists and its
 * type is 3. Otherwise the shape's text is left as it was. ElementConverter has already applied
 * styling and bounds before this runs.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.TextShape;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class TextConverter extends ElementConverter
{
    @Override
    protected void convertShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        TextShape textShape = TypeHelper.tryCast(node, TextShape.class);
        if (textShape == null)
            return;

        if (childNode == null)
            return;

        if (childNode.getTextInfo() == null)
            return;

        if (childNode.getTextInfo().getType() == 3)
            textShape.setText(childNode.getTextInfo().getText());
    }
}
