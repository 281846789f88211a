/*
 * Text span node that takes part in visitor double dispatch by handing itself to visitor.visit.
 */
package com.belvovio.viewer.internal.layout7;

final class AcceptingNode extends TextSpan2 {
    AcceptingNode(DocumentPart2 documentContext) throws Exception {
        super(documentContext);
    }

    @Override
    final void accept(NodeVisitor2 visitor) throws Exception {
        visitor.visit(this);
    }
}
