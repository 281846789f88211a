/*
 * Copies a page element's draw:name, draw:style-name and draw:master-page-name attributes onto the
 * page shape. It extends ShapeConverter directly, so the style name is only stored, not applied,
 * and the context's current style is left unchanged. ElementConverter checks for a page shape
 * parent when deciding whether text is span text.
 */
package com.belvovio.viewer.internal.odf.drawing;

import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.api.graphics.document.pages.nodes.shapes.PageShape;
import com.belvovio.viewer.internal.c.a.i.internal.path.SvgParser;
import com.belvovio.viewer.internal.core.api.graphics.internal.rendering.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;

public class PageConverter extends ShapeConverter {
    @Override
    protected void convertContent(AntiDiagonalPaintContext context, TreeNode node, ChildNode childNode)
	{
        PageShape pageNode = TypeHelper.tryCast(node, PageShape.class);
        if (pageNode == null)
            return;

        if (childNode == null)
            return;

        pageNode.setName(SvgParser.getAttributeValue(childNode.getElement(), "draw:name"));
        pageNode.setStyleName(SvgParser.getAttributeValue(childNode.getElement(), "draw:style-name"));
        pageNode.setMasterPageName(SvgParser.getAttributeValue(childNode.getElement(), "draw:master-page-name"));
    }
}
