/*
 * Factory creating a new Dimension3 bound to the node given at construction, on every call and
 * whatever the context.
 */
package com.belvovio.viewer.internal.layout6;

final class ResultFactory implements ValueHelpers.Factory {

    private final LayoutNode node;

    public ResultFactory(LayoutNode node) {
        this.node = node;
    }

    public final Dimension3 createResult(Context context) {
        return new Dimension3(node);
    }

    @Override
    public Object create(Context context) {
        return createResult(context);
    }
}
