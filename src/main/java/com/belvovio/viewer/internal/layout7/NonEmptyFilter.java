/*
 * A shared filter that accepts an element only when NodePredicate.measure of its content is not
 * zero.
 */
package com.belvovio.viewer.internal.layout7;

final class NonEmptyFilter implements Filter {
    static Filter instance = new NonEmptyFilter();

    private NonEmptyFilter() {
    }

    @Override // com.belvovio.viewer.internal.layout7.Filter
    public final boolean accept(FieldPart elementInfo) {
        return NodePredicate.measure(elementInfo.getContent()) != 0;
    }
}
