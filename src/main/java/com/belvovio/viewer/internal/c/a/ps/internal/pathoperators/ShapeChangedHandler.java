/*
 * Binding that passes one shape-change notification on to each binding in its owning event's
 * invocationList, in list order, with the same source and args.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;

class ShapeChangedHandler extends Binding<ShapeChangedArgs> {

    final ShapeChangedEvent owner;

    ShapeChangedHandler(ShapeChangedEvent owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object source, ShapeChangedArgs args) {
        for (Binding<ShapeChangedArgs> handler : owner.invocationList) {
            handler.invoke(source, args);
        }
    }
}
