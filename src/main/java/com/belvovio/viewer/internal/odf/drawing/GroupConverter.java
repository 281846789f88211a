/*
 * Gives a group shape its parent's bounds when the parent is a styled shape, or empty bounds
 * otherwise. It extends ShapeConverter directly, so it reads no styles and neither saves nor
 * restores the context's current style. convert runs only this, applyStyle and the empty finish.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.GroupShape;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.StyledShape;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class GroupConverter extends ShapeConverter
{
    @Override
    protected void convertContent(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        GroupShape groupNode = TypeHelper.tryCast(node, GroupShape.class);
        if (groupNode == null)
            return;

        if (childNode == null)
            return;

        StyledShape shapeParent = TypeHelper.tryCast(groupNode.getParent(), StyledShape.class);

        groupNode.setBounds(shapeParent != null ? shapeParent.getBounds() : RectangleF2.getEmpty());
    }
}
