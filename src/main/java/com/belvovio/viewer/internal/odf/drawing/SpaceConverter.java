/*
 * Builds a space shape's text from as many space characters as the text:c attribute counts. The
 * node's text content is appended after them when the node kind value is 0.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.SpaceShape;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class SpaceConverter extends ElementConverter
{
    @Override
    protected void convertShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        SpaceShape spaceShape = TypeHelper.tryCast(node, SpaceShape.class);
        if (spaceShape == null)
            return;

        if (childNode == null)
            return;

        int count = TypeHelper.parseInt(SvgParser.getAttributeValueOrDefault(childNode.getElement(), "text:c", StringHelper.EMPTY));
        StringBuilder spaces = new StringBuilder(StringHelper.EMPTY);

        // A count of zero or less adds no spaces; text:c of 3 gives three.
        for (int i = 0; i < count; ++i)
            spaces.append(' ');

        String spaceText = spaces.toString();

        // The spaces come first, so text:c of 2 with content ab yields two spaces followed by ab.
        if (childNode.getNodeKind().getValue() == 0)
            spaceText =
                StringHelper.concat(spaceText, childNode.getTextContent());

        spaceShape.setSpaceText(spaceText);
    }
}
