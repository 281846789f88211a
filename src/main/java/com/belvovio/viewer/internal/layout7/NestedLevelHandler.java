/*
 * Counts nesting depth across calls: tryConvert raises it and convertOrSkip lowers it, so only
 * outermost paragraphs see depth 1. For those, convertMath builds a shape and records it in both
 * lookup maps, and convertOrSkip later processes the shape found for the node.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class NestedLevelHandler extends MathShapeConverter
{
    private int depth;

    NestedLevelHandler(Document2 styles)
    {
        super(styles, 30);
    }

    @Override
    final int tryConvert(Paragraph node, DocumentWriter2 writer)
        throws Exception
    {
        this.depth++;
        return super.tryConvert(node, writer);
    }

    @Override
    final int convertOrSkip(Paragraph node, DocumentWriter2 writer)
        throws Exception
    {
        if (this.depth == 1)
        {
            PictureBullet shape;
            // Relies on convertMath having stored a shape for this node at the same depth.
            shape = ArchiveUtil.<Paragraph, PictureBullet>findValue(getNodeToShape(), node);
            shape.process(writer);
        }

        this.depth--;
        return super.convertOrSkip(node, writer);
    }

    @Override
    protected final void restoreNode(Paragraph node, PictureBullet shape)
    {
    }

    @Override
    protected final boolean convertMath(Paragraph node, DocumentWriter2 writer) throws Exception {
        if (this.depth == 1) {
            PictureBullet shape = buildShape(node);
            ArchiveUtil.putValue(getNodeToShape(), node, shape);
            ArchiveUtil.putValue(getShapeToNode(), shape, node);

            shape.set(780, "");
        }

        return false;
    }
}
