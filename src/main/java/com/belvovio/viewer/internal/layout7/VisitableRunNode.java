/*
 * A text span over a paragraph that passes itself to the visitor's visit method.
 */
package com.belvovio.viewer.internal.layout7;

final class VisitableRunNode extends TextSpan2 {
    // - Constructors

    VisitableRunNode(DocumentPart2 paragraph) throws Exception {
        super(paragraph);
    }

    // - Methods

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        // Calls the visit method for this type.
        visitor.visit(this);
    }
}
