/*
 * Shared category index that accepts valid contexts and passes applyTo to NodeHelper.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementVisitor4 extends CategoryIndex {
    private static ElementVisitor4 instance;

    private ElementVisitor4() {
    }

    @Override
    protected final boolean accepts(final DocumentContext5 context) {
        return context.isValid();
    }

    @Override
    protected final void applyTo(final ClampedByte value, final IndexedSource source) {
        NodeHelper.applyTo(value, source);
    }

    static ElementVisitor4 getInstance() {
        // Created lazily on the first call, then the same instance is returned every time.
        if (ElementVisitor4.instance == null) {
            ElementVisitor4.instance = new ElementVisitor4();
        }
        return ElementVisitor4.instance;
    }
}
