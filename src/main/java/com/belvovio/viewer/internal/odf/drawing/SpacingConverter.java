/*
 * Sets a spacing shape's kind from its text:kind attribute and its amount from the node.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.SpacingShape;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class SpacingConverter extends ElementConverter
{
    /**
     * Positions 0, 1 and 2 in this index are the cases parseKind switches on.
     */
    private final static StringIndex kindMapping = new StringIndex("gap", "value", "unit");

    @Override
    protected void convertShape(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        SpacingShape spacingShape = TypeHelper.tryCast(node, SpacingShape.class);
        if (spacingShape == null)
            return;

        if (childNode == null)
            return;

        spacingShape.setKind(parseKind(SvgParser.getAttributeValue(childNode.getElement(), "text:kind")));
        spacingShape.setAmount(childNode.getAmount());
    }

    /**
     * Maps the position of value in kindMapping to a kind one higher, so gap gives 1, value 2 and
     * unit 3. Any other index gives 0; for example, text:kind of unit has index 2 and returns 3.
     */
    private int parseKind(String value)
	{
        // Local byte constants name the index positions used as switch cases.
        final byte
            GAP = 0,
            VALUE = 1,
            UNIT = 2;

        switch (kindMapping.indexOf(value))
        {
            case GAP :
                return 1;

            case VALUE :
                return 2;

            case UNIT :
                return 3;

            default:
                return 0;
        }
    }
}
