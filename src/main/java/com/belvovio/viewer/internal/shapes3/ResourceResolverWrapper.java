/*
 * Adapts a FormulaNode to StyleResolver2, resolving relative nodes against the caller's cell
 * address and passing text formatting and toString straight to the node.
 */
package com.belvovio.viewer.internal.shapes3;

class ResourceResolverWrapper implements StyleResolver2 {
    private final FormulaNode resolver;

    public final FormulaNode getResolver() {
        return resolver;
    }

    public ResourceResolverWrapper(FormulaNode resolver) {
        this.resolver = resolver;
    }

    @Override
    public final FormulaValue toStyle(ContextHolder obj) {
        // An absolute node is used as it is; a relative one is resolved against the address of the
        // object's context, and that result is wrapped instead.
        CellAddress currentContext = obj.getContext().getAddress();
        FormulaNode realResolver = getResolver().isAbsolute() ? getResolver() : getResolver().resolve(currentContext);
        return new FormulaValue(realResolver);
    }

    @Override
    public final String toText(CellAddress obj) {
        return getResolver().format(obj);
    }

    @Override
    public String toString() {
        return getResolver().toString();
    }
}
