/*
 * Handler that passes 0 to MathShapeConverter, reports every convertMath call as not converted by
 * returning false, and leaves nodes untouched in restoreNode.
 */
package com.belvovio.viewer.internal.layout7;

/**
 * Handler that does nothing.
 */
final class EmptyLayoutHandler extends MathShapeConverter {
    EmptyLayoutHandler(final Section figure) {
        super(figure, 0);
    }

    @Override
    protected final boolean convertMath(final Paragraph context, final DocumentWriter2 shapeBuilder) {
        return false;
    }

    @Override
    protected final void restoreNode(final Paragraph context, final ShapeNode5 shape) {
    }
}
