/*
 * A table child that exposes a FillFormat3 bound to itself, a lazily created PropertyStateHandler
 * and a style looked up among its ancestors. Its shape id is an unsigned 32-bit sum of its own
 * offset and the parent's layout cache stamp, so a change in the parent also changes this stamp.
 */
package com.belvovio.viewer.internal.shapes3;

public class ShapeNode6 extends ChildObject<Table2> implements ShapeInfo, Token {
    private final FillFormat3 context = new FillFormat3(this);
    private PropertyStateHandler transformer;
    private long offset;
    private CachedPenData lazyHandle;

    ShapeNode6(Table2 parent) {
        super(parent);
    }

    @Override
    public final ChartAxis getContext() {
        return context;
    }

    @Override
    public final ExpressionParser getTransformerView() {
        return getTransformer();
    }

    final Table2 getOwner() {
        return parentValue;
    }

    @Override
    public final long getShapeId() {
        // unsigned 32-bit sum of the own and the parent's version stamps
        long handle = offset & 0xffffffffL;
        // Example: offset 0xFFFFFFFF plus a parent stamp of 1 gives 0x100000000, which the mask
        // reduces to 0.
        handle += parentValue.getLayoutCache().getShapeId() & 0xffffffffL;
        return handle & 0xffffffffL;
    }

    final PropertyStateHandler getTransformer() {
        // The handler is created on first use, but register runs on every access, not only at
        // creation.
        if (transformer == null) {
            transformer = new PropertyStateHandler(this);
        }
        transformer.register(PropertyStateHandler.class);
        return transformer;
    }

    @Override
    public final CachedPenData getStyle() {
        // The ancestor search starts from the parent table; a null result is not cached and is
        // searched again on the next call.
        if (lazyHandle == null) {
        	CachedPenData[] tempLazyHandle = {lazyHandle};
            AncestorLookup.findAncestorOfType(CachedPenData.class, parentValue,
            		tempLazyHandle);
            lazyHandle = tempLazyHandle[0];
        }
        return lazyHandle;
    }
}
