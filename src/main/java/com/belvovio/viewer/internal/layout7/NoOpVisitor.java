/*
 * Visitor whose visit override ignores the loader and number it receives.
 */
package com.belvovio.viewer.internal.layout7;

final class NoOpVisitor extends BaseVisitor {
    @Override
    protected final void visit(DocumentLoader2 documentLoader2, int n) throws Exception {
    }
}
