/*
 * Supplies the Factory hook by wrapping each given Context in a new LayoutNode, one per call.
 */
package com.belvovio.viewer.internal.layout6;

final class ContextFactory implements ValueHelpers.Factory {
    public final LayoutNode createContext(Context holder) {
        return new LayoutNode(holder);
    }

    @Override
    public Object create(Context context) {
        return this.createContext(context);
    }
}
