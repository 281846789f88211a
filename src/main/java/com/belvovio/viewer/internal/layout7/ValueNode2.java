/*
 * Text span node that dispatches itself to a visitor and judges content from its record.
 */
package com.belvovio.viewer.internal.layout7;

final class ValueNode2 extends TextSpan2
{
    ValueNode2(final DocumentPart2 documentPart2) throws Exception {
        super(documentPart2);
    }

    @Override
    final void accept(final NodeVisitor2 nodeVisitor2) throws Exception {
        nodeVisitor2.visit(this);
    }

    @Override
    final boolean hasContent() throws Exception {
        // A record of type 9754 counts as content only when its length is positive; any other type
        // always does.
        return this.getRecord().getType() != 9754 || this.getRecord().getLength() > 0;
    }

    @Override
    final boolean hasData() throws Exception {
        return this.getRecord().getLength() > 0;
    }
}
